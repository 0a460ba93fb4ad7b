/*
 * Turns a server response Bundle into user-facing alerts and a single completion callback. A
 * caller builds a handler with with(context), sets listeners and failure-alert choices through the
 * chained setters, then calls execute. A null bundle is treated as a connection failure. Otherwise
 * the bundle's "result" flag selects success or failure, and any notification, toast, OK-dialog
 * and confirm-dialog messages it carries are shown. The CompletedListener hears the outcome either
 * at once or, when a dialog or confirm is on screen, from that dialog's callbacks after the user
 * closes it, unless a dialog or confirm listener returns true to consume the event.
 */
package com.ha.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.ha.dialog.ConfirmParams;
import com.ha.dialog.DialogParams;
import com.ha.dialog.PushMessage;
import com.ha.template.BaseConfirmDialog;
import com.ha.template.BaseOkDialog;

/**
 * Settings live on one instance, and with() always builds a fresh one, so configuration does not
 * leak from one with() call to the next.
 */
public final class ResultHandler {
    /**
     * Result codes passed to CompletedListener: -1 when no bundle arrived, 0 when the bundle's
     * "result" flag is false or missing, 1 when it is true.
     */
    public final static int RESULT_CONNECTION_FAILED = -1;
    public final static int RESULT_FAILED = 0;
    public final static int RESULT_SUCCESS = 1;

    /**
     * Channel codes that choose how a failure message is shown; the same codes come back to
     * CompletedListener as alertType. NONE shows nothing.
     */
    public final static int ALERT_TYPE_NONE = -1;
    public final static int ALERT_TYPE_TOAST = 0;
    public final static int ALERT_TYPE_DIALOG = 1;
    public final static int ALERT_TYPE_NOTIFICATION = 2;

    ConfirmEventListener confirmListener;
    DialogEventListener dialogListener;
    private CompletedListener completedListener;
    /**
     * Used only when a failed response carries no message of its own and failedAlertType is not
     * NONE; failed() or failedAlertMessage() replace it.
     */
    private String failedMessage = "처리 중 오류가 발생했습니다.\n잠시 후에 다시 시도해주세요.";
    /**
     * When left null or set empty, execute falls back to a built-in connection message.
     */
    private String connectionFailedMessage;
    /**
     * Defaults to NONE, so a failed response without its own message shows nothing unless failed()
     * or failedAlertType() picks a channel.
     */
    private int failedAlertType = ALERT_TYPE_NONE;
    /**
     * Defaults to TOAST, so a connection failure shows a toast unless this is changed or noAlert()
     * is called.
     */
    int connectionFailedType = ALERT_TYPE_TOAST;
    Context context;

    private ResultHandler(final Context context) {
        this.context = context;
    }

    public final static ResultHandler with(final Context context) {
        return new ResultHandler(context);
    }

    /**
     * Does nothing when no CompletedListener was set; otherwise forwards the outcome together with
     * this handler's context.
     */
    final void notifyCompleted(final int result, final int alertType,
                               final Bundle bundle) {
        if (completedListener != null) {
            completedListener.onCompleted(context, result, alertType, bundle);
        }
    }

    /**
     * Like every setter here, it overwrites the previous value rather than adding to it, and
     * returns this so calls can be chained.
     */
    public final ResultHandler completed(final CompletedListener listener) {
        this.completedListener = listener;
        return this;
    }

    public final ResultHandler confirmEvent(
            final ConfirmEventListener listener) {
        this.confirmListener = listener;
        return this;
    }

    /**
     * Sets message and channel together; for connection failures, DIALOG only shows something when
     * the context is an Activity.
     */
    public final ResultHandler connectionFailed(final int type,
                                                final String message) {
        this.connectionFailedMessage = message;
        this.connectionFailedType = type;
        return this;
    }

    public final ResultHandler connectionFailedAlertType(final int type) {
        this.connectionFailedType = type;
        return this;
    }

    public final ResultHandler connectionFailedMessage(final String message) {
        this.connectionFailedMessage = message;
        return this;
    }

    public final ResultHandler dialogEvent(final DialogEventListener listener) {
        this.dialogListener = listener;
        return this;
    }

    /**
     * Several channels can fire for one bundle, for example a notification and a toast together.
     * Completion is reported from a single place chosen by the path taken: inline for a connection
     * failure, from dialog callbacks when a dialog or confirm is shown, and from the final check
     * otherwise.
     */
    public final void execute(final Bundle bundle) {
        final int result;
        if (bundle == null) {
            result = RESULT_CONNECTION_FAILED;
        } else {
            // A missing "result" key reads as false, so a bundle without it counts as
            // RESULT_FAILED, not as a connection failure.
            result = BundleUtils.getBoolean(bundle, "result", false) ? RESULT_SUCCESS
                    : RESULT_FAILED;
        }
        if (bundle == null) {
            // With connection alerts turned off, completion is still reported, posted to the UI
            // thread, and execute returns before any bundle parsing.
            if (connectionFailedType == ALERT_TYPE_NONE) {
                HaUtils.runOnUiThread(context, new Runnable() {
                    @Override
                    public void run() {
                        notifyCompleted(result, connectionFailedType, bundle);
                    }
                });
                return;
            } else {
                String message = connectionFailedMessage;
                // A null or empty custom message falls back to the built-in connection text.
                if (TextUtils.isEmpty(message)) {
                    message = "서버와의 연결이 원활하지 않습니다.\n잠시 후에 다시 시도해주세요.";
                }
                // A type code outside the three alert channels shows nothing, but still reaches
                // the completion check below.
                if (connectionFailedType == ResultHandler.ALERT_TYPE_TOAST) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                } else if (connectionFailedType == ResultHandler.ALERT_TYPE_DIALOG
                        && context instanceof Activity) {
                    HaUtils.showDialog((Activity) context, message, null, null, new BaseOkDialog.OkClickListener() {
                        @Override
                        public void onOkClick(final DialogInterface dialog) {
                            HaUtils.runOnUiThread(context, new Runnable() {
                                @Override
                                public void run() {
                                    // A dialog listener returning true consumes the event, so the
                                    // CompletedListener is not called for this failure.
                                    if (dialogListener != null && dialogListener.onDialogEvent(context, dialog,
                                            DialogEventListener.DialogAction.DISMISS,
                                            result, bundle)) {
                                        return;
                                    }
                                    notifyCompleted(result, connectionFailedType,
                                            bundle);
                                }
                            });
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(final DialogInterface dialog) {
                            HaUtils.runOnUiThread(context, new Runnable() {
                                @Override
                                public void run() {
                                    // The same consumption rule applies when the dialog is
                                    // cancelled instead of confirmed.
                                    if (dialogListener != null && dialogListener.onDialogEvent(context, dialog,
                                            DialogEventListener.DialogAction.CANCEL,
                                            result, bundle)) {
                                        return;
                                    }
                                    notifyCompleted(result, connectionFailedType,
                                            bundle);
                                }
                            });
                        }
                    });
                } else if (connectionFailedType == ResultHandler.ALERT_TYPE_NOTIFICATION) {
                    // The message travels under the "notification_message" extra; completion does
                    // not wait for the notification.
                    Intent intent = new Intent();
                    intent.putExtra("notification_message", message);
                    GcmManager.with(context).showNotification(intent);
                }
                // For the dialog type, completion is reported from the dialog callbacks instead,
                // so it is sent only after the user closes it; with no Activity none is shown.
                if (connectionFailedType != ALERT_TYPE_DIALOG || !(context instanceof Activity)) {
                    HaUtils.runOnUiThread(context, new Runnable() {
                        @Override
                        public void run() {
                            notifyCompleted(result, connectionFailedType, bundle);
                        }
                    });
                }
                return;
            }
        }

        // Each of these holds a message plus display details parsed from the same bundle; an empty
        // message means that channel is not used.
        final PushMessage pushMessage = PushMessage.valueOf(context, bundle,
                true);
        // Records the last channel actually used; it is reported only when completion happens at
        // the final check rather than from a dialog.
        int messageType = ALERT_TYPE_NONE;
        final DialogParams dialogParams = DialogParams.valueOf(context, bundle,
                true);
        final ConfirmParams confirmParams = ConfirmParams.valueOf(context, bundle,
                true);
        // Three keys are tried in order, "toast_msg", "toast_message", then "toast", and the first
        // non-empty value wins.
        String toastMsg = bundle.getString("toast_msg");
        if (TextUtils.isEmpty(toastMsg)) {
            toastMsg = bundle.getString("toast_message");
        }
        if (TextUtils.isEmpty(toastMsg)) {
            toastMsg = bundle.getString("toast");
        }
        // The configured failure message fills in only when the response failed and brought no
        // message on any channel. Example: result false, no messages, failedAlertType TOAST gives
        // toastMsg = failedMessage and a toast below; with NONE or an unknown code nothing is
        // filled in.
        if (result == RESULT_FAILED
                && TextUtils.isEmpty(pushMessage.message)
                && TextUtils.isEmpty(dialogParams.message)
                && TextUtils.isEmpty(confirmParams.message)
                && TextUtils.isEmpty(toastMsg)) {
            switch (failedAlertType) {
                case ALERT_TYPE_DIALOG: {
                    dialogParams.message = failedMessage;
                    break;
                }
                case ALERT_TYPE_NOTIFICATION: {
                    pushMessage.message = failedMessage;
                    break;
                }
                case ALERT_TYPE_TOAST: {
                    toastMsg = failedMessage;
                    break;
                }
            }
        }

        // Shows the notification built from the push fields and marks NOTIFICATION as the channel
        // used.
        if (pushMessage != null
                && !TextUtils.isEmpty(pushMessage.message)) {
            Intent intent = pushMessage.toIntent();
            GcmManager.with(context).showNotification(intent);
            messageType = ALERT_TYPE_NOTIFICATION;
        }

        // Checked after the notification, so when both appear, messageType ends as TOAST.
        if (!TextUtils.isEmpty(toastMsg)) {
            Toast.makeText(context, toastMsg,
                    Toast.LENGTH_SHORT).show();
            messageType = ALERT_TYPE_TOAST;
        }

        // Dialog and confirm are skipped when the context is not an Activity, and the final check
        // then reports completion itself.
        if (!TextUtils.isEmpty(dialogParams.message)
                && context instanceof Activity) {
            // The OK dialog uses the bundle's title and button text; completion is deferred to its
            // callbacks.
            HaUtils.showDialog((Activity) context, dialogParams.message, dialogParams.title, dialogParams.button, new BaseOkDialog.OkClickListener() {
                @Override
                public void onOkClick(final DialogInterface dialog) {
                    HaUtils.runOnUiThread(context, new Runnable() {
                        @Override
                        public void run() {
                            // The link is opened before the listener runs, so it opens even when
                            // the listener consumes the event.
                            String link = dialogParams.link;
                            if (!TextUtils.isEmpty(link)) {
                                HaUtils.open(context, link);
                            }
                            if (dialogListener != null && dialogListener.onDialogEvent(context, dialog,
                                    DialogEventListener.DialogAction.DISMISS,
                                    result, bundle)) {
                                return;
                            }
                            // With a confirm shown too, the confirm reports completion.
                            if (TextUtils.isEmpty(confirmParams.message))
                                notifyCompleted(result, ALERT_TYPE_DIALOG, bundle);
                        }
                    });
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(final DialogInterface dialog) {
                    HaUtils.runOnUiThread(context, new Runnable() {
                        @Override
                        public void run() {
                            // As with OK, the cancel link opens first and the listener can then
                            // stop completion.
                            String cancelLink = dialogParams.cancelLink;
                            if (!TextUtils.isEmpty(cancelLink)) {
                                HaUtils.open(context, cancelLink);
                            }
                            if (dialogListener != null && dialogListener.onDialogEvent(context, dialog,
                                    DialogEventListener.DialogAction.CANCEL,
                                    result, bundle)) {
                                return;
                            }
                            if (TextUtils.isEmpty(confirmParams.message))
                                notifyCompleted(result, ALERT_TYPE_DIALOG, bundle);
                        }
                    });
                }
            });
        }

        // Shown after the OK dialog call, so a bundle carrying both puts both on screen; the
        // confirm's callbacks then own completion.
        if (!TextUtils.isEmpty(confirmParams.message)
                && context instanceof Activity) {
            HaUtils.showConfirm((Activity) context, confirmParams.message, confirmParams.title, confirmParams.yes, confirmParams.no, new BaseConfirmDialog.ConfirmListener() {
                @Override
                public void onCancel(final DialogInterface dialog) {
                    // The NO button: its link opens, then the confirm listener may consume the
                    // event before completion is reported as DIALOG.
                    String noLink = confirmParams.noLink;
                    if (!TextUtils.isEmpty(noLink)) {
                        HaUtils.open(context, noLink);
                    }
                    if (confirmListener != null && confirmListener.onConfirmEvent(context, dialog,
                            ConfirmEventListener.ConfirmAction.NO,
                            result, bundle)) {
                        return;
                    }
                    notifyCompleted(result, ALERT_TYPE_DIALOG, bundle);
                }

                @Override
                public void onConfirm(final DialogInterface dialog) {
                    // The YES button: the yes link opens on the UI thread before the listener is
                    // consulted.
                    HaUtils.runOnUiThread(context, new Runnable() {
                        @Override
                        public void run() {
                            String yesLink = confirmParams.yesLink;
                            if (!TextUtils.isEmpty(yesLink)) {
                                HaUtils.open(context, yesLink);
                            }
                            if (confirmListener != null && confirmListener.onConfirmEvent(context, dialog,
                                    ConfirmEventListener.ConfirmAction.YES,
                                    result, bundle)) {
                                return;
                            }
                            notifyCompleted(result, ALERT_TYPE_DIALOG, bundle);
                        }
                    });
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(final DialogInterface dialog) {
                    // Cancelling the confirm dialog follows the same order with cancelLink and the
                    // CANCEL action.
                    String cancelLink = confirmParams.cancelLink;
                    if (!TextUtils.isEmpty(cancelLink)) {
                        HaUtils.open(context, cancelLink);
                    }
                    if (confirmListener != null && confirmListener.onConfirmEvent(context, dialog,
                            ConfirmEventListener.ConfirmAction.CANCEL,
                            result, bundle)) {
                        return;
                    }
                    notifyCompleted(result, ALERT_TYPE_DIALOG, bundle);
                }
            });
        }
        // Dialog callbacks report completion themselves
        if (!(context instanceof Activity) || TextUtils.isEmpty(dialogParams.message)
                && TextUtils.isEmpty(confirmParams.message)) {
            // Since && binds tighter than ||, this fires when the context is not an Activity or
            // when neither dialog nor confirm has a message. Example: Activity context with only a
            // toast reports TOAST here at once.
            notifyCompleted(result, messageType, bundle);
        }
    }

    /**
     * Converts the string with BundleUtils.valueOf; a null result takes the connection-failure
     * path.
     */
    public final void execute(final String message) {
        execute(BundleUtils.valueOf(message));
    }

    /**
     * Sets both failure message and channel; passing NONE keeps the message but shows nothing.
     */
    public final ResultHandler failed(final int type, final String message) {
        this.failedMessage = message;
        this.failedAlertType = type;
        return this;
    }

    public final ResultHandler failedAlertMessage(final String message) {
        this.failedMessage = message;
        return this;
    }

    public final ResultHandler failedAlertType(final int type) {
        this.failedAlertType = type;
        return this;
    }

    /**
     * Silences only the fallback alerts; messages carried in the bundle itself still show, and
     * completion is still reported.
     */
    public final ResultHandler noAlert() {
        this.failedAlertType = ALERT_TYPE_NONE;
        this.connectionFailedType = ALERT_TYPE_NONE;
        return this;
    }

    /**
     * alertType is the channel used: DIALOG for the dialog and confirm paths, connectionFailedType
     * for connection failures, otherwise the last channel shown or NONE.
     */
    public static interface CompletedListener {
        void onCompleted(Context context, int result, int alertType,
                         Bundle bundle);
    }

    /**
     * Return true to take over handling and skip the CompletedListener; false lets completion
     * proceed. DISMISS is the OK button, CANCEL a cancelled dialog.
     */
    public static interface DialogEventListener {
        static enum DialogAction {
            DISMISS, CANCEL;
        }

        boolean onDialogEvent(Context context, DialogInterface dialog,
                              DialogAction action, int result, Bundle bundle);
    }

    /**
     * Same rule as the dialog listener: returning true stops completion. YES and NO are the two
     * buttons, CANCEL a cancelled dialog.
     */
    public static interface ConfirmEventListener {
        static enum ConfirmAction {
            YES, NO, CANCEL;
        }

        boolean onConfirmEvent(Context context, DialogInterface dialog,
                               ConfirmAction action, int result, Bundle bundle);
    }
}
