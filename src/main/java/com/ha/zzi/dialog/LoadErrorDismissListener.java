/*
 * Reports the load as failed once the error alert shown by AutoReserveLoadCallback closes: not
 * confirmed, with a null dialog and a null selection.
 */
package com.ha.zzi.dialog;

import android.content.DialogInterface;

final class LoadErrorDismissListener implements DialogInterface.OnDismissListener {
	final AutoReserveLoadCallback callback;

	LoadErrorDismissListener(AutoReserveLoadCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if(callback.task.listener != null)
			callback.task.listener.onAutoReserveDismiss(null, false, null);
	}
}
