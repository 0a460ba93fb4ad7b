/*
 * Turns the result Bundle of a request into user alerts and listener callbacks. Callers build it
 * with with(context), set listeners through the fluent setters, then call execute with the result.
 * A null Bundle is treated as a connection failure: it is reported by toast, dialog or
 * notification using alertTypeOverride, or alertType when that is negative, and then sent to the
 * connection-failed listener, or the failed listener when there is none. A non-null Bundle can
 * raise a push notification, a toast and a dialog from its fields, then calls the loaded listener
 * and the success or failed listener chosen by its "result" flag, after the dialog is dismissed
 * when one is shown.
 */
package com.ha.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.ha.dialog.PushMessage;
import com.ha.template.BaseOkDialog;

@Deprecated
public final class ErrorAlertBuilder {
	
	/**
	 * Alert types; any other value shows no message on the connection-failure path.
	 */
	public static final int ERROR_ALERT_TYPE_TOAST = 0;
	public static final int ERROR_ALERT_TYPE_DIALOG = 1;
	public static final int ERROR_ALERT_TYPE_NOTIFICATION = 2;
	
	private OnConnectionFailedListener connectionFailedListener;
	OnFailedListener failedListener;
	OnLoadedListener loadedListener;
	OnSuccessListener successListener;
	
	/**
	 * Enables the default failure toast or dialog when a non-null result has "result" false.
	 */
	private boolean showOnFailure = false;
	private String failureMessage;
	private int alertType = ERROR_ALERT_TYPE_TOAST;
	private String alertMessage;
	Context context;
	/**
	 * Defaults to true, but connectionFailed(listener) passes false, so that overload turns
	 * connection-failure alerts off.
	 */
	private boolean notifyOnConnectionFailure = true;
	
	/**
	 * A negative value means the alertType set through failed is used for connection failures.
	 */
	private int alertTypeOverride = -1;
	
	/**
	 * Read only on the connection-failure dialog path.
	 */
	private boolean ignoreFlag = false;
	
	OnIgnoredListener ignoredListener;
	
	public static ErrorAlertBuilder with(Context context) {
		return new ErrorAlertBuilder(context);
	}
	
	private ErrorAlertBuilder(Context context) {
		this.context = context;
	}
	
	public static interface OnFailedListener {
		public void onFailed(Context context, Bundle successBundle);
	}
	public static interface OnSuccessListener {
		public void onSuccessed(Context context, Bundle successBundle);
	}
	public static interface OnLoadedListener {
		public void onLoaded(Context context, Bundle resultBundle);
	}
	public static interface OnIgnoredListener {
		public void onIgnored(Context context, Bundle resultBundle);
	}
	
	public static interface OnConnectionFailedListener {
		public void onConnectionFailed(Context context, Bundle resultBundle);
	}
	
	public final ErrorAlertBuilder loaded(OnLoadedListener listener) {
		this.loadedListener = listener;
		return this;
	}
	
	public final ErrorAlertBuilder failed(OnFailedListener listener) {
		return failed(listener, false);
	}
	
	public final ErrorAlertBuilder failed(OnFailedListener listener, boolean showOnFailure) {
		return failed(listener, showOnFailure, ERROR_ALERT_TYPE_TOAST);
	}
	public final ErrorAlertBuilder failed(OnFailedListener listener, boolean showOnFailure, int alertType) {
		return failed(listener, showOnFailure, alertType, null);
	}
	
	/**
	 * message replaces the default failure text in the showOnFailure toast or dialog.
	 */
	public final ErrorAlertBuilder failed(OnFailedListener listener, boolean showOnFailure, int alertType, String message) {
		this.failedListener = listener;
		this.showOnFailure = showOnFailure;
		this.failureMessage = message;
		this.alertType = alertType;
		return this;
	}
	
	public final ErrorAlertBuilder connectionFailed(OnConnectionFailedListener listener) {
		return connectionFailed(listener, false);
	}
	
	public final ErrorAlertBuilder connectionFailed(OnConnectionFailedListener listener, boolean notifyOnConnectionFailure) {
		return connectionFailed(listener, notifyOnConnectionFailure, -1);
	}
	
	public final ErrorAlertBuilder connectionFailed(OnConnectionFailedListener listener, boolean notifyOnConnectionFailure, int alertType) {
		return connectionFailed(listener, notifyOnConnectionFailure, alertType, null);
	}
	
	/**
	 * alertMessage replaces the default connection-failure text, and alertType -1 keeps the failed
	 * alertType.
	 */
	public final ErrorAlertBuilder connectionFailed(OnConnectionFailedListener listener, boolean notifyOnConnectionFailure, int alertType, String alertMessage) {
		this.connectionFailedListener = listener;
		this.notifyOnConnectionFailure = notifyOnConnectionFailure;
		this.alertMessage = alertMessage;
		this.alertTypeOverride = alertType;
		return this;
	}
	
	/**
	 * With this set, a result dialog's OK posts the full callback, and its dismissal runs
	 * onIgnored then onLoaded, so a dismissal without OK never reaches the success or failed
	 * listener.
	 */
	public final ErrorAlertBuilder ignore(OnIgnoredListener listener) {
		this.ignoredListener = listener;
		return this;
	}
	
	public final void ignored(boolean ignoreFlag) {
		this.ignoreFlag = ignoreFlag;
	}
	
	public final ErrorAlertBuilder successed(OnSuccessListener listener) {
		this.successListener = listener;
		return this;
	}
	
	/**
	 * The connection-failed listener wins when set; the failed listener is called only when there
	 * is none.
	 */
	final void notifyFailed(final Bundle resultBundle) {
		final OnFailedListener failedListener = this.failedListener;
		final OnConnectionFailedListener connectionFailedListener = this.connectionFailedListener;
		if (connectionFailedListener != null) {
			connectionFailedListener.onConnectionFailed(context, resultBundle);
		}
		else if (failedListener != null) {
			failedListener.onFailed(context, resultBundle);
		}
	}
	
	public final void execute(final Bundle resultBundle) {
		
		final String toastMessage;
		final String dialogMessage;
		final String dialogTitle;
		final String dialogButton;
		final boolean success;
		
		// 커넥션이 실패하는 예외 케이스.
		if (resultBundle == null) {
			
			String exceptionMessage;
			
			// With notification off, no alert is shown and the listener is called at once.
			if (notifyOnConnectionFailure == false) {
				this.notifyFailed(resultBundle);
				return;
			}

			// 에러 메세지 발신.
			exceptionMessage = this.alertMessage;
			if (TextUtils.isEmpty(exceptionMessage)) {
				exceptionMessage = "서버와의 연결이 원활하지 않습니다.\n" + "잠시 후에 다시 시도해주세요.";
			}

			// Example: connectionFailed(l, true, -1) after failed(f, false,
			// ERROR_ALERT_TYPE_DIALOG) falls back to a dialog.
			int alertType = this.alertTypeOverride;

			if (alertType < 0) {
				alertType = this.alertType;
			}

			// 에러를 토스트로 발신.
			if (alertType == ERROR_ALERT_TYPE_TOAST) {
				Toast.makeText(context, exceptionMessage, Toast.LENGTH_SHORT).show();
				this.notifyFailed(resultBundle);
				return;
			}
			else if (alertType == ERROR_ALERT_TYPE_DIALOG && context instanceof Activity) {
				// In ignore mode the failure callback runs only on OK, while onIgnored, when set,
				// runs on every dismiss.
				if (ignoreFlag) {
					HaUtils.showDialog((Activity) context, exceptionMessage, null, null, new BaseOkDialog.OkClickListener() {
						@Override
						public void onOkClick(DialogInterface dialog) {
							ErrorAlertBuilder.this.notifyFailed(resultBundle);
						}
					}).setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							if (ignoredListener != null)
								ignoredListener.onIgnored(context, resultBundle);
						}
					});
				}
				else {
					// Without ignore mode the failure callback runs whenever the dialog is
					// dismissed.
					HaUtils.showDialog((Activity) context, exceptionMessage).setOnDismissListener(
							new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									ErrorAlertBuilder.this.notifyFailed(resultBundle);
								}
							});
				}
				return;
			}
			else if (alertType == ERROR_ALERT_TYPE_NOTIFICATION) {
				Intent intent = new Intent();
				intent.putExtra("message", exceptionMessage);
				GcmManager.with(context).showNotification(intent);
				this.notifyFailed(resultBundle);
				return;
			}

			// A dialog with no Activity to show it, or an unknown alert type, shows no message but
			// still runs the callback.
			this.notifyFailed(resultBundle);
			return;
		}
		
		// Title, message, button and toast text each come from the first non-empty key in their
		// list.
		PushMessage pushMessage = PushMessage.valueOf(context, resultBundle, true);
		
		String title = resultBundle.getString("dialog_title");
		if (TextUtils.isEmpty(title)) {
			title = resultBundle.getString("dialog_subject");
		}
		dialogTitle = title;
		
		String message = resultBundle.getString("dialog_msg");
		if (TextUtils.isEmpty(message)) {
			message = resultBundle.getString("dialog_message");
		}
		if (TextUtils.isEmpty(message)) {
			message = resultBundle.getString("dialog_content");
		}
		if (TextUtils.isEmpty(message)) {
			message = resultBundle.getString("dialog_contents");
		}
		dialogMessage = message;
		
		String button = resultBundle.getString("dialog_button");
		if (TextUtils.isEmpty(button)) {
			button = resultBundle.getString("dialog_ok");
		}
		dialogButton = button;
		
		String toast = resultBundle.getString("toast_msg");
		if (TextUtils.isEmpty(toast)) {
			toast = resultBundle.getString("toast_message");
		}
		toastMessage = toast;
		
		// A missing "result" counts as failure.
		success = BundleUtils.getBoolean(resultBundle, "result", false);
		
		// Calls onLoaded first, then either the success or the failed listener, never both.
		final Runnable callbackRunnable = new Runnable() {
			
			@Override
			public void run() {
				
				{
					OnLoadedListener loadedListener = ErrorAlertBuilder.this.loadedListener;
					
					if (loadedListener != null) {
						loadedListener.onLoaded(context, resultBundle);
					}
				}
				
				if (success) {
					OnSuccessListener successListener = ErrorAlertBuilder.this.successListener;
					
					if (successListener != null) {
						successListener.onSuccessed(context, resultBundle);
					}
				}
				else {
					OnFailedListener failedListener = ErrorAlertBuilder.this.failedListener;
					
					if (failedListener != null) {
						failedListener.onFailed(context, resultBundle);
					}
				}
			}
		};
		
		// push message를 노티에 발신.
		if (pushMessage != null && !TextUtils.isEmpty(pushMessage.message)) {
			
			Intent intent = new Intent();
			intent.putExtra("message", pushMessage.message);
			if (!TextUtils.isEmpty(pushMessage.title)) {
				intent.putExtra("title", pushMessage.title);
			}
			if (!TextUtils.isEmpty(pushMessage.link)) {
				intent.putExtra("link", pushMessage.link);
			}
			if (!TextUtils.isEmpty(pushMessage.image)) {
				intent.putExtra("image", pushMessage.image);
			}
			if (!TextUtils.isEmpty(pushMessage.ticker)) {
				intent.putExtra("ticker", pushMessage.ticker);
			}
			if (!pushMessage.vibrate) {
				intent.putExtra("vibrate", pushMessage.vibrate);
			}
			if (pushMessage.id != 1) {
				intent.putExtra("notify_id", pushMessage.id);
			}
			if (!pushMessage.badge) {
				intent.putExtra("badge", pushMessage.badge);
			}
			if (!TextUtils.isEmpty(pushMessage.reserve)) {
				intent.putExtra("reserve", pushMessage.reserve);
			}

			GcmManager.with(context).showNotification(intent);
		}

		// 알림 메세지가 없고, 실패를 경우에는 토스트로 알림메세지가 출력된다.
		if (!TextUtils.isEmpty(toastMessage) || (!success && showOnFailure && TextUtils.isEmpty(dialogMessage) && alertType == ERROR_ALERT_TYPE_TOAST)) {
			String messageString;

			if (!TextUtils.isEmpty(toastMessage)) {
				messageString = toastMessage;
			}
			else {
				messageString = failureMessage;
				if (TextUtils.isEmpty(messageString)) {
					messageString = "처리 중 오류가 발생했습니다.\n잠시 후에 다시 시도해주세요.";
				}
			}
			
			Toast.makeText(context, messageString, Toast.LENGTH_SHORT).show();
		}
		
		// 메세지가 있는 경우에는 알림 다이얼로그를 발신.
		Dialog alertDialog = null;
		BaseOkDialog.OkClickListener okClickListener = null;

		// Without an ignore listener, OK passes null and the callback runs on dismissal instead.
		if (ignoredListener != null) {
			okClickListener = new BaseOkDialog.OkClickListener() {
				@Override
				public void onOkClick(DialogInterface dialog) {
					new Handler().post(callbackRunnable);
				}
			};
		}

		// A dialog needs an Activity context; otherwise the message is dropped and the callback is
		// posted below.
		if (!TextUtils.isEmpty(dialogMessage) && context instanceof Activity) {
			alertDialog = HaUtils.showDialog((Activity) context, dialogMessage, dialogTitle, dialogButton, okClickListener);
		}
		else if (!success && showOnFailure && alertType == ERROR_ALERT_TYPE_DIALOG && context instanceof Activity) {
			String messageString;
			
			messageString = this.failureMessage;
			if (TextUtils.isEmpty(messageString)) {
				messageString = "처리 중 오류가 발생했습니다.\n잠시 후에 다시 시도해주세요.";
			}
			
			alertDialog = HaUtils.showDialog((Activity) context, messageString, dialogTitle, dialogButton, okClickListener);
		}
		else {
			// Posting runs the callbacks after execute returns, on the looper of the calling
			// thread.
			new Handler().post(callbackRunnable);
		}
		
		if (alertDialog != null) {
			if (ignoredListener != null) {
				alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						ignoredListener.onIgnored(context, resultBundle);
						
						OnLoadedListener loadedListener = ErrorAlertBuilder.this.loadedListener;
						
						if (loadedListener != null) {
							loadedListener.onLoaded(context, resultBundle);
						}
					}
				});
			}
			else {
				alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						new Handler().post(callbackRunnable);
					}
				});
			}
		}
	}
}
