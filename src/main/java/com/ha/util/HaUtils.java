package com.ha.util;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.StrictMode;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Browser;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.ha.HungryAppSdk;
import com.ha.HungryAppSdk.IntentCallback;
import com.ha.activity.HaWebViewActivity;
import com.ha.activity.OpenUrlActivity;
import com.ha.dialog.ConfirmParams;
import com.ha.dialog.DialogParams;
import com.ha.dialog2.ConfirmDialog;
import com.ha.dialog2.OkDialog;
import com.ha.dialog2.ProgressDialog;
import com.ha.installeddb.InstalledPackageDb;
import com.ha.receiver.AppPlayReceiver;
import com.ha.template.BaseConfirmDialog;
import com.ha.template.BaseConfirmDialog.ConfirmListener;
import com.ha.template.BaseOkDialog;
import com.ha.template.BaseOkDialog.OkClickListener;
import com.ha.template.PromptDialog;
import com.ha.webkit.upload.HaWebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class HaUtils
{
	/**
	 * These values select which PendingIntent factory createPendingIntent uses. Any value other
	 * than RECEIVER or SERVICE falls through to the activity factory.
	 */
	public static final int INTENT_TYPE_ACTIVITY = 0;
	public static final int INTENT_TYPE_RECEIVER = 1;
	public static final int INTENT_TYPE_SERVICE = 2;

	/**
	 * Set only through debug(). It gates the Log calls in getGooglePlayVersion, getIp and
	 * getKeyHash.
	 */
	private static boolean debugEnabled;
	/**
	 * Holds the result of getGooglePlayVersion for the life of the process. The cache is consulted
	 * only when non-empty, so an empty response body is fetched again on the next call.
	 */
	private static String cachedGooglePlayVersion;
	/**
	 * Created lazily by trackDialog and emptied by dismissAll. Entries are weak references, so a
	 * dialog that has been collected leaves a null referent behind.
	 */
	private static ArrayList<WeakReference<Dialog>> shownDialogs;

	public static final void addBadgeCount(Context context)
	{
		// The stored count defaults to 0. For example, a stored 3 becomes 4, and updateBadgeCount
		// both persists that value and broadcasts it.
		PreferenceHelper helper = PreferenceHelper.with(context);
		updateBadgeCount(context, helper.getInt(PreferenceHelper.badgeCountKey, 0) + 1);
	}

	public static final Context applyAndroidTheme(Context context)
	{
		return applyAndroidTheme(context, true);
	}

	public static final Context applyAndroidTheme(Context context, boolean light)
	{
		// Picks the newest theme family the running API level offers: DeviceDefault from API 14,
		// Holo on 11 to 13, and the base themes before that. light selects the Light variant in
		// each family.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			return light ? new ContextThemeWrapper(context, android.R.style.Theme_DeviceDefault_Light) : new ContextThemeWrapper(context, android.R.style.Theme_DeviceDefault);
		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			return light ? new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light) : new ContextThemeWrapper(context, android.R.style.Theme_Holo);
		else
			return light ? new ContextThemeWrapper(context, android.R.style.Theme_Light) : new ContextThemeWrapper(context, android.R.style.Theme);
	}

	public static void applyFullScreen(Activity activity)
	{
		Window window = activity.getWindow();
		applyFullScreen(window);
	}

	public static void applyFullScreen(Dialog dialog)
	{
		Window window = dialog.getWindow();
		applyFullScreen(window);
	}

	public static void applyFullScreen(Window window)
	{
		// The window flag hides the status bar on every API level. From API 16 the decor view's
		// system UI flag is set as well, and isFullScreen reads that same flag on those levels.
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
	}

	@SuppressLint("NewApi")
	public static final boolean canPostExecute(Context context)
	{
		// A null context yields false, and a non-Activity context always yields true. An Activity
		// yields false when it is finishing, and on API 17+ also when it is destroyed. Callers use
		// this to avoid touching windows of a dead Activity.
		if (context == null)
			return false;

		if (context instanceof Activity)
		{
			Activity activity = (Activity) context;
			if (activity.isFinishing())
				return false;
			else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
				return !activity.isDestroyed();
		}

		return true;
	}

	public static final boolean canPostExecute(View view)
	{
		if (view == null)
			return false;
		return canPostExecute(view.getContext());
	}

	public static boolean checkAppStore(Context context, String storeType)
	{
		// getAppStore never returns null because of its default, so this compares safely; a null
		// storeType simply yields false.
		String appStore = getAppStore(context);
		return appStore.equals(storeType);
	}

	/**
	 * @deprecated use {@link HaUtils#clearIntent(Activity)} instead.
	 */
	@Deprecated
	public static final void clearAllIntentExtras(Activity activity)
	{
		clearIntent(activity);
	}

	public static final void clearBadgeCount(Context context)
	{
		// The count is written here as well as in updateBadgeCount, because updateBadgeCount
		// returns before storing anything when no launcher activity is found. This write ensures
		// the stored count is reset even in that case.
		PreferenceHelper.with(context).putInt(PreferenceHelper.badgeCountKey, 0);
		updateBadgeCount(context, 0);
	}

	public static void clearFullScreen(Activity activity)
	{
		Window window = activity.getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
	}

	public static void clearGoogleAdId(Context context)
	{
		// Storing an empty value makes the next getGoogleAdId call query the advertising id
		// service again.
		PreferenceHelper.with(context).put(PreferenceHelper.googleAdIdKey, "");
	}

	public static final void clearIntent(Activity activity)
	{
		Intent intent = activity.getIntent();
		if (intent == null)
			return;

		// getExtras() returns a copy of the extras. Iterating its key set while removing keys from
		// the live intent therefore does not modify the set being walked.
		Bundle extras = intent.getExtras();
		if (extras != null)
		{
			Set<String> keys = extras.keySet();
			for (String key : keys)
				activity.getIntent().removeExtra(key);
		}

		// Clearing the data URI as well means later reads of getIntent() on this activity see
		// neither extras nor data.
		activity.getIntent().setData(null);
	}

	public static final void copy(Context context, String text)
	{
		// From API 11 the clipboard takes a ClipData with a plain-text label; older levels use the
		// setText call. The toast afterwards is shown in both branches.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			manager.setPrimaryClip(ClipData.newPlainText("Copy", text));
		}
		else
		{
			ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			manager.setText(text);
		}

		Toast.makeText(context, "복사되었습니다", Toast.LENGTH_SHORT).show();
	}

	/**
	 * @deprecated use {@link HaUtils#copy(Context, String)} instead.
	 */
	@Deprecated
	public static final void copyText(Context context, String message)
	{
		copy(context, message);
	}

	public static void debug(boolean enabled)
	{
		// Affects only the logging of this class; DebugLog is not controlled by this flag.
		debugEnabled = enabled;
	}

	public static String decrypt(String cipherText)
	{
		if (TextUtils.isEmpty(cipherText))
			return "";

		String finalPlainText = "";

		try
		{
			// Uses AES in 8-bit CFB mode, which needs no padding, so the plaintext byte count
			// equals the ciphertext byte count. The same bytes from getCipherKey serve as both key
			// and IV, and encrypt must use the identical setup.
			Cipher cipher = Cipher.getInstance("AES/CFB8/NoPadding");
			byte[] key = getCipherKey();

			SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
			cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(key));

			// The input is Base64 text as produced by encrypt; Base64.decode skips the line breaks
			// that Base64.DEFAULT inserts.
			byte[] bytes = cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT));

			String plainText = new String(bytes, "UTF-8");
			finalPlainText = plainText;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// On any failure, or if decryption yields an empty string, the input is returned
		// unchanged. A caller therefore cannot tell an undecryptable value from a successful
		// decrypt by the result alone. Empty input returns an empty string.
		return TextUtils.isEmpty(finalPlainText) ? cipherText : finalPlainText;
	}

	public static void dismiss(DialogInterface dialog)
	{
		// A null dialog and a Dialog that is not showing are both skipped.
		if (dialog == null)
			return;

		if (dialog instanceof Dialog)
		{
			if (!((Dialog) dialog).isShowing())
				return;
		}

		// IllegalArgumentException is swallowed because dismiss can throw it when the window is no
		// longer attached, for example after its Activity has gone.
		try
		{
			dialog.dismiss();
		}
		catch (IllegalArgumentException e)
		{
			// ignore error
		}
	}

	public static void dismissAll(Context context)
	{
		// Dialogs shown through BaseOkDialog's own tracking are closed first. Then every dialog
		// registered here by trackDialog is processed.
		BaseOkDialog.dismissAll(context);

		if (shownDialogs != null && shownDialogs.size() > 0)
		{
			// The list is drained from the front, and each entry is removed whether or not it was
			// dismissed. This holds for collected references, hidden dialogs and a context that
			// can no longer post, so the list is always empty when the loop ends.
			while (shownDialogs.size() > 0)
			{
				Dialog dialog = shownDialogs.get(0).get();
				if (dialog != null && dialog.isShowing() && HaUtils.canPostExecute(context))
					dialog.dismiss();

				shownDialogs.remove(0);
			}
		}
	}

	public static final void doInBackground(Runnable runnable)
	{
		runInBackground(runnable);
	}

	/**
	 * Passing null for the user agent, content disposition and MIME type leaves the request
	 * without those headers, and the file name is guessed from the URL alone.
	 */
	public static final void download(Context context, String url)
	{
		download(context, url, null, null, null);
	}

	public static final void download(Context context, String url, String userAgent, String contentDisposition, String mimetype)
	{
		// DownloadManager.Request needs API 11 or higher, so older devices only get a toast.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
		{
			Toast.makeText(context, "안드로이드 버전이 낮아 파일을 다운로드 할 수 없습니다.", Toast.LENGTH_SHORT).show();
			return;
		}

		if (TextUtils.isEmpty(url))
		{
			Toast.makeText(context, "링크가 존재하지 않습니다.", Toast.LENGTH_SHORT).show();
			return;
		}

		// Without the storage permission, a non-Activity context cannot request it and returns
		// after a toast. An Activity asks for the permission but does not return here, so the
		// download is still attempted below, and any exception it raises lands in the catch and
		// shows the failure toast.
		if (!PermissionHelper.isGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE))
		{
			if (!(context instanceof Activity))
			{
				Toast.makeText(context, "파일 다운로드 중 오류가 발생했습니다.", Toast.LENGTH_SHORT).show();
				return;
			}
			else
			{
				Toast.makeText(context, "파일 다운로드를 위해 권한 허용이 필요합니다.", Toast.LENGTH_LONG).show();
				PermissionHelper.with((Activity) context).set(Manifest.permission.WRITE_EXTERNAL_STORAGE).checkPermission();
			}
		}

		try
		{
			DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
			if (!TextUtils.isEmpty(mimetype))
				request.setMimeType(mimetype);
			if (!TextUtils.isEmpty(userAgent))
				request.addRequestHeader("User-Agent", userAgent);
			request.setDescription("파일 다운로드");
			// Double quotes are stripped because content-disposition values often quote the name.
			// The resulting name is used both as the notification title and as the file name in
			// the public Downloads directory.
			String fileTitle = resolveFileName(url, contentDisposition, mimetype).replaceAll("\"", "");
			request.setTitle(fileTitle);

			request.allowScanningByMediaScanner();
			// The notification stays visible while the download runs and remains after it
			// completes.
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileTitle);
			manager.enqueue(request);
			Toast.makeText(context, fileTitle + " 다운로드를 시작합니다.", Toast.LENGTH_SHORT).show();
		}
		catch (Exception e)
		{
			Toast.makeText(context, "해당 파일을 다운로드할 수 없습니다.", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * This is the inverse of decrypt, with the same cipher, key and IV. The UTF-8 bytes are
	 * encrypted and Base64-encoded with DEFAULT flags, which adds line breaks that decrypt
	 * accepts.
	 */
	public static String encrypt(String orig)
	{
		if (TextUtils.isEmpty(orig))
			return "";

		String finalCipherText = "";

		try
		{
			Cipher cipher = Cipher.getInstance("AES/CFB8/NoPadding");
			byte[] key = getCipherKey();

			SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
			cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(key));

			byte[] bytes = orig.getBytes("UTF-8");
			String cipherText = Base64.encodeToString(cipher.doFinal(bytes), Base64.DEFAULT);
			finalCipherText = cipherText;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// If encryption fails, the original plaintext is returned, so the result is not guaranteed
		// to be ciphertext. Empty input returns an empty string.
		return TextUtils.isEmpty(finalCipherText) ? orig : finalCipherText;
	}

	public static final int getAppIconResourceId(Context context)
	{
		PackageManager manager = context.getPackageManager();
		// Returns 0, meaning no resource, when the package manager is missing or this package
		// cannot be looked up.
		if (manager == null)
			return 0;

		int resourceId = 0;

		try
		{
			ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			resourceId = info.icon;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

		return resourceId;
	}

	public static String getAppName(Context context)
	{
		if (context == null)
			return "";

		ApplicationInfo info = context.getApplicationInfo();
		int labelResourceId = info.labelRes;

		// A labelRes of 0 means the label was given as a literal string, held in
		// nonLocalizedLabel. Otherwise the resource is resolved for the current locale.
		if (labelResourceId == 0)
			return info.nonLocalizedLabel.toString();
		else
			return context.getString(labelResourceId);
	}

	public static String getAppStore(Context context)
	{
		// GOOGLE_PLAY is the default when no store has been stored.
		return PreferenceHelper.with(context).get(PreferenceHelper.PREF_APP_STORE, "GOOGLE_PLAY");
	}

	public static final int getAppVersion(Context context)
	{
		return getAppVersion(context, context.getPackageName());
	}

	public static final int getAppVersion(Context context, String packageName)
	{
		try
		{
			// Returns 0 when the package is not installed. getAppVersionName returns an empty
			// string in the same case.
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		}
		catch (NameNotFoundException e)
		{
			DebugLog.e("err NameNotFoundException -> " + e.toString());
			return 0;
		}
	}

	public static final String getAppVersionName(Context context)
	{
		return getAppVersionName(context, context.getPackageName());
	}

	public static final String getAppVersionName(Context context, String packageName)
	{
		try
		{
			return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		}
		catch (NameNotFoundException e)
		{
			DebugLog.e("err NameNotFoundException -> " + e.toString());
			return "";
		}
	}

	public static final String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// The check avoids repeating the maker when the model already starts with it. For example,
		// maker "acme" with model "X1" gives "Acme X1", while model "acme x1" gives "Acme X1". The
		// comparison is case-sensitive.
		if (model.startsWith(manufacturer)) {
			return capitalizeWords(model);
		} else {
			return capitalizeWords(manufacturer) + " " + model;
		}
	}

	/**
	 * Upper-cases the first letter of each whitespace-separated word. Non-letters before that
	 * letter do not use up the pending capital, so "1st gen" becomes "1St Gen". A null or empty
	 * string is returned as is.
	 */
	private static final String capitalizeWords(String s) {
		if (TextUtils.isEmpty(s)) { return s; }

		char[] arr = s.toCharArray();
		boolean capitalizeNext = true;
		String phrase = "";
		for (char c : arr) {
			if (capitalizeNext && Character.isLetter(c)) {
				phrase += Character.toUpperCase(c);
				capitalizeNext = false;
				continue;
			} else if (Character.isWhitespace(c)) {
				capitalizeNext = true;
			}
			phrase += c;
		}
		return phrase;
	}

	public static String getFirstActivityClassName(Context context)
	{
		String activityClassName = null;

		try
		{
			PackageManager manager = context.getPackageManager();
			// If the package has no launcher activity, getLaunchIntentForPackage returns null and
			// the resulting exception is caught. The method then returns null, which
			// updateBadgeCount treats as a reason to stop.
			ComponentName componentName = manager.getLaunchIntentForPackage(context.getPackageName()).getComponent();
			activityClassName = componentName.getClassName();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return activityClassName;
	}

	@SuppressWarnings("deprecation")
	public static ArrayList<String> getGoogleAccounts(Context context)
	{
		Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		Account[] accounts = AccountManager.get(context).getAccounts();
		ArrayList<String> possibleEmails = new ArrayList<String>();

		for (Account account : accounts)
		{
			// Accounts of every type are checked, and only those whose name matches the e-mail
			// pattern are kept. They are returned in the order AccountManager reports them.
			if (emailPattern.matcher(account.name).matches())
			{
				possibleEmails.add(account.name);
			}
		}

		return possibleEmails;
	}

	public static final String getGoogleAdId(Context context)
	{
		final PreferenceHelper helper = PreferenceHelper.with(context);
		// A stored non-empty id is returned without contacting Play services.
		String value = helper.get(PreferenceHelper.googleAdIdKey);
		if (!TextUtils.isEmpty(value))
			return value;

		AdvertisingIdClient.Info adInfo = null;

		try
		{
			// This call blocks, and the Play services library refuses to run it on the main
			// thread; that failure is caught by the generic catch. Any failure leaves adInfo null.
			adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
		}
		catch (GooglePlayServicesNotAvailableException e)
		{
			e.printStackTrace();
		}
		catch (GooglePlayServicesRepairableException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		String adId;

		if (adInfo != null)
		{
			adId = adInfo.getId();
		}
		else
		{
			adId = null;
			Log.e("getGoogleAdId", "idinfo null");
		}

		// Only a non-empty id is stored, so a failed lookup returns null and a later call tries
		// again.
		if (!TextUtils.isEmpty(adId))
			helper.put(PreferenceHelper.googleAdIdKey, adId);

		return adId;
	}

	public static int getGooglePlayServiceVersion(Context context)
	{
		int versionCode = 0;

		try
		{
			// Returns 0 when Play services is not installed.
			versionCode = context.getPackageManager().getPackageInfo("com.google.android.gms", 0).versionCode;
		}
		catch (NameNotFoundException e)
		{
			e.printStackTrace();
		}

		return versionCode;
	}

	public static final String getGooglePlayVersion(Context context)
	{
		if (!TextUtils.isEmpty(cachedGooglePlayVersion))
			return cachedGooglePlayVersion;

		// Relaxes the calling thread's policy so the blocking network request below does not trip
		// StrictMode on the main thread.
		setStrictMode();

		StringBuffer sb = new StringBuffer();

		try
		{
			String pkg = context.getPackageName();
			URL url;

			url = new URL(com.ha.net.HttpManager.resolveUrl("http://m.sdk-vendor.example/app_version.php?pkg=" + pkg));
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();

			if (connection == null)
			{
				if (debugEnabled)
					Log.e("market", "mConnection == null");
				return null;
			}

			// Only the connect timeout is set, so a server that accepts the connection but
			// responds slowly can still block the caller.
			connection.setConnectTimeout(3000);
			connection.setUseCaches(false);
			connection.setDoOutput(true);

			// The body lines are joined without separators. A non-200 response gives an empty
			// string, which is cached but does not stop later fetches because the cache is checked
			// with isEmpty.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				while (true)
				{
					String buf = reader.readLine();
					if (buf == null)
						break;
					else
						sb.append(buf);
				}

				reader.close();
			}
			connection.disconnect();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// A null connection or any exception yields null, and nothing is cached in that case.
			return null;
		}

		String result = sb.toString();
		if (debugEnabled)
			Log.e("market", "market version : " + result);
		cachedGooglePlayVersion = result;
		return result;
	}

	public static final String getIMEI(Context context)
	{
		// Returns an empty string without READ_PHONE_STATE. With the permission, getDeviceId
		// itself may still return null.
		if (!PermissionHelper.isGranted(context, Manifest.permission.READ_PHONE_STATE))
			return "";

		TelephonyManager mgr = (TelephonyManager) context.getSystemService(Activity.TELEPHONY_SERVICE);
		return mgr.getDeviceId();
	}

	public static List<PackageInfo> getInstalledPackages(Context context)
	{
		return getInstalledPackages(context, PackageManager.GET_META_DATA);
	}

	@SuppressWarnings("deprecation")
	public static List<PackageInfo> getInstalledPackages(Context context, int flag)
	{
		PackageInfo aPackage;
		List<PackageInfo> packages = null;

		PackageManager pm = context.getPackageManager();
		try
		{
			packages = pm.getInstalledPackages(flag);
			// Removes system apps in place. After each removal, i is stepped back so the element
			// that shifted into slot i is examined next.
			for (int i = 0; i < packages.size(); i++)
			{
				aPackage = packages.get(i);
				if (HaUtils.isSystemApp(aPackage))
				{
					packages.remove(i);
					i--;
				}
			}
		}
		catch (Exception e)
		{
			// fall back to the package list reported by the shell
			packages = new ArrayList<PackageInfo>();
			BufferedReader reader = null;

			try
			{
				// Each output line has the form package:name. The text after the first colon is
				// looked up individually; for example "package:com.example.app" yields
				// "com.example.app".
				Process process = Runtime.getRuntime().exec("pm list packages");
				reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

				String packageName;
				while ((packageName = reader.readLine()) != null)
				{
					packageName = packageName.substring(packageName.indexOf(':') + 1);
					aPackage = pm.getPackageInfo(packageName, flag);
					// isSystemApp also treats a null PackageInfo as a system app, so lookups that
					// return nothing are skipped. If the loop fails partway, the packages
					// collected so far are returned.
					if (!HaUtils.isSystemApp(aPackage))
						packages.add(aPackage);
				}

				process.waitFor();
			}
			catch (Exception exception)
			{
				exception.printStackTrace();
			}
			finally
			{
				if (reader != null)
				{
					try
					{
						reader.close();
					}
					catch (IOException ioException)
					{
						ioException.printStackTrace();
					}
				}
			}
		}

		return packages;
	}

	public static Intent getIntentByUrl(Context context, String url)
	{
		if (TextUtils.isEmpty(url))
			return null;

		Intent intent = null;

		// An intent: URL is parsed and then restricted. If its target package has no launch
		// intent, the code uses browser_fallback_url, resolved recursively, or otherwise the store
		// details page for that package. Any parse error leaves intent null, so the later branches
		// get their chance.
		if (url.startsWith("intent:"))
		{
			try
			{
				Intent parsedIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
				restrictUriIntent(parsedIntent);

				if (context.getPackageManager().getLaunchIntentForPackage(parsedIntent.getPackage()) == null)
				{
					String browserFallbackUrl = parsedIntent.getStringExtra("browser_fallback_url");

					if (TextUtils.isEmpty(browserFallbackUrl))
					{
						intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("market://details?id=" + parsedIntent.getPackage()));
					}
					else
					{
						intent = getIntentByUrl(context, browserFallbackUrl);
					}
				}
				else
				{
					intent = parsedIntent;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		// Each later branch runs only when no earlier one produced an intent. Settings action
		// strings become an action intent, tel: opens the dialer rather than calling, and mailto:
		// and sms: use SENDTO.
		if (intent == null && (url.startsWith("android.settings") || url.startsWith("com.android.settings")))
		{
			intent = new Intent(url);
		}

		if (intent == null && url.startsWith("tel:"))
		{
			intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
		}

		if (intent == null && (url.startsWith("mailto:") || url.startsWith("sms:")))
		{
			intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
		}

		if (intent == null && url.startsWith("onestore:"))
		{
			// If any of these store apps is installed, the onestore: URL is parsed as an intent
			// URI for them.
			Intent sktStoreIntent = context.getPackageManager().getLaunchIntentForPackage("com.skt.skaf.A000Z00040"); // SKT
			Intent ktStoreIntent = context.getPackageManager().getLaunchIntentForPackage("com.kt.olleh.storefront"); // KT
			Intent lgtStoreIntent = context.getPackageManager().getLaunchIntentForPackage("android.lgt.appstore"); // LGT

			if (sktStoreIntent != null || ktStoreIntent != null || lgtStoreIntent != null)
			{
				try
				{
					intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					restrictUriIntent(intent);
				}
				catch (URISyntaxException e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				// When none of those store apps is installed, the text after "product/" (8
				// characters long) is appended to a web store address, and that address is
				// resolved recursively. A URL without "product/" leaves intent null and falls to
				// the generic view below.
				int productIdx = url.indexOf("product/");
				String onestoUrl = null;
				if (productIdx != -1)
					onestoUrl = "http://onesto.re/" + url.substring(productIdx + 8);
				if (!TextUtils.isEmpty(onestoUrl))
					intent = getIntentByUrl(context, onestoUrl);
			}
		}

		// The final fallback is a plain VIEW intent. Browser.EXTRA_APPLICATION_ID tags it with
		// this package so a browser can reuse one window for links from this app.
		if (intent == null)
		{
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
		}

		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
		// setFlags replaces any flags the parsed intent carried.
		if (!(context instanceof Activity))
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		return intent;
	}

	private static void restrictUriIntent(Intent intent)
	{
		// Forces the BROWSABLE category and drops any explicit component and selector. As a
		// result, a URL-supplied intent can only resolve to activities that declare themselves
		// browsable.
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setComponent(null);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
			intent.setSelector(null);
		// Clears all URI permission grant flags, so a URL-supplied intent cannot hand this app's
		// URI access to the receiving component.
		intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
	}

	public static final String getIp(Context context)
	{
		HttpURLConnection connection = null;

		// initStrictMode delegates to setStrictMode, which permits this blocking request on the
		// calling thread.
		initStrictMode();
		String result = "";

		try
		{
			URL url = new URL(com.ha.net.HttpManager.resolveUrl("http://m.sdk-vendor.example/ip.php"));
			connection = (HttpURLConnection) url.openConnection();

			if (connection == null)
			{
				if (debugEnabled)
					Log.e("market", "mConnection == null");
				return null;
			}

			// This follows the same request pattern as getGooglePlayVersion, but with a 5 second
			// connect timeout and no caching. Failure returns null, and a non-200 response returns
			// an empty string.
			connection.setConnectTimeout(5000);
			connection.setUseCaches(false);
			connection.setDoOutput(true);

			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

				while (true)
				{
					String str = reader.readLine();
					if (str == null)
						break;
					else
						result += str;
				}

				// Strips line breaks, every Unicode separator character (\p{Z}, which includes
				// ordinary and non-breaking spaces) and surrounding whitespace. This leaves just
				// the address text.
				result = result.replaceAll("(\\r|\\n|\\r\\n)+", "").replaceAll("\\p{Z}", "").trim().replace(" ", "");

				reader.close();
			}
			connection.disconnect();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}

		return result;
	}

	public static final String getKeyHash(Context context) {
		String key = "";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] signatures = info.signatures;
			for (Signature signature : signatures) {
				// "SHA" selects SHA-1. Each signing certificate is hashed separately; with several
				// signatures, only the last one's hash is returned.
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				// Flag 0 is Base64.DEFAULT, so the returned hash ends with a newline. An empty
				// string is returned when the package or the algorithm is unavailable.
				key = new String(Base64.encode(md.digest(), 0));
				if (debugEnabled)
					Log.d("Hash key", key);
			}
		} catch (NameNotFoundException e) {
			if (debugEnabled)
				Log.e("name not found", e.toString());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return key;
	}

	public static final String getMACAddress(Context context)
	{
		// Returns an empty string without ACCESS_WIFI_STATE. With the permission, the Wi-Fi
		// manager's address is tried first, and any error there falls through to the interface
		// scan.
		if (!PermissionHelper.isGranted(context, Manifest.permission.ACCESS_WIFI_STATE))
			return "";

		String wifiAddress = "";

		try
		{
			WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
			wifiAddress = wifiInfo.getMacAddress();
		}
		catch (Exception e)
		{
			// ignore error
		}

		if (!TextUtils.isEmpty(wifiAddress))
			return wifiAddress;

		try
		{
			// Only the interface named eth0 is considered. If it reports no hardware address, an
			// empty string is returned at once, without looking at other interfaces.
			List<NetworkInterface> nis = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface ni : nis)
			{
				if (!ni.getName().equalsIgnoreCase("eth0"))
					continue;
				byte[] macBytes = ni.getHardwareAddress();

				if (macBytes == null)
					return "";

				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < macBytes.length; i++)
				{
					// Each byte is written as two upper-case hex digits plus a colon, and the
					// trailing colon is then removed. For example, bytes 0x0A and 0x1B give
					// "0A:1B".
					sb.append(String.format("%02X:", macBytes[i]));
				}

				if (sb.length() > 0)
					sb.deleteCharAt(sb.length() - 1);

				String macAdress = sb.toString();
				macAdress = macAdress.replace("\n", "");
				macAdress = macAdress.replace("\r", "");
				macAdress = macAdress.replaceAll("\\r", "");
				macAdress = macAdress.replaceAll("\\n", "");
				macAdress = macAdress.replace(System.getProperty("line.separator"), "");
				macAdress = macAdress.replaceAll("\\r|\\n", "");
				macAdress = macAdress.replaceAll("\\r\\n|\\r|\\n", "");
				macAdress = macAdress.trim();

				return macAdress;
			}
		}
		catch (Exception e)
		{
			// ignore error
		}

		return "";
	}

	@SuppressWarnings("unused")
	public static String getMetaData(Context context, String keyname)
	{
		if (context == null)
			return null;

		String metaValue = null;

		try
		{
			PackageManager manager = context.getPackageManager();
			if (manager == null)
				return null;
			ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = info.metaData;
			if (bundle != null)
			{
				// A non-zero int meta-data value is returned as its decimal string, for example 42
				// gives "42". A string value makes getInt fall back to 0, and getString then
				// returns it. An int value of exactly 0 reaches getString, which returns null for
				// a non-string entry.
				int metaInt = bundle.getInt(keyname, 0);
				metaValue = metaInt + "";
				if (metaValue.equals("0"))
					metaValue = bundle.getString(keyname);
			}
		}
		catch (NameNotFoundException e)
		{
			e.printStackTrace();
		}

		return metaValue;
	}

	public static final String getPhoneNumber(Context context)
	{
		if (!PermissionHelper.isGranted(context, Manifest.permission.READ_PHONE_STATE))
			return "";

		TelephonyManager mgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String phoneNumber = mgr.getLine1Number();
		// A number with this country prefix is rewritten to the domestic form; for example
		// "+821012345678" becomes "01012345678".
		if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.startsWith("+82"))
			phoneNumber = phoneNumber.replace("+82", "0");
		return phoneNumber;
	}

	public static String getReferrer(Context context)
	{
		PreferenceHelper helper = PreferenceHelper.with(context);
		String referrer = helper.get(PreferenceHelper.PREF_REFERRER);

		// A missing or empty stored referrer is returned as an empty string, never null.
		if (TextUtils.isEmpty(referrer))
			return "";

		return referrer;
	}

	public static int getResourceID(Context context, String name, String type)
	{
		return getResourceID(context, name, type, false);
	}

	public static int getResourceID(Context context, String name, String type, boolean isOpenSource)
	{
		if (context == null || TextUtils.isEmpty(name))
			return 0;

		// The resource is looked up in this app's package first. Unless isOpenSource is true, a
		// miss is retried in the framework "android" package. The result is 0 when neither has the
		// resource, or when the context is null or the name is empty.
		int id = context.getResources().getIdentifier(name, type, context.getPackageName());
		if (id == 0 && isOpenSource == false)
			id = context.getResources().getIdentifier(name, type, "android");
		return id;
	}

	public static final String getUniqueId(Context context)
	{
		PreferenceHelper helper = PreferenceHelper.with(context);
		String storedId = helper.get(PreferenceHelper.uniqueIdKey);

		// Once any id has been stored it is returned as is. Each source below is tried in order,
		// and the first that succeeds is persisted, so later calls return the same value.
		if (!TextUtils.isEmpty(storedId))
			return storedId;

		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		UUID androidIdUUID = null;
		try
		{
			if (!TextUtils.isEmpty(androidId))
			{
				// One fixed ANDROID_ID value is rejected and treated as absent, so the method
				// moves on to the IMEI.
				if (!"9774d56d682e549c".equals(androidId))
				{
					androidIdUUID = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
				}
			}
		}
		catch (UnsupportedEncodingException e)
		{
			// UTF-8 is a charset every Java platform must support, so this rethrow is not expected
			// to run.
			throw new RuntimeException(e);
		}

		if (androidIdUUID != null && !TextUtils.isEmpty(androidIdUUID.toString()))
		{
			helper.put(PreferenceHelper.uniqueIdKey, androidIdUUID.toString());
			return androidIdUUID.toString();
		}

		// getIMEI returns an empty string without the phone-state permission, which skips this
		// source.
		String imei = getIMEI(context);
		UUID imeiUUID = null;
		if (!TextUtils.isEmpty(imei))
		{
			try
			{
				imeiUUID = UUID.nameUUIDFromBytes(imei.getBytes("utf8"));
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
		}

		if (imeiUUID != null && !TextUtils.isEmpty(imeiUUID.toString()))
		{
			helper.put(PreferenceHelper.uniqueIdKey, imeiUUID.toString());
			return imeiUUID.toString();
		}

		UUID lostDeviceUUID = null;

		// The string is the fixed prefix followed by 12 digits, each the length of one Build field
		// modulo 10. For example, a BOARD of 7 characters contributes the digit 7.
		String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) + (Build.USER.length() % 10);

		String serial = null;
		try
		{
			// SERIAL is read by reflection. Any failure uses a constant placeholder instead. The
			// two 32-bit string hash codes are sign-extended into the UUID's high and low 64 bits.
			serial = Build.class.getField("SERIAL").get(null).toString();
			lostDeviceUUID = new UUID(m_szDevIDShort.hashCode(), serial.hashCode());
		}
		catch (Exception e)
		{
			serial = "noserial";
			lostDeviceUUID = new UUID(m_szDevIDShort.hashCode(), serial.hashCode());
		}

		helper.put(PreferenceHelper.uniqueIdKey, lostDeviceUUID.toString());

		return lostDeviceUUID.toString();
	}

	public static boolean hasPermission(Context context, String... permissions)
	{
		return PermissionHelper.hasPermission(context, permissions);
	}

	public static void hideKeyboard(Context context)
	{
		// Only a live Activity is handled; other contexts and finishing Activities are ignored.
		if (!canPostExecute(context))
			return;
		
		Activity activity = null;
		if (context instanceof Activity)
			activity = (Activity) context;
		if (activity == null)
			return;

		// The soft keyboard is hidden through the focused view's window token. When no view has
		// focus, nothing happens.
		View view = activity.getCurrentFocus();
		if (view != null)
		{
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void hideKeypad(Context context)
	{
		hideKeyboard(context);
	}

	public static void initGoogleAdIdInBackground(final Context context)
	{
		// getGoogleAdId blocks and must not run on the main thread, so the lookup runs on a new
		// thread. The call returns before the id is known.
		Thread thread = new Thread()
		{
			@Override
			public final void run()
			{
				if (TextUtils.isEmpty(PreferenceHelper.with(context).get(PreferenceHelper.googleAdIdKey)))
					PreferenceHelper.with(context).put(PreferenceHelper.googleAdIdKey, getGoogleAdId(context));
			}
		};
		thread.start();
	}

	/**
	 * @deprecated use {@link HaUtils#setStrictMode()} instead.
	 */
	@Deprecated
	public static final void initStrictMode()
	{
		setStrictMode();
	}

	public static void initTransparentActivity(Activity activity)
	{
		initTransparentActivity(activity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	public static void initTransparentActivity(Activity activity, int orientation)
	{
		// From API 26 the orientation is left alone, because a translucent activity requesting a
		// fixed orientation can fail on Android 8.0.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
			activity.setRequestedOrientation(orientation);

		activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// The status bar color setter exists only from API 21.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
	}

	public static boolean isAlarmSet(Context context, Intent intent, int targetType)
	{
		// FLAG_NO_CREATE returns null unless an equal PendingIntent already exists. Equality means
		// the same target type, request code 0 and an intent equal under Intent.filterEquals,
		// where extras do not count.
		PendingIntent pendingIntent = createPendingIntent(context, intent, targetType, PendingIntent.FLAG_NO_CREATE);
		return pendingIntent != null;
	}

	public static boolean isAppPlay(Context context)
	{
		String packageName = PreferenceHelper.with(context).get(PreferenceHelper.PREF_APP_PLAY_PACKAGE_NAME);
		// startAppPlay stores this package name, so this becomes true after the first startAppPlay
		// call.
		return !TextUtils.isEmpty(packageName);
	}

	public static boolean isFirst;

	public static boolean isFirst()
	{
		// Returns true at most once while the field is set, then resets it. Nothing in this class
		// ever sets it to true.
		if (isFirst)
		{
			isFirst = false;
			return true;
		}

		return isFirst;
	}

	public static boolean isFullScreen(Activity activity)
	{
		Window window = activity.getWindow();

		boolean fullScreenFlagSet = false;

		// Mirrors applyFullScreen: from API 16 the decor view's system UI flag decides, and before
		// that the window's FLAG_FULLSCREEN does.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			fullScreenFlagSet = (window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;
		else
			fullScreenFlagSet = (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;

		DebugLog.d(String.valueOf(fullScreenFlagSet));

		return fullScreenFlagSet;
	}

	public static final boolean isInstalled(Context context, String packageName)
	{
		if (TextUtils.isEmpty(packageName))
			return false;

		try
		{
			PackageManager manager = context.getPackageManager();
			// getApplicationInfo throws NameNotFoundException for a package that is not installed,
			// and that exception is mapped to false.
			manager.getApplicationInfo(packageName, PackageManager.GET_ACTIVITIES);
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	public static final boolean isInstalledOnce(Context context, String packageName)
	{
		if (TextUtils.isEmpty(packageName))
			return false;

		// Answers from InstalledPackageDb's records, not from the package manager. The result can
		// therefore differ from isInstalled.
		return InstalledPackageDb.isInstalled(context, packageName);
	}

	public static final boolean isNetworkConnected(Context context)
	{
		// Without ACCESS_NETWORK_STATE the network is assumed to be connected, so callers proceed
		// rather than block.
		if (!PermissionHelper.isGranted(context, Manifest.permission.ACCESS_NETWORK_STATE))
			return true;

		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager.getActiveNetworkInfo() == null)
			return false;
		else
			return true;
	}

	@SuppressWarnings("deprecation")
	public static final boolean isScreenOn(Context context)
	{
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		boolean isScreenOn = false;

		// isInteractive replaced isScreenOn in API 20.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
			isScreenOn = powerManager.isInteractive();
		else
			isScreenOn = powerManager.isScreenOn();

		DebugLog.d(String.valueOf(isScreenOn));

		return isScreenOn;
	}

	@SuppressLint("NewApi")
	public static final boolean isStandardKeyguardState(Context context)
	{
		KeyguardManager manager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

		// From API 16 this reports whether a secure lock (PIN, pattern or password) is set up.
		// Older levels report whether the keyguard is currently restricting input. A missing
		// manager yields false.
		return manager != null ? (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? manager.isKeyguardSecure() : manager.inKeyguardRestrictedInputMode()) : false;
	}

	public static boolean isSystemApp(PackageInfo packageInfo)
	{
		// A null PackageInfo or null applicationInfo counts as a system app, so
		// getInstalledPackages drops such entries.
		return packageInfo == null || packageInfo.applicationInfo == null || (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
	}

	public static boolean isWifiConnected(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (cm == null)
		{
			DebugLog.e("cm == null");
			return false;
		}

		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

		if (activeNetwork == null)
		{
			DebugLog.e("activeNetwork == null");
			return false;
		}

		// Any active network other than Wi-Fi, such as mobile data, yields false.
		if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
			return true;
		else
			DebugLog.e("activeNetwork is not wifi");
		return false;
	}

	@Deprecated
	public static boolean onNewIntent(Activity activity, Intent intent)
	{
		return onNewIntent(activity, intent, null);
	}

	@Deprecated
	public static boolean onNewIntent(Activity activity, Intent intent, IntentCallback intentCallback)
	{
		return onNewIntent(activity, intent, intentCallback, null);
	}

	@Deprecated
	public static boolean onNewIntent(Activity activity, Intent intent, IntentCallback intentCallback, HaWebView webview)
	{
		return HungryAppSdk.onNewIntent(activity, intent, intentCallback, webview);
	}

	public static void open(Context context, String url)
	{
		if (TextUtils.isEmpty(url))
		{
			Toast.makeText(context, "링크가 존재하지 않습니다.", Toast.LENGTH_SHORT).show();
			return;
		}

		boolean copied = false;

		// Each do-while(false) block lets break skip to the flag check below. The first block
		// copies the first non-empty value among the keys msg, message, contents and text when the
		// scheme is copy.
		do
		{
			Uri uri = Uri.parse(url);
			if (uri == null)
				break;

			UrlParams params = new UrlParams(uri);
			String scheme = params.getScheme();

			if (TextUtils.isEmpty(scheme))
				break;

			if (!scheme.equals("copy"))
				break;

			Bundle data = params.getQueryBundle();
			if (data == null)
				break;

			String msg = null;

			if (msg == null)
				msg = data.getString("msg");
			if (msg == null || msg.equals(""))
				msg = data.getString("message");
			if (msg == null || msg.equals(""))
				msg = data.getString("contents");
			if (msg == null || msg.equals(""))
				msg = data.getString("text");

			if (TextUtils.isEmpty(msg))
				break;

			copyText(context, msg);
			copied = true;
		}
		while (false);

		if (copied)
			return;

		boolean shared = false;

		// When the scheme is share, the message comes from msg, message or contents. The chooser
		// title is taken from title, then subject, then a built-in label.
		do
		{
			Uri uri = Uri.parse(url);
			if (uri == null)
				break;

			UrlParams params = new UrlParams(uri);
			String scheme = params.getScheme();

			if (TextUtils.isEmpty(scheme))
				break;

			if (!scheme.equals("share"))
				break;

			Bundle data = params.getQueryBundle();
			if (data == null)
				break;

			String msg = null;

			if (msg == null)
				msg = data.getString("msg");
			if (msg == null || msg.equals(""))
				msg = data.getString("message");
			if (msg == null || msg.equals(""))
				msg = data.getString("contents");
			if (TextUtils.isEmpty(msg))
				break;

			String subject = null;

			if (subject == null)
				subject = data.getString("title");
			if (TextUtils.isEmpty(subject))
				subject = data.getString("subject");
			if (TextUtils.isEmpty(subject))
				subject = "공유";

			share(context, subject, msg);
			shared = true;
		}
		while (false);

		if (shared)
			return;

		boolean shown = false;

		// When the scheme is toast, the message comes from msg, message or contents.
		do
		{
			Uri uri = Uri.parse(url);
			if (uri == null)
				break;

			UrlParams params = new UrlParams(uri);

			if (!params.getScheme().equals("toast"))
				break;

			Bundle data = params.getQueryBundle();

			if (data == null)
				break;

			String msg = null;

			if (msg == null)
				msg = data.getString("msg");

			if (msg == null || msg.equals(""))
				msg = data.getString("message");

			if (msg == null || msg.equals(""))
				msg = data.getString("contents");

			if (TextUtils.isEmpty(msg))
				break;

			// The duration is the first non-zero value among the keys time, delay and duration. It
			// only decides the length: any positive value gives LENGTH_LONG, so time=3 and
			// time=3000 behave the same, and zero or a negative value gives LENGTH_SHORT.
			int duration = 0;

			if (duration == 0)
				duration = BundleUtils.getInt(data, "time", 0);

			if (duration == 0)
				duration = BundleUtils.getInt(data, "delay", 0);

			if (duration == 0)
				duration = BundleUtils.getInt(data, "duration", 0);

			Toast.makeText(context, msg, (duration > 0) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();

			shown = true;
		}
		while (false);

		if (shown)
			return;

		// Handlers that need a window run only when the context is an Activity; other contexts
		// skip them. The order decides which handler claims a URL first, and each returns early
		// once it has handled it.
		if (context instanceof Activity && showDialogByUrl((Activity) context, url))
			return;

		if (context instanceof Activity && showConfirmByUrl((Activity) context, url))
			return;

		if (GcmManager.with(context).showNotificationByUrl(url))
			return;

		if (context instanceof Activity && url.equals("finish://"))
		{
			((Activity) context).finish();
			return;
		}

		if (context instanceof Activity && showWebViewActivityByUrl((Activity) context, url))
			return;

		// runAppByUrl returns true for a run URL naming a package even if that app is missing,
		// since runApp then shows its own toast.
		if (runAppByUrl(context, url))
			return;

		Intent intent = getIntentByUrl(context, url);

		// getIntentByUrl returns null only for an empty URL, which was already rejected above.
		if (intent == null)
		{
			Toast.makeText(context, "링크가 올바르지 않습니다.", Toast.LENGTH_SHORT).show();
			return;
		}

		if (context instanceof Activity)
		{
			Activity activity = (Activity) context;
			// These flags let the started activity appear over the lock screen. They stay set on
			// this activity's window after the call.
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		}

		try
		{
			context.startActivity(intent);
		}
		catch (ActivityNotFoundException e)
		{
			e.printStackTrace();
			Toast.makeText(context, "링크를 열 수 있는 앱이 설치되어 있지 않습니다.", Toast.LENGTH_SHORT).show();
		}
	}

	public static void openInLockScreen(Context context, String url)
	{
		OpenUrlActivity.start(context, url);
	}

	@SuppressWarnings("rawtypes")
	public static final void parallelExecuteAsyncTask(AsyncTask task)
	{
		// From API 11, execute() runs tasks one at a time on a shared serial executor. The thread
		// pool executor lets this task run alongside others. Before API 11, execute() already used
		// a pool.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		else
			task.execute(new Void[0]);
	}

	public static void registerLocalBroadcast(Context context, BroadcastReceiver receiver, IntentFilter intentFilter)
	{
		if (context == null)
			return;

		LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
	}

	public static final void runApp(Context context, String packageName)
	{
		// The launch intent is null when the package is not installed or has no launcher activity.
		// That case, like a failed start, falls through to the toast.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null)
		{
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try
			{
				context.startActivity(intent);
				return;
			}
			catch (ActivityNotFoundException e)
			{
				// ignore error
			}
		}

		Toast.makeText(context, "해당 앱이 설치되어 있지 않습니다.", Toast.LENGTH_SHORT).show();
	}

	public static boolean runAppByUrl(Context context, String url)
	{
		Uri uri = Uri.parse(url);

		if (uri == null)
			return false;

		UrlParams params = new UrlParams(uri);
		// The package name is taken from the URL host if present, otherwise from the query keys
		// package_name, package or pkg, in that order.
		if (!params.getScheme().equals("run"))
			return false;

		String packageName = null;

		packageName = params.getHost();
		if (!TextUtils.isEmpty(packageName))
		{
			runApp(context, packageName);
			return true;
		}

		Bundle data = params.getQueryBundle();

		if (data == null)
			return false;

		packageName = data.getString("package_name");

		if (TextUtils.isEmpty(packageName))
			packageName = data.getString("package");

		if (TextUtils.isEmpty(packageName))
			packageName = data.getString("pkg");

		if (!TextUtils.isEmpty(packageName))
		{
			runApp(context, packageName);
			return true;
		}

		return false;
	}

	public static final void runInBackground(final Runnable runnable)
	{
		// Each call starts a new thread; there is no pooling, and exceptions from the runnable are
		// not caught here.
		new Thread(new Runnable()
		{
			public final void run()
			{
				runnable.run();
			}
		}).start();
	}

	public static void runOnUiThread(Context context, Runnable runnable)
	{
		// Activity.runOnUiThread runs the code immediately when already on the UI thread. The
		// Handler path always queues it to run later on the main looper.
		if (context instanceof Activity)
		{
			((Activity) context).runOnUiThread(runnable);
		}
		else
		{
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(runnable);
		}
	}

	public static void sendLocalBroadcast(Context context, Intent intent)
	{
		if (context == null)
			return;

		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	public static final void sendMail(Context context, String emailAddress, String title, String content)
	{
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

		// The chooser is titled "Send Email". If no app can handle the intent, a toast is shown
		// instead of an exception.
		emailIntent.setType("plain/text");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { emailAddress });
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, content);

		try
		{
			context.startActivity(Intent.createChooser(emailIntent, "Send Email"));
		}
		catch (ActivityNotFoundException e)
		{
			Toast.makeText(context, "메일 앱이 설치되어 있지 않습니다.", Toast.LENGTH_SHORT).show();
		}
	}

	private static PendingIntent createPendingIntent(Context context, Intent intent, int targetType, int flags)
	{
		PendingIntent pendingIntent = null;
		// Request code 0 is used for every target type. Intents that are equal under filterEquals
		// therefore map to the same PendingIntent, which setAlarm and isAlarmSet rely on.
		switch (targetType)
		{
		case INTENT_TYPE_RECEIVER:
			pendingIntent = PendingIntent.getBroadcast(context, 0, intent, flags);
			break;
		case INTENT_TYPE_SERVICE:
			pendingIntent = PendingIntent.getService(context, 0, intent, flags);
			break;
		case INTENT_TYPE_ACTIVITY:
		default:
			pendingIntent = PendingIntent.getActivity(context, 0, intent, flags);
			break;
		}

		return pendingIntent;
	}

	public static void setAlarm(Context context, Intent intent, int targetType, String alarmDateString)
	{
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		PendingIntent pendingIntent = createPendingIntent(context, intent, targetType, PendingIntent.FLAG_UPDATE_CURRENT);

		// An existing alarm is cancelled in AlarmManager, and its PendingIntent is cancelled as
		// well, so that the following isAlarmSet check sees it as gone.
		if (isAlarmSet(context, intent, targetType))
		{
			am.cancel(pendingIntent);
			pendingIntent.cancel();
		}

		if (isAlarmSet(context, intent, targetType))
		{
			DebugLog.e("isSet");
			return;
		}

		// A fresh PendingIntent is created because the previous one may just have been cancelled.
		pendingIntent = createPendingIntent(context, intent, targetType, PendingIntent.FLAG_UPDATE_CURRENT);

		// The string must match yyyy-MM-dd HH:mm:ss; if it cannot be parsed, no alarm is set.
		Date alarmDate = DateUtils.toDate(alarmDateString, "yyyy-MM-dd HH:mm:ss");

		if (alarmDate == null)
		{
			DebugLog.e("alarmDate == null");
			return;
		}

		// A time that has already passed keeps only its clock time. That time is placed on today's
		// date and passed to DateUtils.addDate with an offset of 1. For example, a 09:00 alarm
		// from an earlier day, checked at 10:00, is moved from today's 09:00 by that offset.
		if (alarmDate.before(new Date(System.currentTimeMillis())))
		{
			DebugLog.d("alarmDate before");

			String nowDateString = DateUtils.toString(new Date(System.currentTimeMillis()), "yyyy-MM-dd");
			String alarmTimeString = DateUtils.toString(alarmDate, "HH:mm:ss");
			Date nowAlarmDate = DateUtils.toDate(nowDateString + " " + alarmTimeString, "yyyy-MM-dd HH:mm:ss");

			if (nowAlarmDate == null)
				return;

			alarmDate = DateUtils.addDate(nowAlarmDate, 1);
		}

		DebugLog.v("alarm : " + DateUtils.toString(alarmDate, "yyyy-MM-dd HH:mm:ss"));

		// RTC_WAKEUP uses wall-clock time and wakes the device. On API 19+ AlarmManager.set may
		// deliver the alarm inexactly.
		am.set(AlarmManager.RTC_WAKEUP, alarmDate.getTime(), pendingIntent);
	}

	public static void setComponentEanbled(Context context, Class<?> cls, boolean enable)
	{
		if (!HaUtils.canPostExecute(context))
			return;

		PackageManager pm = context.getPackageManager();

		if (pm == null)
			return;

		// DONT_KILL_APP keeps the app process running after the component's state changes.
		pm.setComponentEnabledSetting(new ComponentName(context, cls), (enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED), PackageManager.DONT_KILL_APP);
	}

	/**
	 * Relaxes the thread policy so that network calls can run on the calling thread.
	 */
	@SuppressLint("NewApi")
	public static final void setStrictMode()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
		{
			// permitAll removes every check from the calling thread's policy, not only the network
			// check, and the change lasts for that thread.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
	}

	public static void share(Context context, String msg)
	{
		share(context, "공유", msg);
	}

	public static void share(Context context, String subject, String msg)
	{
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.addCategory(Intent.CATEGORY_DEFAULT);
		sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
		sendIntent.setType("text/plain");
		// subject becomes only the chooser's title; it is not added to the shared intent as
		// EXTRA_SUBJECT.
		context.startActivity(Intent.createChooser(sendIntent, subject));
	}

	public static Dialog showConfirm(final Activity activity, String message, final ConfirmListener confirmListener)
	{
		return showConfirm(activity, message, null, confirmListener);
	}

	public static Dialog showConfirm(final Activity activity, String message, String title, final ConfirmListener confirmListener)
	{
		return showConfirm(activity, message, title, null, null, confirmListener);
	}

	public static Dialog showConfirm(final Activity activity, String message, String title, String yes, String no, final ConfirmListener confirmListener)
	{
		// An empty title defaults to the app name, and empty button labels default to built-in
		// labels.
		if (TextUtils.isEmpty(title))
			title = getAppName(activity);

		if (TextUtils.isEmpty(yes))
			yes = "확인";

		if (TextUtils.isEmpty(no))
			no = "취소";

		// A dialog from HungryAppSdk.config takes precedence and gets the listener attached. The
		// built-in ConfirmDialog is used only when the config supplies none.
		BaseConfirmDialog dialog = HungryAppSdk.config.getConfirm(activity, title, message, yes, no);

		if (dialog != null)
		{
			dialog.setOnConfirmListener(confirmListener);
		}
		else
		{
			dialog = new ConfirmDialog(activity, message, title, yes, no, confirmListener);
		}

		// The dialog is registered before show so that dismissAll can reach it.
		trackDialog(dialog);

		dialog.show();

		return dialog;
	}

	public static boolean showConfirmByUrl(final Activity activity, String url)
	{
		Uri uri = Uri.parse(url);
		if (uri == null)
			return false;
		UrlParams params = new UrlParams(uri);
		if (!params.getScheme().equals("confirm"))
			return false;
		Bundle data = params.getQueryBundle();
		if (data == null)
			return false;
		// Returns false, leaving the URL to later handlers in open, when the scheme is not
		// confirm, the query is missing or the message is empty.
		final ConfirmParams confirmParams = ConfirmParams.valueOf(activity, data);
		if (confirmParams == null || TextUtils.isEmpty(confirmParams.message))
			return false;
		// Every link is passed back to open, so a link can itself show another dialog or start an
		// app. The no button goes to noLink, the confirm button to yesLink, and a cancel to
		// cancelLink.
		HaUtils.showConfirm(activity, confirmParams.message, confirmParams.title, confirmParams.yes, confirmParams.no, new ConfirmListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				if (!TextUtils.isEmpty(confirmParams.noLink))
					HaUtils.open(activity, confirmParams.noLink);
			}

			@Override
			public void onConfirm(DialogInterface dialog)
			{
				if (!TextUtils.isEmpty(confirmParams.yesLink))
					HaUtils.open(activity, confirmParams.yesLink);
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialog)
					{
						if (!TextUtils.isEmpty(confirmParams.cancelLink))
							HaUtils.open(activity, confirmParams.cancelLink);
					}
				});
		return true;
	}

	public static Dialog showDialog(final Activity activity, String message)
	{
		return showDialog(activity, message, "");
	}

	public static Dialog showDialog(final Activity activity, String message, OkClickListener okClickListener)
	{
		return showDialog(activity, message, null, null, okClickListener);
	}

	public static Dialog showDialog(final Activity activity, String message, String title)
	{
		return showDialog(activity, message, title, null);
	}

	public static Dialog showDialog(final Activity activity, String message, String title, String button)
	{
		return showDialog(activity, message, title, button, null);
	}

	public static Dialog showDialog(final Activity activity, String message, String title, String button, OkClickListener okClickListener)
	{
		if (TextUtils.isEmpty(title))
			title = getAppName(activity);

		if (TextUtils.isEmpty(button))
			button = "확인";

		Dialog dialog = null;
		// As with showConfirm, a configured dialog takes precedence over the built-in OkDialog,
		// and the result is tracked before it is shown.
		final BaseOkDialog customDialog = HungryAppSdk.config.getDialog(activity, title, message, button);

		if (customDialog != null)
		{
			customDialog.setOnOkClickListener(okClickListener);
			dialog = customDialog;
		}
		else
		{
			dialog = new OkDialog(activity, message, title, button, okClickListener);
		}

		trackDialog(dialog);
		dialog.show();

		return dialog;
	}

	public static boolean showDialogByUrl(final Activity activity, String url)
	{
		Uri uri = Uri.parse(url);
		if (uri == null)
			return false;
		UrlParams params = new UrlParams(uri);
		if (!params.getScheme().equals("dialog"))
			return false;
		Bundle data = params.getQueryBundle();
		if (data == null)
			return false;
		final DialogParams dialogParams = DialogParams.valueOf(activity, data);
		if (dialogParams == null || TextUtils.isEmpty(dialogParams.message))
			return false;
		// The OK button opens link, and a cancel (back key or outside touch) opens cancelLink.
		// Both are empty-checked and passed back through open.
		HaUtils.showDialog(activity, dialogParams.message, dialogParams.title, dialogParams.button, new OkClickListener()
		{
			@Override
			public void onOkClick(DialogInterface dialog)
			{
				if (!TextUtils.isEmpty(dialogParams.link))
					HaUtils.open(activity, dialogParams.link);
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialog)
					{
						if (!TextUtils.isEmpty(dialogParams.cancelLink))
							HaUtils.open(activity, dialogParams.cancelLink);
					}
				});
		return true;
	}

	public static Dialog showProgressDialog(Activity activity, String message)
	{
		return showProgressDialog(activity, message, null);
	}

	public static Dialog showProgressDialog(Activity activity, String message, String title)
	{
		return showProgressDialog(activity, message, title, false);
	}

	public static Dialog showProgressDialog(Activity activity, String message, String title, boolean isCancelable)
	{
		if (TextUtils.isEmpty(title))
			title = getAppName(activity);

		// Only a dialog from the config receives isCancelable. The built-in ProgressDialog
		// fallback is constructed with the message alone.
		Dialog dialog = HungryAppSdk.config.getProgressDialog(activity, title, message);

		if (dialog != null)
		{
			dialog.setCancelable(isCancelable);
		}
		else
		{
			dialog = new ProgressDialog(activity, message);
		}

		trackDialog(dialog);
		dialog.show();

		return dialog;
	}

	public static Dialog showProgressDialog(Activity activity, String message, boolean isCancelable)
	{
		return showProgressDialog(activity, message, null, isCancelable);
	}

	public static Dialog showPrompt(final Activity activity, String message, final PromptDialog.PromptListener promptListener)
	{
		return showPrompt(activity, message, null, promptListener);
	}

	public static Dialog showPrompt(final Activity activity, String message, String defaultMessage, final PromptDialog.PromptListener promptListener)
	{
		return showPrompt(activity, message, defaultMessage, null, promptListener);
	}

	public static Dialog showPrompt(final Activity activity, String message, String defaultMessage, String title, final PromptDialog.PromptListener promptListener)
	{
		return showPrompt(activity, message, defaultMessage, title, null, null, promptListener);
	}

	public static Dialog showPrompt(final Activity activity, String message, String defaultMessage, String title, String yes, String no, final PromptDialog.PromptListener promptListener)
	{
		if (TextUtils.isEmpty(title))
			title = getAppName(activity);

		if (TextUtils.isEmpty(yes))
			yes = "확인";

		if (TextUtils.isEmpty(no))
			no = "취소";

		// A configured prompt takes precedence. The fallback is named with its full package
		// because PromptDialog here refers to the com.ha.template type.
		PromptDialog dialog = HungryAppSdk.config.getPrompt(activity, title, message, yes, no, defaultMessage);

		if (dialog != null)
		{
			dialog.setOnPromptListener(promptListener);
		}
		else
		{
			dialog = new com.ha.dialog2.PromptDialog(activity, message, title, yes, no, defaultMessage, promptListener);
		}

		trackDialog(dialog);
		dialog.show();

		return dialog;
	}

	private static void trackDialog(Dialog dialog)
	{
		if (shownDialogs == null)
			shownDialogs = new ArrayList<WeakReference<Dialog>>();

		// Held weakly: a shown dialog stays reachable through its window, and a dismissed one is
		// let go together with its Activity.
		shownDialogs.add(new WeakReference<Dialog>(dialog));
	}

	public static boolean showWebViewActivityByUrl(Activity activity, String url)
	{
		// Returns whatever HaWebViewActivity.start reports for a webview URL, and false for any
		// other scheme.
		Uri uri = Uri.parse(url);

		if (uri == null)
			return false;

		UrlParams params = new UrlParams(uri);

		if (!params.getScheme().equals("webview"))
			return false;

		return HaWebViewActivity.start(activity, params);
	}

	public static <T> ArrayList<T> shuffleArrayList(List<T> list)
	{
		ArrayList<T> newList = new ArrayList<T>();

		if (list != null)
		{
			// The seed is the current time in milliseconds, so two calls made in the same
			// millisecond produce the same order.
			Random random = new Random(System.currentTimeMillis());

			// Moves elements from the input into the new list in random order, so the input list
			// is left empty. A null input gives an empty list. For example, with [a, b, c],
			// nextInt(3)=1 takes b, then nextInt(2)=0 takes a, leaving [b, a, c].
			while (list.size() > 0)
			{
				int rndIdx = random.nextInt(list.size());

				newList.add(list.get(rndIdx));

				list.remove(rndIdx);
			}
		}

		return newList;
	}

	public static void startActivity(Context context, Intent intent)
	{
		startActivity(context, intent, null);
	}

	public static void startActivity(Context context, Intent intent, Intent callerIntent)
	{
		// The caller's data URI replaces the target's data, and the caller's extras are merged in,
		// overwriting keys that already exist.
		if (callerIntent != null)
		{
			//// caller uri
			if (callerIntent.getData() != null)
				intent.setData(callerIntent.getData());

			//// caller intent extras
			if (callerIntent.getExtras() != null)
				intent.putExtras(callerIntent.getExtras());
		}

		// NEW_TASK allows starting from a non-Activity context. CLEAR_TOP with SINGLE_TOP reuses
		// an existing instance: the activities above it are closed and it receives the intent in
		// onNewIntent.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	public static void startActivity(Context context, Class activityClass)
	{
		startActivity(context, activityClass, null);
	}

	public static void startActivity(Context context, Class activityClass, Intent callerIntent)
	{
		startActivity(context, new Intent(context, activityClass), callerIntent);
	}

	public static void startAppPlay(Context context, String packageName, long delay)
	{
		startAppPlay(context, packageName, delay, "");
	}

	public static void startAppPlay(Context context, String packageName, long delay, String data)
	{
		// Storing the package makes isAppPlay true. The stored data is kept alongside the package
		// name.
		PreferenceHelper.with(context).put(PreferenceHelper.PREF_APP_PLAY_PACKAGE_NAME, packageName);
		PreferenceHelper.with(context).put(PreferenceHelper.PREF_APP_PLAY_DATA, data);

		runApp(context, packageName);

		Intent broadcastIntent = new Intent(context, AppPlayReceiver.class);
		broadcastIntent.setAction("com.ha.action.APP_PLAY");
		// The extra is in whole seconds, truncated; for example a delay of 90500 ms gives 90.
		broadcastIntent.putExtra("play_time", (int) (delay / 1000));
		// A fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent. Setting an alarm
		// with an equal PendingIntent replaces the earlier alarm, so only the latest app-play
		// alarm stays scheduled.
		PendingIntent broadcastPendingIntent = PendingIntent.getBroadcast(context, 68451, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// The elapsed-realtime clock is not affected by wall-clock changes, and the WAKEUP type
		// wakes the device when the alarm fires.
		long triggerAtMillis = SystemClock.elapsedRealtime() + delay;
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Activity.ALARM_SERVICE);
		alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtMillis, broadcastPendingIntent);
	}

	private static void updateBadgeCount(Context context, int badgeCount)
	{
		final String packageName = context.getPackageName();
		final String activityClassName = getFirstActivityClassName(context);

		// Without a package name or a launcher activity, nothing is stored and nothing is
		// broadcast.
		if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(activityClassName))
			return;

		// The broadcast names this package, its launcher activity class and the count. It is
		// delivered to any receiver registered for this action.
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count_package_name", packageName);
		intent.putExtra("badge_count_class_name", activityClassName);
		intent.putExtra("badge_count", badgeCount);
		PreferenceHelper.with(context).putInt(PreferenceHelper.badgeCountKey, badgeCount);
		context.sendBroadcast(intent);
	}

	public static final String toPackageName(String storeUrl)
	{
		if (TextUtils.isEmpty(storeUrl))
			return "";

		// indexOf returns -1 when the marker is absent, which gives a start of 3. Any start below
		// 4 therefore means the marker was not found, and "&id=" is tried before "?id=".
		int packageStartIdx = storeUrl.indexOf("&id=") + 4;

		if (packageStartIdx < 4)
			packageStartIdx = storeUrl.indexOf("?id=") + 4;

		if (packageStartIdx < 4)
			return "";

		// The package name ends at the next & or at the end of the string. For example,
		// "details?id=com.example.app&hl=en" gives "com.example.app".
		int packageEndIdx = storeUrl.indexOf("&", packageStartIdx);

		if (packageEndIdx < 0)
			packageEndIdx = storeUrl.length();

		return storeUrl.substring(packageStartIdx, packageEndIdx);
	}

	public static void unregisterLocalBroadcast(Context context, BroadcastReceiver receiver)
	{
		if (context == null)
			return;
		LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
	}

	public static void vibrate(Context context, long[] pattern)
	{
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

		// A repeat index of -1 plays the pattern once. The pattern alternates off and on durations
		// in milliseconds, starting with an initial delay.
		if (vibrator != null)
			vibrator.vibrate(pattern, -1);
	}

	private static byte[] getCipherKey()
	{
		byte[] keyBytes = null;

		try
		{
			keyBytes = "YOUR_AES_KEY_16B".getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		// An empty key makes SecretKeySpec throw, and encrypt and decrypt catch that and return
		// their input unchanged.
		if (keyBytes == null)
			return new byte[] {};

		final int len = keyBytes.length;
		final byte[] key = new byte[len];
		// The caller receives a fresh array. Because the same bytes are also used as the IV, which
		// AES requires to be 16 bytes, the key must be 16 bytes long for cipher init to succeed.
		System.arraycopy(keyBytes, 0, key, 0, len);
		return key;
	}

	private static String resolveFileName(String url, String contentDisposition, String mimetype)
	{
		if (TextUtils.isEmpty(url))
			return "";

		ArrayList<String> list = new ArrayList<String>();
		String[] split = url.split("/");
		Uri uri = Uri.parse(url);
		// Keeps URL segments up to and including the first one, other than the host, that contains
		// a dot. For the segments "https:", "", host, "a", "file.pdf", "x", it keeps everything
		// through "file.pdf". Anything after the likely file name is therefore cut off.
		for (int i = 0; i < split.length; i++)
		{
			list.add(split[i]);
			if (!split[i].equals(uri.getHost()) && split[i].contains("."))
				break;
		}

		String mergeUrl = StringUtil.join("/", list);
		String ret = contentDisposition;

		// For URLs from this Google docs host with a content disposition, the text after the
		// UTF-8'' marker is URL-decoded and used as the name.
		if (mergeUrl.contains("docs.googleusercontent.com") && !TextUtils.isEmpty(contentDisposition))
		{
			DebugLog.d("decode");

			try
			{
				String encodedName = contentDisposition.substring(contentDisposition.indexOf("UTF-8''") + "UTF-8''".length());
				ret = URLDecoder.decode(encodedName, "UTF-8");
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			DebugLog.d("guess");
			// Otherwise the platform's URLUtil.guessFileName builds the name from the trimmed URL,
			// the content disposition and the MIME type.
			ret = URLUtil.guessFileName(mergeUrl, contentDisposition, mimetype);
		}

		DebugLog.d("filename : " + ret);

		return ret;
	}

}
