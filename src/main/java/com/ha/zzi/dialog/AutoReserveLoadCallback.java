/*
 * Turns the loaded server bundle into an AutoReserveDialog. Otherwise it reports failure to the
 * task's listener as not confirmed, with a null dialog and a null selection.
 */
package com.ha.zzi.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ha.util.BundleUtils;
import com.ha.util.HaUtils;
import com.ha.util.ResultHandler;
import com.ha.zzi.model.CheckItem;
import com.ha.app.util.WebUtils;

import java.util.ArrayList;
import java.util.Iterator;

final class AutoReserveLoadCallback implements ResultHandler.CompletedListener {
	final AutoReserveLoadTask task;
	
	AutoReserveLoadCallback(AutoReserveLoadTask task) {
		this.task = task;
	}
	
	@Override
	public void onCompleted(Context context, int closeCode, int popupType, Bundle result) {
		// Any close code other than 1 reports failure at once, without showing anything.
		if(closeCode != 1) {
			if(task.listener != null)
				task.listener.onAutoReserveDismiss(null, false, null);
			
			return;
		}

		// The activity may be gone by now; showing a dialog on it would fail, so the listener
		// gets the failure at once.
		if(!WebUtils.canPostExecute(task.activity)) {
			new ConnectionErrorDismissListener(this).onDismiss(null);
			return;
		}
		
		String message = result.getString("message");
		String title = result.getString("title");
		String button = result.getString("button");
		// A missing column count falls back to one column.
		int nColumn = BundleUtils.getInt(result, "num_columns", 1);
		ArrayList<Bundle> genres = result.getParcelableArrayList("auto_reserve");
		
		// All three texts and a non-empty item list are required. Otherwise an error alert is
		// shown, and its dismissal reports the failure.
		if(TextUtils.isEmpty(message) || TextUtils.isEmpty(title) || TextUtils.isEmpty(button) || genres == null || genres.size() == 0) {
			HaUtils.showDialog(task.activity, "데이터를 불러오지 못했습니다.\n잠시 후에 다시 시도해주세요.").setOnDismissListener(new LoadErrorDismissListener(this));
			return;
		}
		
		ArrayList<CheckItem> items = new ArrayList<CheckItem>();
		Iterator<Bundle> itr = genres.iterator();
		while(itr.hasNext()) {
			// Bundles that CheckItem.valueOf turns into null are dropped, so the grid can hold
			// fewer items than the server sent.
			CheckItem item = CheckItem.valueOf(itr.next());
			if(item != null)
				items.add(item);
		}
		
		new AutoReserveDialog(task.activity, message, title, button, nColumn, items, task.listener).show();
	}
}
