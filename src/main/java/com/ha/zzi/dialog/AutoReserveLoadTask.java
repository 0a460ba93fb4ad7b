/*
 * Fetches the item bundle off the main thread and hands it to ResultHandler, which passes it on to
 * AutoReserveLoadCallback.
 */
package com.ha.zzi.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ha.util.ResultHandler;
import com.ha.app.data.BaseServer;

final class AutoReserveLoadTask extends AsyncTask<Void, Void, Bundle> {
	final Activity activity;
	final Dialog progressDialog;
	final AutoReserveDialog.OnAutoReserveDismissListener listener;
	
	AutoReserveLoadTask(Activity activity, Dialog progress, AutoReserveDialog.OnAutoReserveDismissListener listener) {
		super();
		
		this.activity = activity;
		progressDialog = progress;
		this.listener = listener;
	}
	
	@Override
	protected Bundle doInBackground(Void... values) {
		BaseServer server = new BaseServer(activity);
		return server.getBundle("auto_reserve");
	}
	
	@Override
	protected void onPostExecute(Bundle result) {
		// The progress dialog from AutoReserveDialog.show is closed for every result, before any
		// error alert or the item dialog can appear.
		if(progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		
		super.onPostExecute(result);
		// Connection failures and general failures are both set to alert type 1 before the
		// callback runs.
		ResultHandler.with(activity).connectionFailedAlertType(1).failedAlertType(1).completed(new AutoReserveLoadCallback(this)).execute(result);
	}
}
