/*
 * Exposes a WebView bridge object whose public methods page script can call to reach device
 * information, preferences, social login, dialogs, location and app launching. Android calls these
 * methods on a background bridge thread, so plain getters return at once, while anything touching
 * views, dialogs or activities is posted to a Handler and runs later. Results that come back later
 * are sent to the page by loading a "javascript:" URL that calls a function whose name the page
 * supplied. The context, the WebView and the list of open progress dialogs are shared by every
 * call, and showProgress or showProgressDialog must run before dismissProgress has anything to
 * close.
 */
package com.ha.webkit.upload;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.ha.dialog2.IntroBannerDialog;
import com.ha.service.WindowChangeDetectingService;
import com.ha.social.FacebookLikeLauncher;
import com.ha.social.FacebookLikeLauncher.FacebookLikeListener;
import com.ha.social.SocialLoginManager;
import com.ha.social.SocialLoginManager.LoginType;
import com.ha.util.DebugLog;
import com.ha.util.GcmManager;
import com.ha.util.HaUtils;
import com.ha.util.LocationHelper;
import com.ha.util.LocationHelper.LocationCallback;
import com.ha.util.PermissionHelper;
import com.ha.util.PreferenceHelper;
import com.ha.util.StringUtil;
import com.ha.util.UrlParams;
import com.ha.util.ViewUtils;
import com.kakao.usermgmt.LoginButton;

import java.util.ArrayList;

public class HaJavaScript {

	/**
	 * Target for the script callbacks; each callback path checks it for null before loading a URL.
	 */
	WebView webView;
	/**
	 * Set only when the constructor receives a LoginButton, otherwise null; it is used only by
	 * loginKakao.
	 */
	LoginButton loginButton;
	/**
	 * Most actions need an Activity, so each such method checks the type of this context before
	 * casting it.
	 */
	public Context mContext;
	/**
	 * Created with no looper argument, so it posts to the looper of the thread that built this
	 * object; bridge calls themselves arrive off that thread.
	 */
	private Handler handler = new Handler();

	/**
	 * Progress dialogs opened through showProgress or showProgressDialog, kept so dismissProgress
	 * can close all of them later.
	 */
	private ArrayList<Dialog> dialogs = new ArrayList<Dialog>();

	public HaJavaScript(Context context, WebView webView) {
		this(context, webView, null);
	}

	/**
	 * A button that is not a LoginButton, including null, is dropped and loginButton stays null.
	 */
	public HaJavaScript(Context context, WebView webView, View button) {
		this.mContext = context;
		this.webView = webView;
		if (button instanceof LoginButton) {
			this.loginButton = (LoginButton) button;
		}
	}

	/**
	 * Casts without checking, so callers test that mContext is an Activity before they post work
	 * that reaches this.
	 */
	protected final SocialLoginManager getLoginManager() {
		return SocialLoginManager.with((Activity) mContext);
	}

	@JavascriptInterface
	public final String base64(final String text) {
		return StringUtil.toBase64encode(text);
	}

	@JavascriptInterface
	public void clearStatusBarColor() {
		handler.post(new Runnable() {
			@SuppressLint("NewApi")
			public final void run() {
				ViewUtils.clearStatusBarColor(mContext);
			}
		});
	}

	@JavascriptInterface
	public final void copy(final String text) {
		handler.post(new Runnable() {

			@SuppressLint("NewApi")
			public final void run() {
				HaUtils.copyText(mContext, text);
			}
		});

	}

	@JavascriptInterface
	public String decrypt(final String cipherText) {
		return HaUtils.decrypt(cipherText);
	}

	/**
	 * 
	 * 다이얼로그를 모두 닫습니다.
	 */
	@JavascriptInterface
	public void dismissAll() {

		handler.post(new Runnable() {

			public void run() {
				// Skips the dismissal when HaUtils.canPostExecute returns false for the context.
				if (!HaUtils.canPostExecute(mContext))
					return;
				HaUtils.dismissAll(mContext);
			}
		});
	}

	@JavascriptInterface
	public void dismissIntroBanner() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				IntroBannerDialog.dismissAll();
			}
		});
	}

	@JavascriptInterface
	public void dismissProgress() {

		handler.post(new Runnable() {

			@Override
			public void run() {
				// Always takes index 0 until the list is empty, so a null entry or a dialog that
				// is already hidden is removed without being dismissed.
				while (dialogs.size() > 0) {
					Dialog dialog = dialogs.get(0);
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					dialogs.remove(0);
				}

			}
		});
	}

	@JavascriptInterface
	public String encrypt(final String clearText) {
		return HaUtils.encrypt(clearText);
	}

	@JavascriptInterface
	public final void finish() {
		handler.post(new Runnable() {

			@Override
			public final void run() {
				/**
				 * 모달 대화상자도 같이 닫아준다.
				 */
				dismissAll();

				// dismissAll posts its own task, so the dialogs are closed after this task has
				// already called finish() on the activity.
				if (mContext instanceof Activity) {
					((Activity) mContext).finish();
				}
			}
		});

	}

	@JavascriptInterface
	public final int getAndroidVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * 
	 * 스토어명을 얻습니다.
	 */
	@JavascriptInterface
	public String getAppStore() {
		return HaUtils.getAppStore(mContext);
	}

	@JavascriptInterface
	public String getAppVersion() {
		// String concatenation turns the numeric result into text; getAppVersionCode and
		// getVersionCode return the same value built the same way.
		return "" + HaUtils.getAppVersion(mContext);
	}

	@JavascriptInterface
	public String getAppVersionCode() {
		return "" + HaUtils.getAppVersion(mContext);
	}

	/**
	 * 
	 * @return APP VERSION NAME
	 */
	@JavascriptInterface
	public final String getAppVersionName() {
		return HaUtils.getAppVersionName(mContext);
	}

	/**
	 * 
	 * 디바이스 ID 를 얻습니다.
	 */
	@JavascriptInterface
	public String getDeviceId() {
		return HaUtils.getUniqueId(mContext);
	}

	@JavascriptInterface
	public final String getDeviceName() {
		return HaUtils.getDeviceName();
	}

	/**
	 * gcm 아이디를 얻습니다.
	 */
	@JavascriptInterface
	public String getGCMId() {
		return GcmManager.with(mContext).getGcmId();
	}

	/**
	 * gcm 아이디를 얻습니다.
	 */
	@JavascriptInterface
	public String getGcmId() {
		return GcmManager.with(mContext).getGcmId();
	}

	@JavascriptInterface
	public final String getGoogleAdId() {
		return HaUtils.getGoogleAdId(mContext);
	}

	/**
	 * 구글 플레이 서비스 버전을 얻습니다.
	 */
	@JavascriptInterface
	public int getGooglePlayServiceVersion() {
		return HaUtils.getGooglePlayServiceVersion(mContext);
	}

	/**
	 * 구글 플레이 버전을 얻습니다.
	 */
	@JavascriptInterface
	public String getGooglePlayVersion() {
		return HaUtils.getGooglePlayVersion(mContext);
	}

	/**
	 * GPS 상태를 얻습니다.
	 */
	@JavascriptInterface
	public int getGpsMode() {
		return LocationHelper.getGpsMode(mContext);
	}

	@JavascriptInterface
	public String getHost(final String url) {
		// Uri.parse does not validate; a string with no authority part gives a null host rather
		// than an exception.
		Uri uri = Uri.parse(url);
		return uri.getHost();
	}

	@JavascriptInterface
	public final String getIMEI() {
		return HaUtils.getIMEI(mContext);
	}

	@JavascriptInterface
	public String getIp() {
		return HaUtils.getIp(mContext);
	}

	/**
	 * GPS 정보를 조회하며, 콜백로직을 호출한다.
	 */
	@JavascriptInterface
	public void getLocation(final String callbackName) {
		// Passes a timeout of 0 and then a locationMode of 0 through the overloads below.
		getLocation(callbackName, 0);
	}

	/**
	 * GPS 정보를 조회하며, 콜백로직을 호출한다.
	 */
	@JavascriptInterface
	public void getLocation(final String callbackName, int timeout) {
		getLocation(callbackName, timeout, 0);
	}

	/**
	 * GPS 정보를 조회하며, 콜백로직을 호출한다.
	 */
	@JavascriptInterface
	public void getLocation(final String callbackName, final int timeout, final int locationMode) {

		// This local Handler hides the field and always targets the main looper, whichever thread
		// built this object.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {

			@Override
			public final void run() {

				LocationHelper.with(mContext).getLocation(new LocationCallback() {

					@Override
					public final void onFoundLocation(final LatLng latLng) {

						// When there is no WebView the location is dropped and the page callback
						// is never called.
						if (webView == null) {
							return;
						}
						webView.post(new Runnable() {

							@Override
							public final void run() {
								if (webView != null) {
									if (latLng != null) {
										// For a callback named onLoc and a position of 37.5, 127.0
										// this loads javascript:onLoc('37.5','127.0'); both values
										// are passed as quoted strings. No call is made when
										// latLng is null.
										webView.loadUrl("javascript:" + callbackName + "('" + latLng.latitude + "','" + latLng.longitude + "');");
									}
								}
							}
						});

					}
				}, timeout, locationMode);

			}
		});
	}

	/**
	 * 
	 * 맥 주소를 얻습니다.
	 */
	@JavascriptInterface
	public final String getMACAddress() {
		// Both spellings return the same value from HaUtils.getMACAddress.
		return getMacAddress();
	}

	/**
	 * 
	 * 맥 주소를 얻습니다.
	 */
	@JavascriptInterface
	public final String getMacAddress() {
		return HaUtils.getMACAddress(mContext);
	}

	@JavascriptInterface
	public String getPath(final String url) {
		Uri uri = Uri.parse(url);
		return uri.getPath();
	}

	@JavascriptInterface
	public final String getPhone() {
		return HaUtils.getPhoneNumber(mContext);
	}

	@JavascriptInterface
	public final String getPhoneNumber() {
		// Alias that returns the same value as getPhone.
		return getPhone();
	}

	@JavascriptInterface
	public String getReferrer() {
		return HaUtils.getReferrer(mContext);
	}

	@JavascriptInterface
	public boolean getSharedPreferenceBoolean(String key, boolean defValue) {
		// Reads through PreferenceHelper; defValue is what comes back when the key has no stored
		// value.
		return PreferenceHelper.with(mContext).get(key, defValue);
	}

	@JavascriptInterface
	public int getSharedPreferenceInt(String key, int defValue) {
		return PreferenceHelper.with(mContext).getInt(key, defValue);
	}

	@JavascriptInterface
	public long getSharedPreferenceLong(String key, long defValue) {
		return PreferenceHelper.with(mContext).getLong(key, defValue);
	}

	@JavascriptInterface
	public String getSharedPreferenceString(String key) {
		return PreferenceHelper.with(mContext).get(key);
	}

	/**
	 * 스토어명을 얻습니다.
	 */
	@Deprecated
	@JavascriptInterface
	public String getStore() {
		return HaUtils.getAppStore(mContext);
	}

	@Deprecated
	@JavascriptInterface
	public String getStoreType() {
		return HaUtils.getAppStore(mContext);
	}

	/**
	 * 
	 * 디바이스 ID 를 얻습니다.
	 */
	@JavascriptInterface
	public String getUniqueId() {
		return HaUtils.getUniqueId(mContext);
	}

	@JavascriptInterface
	public String getVersionCode() {
		return "" + HaUtils.getAppVersion(mContext);
	}

	/**
	 * 
	 * @return APP VERSION NAME
	 */
	@JavascriptInterface
	public String getVersionName() {
		return HaUtils.getAppVersionName(mContext);
	}

	/**
	 * 키보드를 내린다.
	 */
	@JavascriptInterface
	public void hideKeyboard() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				if (mContext != null && mContext instanceof Activity) {

					if (!HaUtils.canPostExecute(mContext))
						return;
					HaUtils.hideKeyboard((Activity) mContext);
				}
			}
		});
	}

	/**
	 * 접근성 서비스가 활성화 되었는지 확인합니다.
	 */
	@JavascriptInterface
	public boolean isActivatedAccessibilityService() {
		return WindowChangeDetectingService.isActivated(mContext);
	}

	@JavascriptInterface
	public boolean isAppPlay() {
		return HaUtils.isAppPlay(mContext);
	}

	@JavascriptInterface
	public boolean isFirst() {
		return HaUtils.isFirst();
	}

	/**
	 * GPS 가 켜져있는지 여부를 반환한다.
	 */
	@JavascriptInterface
	public boolean isGPSEnabled() {
		return LocationHelper.isGpsEnabled(mContext);
	}

	/**
	 * 배터리 최적화 예외(화이트 리스트)에 등록되었는지 여부
	 */
	@JavascriptInterface
	@SuppressLint("NewApi")
	public boolean isIgnoringBatteryOptimizations() {
		// Battery optimization exemptions exist only from API 23 (M), so older devices always
		// report true.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			return true;
		final String packageName = mContext.getPackageName();
		PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
		return pm.isIgnoringBatteryOptimizations(packageName);
	}

	/**
	 * 앱 설치되어있는지 여부
	 * 
	 * @param packageName
	 *            번들키
	 * @return boolean
	 */
	@JavascriptInterface
	public final boolean isInstalled(String packageName) {
		return HaUtils.isInstalled(mContext, packageName);
	}

	/**
	 * 단한번 설치되었는지 여부
	 * 
	 * @param packageName
	 *            번들키
	 * @return boolean
	 */
	@JavascriptInterface
	public final boolean isInstalledOnce(String packageName) {
		return HaUtils.isInstalledOnce(mContext, packageName);
	}

	/**
	 * 권한을 부여 받았는지 조회
	 */
	@JavascriptInterface
	public boolean isPemissionGranted(String permission) {
		return PermissionHelper.isGranted(mContext, permission);
	}

	/**
	 * 페이스북 페이지 좋아요를 누르는 역할을 한다.
	 * 
	 * @param link
	 *            좋아요 대상 URL
	 * @param complete
	 *            좋아요 진행에 성공한 경우 호출할 콜백
	 * @param failed
	 *            좋아요 진행에 실패한 경우 호출할 콜백
	 * @param canceled
	 *            좋아요 진행이 취소된 경우 호출할 콜백
	 */
	@JavascriptInterface
	public void likeFacebook(final String link, final String complete, final String failed, final String canceled) {

		// Without an Activity the call returns at once and none of the three callbacks is called.
		if (!(mContext instanceof Activity)) {
			return;
		}

		handler.post(new Runnable() {
			@Override
			public final void run() {
				// The link is parsed into UrlParams, and the listener maps each outcome to one of
				// the three function names supplied by the page.
				new FacebookLikeLauncher((Activity) mContext).showFacebookLikeActivity(new UrlParams(Uri.parse(link)), new FacebookLikeListener() {

					@Override
					public void onCanceled(Context context) {
						if (webView != null) {
							webView.loadUrl("javascript:" + canceled + "();");
						}
					}

					@Override
					public void onFailed(Context context) {
						if (webView != null) {
							webView.loadUrl("javascript:" + failed + "();");
						}
					}

					@Override
					public void onSuccessed(Context context, boolean isLiked) {
						if (webView != null) {
							// The boolean is written into the script text, for example
							// complete(true) or complete(false).
							webView.loadUrl("javascript:" + complete + "(" + isLiked + ");");
						}
					}

				});

			}
		});
	}

	/**
	 * 페이스북 로그인
	 */
	@JavascriptInterface
	public void loginFacebook(final String callbackName) {

		if (!(mContext instanceof Activity)) {
			return;
		}

		handler.post(new Runnable() {
			@Override
			public final void run() {
				// The login manager receives the WebView and the callback name and reports the
				// login result to the page itself.
				getLoginManager().loginInWebView(LoginType.facebook, webView, callbackName);
			}
		});
	}

	/**
	 * 구글 로그인
	 */
	@JavascriptInterface
	public void loginGoogle(final String callbackName) {

		if (!(mContext instanceof Activity)) {
			return;
		}

		handler.post(new Runnable() {
			@Override
			public final void run() {
				DebugLog.e("");
				getLoginManager().loginInWebView(LoginType.google, webView, callbackName);
			}
		});
	}

	/**
	 * 카카오톡 로그인
	 * 
	 * @param callbackName
	 *            콜백로직 호출
	 */
	@JavascriptInterface
	public void loginKakao(final String callbackName) {

		if (!(mContext instanceof Activity)) {
			return;
		}

		handler.post(new Runnable() {
			@Override
			public final void run() {
				// The optional loginButton is passed on and may be null when the constructor did
				// not receive a LoginButton.
				getLoginManager().kakao(loginButton).loginInWebView(LoginType.kakao, webView, callbackName);
			}
		});
	}

	/**
	 * 네이버 로그인
	 * 
	 * @param callbackName
	 *            콜백로직 호출
	 */
	@JavascriptInterface
	public void loginNaver(final String callbackName) {

		if (!(mContext instanceof Activity)) {
			return;
		}

		handler.post(new Runnable() {
			@Override
			public final void run() {
				getLoginManager().loginInWebView(LoginType.naver, webView, callbackName);
			}
		});
	}

	@JavascriptInterface
	public void loginSocial(final String type, final String callbackName) {

		if (!(mContext instanceof Activity)) {
			return;
		}

		// An empty or null type returns with nothing posted and no callback called.
		if (!TextUtils.isEmpty(type)) {

			final LoginType loginType;

			try {
				// valueOf needs the exact, case-sensitive name of an enum constant, such as
				// "facebook"; any other text returns silently.
				loginType = LoginType.valueOf(type);
			} catch (IllegalArgumentException e) {
				return;
			}

			handler.post(new Runnable() {
				@Override
				public final void run() {
					DebugLog.e("");
					getLoginManager().loginInWebView(loginType, webView, callbackName);
				}
			});

		}
	}

	/**
	 * MD5
	 */
	@JavascriptInterface
	public final String md5(String text) {
		return StringUtil.toMd5(text);
	}

	/**
	 * 외부 링크를 연다.
	 */
	@JavascriptInterface
	public void open(final String url) {
		// open, openLink and openUrl all post the same HaUtils.open call.
		handler.post(new Runnable() {

			public void run() {
				HaUtils.open(mContext, url);
			}
		});
	}

	/**
	 * 외부 링크를 연다.
	 */
	@JavascriptInterface
	public void openLink(final String url) {
		handler.post(new Runnable() {

			public void run() {
				HaUtils.open(mContext, url);
			}
		});
	}

	/**
	 * 외부 링크를 연다.
	 */
	@JavascriptInterface
	public void openUrl(final String url) {
		handler.post(new Runnable() {

			public void run() {
				HaUtils.open(mContext, url);
			}
		});
	}

	@JavascriptInterface
	public boolean putSharedPreferenceBoolean(String key, boolean defValue) {
		// Stores the argument named defValue as the value and returns the boolean result of
		// PreferenceHelper's put.
		return PreferenceHelper.with(mContext).put(key, defValue);
	}

	@JavascriptInterface
	public boolean putSharedPreferenceInt(String key, int defValue) {
		return PreferenceHelper.with(mContext).putInt(key, defValue);
	}

	@JavascriptInterface
	public boolean putSharedPreferenceLong(String key, long defValue) {
		return PreferenceHelper.with(mContext).putLong(key, defValue);
	}

	@JavascriptInterface
	public boolean putSharedPreferenceString(String key, String value) {
		return PreferenceHelper.with(mContext).put(key, value);
	}

	/**
	 * gcm 을 등록한다.
	 */
	@JavascriptInterface
	public final void registerGCM() {
		// Registration runs on the handler's thread; this method returns nothing to the page.
		handler.post(new Runnable() {
			@Override
			public final void run() {
				GcmManager.with(mContext).register();
			}
		});
	}

	@JavascriptInterface
	public final void runApp(final String packageName) {
		handler.post(new Runnable() {

			public void run() {
				HaUtils.runApp(mContext, packageName);
			}
		});
	}

	@JavascriptInterface
	public final void setResult(final int resultCode) {
		// Checked before posting so that the cast in the task below cannot fail.
		if (!(mContext instanceof Activity)) {
			return;
		}

		// The activity's own starting intent is sent back as the result data together with
		// resultCode.
		handler.post(new Runnable() {

			@Override
			public final void run() {
				((Activity) mContext).setResult(resultCode, ((Activity) mContext).getIntent());
			}
		});

	}

	@JavascriptInterface
	public void setStatusBarColor(final String color) {

		if (!(mContext instanceof Activity)) {
			return;
		}

		handler.post(new Runnable() {
			@SuppressLint("NewApi")
			public final void run() {
				ViewUtils.setStatusBarColor((Activity) mContext, color);
			}
		});
	}

	/**
	 * 스크롤을 내리면 화면을 새로고침(당겨서새로고침) 여부를 설정한다.
	 * 
	 * @param isEnabled
	 */
	@JavascriptInterface
	public void setSwipeRefreshEnable(final boolean isEnabled) {
		handler.post(new Runnable() {
			@JavascriptInterface
			public final void run() {
				if (webView != null) {
					// Acts only when the direct parent of the WebView is a SwipeRefreshLayout; in
					// any other layout the call does nothing.
					if (webView.getParent() != null && webView.getParent() instanceof android.support.v4.widget.SwipeRefreshLayout) {
						((android.support.v4.widget.SwipeRefreshLayout) webView.getParent()).setEnabled(isEnabled);
					}
				}
			}
		});
	}

	/**
	 * 
	 * @param text
	 *            공유할 컨텐츠
	 */
	@JavascriptInterface
	public final void share(final String text) {
		// Uses "공유" ("share") as the default chooser title.
		share("공유", text);
	}

	/**
	 * 
	 * @param chooserTitle
	 *            Chooser 대화상자 제목
	 * @param text
	 *            공유할 컨텐츠
	 */
	@JavascriptInterface
	public final void share(final String chooserTitle, final String text) {
		handler.post(new Runnable() {

			public void run() {
				HaUtils.share(mContext, chooserTitle, text);
			}
		});
	}

	@JavascriptInterface
	public void showDialog(final String eventTag) {
		handler.post(new Runnable() {

			public void run() {
				// The tag is passed on to HaUtils.showDialog only when the context is an Activity;
				// otherwise nothing happens.
				if (mContext instanceof Activity)
					HaUtils.showDialog((Activity) mContext, eventTag);
			}
		});
	}

	@JavascriptInterface
	public void showIntroBanner() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (mContext instanceof Activity) {
					IntroBannerDialog.show((Activity) mContext);
				}
			}
		});
	}

	/**
	 * 권한(permission)을 요청한다.
	 * 
	 * @param permission
	 *            권한
	 */
	@JavascriptInterface
	public void showPermissionDialog(final String permission) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {

				// A runtime permission request needs an Activity, so any other context just shows
				// a short toast saying the feature is unavailable.
				if (!(mContext instanceof Activity)) {

					Toast.makeText(mContext, "해당 기능을 사용할 수 없습니다.", Toast.LENGTH_SHORT).show();
					return;

				}

				ArrayList<String> permissions = new ArrayList<String>();
				// PermissionHelper works with a list, so the single permission name is wrapped in
				// one.
				permissions.add(permission);
				new PermissionHelper((Activity) mContext).set(permissions).checkPermission();
			}
		});
	}

	@JavascriptInterface
	public void showProgress(final String message) {

		handler.post(new Runnable() {

			@Override
			public void run() {
				if (mContext instanceof Activity) {
					// Re-creates the list if it is null, so add cannot fail here.
					if (dialogs == null) {
						dialogs = new ArrayList<Dialog>();
					}
					// Stores the returned dialog so dismissProgress can close it later;
					// showProgressDialog below does exactly the same.
					dialogs.add(HaUtils.showProgressDialog((Activity) mContext, message, null, false));
				}
			}
		});

	}

	@JavascriptInterface
	public void showProgressDialog(final String message) {

		handler.post(new Runnable() {

			@Override
			public void run() {
				if (mContext instanceof Activity) {
					if (dialogs == null) {
						dialogs = new ArrayList<Dialog>();
					}
					dialogs.add(HaUtils.showProgressDialog((Activity) mContext, message, null, false));
				}
			}
		});

	}

	@JavascriptInterface
	public void startAppPlay(final String packageName, final long delayMillis) {
		// An empty string stands for no referrer queries.
		startAppPlay(packageName, delayMillis, "");
	}

	@JavascriptInterface
	public void startAppPlay(final String packageName, final long delayMillis, final String referrerQueries) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				HaUtils.startAppPlay(mContext, packageName, delayMillis, referrerQueries);

			}
		});
	}

	/**
	 * 토스트 메세지를 보여준다.
	 * 
	 * @param message
	 *            메세지
	 */
	@JavascriptInterface
	public void toast(String message) {
		// Toast.LENGTH_SHORT is 0, so this overload always gives a short toast.
		toast(message, Toast.LENGTH_SHORT);
	}

	@JavascriptInterface
	public void toast(final String message, final int duration) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				// Any positive duration gives LENGTH_LONG, and 0 or a negative value gives
				// LENGTH_SHORT; for example 3000 and 1 are both long.
				Toast.makeText(mContext, message, duration > 0 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * gcm 을 unregister 한다.
	 */
	@JavascriptInterface
	public final void unregisterGCM() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Runs on the handler's thread, the same way as registerGCM.
				GcmManager.with(mContext).unregister();
			}
		});
	}

	@JavascriptInterface
	public void uploadFile(final String successCallback, final String failCallback, final String targetUrl, final String fileParam) {

		handler.post(new Runnable() {

			@Override
			public void run() {
				if (mContext instanceof Activity) {
					// The upload and both callback names are handed to WebViewFileUpload, and
					// nothing happens when the context is not an Activity.
					WebViewFileUpload.uploadFileInWebView((Activity) mContext, successCallback, failCallback, targetUrl, fileParam);
				}
			}
		});

	}

}
