/*
 * Builds a check-list entry from a Bundle's text, value and check keys, with check defaulting to
 * false; checkBox is not set here and stays null.
 */
package com.ha.zzi.model;

import android.os.Bundle;
import android.widget.CheckBox;

import com.ha.util.BundleUtils;

public final class CheckItem {
	public String text;
	public String value;
	public boolean check;
	public CheckBox checkBox;
	
	public static CheckItem valueOf(Bundle bundle) {
		if (bundle == null) {
			return null;
		}
		
		CheckItem checkItem = new CheckItem();
		checkItem.text = bundle.getString("text");
		checkItem.value = bundle.getString("value");
		checkItem.check = BundleUtils.getBoolean(bundle, "check", false);
		
		return checkItem;
	}
}
