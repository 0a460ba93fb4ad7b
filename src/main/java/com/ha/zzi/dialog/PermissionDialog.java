/*
 * Shows an untitled dialog with a transparent window background, built from the permission layout,
 * that closes when its ok button is clicked.
 */
package com.ha.zzi.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.ha.util.ViewUtils;
import com.ha.zzi.R;

public final class PermissionDialog extends Dialog
{
	public PermissionDialog(Activity activity)
	{
		super(activity);
	}
	
	private void dismissOnOkClick(View v)
	{
		dismiss();
	}
	
	/**
	 * The window setup runs here, when the dialog is first created, not in the constructor. The
	 * title feature is requested before setContentView, as Android requires.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dialog_permission);
		
		View button = findViewById(R.id.ok);
		button.setOnClickListener(v -> dismissOnOkClick(v));
		ViewUtils.setClickEffect(button);
	}
}
