/*
 * Registers the device for push messages and turns incoming message intents into system
 * notifications. with() creates an instance and replaces the static messaging client that
 * registerProc and unregister use. The registration id and the app version it was obtained for are
 * kept in preferences under GCM_ID and GCM_VERSION, which isRegistered and registerProc read.
 * showNotification either schedules a message with AlarmManager when it carries a reserve time,
 * lets the configured hook consume it, or builds a notification that is posted only after optional
 * images load. showNotificationByUrl feeds the same path from a notification: URL.
 */
package com.ha.util;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ha.HungryAppSdk;
import com.ha.dialog.PushMessage;
import com.ha.receiver.GcmBroadcastReceiver;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

public final class GcmManager {

	Context context;
	/**
	 * Shared by all instances and replaced on every with() call, so background work uses whichever
	 * client was set last.
	 */
	static GoogleCloudMessaging gcmClient;

	final static public void cancelNotification(Context context, int notificationId) {
		NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(notificationId);
	}

	public static void setLargeIcon(Context context, int resourceId) {
		PreferenceHelper preferenceHelper = PreferenceHelper.with(context);
		preferenceHelper.putInt(PreferenceHelper.PREF_PUSH_LARGE_ICON, resourceId);
	}

	public static void setSmallIcon(Context context, int resourceId) {
		PreferenceHelper preferenceHelper = PreferenceHelper.with(context);
		preferenceHelper.putInt(PreferenceHelper.PREF_PUSH_SMALL_ICON, resourceId);
	}

	/**
	 * Icons are chosen in this order: the ids saved by setLargeIcon and setSmallIcon; then, for
	 * the small icon only, a drawable named ic_launcher_white; then the app icon for whichever is
	 * still 0. With nothing saved and no such drawable, both take the app icon id. If that id is
	 * also 0, the builder gets no icon.
	 */
	public static void setNotificationIcon(Context context, NotificationCompat.Builder builder) {
		PreferenceHelper preferenceHelper = PreferenceHelper.with(context);
		int largeIcon = preferenceHelper.getInt(PreferenceHelper.PREF_PUSH_LARGE_ICON, 0);
		int smallIcon = preferenceHelper.getInt(PreferenceHelper.PREF_PUSH_SMALL_ICON, 0);
		
		if(smallIcon == 0) {
			smallIcon = HaUtils.getResourceID(context, "ic_launcher_white", "drawable");
		}
		if(largeIcon == 0 || smallIcon == 0) {
			int defaultIconResourceId = HaUtils.getAppIconResourceId(context);
			if(defaultIconResourceId != 0) {
				if(smallIcon == 0) smallIcon = defaultIconResourceId;
				if(largeIcon == 0) largeIcon = defaultIconResourceId;
			}
		}
		if(smallIcon != 0) builder.setSmallIcon(smallIcon);
		if(largeIcon != 0) builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon));
	}
	
	final static public GcmManager with(Context context) {
		return new GcmManager(context);
	}
	
	private GcmManager(Context context) {
		this.context = context;
		gcmClient = GoogleCloudMessaging.getInstance(this.context);
	}

	public final String getGcmId() {
		return PreferenceHelper.with(this.context).get("GCM_ID");
	}
	
	/**
	 * True when a non-empty id is stored; unregister writes an empty id, so this then reads false.
	 */
	final public boolean isRegistered() {
		return !TextUtils.isEmpty(PreferenceHelper.with(this.context).get("GCM_ID"));
	}
	
	/**
	 * registerProc makes a blocking registration call, so this entry point runs it on a background
	 * thread.
	 */
	final public void register() {
		HaUtils.runInBackground(new Runnable() {
			@Override
			public final void run() {
				registerProc();
			}
		});
	}
	
	/**
	 * Stops quietly when Google Play services is unavailable and shows a toast only for errors the
	 * user can fix. It registers only when the saved GCM_VERSION differs from the current app
	 * version. storeGcmId saves that version, so later calls do nothing until it changes.
	 */
	final public void registerProc() {
		boolean isPlayServiceOn = false;
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this.context);

		if(resultCode == ConnectionResult.SUCCESS) {
			isPlayServiceOn = true;
		} else {
			if(GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				// registerProc runs on a background thread; the toast is shown on the main thread.
				new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, "구글 플레이 서비스가 동작하지 않습니다.\n" + "푸시 기능이 비활성화됩니다.", Toast.LENGTH_SHORT).show();
					}
				});
			}
			isPlayServiceOn = false;
		}

		if(!isPlayServiceOn) return; 

		// Register again only when the app version changed since the last registration
		PreferenceHelper preferenceHelper = PreferenceHelper.with(this.context);
		if(preferenceHelper.getInt("GCM_VERSION", 0) != HaUtils.getAppVersion(this.context)) {			
			String senderId = "";
			
			try {
				ApplicationInfo applicationInfo = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA);
				Bundle bundle = applicationInfo.metaData;
				
				// The sender id is first read as an int meta-data value appended to the empty
				// string. A result of "0" means the value is missing or stored as text, so the
				// string form is tried next. With no meta-data at all the id stays empty.
				if(bundle != null) senderId += bundle.getInt("GCM_SENDER_ID", 0);
				if(senderId.equals("0")) senderId = bundle.getString("GCM_SENDER_ID");
			} catch(PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
			// A missing sender id is a setup error, so it throws. The message names the
			// GCM_SENDER_ID meta-data entry that must be added to the manifest.
			if(TextUtils.isEmpty(senderId)) {
				throw new IllegalStateException("<meta-data name=\"GCM_SENDER_ID\" value=\"{구글 API 콘솔 -> OAuth 2.0 클라이언트 ID -> 클라이언트 ID 맨앞에 숫자}\">를 Manifest에 정의해주세요.");
			} else {
				String registrationId = "";
				
				try {
					// On IOException nothing is stored and GCM_VERSION keeps its old value, so the
					// next registerProc tries again.
					registrationId = gcmClient.register(senderId);
					storeGcmId(registrationId);
				} catch(IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	final public void showNotification(Intent gcmIntent) {
		if(gcmIntent == null || gcmIntent.getExtras() == null) return;
		
		BundleUtils.log(gcmIntent.getExtras());
		
		int notificationId = 0;
		boolean reserveMessageSet = false;

		// A reserved message is scheduled with the alarm manager instead of being shown now
		if(gcmIntent != null && gcmIntent.getExtras() != null) {
			PushMessage pushMessageReserve = PushMessage.valueOf(context, gcmIntent.getExtras());

			if(!TextUtils.isEmpty(pushMessageReserve.reserve)) {
				// The reserve extra is removed before the intent goes to the alarm, so the copy
				// broadcast later no longer carries a reserve time. If the time does not parse,
				// the message falls through and is shown at once.
				PushMessage.removeReserveExtra(gcmIntent);
				Date date = DateUtils.toDate(pushMessageReserve.reserve, DateUtils.FORMAT_Y_M_D_H_M_S);
				if(date != null) {
					AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
					gcmIntent.setClass(context, GcmBroadcastReceiver.class);
					gcmIntent.setAction("com.google.android.c2dm.intent.RECEIVE");
					// The request code is the reserve time in milliseconds cast to int. A later
					// message with the same reserve time and cancel set therefore builds a
					// matching PendingIntent, because matching ignores extras, and cancels the
					// earlier alarm.
					PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int)date.getTime(), gcmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					if(pushMessageReserve.cancel) {
						alarmManager.cancel(pendingIntent);
					} else {
						alarmManager.set(AlarmManager.RTC_WAKEUP, date.getTime(), pendingIntent);
					}
					reserveMessageSet = true;
				}
			}
		}
		if(reserveMessageSet) return;
		
		PushMessage pushMessage = PushMessage.valueOf(this.context, gcmIntent);
		String message = pushMessage.message;
		String title = pushMessage.title;
		String link = pushMessage.link;
		String ticker = pushMessage.ticker;
		String image = pushMessage.image;
		int id = pushMessage.id;
		boolean badge = pushMessage.badge;
		boolean vibrate = pushMessage.vibrate;
		String iconImage = pushMessage.icon;

		if(HungryAppSdk.config != null) {
			// A hook that returns true takes over the message, and no notification is built.
			if(HungryAppSdk.config.onReceiveGcm(this.context, gcmIntent, message, title, ticker, link, image, id, badge, vibrate, iconImage)) return;
		} 
		
		// Parsed again after the hook, so any change the hook made to the intent's extras is
		// reflected below.
		pushMessage = PushMessage.valueOf(this.context, gcmIntent);

		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN && !TextUtils.isEmpty(pushMessage.lowVersionMessage)) {
			pushMessage.message = pushMessage.lowVersionMessage;
		}

		if(TextUtils.isEmpty(pushMessage.expandedMessage)) {
			pushMessage.expandedMessage = pushMessage.message;
		}
		
		message = pushMessage.message;
		title = pushMessage.title;
		link = pushMessage.link;
		ticker = pushMessage.ticker;
		image = pushMessage.image;
		// An id of -777 asks for a random notification id
		notificationId = (pushMessage.id == -777) ? (new Random(System.currentTimeMillis())).nextInt() : pushMessage.id;
		badge = pushMessage.badge;
		vibrate = pushMessage.vibrate;
		boolean ongoing = pushMessage.ongoing;
		iconImage = pushMessage.icon;
		Bundle extra = gcmIntent.getBundleExtra("bundle");
		final String expandedMessage = pushMessage.expandedMessage;

		// An empty message shows nothing, even when a title or image is set.
		if(TextUtils.isEmpty(message)) return;

		final NotificationManager notificationManager = (NotificationManager)this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Tapping opens the launch activity, or, when a link is set, the intent built from it,
		// which replaces the launch intent and its flags. The extras under "bundle" are copied
		// onto whichever intent is used. The notification id serves as the request code, so a
		// repeated id updates that PendingIntent's extras.
		Intent notificationIntent = this.context.getPackageManager().getLaunchIntentForPackage(this.context.getPackageName());
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if(!TextUtils.isEmpty(link)) {
			notificationIntent = HaUtils.getIntentByUrl(context, link);
		}
		if(extra != null) notificationIntent.putExtras(extra);
		PendingIntent pendingNotificationIntent = PendingIntent.getActivity(this.context, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// On Android O and later, a message that should not vibrate goes to the gcm_no_alert
		// channel; NotificationCompat ignores the channel on older versions.
		String channelId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !vibrate ? "gcm_no_alert" : "gcm";

		final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
				.setContentTitle(ViewUtils.fromHtml(title))
				.setContentText(ViewUtils.fromHtml(message))
				.setTicker(ViewUtils.fromHtml(ticker))
				.setPriority(Notification.PRIORITY_MAX);
		setNotificationIcon(context, builder);
		
		if(vibrate) {
			// No delay, then 200 ms on, 200 ms off and 200 ms on.
			builder.setVibrate(new long[] {0, 200, 200, 200});
		}
		
		if(ongoing) {
			builder.setOngoing(true).setAutoCancel(false);
		} else {
			builder.setOngoing(false).setAutoCancel(true);
		}

		if(pushMessage.actions != null && pushMessage.actions.size() > 0) {
			for(PushMessage.NotificationAction action : pushMessage.actions) {
				int resId = HaUtils.getResourceID(context, action.icon, "drawable");
				// A button is added only when its action, label and class name are all set; if the
				// class cannot be loaded, the button is still added without a target class. Every
				// button uses request code 0, so two buttons with the same action and class share
				// one PendingIntent that carries the last data extra.
				if(!TextUtils.isEmpty(action.action) && !TextUtils.isEmpty(action.button) && !TextUtils.isEmpty(action.className)) {
					Intent intent = new Intent(action.action);
					try {
						intent.setClass(context, Class.forName(action.className));
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
					if(!TextUtils.isEmpty(action.data)) {
						intent.putExtra("data", action.data);
					}
					builder.addAction(new NotificationCompat.Action.Builder(resId, action.button, PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)).build());
				}
			}
		}
		
		builder.setContentIntent(pendingNotificationIntent);

        HashMap<String, String> paths = new HashMap<String, String>();
        if(!TextUtils.isEmpty(image)) {
        	paths.put("image", image);
        }
        if(!TextUtils.isEmpty(iconImage)) {
        	paths.put("icon", iconImage);
        }
        // The notification is posted from the loader's callback, so nothing appears until that
        // callback runs. The builder and these final copies are captured for it.
        final int notificationIdFinal = notificationId;
        final boolean badgeFinal = badge;

        ViewUtils.loadDrawables(context, paths, new ViewUtils.DrawablesLoadedCallback() {
			@Override
			public void onLoadedDrawables(HashMap<String, Drawable> hashMap) {
				// A loaded icon replaces the large icon set earlier. A loaded image gives a
				// big-picture style with the expanded text as its summary; otherwise the expanded
				// text is shown as big text.
				Drawable icon = hashMap.get("icon");
				if (icon != null) {
					builder.setLargeIcon(ViewUtils.toBitmap(icon));
				}
				Drawable image = hashMap.get("image");
				if (image != null) {
					builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(ViewUtils.toBitmap(image)).setSummaryText(ViewUtils.fromHtml(expandedMessage)));
				} else {
					builder.setStyle(new NotificationCompat.BigTextStyle().bigText(ViewUtils.fromHtml(expandedMessage)));
				}

				notificationManager.notify(notificationIdFinal, builder.build());
				if (badgeFinal) {
					HaUtils.addBadgeCount(context);
				}
			}
		});
	}

	/**
	 * Accepts only URLs whose scheme is "notification". Every query value is copied as a string
	 * extra and passed to showNotification. It returns true even when nothing is shown, for
	 * example when the message is empty.
	 */
	final public boolean showNotificationByUrl(String url) {
		if(TextUtils.isEmpty(url)) return false;
		Uri uri = Uri.parse(url);
		if(uri == null) return false;
		UrlParams urlParams = new UrlParams(uri);
		if(!urlParams.getScheme().equals("notification")) return false;
		Bundle args = urlParams.getQueryBundle();
		if(args == null) return false;
		Intent intent = new Intent();
		
		for(String key : args.keySet()) {
			Object value = args.get(key);
			if(value != null) {
				intent.putExtra(key, value.toString());
			}
		}
		
		showNotification(intent);

		return true;
	}
	
	/**
	 * Saves the id together with the app version it belongs to, then calls the registration hook
	 * on a background thread.
	 */
	public final void storeGcmId(String registrationId) {
		PreferenceHelper.with(context).putInt("GCM_VERSION", HaUtils.getAppVersion(context));
		PreferenceHelper.with(context).put("GCM_ID", registrationId);
		final String regId = registrationId;
		HaUtils.runInBackground(new Runnable() {
			@Override
			public final void run() {
				if (HungryAppSdk.config != null) {
					HungryAppSdk.config.onRegisteredGcmId(context, regId);
				}
			}
		});
	}
	
	/**
	 * Preferences are cleared only after unregister succeeds. Zeroing GCM_VERSION means the next
	 * registerProc sees a version mismatch and registers again.
	 */
	public final void unregister() {
		HaUtils.runInBackground(new Runnable() {
			@Override
			public final void run() {
				try {
					gcmClient.unregister();
					PreferenceHelper.with(context).put("GCM_ID", "");
					PreferenceHelper.with(context).putInt("GCM_VERSION", 0);
				} catch(IOException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
