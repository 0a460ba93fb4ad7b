/*
 * Exposes app functions to page JavaScript in a WebView. Some bridge methods read device or stored
 * state directly and return it as a String or boolean. Calls that touch views, start play or
 * broadcast are not run on the calling thread; they are posted through a Handler bound to the
 * looper of the thread that built the bridge.
 */
package com.ha.app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ha.util.PreferenceHelper;
import com.ha.util.HaUtils;
import com.ha.view.HaViewPager;
import com.ha.webkit.upload.HaJavaScript;
import com.ha.zzi.activity.MainActivity;

import java.util.List;

import org.json.JSONArray;

/**
 * 웹과 Java간에 메소드를 서로 공유하는 역할을 위해 사용된다. 이곳에 메소드를 구현하고 WebView에
 * 등록해서 사용하면 된다.
 */
public class AndroidBridge extends HaJavaScript {

	/**
	 * Created with the no-argument constructor, so it posts to the looper of whichever thread
	 * constructs the bridge, and posted runnables run there in posting order.
	 */
	private Handler handler = new Handler();
	
	public AndroidBridge(Activity activity, WebView webView) {
		super(activity, webView);
	}

	@JavascriptInterface
	public String getAllInstalledPackageNames() {
		// The result is a JSON array string of package names. If the check fails, the manager is
		// null or anything throws, the result holds only what was added so far, and at least "[]".
		JSONArray packageNameList = new JSONArray();
		int count = 0;

		try {
			if (WebUtils.canPostExecute(mContext)) {
				PackageManager packageManager = mContext.getPackageManager();

				if (packageManager != null) {
					List<PackageInfo> installedPackageList = packageManager
							.getInstalledPackages(PackageManager.GET_META_DATA);

					if (installedPackageList != null && installedPackageList.size() > 0) {
						count = installedPackageList.size();
						for(int i = 0; i < count; i++) {
							// Null entries or entries with a null name are skipped, so the array
							// may be shorter than count.
							if (installedPackageList.get(i) != null &&
									installedPackageList.get(i).packageName != null)
								packageNameList.put(installedPackageList.get(i).packageName);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return packageNameList.toString();
	}

	@JavascriptInterface
	public String getUserId() {
		return PreferenceHelper.with(mContext).get("id");
	}
	
	@JavascriptInterface
	public boolean isGamePlay() {
		return HaUtils.isAppPlay(mContext);
	}

	@Override
	@JavascriptInterface
	@SuppressLint("NewApi")
	public boolean isIgnoringBatteryOptimizations() {
		// Battery optimization exemptions exist only from API 23 (M), so older devices report true
		// as if already exempt.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			return true;
		String packageName = mContext.getPackageName();
		PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
		return pm.isIgnoringBatteryOptimizations(packageName);
	}
	
	@JavascriptInterface
	public void setViewPagerEnable(final boolean enable) {
		handler.post(new Runnable() {
			@Override
			@JavascriptInterface
			public void run() {
				// Does nothing unless the context is a MainActivity whose pager is a HaViewPager.
				if(mContext != null) {
					if(mContext instanceof MainActivity) {
						final ViewPager viewPager = ((MainActivity) mContext).getViewPager();
						if(viewPager != null) {
							if(viewPager instanceof HaViewPager)
								((HaViewPager) viewPager).setPagingEnabled(enable);
						}
					}
				}
			}
		});
	}

	@JavascriptInterface
	public void showBatteryOptimizationsSetting() {
		// Below API 23 this settings screen does not exist, so the call is ignored.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			return;

		open(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
	}

	@JavascriptInterface
	public void startGamePlay(String gameId, long second) {
		// Delegates with an empty game name.
		startGamePlay(gameId, second, "");
	}

	@JavascriptInterface
	public void startGamePlay(final String gameId, final long second, final String gameName) {
		handler.post(new Runnable() {
			@Override
			@JavascriptInterface
			public void run() {
				HaUtils.startAppPlay(mContext, gameId, second, gameName);
			}
		});
	}
	
	@JavascriptInterface
	public void updateNickname() {
		handler.post(new Runnable() {
			@Override
			@JavascriptInterface
			public void run() {
				// The intent explicitly targets MainActivity.UpdateReceiver and is sent through
				// HaUtils.sendLocalBroadcast rather than a global broadcast.
				Intent intent = new Intent("com.ha.zzi.action.UPDATE_NICKNAME");
				intent.setClass(mContext, MainActivity.UpdateReceiver.class);

				HaUtils.sendLocalBroadcast(mContext, intent);
			}
		});
	}
}
