/*
 * Runs an AsyncTask under a string key and refuses to start another while a task that is not
 * cancelled still holds that key. All keys live in one static Hashtable shared by every instance.
 * execute registers the task and starts it through HaUtils.parallelExecuteAsyncTask. The wrapped
 * task's onPostExecute drops the key before calling the subclass hook. Subclasses supply
 * doInBackground and may override onPreExecute and onPostExecute, which the wrapper forwards to on
 * the UI thread.
 */
package com.ha.util;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.Hashtable;

public abstract class KeyedTask<Params, Progress, Result> {

    /**
     * Shared by all instances: it holds the message of the last task started, and that message is
     * shown as the toast when a later execute is refused.
     */
    private static String toastMessage;
    /**
     * Created on the first execute, so null means no task has started yet; isRunning treats that
     * as not running.
     */
    static Hashtable<String, AsyncTask> runningTasks;

    public static boolean isRunning() {
        return isRunning("0");
    }

    public static boolean isRunning(String key) {
        if (runningTasks == null) {
            return false;
        }
        if (TextUtils.isEmpty(key)) {
            key = "0";
        }

        return runningTasks.containsKey(key);
    }

    private Context context;
    private boolean showToast;
    String key = "0";

    String message;
    private AsyncTask<Params, Progress, Result> task;

    public KeyedTask(Context context) {
        this(context, false);
    }

    public KeyedTask(Context context, boolean showToast) {
        this(context, showToast, null);
    }

    public KeyedTask(Context context, boolean showToast, String message) {
        this.context = context;
        this.showToast = showToast;
        this.message = message;

        task = new AsyncTask<Params, Progress, Result>() {

            @Override
            protected Result doInBackground(Params... params) {
                return KeyedTask.this.doInBackground(params);
            }

            @Override
            protected void onPostExecute(Result result) {
                super.onPostExecute(result);

                // The key is freed before the subclass hook runs, so a hook that starts a new task
                // under the same key is not refused.
                if ((runningTasks != null) && (runningTasks.containsKey(key))) {
                    runningTasks.remove(key);
                    DebugLog.logInfoMessage("runningTask[" + key + "] end");
                }

                KeyedTask.this.message = null;

                KeyedTask.this.onPostExecute(result);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                KeyedTask.this.onPreExecute();
            }

        };
    }

    protected abstract Result doInBackground(Params... params);

    public boolean execute() {
        if (runningTasks == null) runningTasks = new Hashtable<String, AsyncTask>();

        // An entry stays until its task's onPostExecute runs, and AsyncTask skips that for a
        // cancelled task, so a cancelled holder is overwritten here instead of blocking the key.
        if (runningTasks.containsKey(key)) {
            AsyncTask runningTask = runningTasks.get(key);
            DebugLog.logDebugMessage("task.isCancelled() : " + runningTask.isCancelled());
            if (!runningTask.isCancelled()) {
                DebugLog.logErrorMessage("runningTask[" + key + "] != null");
                if (TextUtils.isEmpty(toastMessage)) toastMessage = "처리 중입니다...";
                if (showToast) Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show();

                return false;
            }
        } else {
            DebugLog.logInfoMessage("runningTask[" + key + "] == null");
        }

        runningTasks.put(key, task);
        toastMessage = message;

        HaUtils.parallelExecuteAsyncTask(task);

        return true;
    }

    protected void onPostExecute(Result result) {
    }

    protected void onPreExecute() {

    }

    public void setKey(String key) {
        if (TextUtils.isEmpty(key)) {
            key = "0";
        }

        this.key = key;
    }
}
