/*
 * Base dialog with a transparent, untitled window whose subclass supplies an OK button; a click
 * calls the optional OkClickListener and then dismisses the dialog. Each instance registers a
 * local broadcast receiver when it is built, so the static dismissAll closes every open instance
 * by sending ACTION_DISMISS_ALL. The receiver is unregistered on dismiss, in the dismiss listener
 * and on stop, and the receiverRegistered flag turns repeat calls into no-ops.
 */
package com.ha.template;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;

import com.ha.HungryAppSdk;
import com.ha.util.HaUtils;

public abstract class BaseOkDialog extends Dialog {

	OkClickListener okListener;
	public Activity mActivity;//reference to the activity that creates dialog
	public static final String ACTION_DISMISS_ALL = "action.DISMISS_ALL";
	private boolean receiverRegistered = false;

	private BroadcastReceiver dismissReceiver =  new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			dismiss();
		}
	};

	public BaseOkDialog(Activity context) {
		this(context, null);
	}

	public BaseOkDialog(final Activity context, final OkClickListener okListener) {
		// The activity is wrapped so the dialog gets the minimum-width device-default dialog
		// style.
		super(new ContextThemeWrapper(context, android.R.style.Theme_DeviceDefault_Dialog_MinWidth));
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Window features must be requested before any content is set, which is why this runs in
		// the constructor.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if(HungryAppSdk.sIsFullScreen){
			HaUtils.applyFullScreen(this);
		}
		mActivity = context;
		
		HaUtils.registerLocalBroadcast(context, dismissReceiver, new IntentFilter(ACTION_DISMISS_ALL));
		receiverRegistered = true;

		setCanceledOnTouchOutside(true);
		setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				unregisterDismissReceiver();
			}
		});
		setOnOkClickListener(okListener);
	}
	
	/**
	 * Reached from dismiss, the dismiss listener and onStop, so the flag makes sure the receiver
	 * is removed at most once; an IllegalArgumentException from an already removed receiver is
	 * printed and the flag is still cleared.
	 */
	private void unregisterDismissReceiver(){
		if(receiverRegistered){
			try {
				HaUtils.unregisterLocalBroadcast(getContext(), dismissReceiver);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			receiverRegistered = false;
		}
	}

	public static void dismissAll(Context context) {
		HaUtils.sendLocalBroadcast(context, new Intent(ACTION_DISMISS_ALL));
	}

	/**
	 * @return the Ok button of the dialog
	 */
	protected abstract View getOkButton();

	@Override
	public void dismiss() {
		unregisterDismissReceiver();
		// An IllegalArgumentException from the framework dismiss is swallowed so dismiss still
		// returns normally.
		try {
			super.dismiss();
		} catch (IllegalArgumentException e) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View okButton = getOkButton();
		// A null button means no click handler is installed and only outside touches or back close
		// the dialog.
		if (okButton != null) {
			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (okListener != null) {
						okListener.onOkClick(BaseOkDialog.this);
					}
					// The listener runs first and may already have dismissed the dialog, so
					// dismiss is only called while it is still showing.
					if (isShowing()) {
						dismiss();
					}
				}
			});
		}
	}

	@Override
	protected void onStop() {
		unregisterDismissReceiver();
		super.onStop();
	}


	public void setOnOkClickListener(final OkClickListener listener) {
		okListener = listener;
	}

	// Internal listeners

	public interface OkClickListener {
		public void onOkClick(DialogInterface dialog);
	}
}
