package com.ha.zzi.dialog;

import android.content.DialogInterface;

/**
 * Reports a failed load as not confirmed, with no dialog or selection; called directly when the
 * activity is gone before the load ends.
 */
final class ConnectionErrorDismissListener implements DialogInterface.OnDismissListener {
	final AutoReserveLoadCallback callback;

	ConnectionErrorDismissListener(AutoReserveLoadCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if(callback.task.listener != null)
			callback.task.listener.onAutoReserveDismiss(null, false, null);
	}
}
