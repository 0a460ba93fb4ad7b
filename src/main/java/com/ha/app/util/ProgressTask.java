package com.ha.app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;

/**
 * Base AsyncTask that shows a progress dialog while it runs. onPreExecute starts a helper thread
 * that posts dialog creation to a Handler, and onPostExecute or onCancelled dismiss the dialog.
 * Constructor values and setVisibleProgress decide whether the dialog appears, its message, and
 * whether the user may cancel it, which cancels the task and notifies an optional CancelCallback.
 * Subclasses overriding these lifecycle methods must call super to keep the dialog shown and
 * dismissed.
 */
public abstract class ProgressTask<T> extends AsyncTask<Object, Void, T> {

    public interface CancelCallback { public void onCancel(Dialog dialog, ProgressTask target); }

    /**
     * Bound to the looper of whichever thread constructs the task, which is where the dialog gets
     * created.
     */
    Handler handler = new Handler();

    private Activity activity;
    private Dialog progressDialog;

    private String message;
    private boolean cancelable = false;
    private CancelCallback cancelCallback;

    private Thread thread;

    private boolean visibleProgress = true;

    /**
     * Takes effect only if set before the posted runnable runs; false suppresses the dialog.
     */
    public void setVisibleProgress(boolean visible) {
        visibleProgress = visible;
    }

    public ProgressTask(Activity activity, String message, boolean cancelable) {
        this(activity, message, cancelable, null);
    }

    public ProgressTask(Activity activity, String message, boolean cancelable, CancelCallback callback) {
        this.activity = activity;
        this.message = message;
        this.cancelable = cancelable;
        cancelCallback = callback;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if(progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    protected void onPostExecute(T result) {
        super.onPostExecute(result);

        // Interrupts the helper if it is still running, so its interrupt checks stop it from
        // posting the dialog.
        if(thread != null && thread.isAlive()) {
            thread.interrupt();
        }

        if(progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        thread = new Thread(new Runnable() {
            @Override
            public void run() {
            	// The same checks run again inside the posted runnable. The task may finish, be
            	// cancelled or be hidden between posting and running, and a dialog shown after
            	// onPostExecute would not be dismissed.
            	if (getStatus() == AsyncTask.Status.RUNNING && !isCancelled() && visibleProgress && !thread.isInterrupted()) {
                    handler.post(new Runnable() {
						@Override
						public void run() {
	                        if (getStatus() == AsyncTask.Status.RUNNING && !isCancelled() && visibleProgress && !thread.isInterrupted()) {
	                            if (WebUtils.canPostExecute(activity)) {
	                                progressDialog = WebUtils.showProgressDialog(activity, message, null, false);
	
	                                // The dialog is created non-cancelable and made cancelable
	                                // here only when the task allows it.
	                                if (progressDialog != null && cancelable) {
	                                    progressDialog.setCancelable(true);
	                                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	                                        @Override
	                                        public void onCancel(DialogInterface dialog) {
	                                            // Cancels the task with interruption, then tells the
	                                            // callback which dialog and task were cancelled.
	                                            cancel(true);
	                                            if (cancelCallback != null)
	                                                cancelCallback.onCancel(progressDialog, ProgressTask.this);
	                                        }
	                                    });
	                                }
	                            }
	                        }
						}
                    });
                }
            }
        });
        thread.start();
    }
}
