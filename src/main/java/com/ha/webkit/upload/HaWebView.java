/*
 * Wraps the platform WebView with app-wide defaults and touch handling: construction applies
 * settings, a download listener and a JavaScript bridge, and touch, scroll and overscroll
 * callbacks decide when a parent SwipeRefreshLayout may start a pull-to-refresh. Navigation goes
 * through an overridden loadUrl that raises the loading flag, which onPause and loadUrlReserve
 * read to skip pausing or to queue a URL on the HaWebViewClient. Back handling and history checks
 * compare the current URL with the first back-forward entry after normalizing trailing '#', '/',
 * "/./" and "/../". setWebViewClient and setWebChromeClient keep typed references only for the Ha
 * subclasses, and back handling, finish keywords and URL reservation do nothing beyond logging or
 * a plain load without them.
 */
package com.ha.webkit.upload;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ha.social.SocialLoginManager;
import com.ha.util.DebugLog;
import com.ha.util.HaUtils;
import com.ha.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Locale;

@SuppressLint("NewApi")
public class HaWebView extends WebView {

	/**
	 * Holds the private static sConfigCallback field of android.webkit.BrowserFrame when
	 * reflection finds it; it stays null if the class or field is absent, and onDestroy then skips
	 * clearing it.
	 */
	private static Field browserFrameConfigField;
	static {
		try {
			Class clazz = Class.forName("android.webkit.BrowserFrame");
			browserFrameConfigField = clazz.getDeclaredField("sConfigCallback");
			browserFrameConfigField.setAccessible(true);
		} catch (Exception ignored) {
		}
	}

	/**
	 * Set by loadUrl for http and about:blank URLs; onPause skips pausing while true and
	 * loadUrlReserve queues URLs instead of loading them.
	 */
	private boolean     loading;
	/**
	 * When false, setParentSwipeRefreshLayoutEnable never changes the parent, so the parent's
	 * enabled state is left as it was.
	 */
	private boolean     swipeRefreshEnabled = true;
	/**
	 * Cleared by setOnPauseEnabled so that onPause stops after the cookie sync step and never
	 * pauses the view or its timers.
	 */
	private boolean     pauseEnabled        = true;
	/**
	 * True when the current one-finger drag went more than 100 pixels downward from its first
	 * touch, as measured by the gesture listener.
	 */
	private boolean     pullDown            = true;
	/**
	 * Set by onOverScrolled when a downward drag hits the top edge; ACTION_DOWN clears it so each
	 * gesture starts fresh.
	 */
	private boolean     overscrollPull      = false;
	/**
	 * False between ACTION_DOWN and ACTION_UP, letting onOverScrolled tell a finger drag from a
	 * fling that reaches the top after release.
	 */
	private boolean     touchIdle           = true;
	private HaWebViewClient webViewClient;
	private HaWebChromeClient    chromeClient;
	private OnWebClosedListener closedListener;
	private GestureDetector      gestureDetector;

	/**
	 * Restores the defaults of the three pull fields and re-enables the parent refresh layout,
	 * subject to the checks in setParentSwipeRefreshLayoutEnable.
	 */
	final void resetPullState() {
		setParentSwipeRefreshLayoutEnable(true);
		pullDown       = true;
		overscrollPull = false;
		touchIdle      = true;
	}


	public HaWebView(Context context) {
		super(context);
		initSettings();
	}

	public HaWebView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		initSettings();
	}

	/**
	 * Compares the current event with the gesture's first one: a drop of more than 100 pixels
	 * marks a pull, anything else, upward or short, disables the parent refresh layout.
	 * Multi-touch and null events leave the state alone, and returning false keeps the gesture
	 * unconsumed so scrolling still works.
	 */
	GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (e1 != null && e2 != null && e1.getPointerCount() <= 1 && e2.getPointerCount() <= 1) {
				if (e2.getY() - e1.getY() > 100) {
					pullDown = true;
				} else {
					pullDown = false;
					setParentSwipeRefreshLayoutEnable(false);
				}
			}
			return false;
		}
	};


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN :
				// A new gesture blocks refresh-on-overscroll until this gesture itself overscrolls
				// at the top.
				touchIdle      = false;
				overscrollPull = false;
				break;
			case MotionEvent.ACTION_UP:
				touchIdle = true;
				// On release the parent is enabled only if this gesture pulled past the top while
				// the page sat at scroll position zero; otherwise it is disabled again.
				if (overscrollPull && getScrollY() == 0) {
					setParentSwipeRefreshLayoutEnable(true);
				} else {
					setParentSwipeRefreshLayoutEnable(false);
				}
				break;
		}
		// The detector runs first on every event so pullDown is up to date before the WebView
		// handles the scroll.
		return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}


	@Override protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		// clampedY is true when the vertical scroll hit an edge; combined with pullDown it means a
		// downward pull at the top.
		overscrollPull = pullDown && clampedY;
		// During a drag this waits for ACTION_UP; only after release, as in a fling reaching the
		// top, is refresh enabled here.
		if (overscrollPull && getScrollY() == 0 && touchIdle) {
			setParentSwipeRefreshLayoutEnable(true);
		}
	}

	@SuppressLint("NewApi")
	private void initSettings() {
		CookieManager cookieManager = CookieManager.getInstance();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			// Before Lollipop a CookieSyncManager instance must exist for the startSync and
			// stopSync calls in onResume and onPause.
			CookieSyncManager.createInstance(getContext());
		}
		cookieManager.setAcceptCookie(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			cookieManager.setAcceptThirdPartyCookies(this, true);
		}

		gestureDetector = new GestureDetector(getContext(), gestureListener);

		final Context context = getContext();
		setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				// Every download the page starts, whatever its type, is passed to HaUtils.download
				// with its URL, user agent, disposition and MIME type.
				HaUtils.download(context, url, userAgent, contentDisposition, mimetype);
			}
		});
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && context instanceof Activity) {
			((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		getSettings().setDefaultTextEncodingName("UTF-8");
		getSettings().setJavaScriptEnabled(true);
		getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		getSettings().setSupportMultipleWindows(true);
		// Appends a space and the app's package name to the default user agent, so pages can see
		// which app hosts them.
		getSettings().setUserAgentString(getSettings().getUserAgentString() + " " + context.getPackageName());

		getSettings().setGeolocationEnabled(true);
		if (context.getFilesDir() != null && context.getFilesDir().getPath() != null) {
			getSettings().setGeolocationDatabasePath(context.getFilesDir().getPath());
		}

		getSettings().setUseWideViewPort(true);
		getSettings().setLoadWithOverviewMode(true);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		}

		// KitKat and later draw with a hardware layer; Honeycomb through Jelly Bean fall back to a
		// software layer.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setLayerType(View.LAYER_TYPE_HARDWARE, null);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		getSettings().setAllowFileAccess(true);
		getSettings().setAppCacheEnabled(true);
		// LOAD_NO_CACHE makes every load go to the network even though app cache, database and DOM
		// storage are enabled above.
		getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		getSettings().setDatabaseEnabled(true);
		getSettings().setDomStorageEnabled(true);
		getSettings().setGeolocationEnabled(true);
		getSettings().setSaveFormData(false);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			getSettings().setTextZoom(100);
		}
		getSettings().setSupportZoom(true);
		getSettings().setBuiltInZoomControls(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getSettings().setDisplayZoomControls(false);
		}

		setScrollbarFadingEnabled(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			getSettings().setAllowFileAccessFromFileURLs(false);
			getSettings().setAllowUniversalAccessFromFileURLs(false);
		}
		// Pages can call HaJavaScript methods through the global object "android", since
		// JavaScript is enabled above.
		addJavascriptInterface(new HaJavaScript(context, this), "android");
	}

	@Override protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Pull-to-refresh on a SwipeRefreshLayout parent reloads the current page; other parents
		// get no refresh listener.
		if (getParent() != null && getParent() instanceof SwipeRefreshLayout) {
			((SwipeRefreshLayout) getParent()).setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override public void onRefresh() {
					reload();
				}
			});
		}
	}

	/**
	 * Returns without change unless swipe refresh is allowed and the direct parent is a
	 * SwipeRefreshLayout; the state check avoids redundant setEnabled calls.
	 */
	private void setParentSwipeRefreshLayoutEnable(boolean enable) {
		if (!swipeRefreshEnabled)
			return;
		if (getParent() == null)
			return;

		if (!(getParent() instanceof SwipeRefreshLayout))
			return;

		// 현재 상태가 enable과 같으면 refresh하지 않는다.
		if (((SwipeRefreshLayout) getParent()).isEnabled() == enable)
			return;

		((SwipeRefreshLayout) getParent()).setEnabled(enable);
	}

	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		HitTestResult hitTestResult = getHitTestResult();
		// Only image hits and image links get a menu; all other hit types return with the menu
		// left empty.
		if (hitTestResult.getType() != HitTestResult.IMAGE_TYPE && hitTestResult.getType() != HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
			return;
		}

		final Context context = getContext();
		final String  url = hitTestResult.getExtra();

		// Item 1 loads the image URL in this view, item 2 opens it through window.open with the
		// URL escaped for a single-quoted JavaScript string, item 3 downloads it and item 4 copies
		// it; unknown ids are consumed without action.
		MenuItem.OnMenuItemClickListener handler = new MenuItem.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				String js;
				switch (item.getItemId()) {
					case 1 : // 열기
						js = url;
						break;
					case 2 : // 새 창으로 열기
						js = "javascript:window.open('" + escapeJsString(url) + "');";
						break;
					case 3 : // 이미지 저장
						HaUtils.download(context, url);
						return true;
					case 4 : // 이미지 URL 복사
						HaUtils.copyText(context, url);
						return true;
					default :
						return true;
				}
				loadUrl(js);
				return true;
			}
		};

		menu.setHeaderIcon(HaUtils.getAppIconResourceId(context));
		menu.setHeaderTitle(hitTestResult.getExtra());
		menu.add(0, 1, 0, "열기").setOnMenuItemClickListener(handler);
		menu.add(0, 2, 0, "새 창으로 열기").setOnMenuItemClickListener(handler);
		menu.add(0, 3, 0, "이미지 저장").setOnMenuItemClickListener(handler);
		menu.add(0, 4, 0, "이미지 URL 복사").setOnMenuItemClickListener(handler);
	}

	public int getScrollHeight() {
		return computeVerticalScrollRange();
	}

	public int getScrollWidth() {
		return computeHorizontalScrollRange();
	}

	@Override public boolean canScrollHorizontally(int direction) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return super.canScrollHorizontally(direction);
		} else {
			// Fallback for platforms before Ice Cream Sandwich: range is the scrollable distance,
			// so with range 1000 and extent 400 the limit is 600, and offset 599 reports no
			// further scrolling to the right.
			final int offset = computeHorizontalScrollOffset();
			final int range  = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
			if (range == 0) return false;
			if (direction < 0) {
				return offset > 0;
			} else {
				return offset < range - 1;
			}
		}
	}

	@Override public boolean canGoBack() {
		boolean canGoBack = super.canGoBack();
		// Reports true even with no history when the current URL is not the first back-forward
		// entry, letting back handling treat any later page as a step back; otherwise the platform
		// answer stands.
		return !canGoBack && !isFirstUrl() ? true : canGoBack;
	}


	/**
	 * 웹뷰를 종료 합니다.
	 */
	public void onDestroy() {
		DebugLog.logDebug();
		// The view is detached from its parent and its children removed before destroy, because
		// the destroyed WebView must not stay in the hierarchy.
		if (getParent() != null && getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(this);
		}
		removeAllViews();
		clearCache(false);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			freeMemory();
		}
		destroyDrawingCache();
		destroy();
		try {
			if (browserFrameConfigField != null) {
				// Clears the static BrowserFrame field through reflection; a failure here is
				// rethrown unchecked rather than ignored.
				browserFrameConfigField.set(null, null);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}


	@Override public void onPause() {
		DebugLog.logDebug();

		// Social Login 중인 경우
		if (SocialLoginManager.isLoginning()) {
			return;
		}

		// Cookie sync stops before the pause checks, so it stops even when pausing itself is
		// disabled or skipped.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			if (CookieSyncManager.getInstance() != null)
				CookieSyncManager.getInstance().stopSync();
		}

		if (!pauseEnabled) {
			return;
		}
		// A view with no URL or one still loading is not paused; pauseTimers affects every WebView
		// in the process, not just this one.
		if (TextUtils.isEmpty(getUrl())) {
			return;
		}
		if (isLoading()) {
			return;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			super.onPause();
		}
		pauseTimers();
	}

	@Override public void onResume() {
		DebugLog.logDebugMessage("");

		// Resumes sync, the view and timers unconditionally, even if onPause returned early and
		// never paused them.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			if (CookieSyncManager.getInstance() != null)
				CookieSyncManager.getInstance().startSync();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			super.onResume();
		}
		resumeTimers();
	}

	//---------------------------------------------------------------------------------------------

	public void onBackPressed() {
		onBackPressed(false);
	}

	/**
	 * {@link Activity} 의 {@link Activity#onBackPressed()} 안에서 호출합니다.
	 * 동작 순서는 다음과 같습니다.
	 *
	 * 1. 현채 WebView의 Fullscreen 모드를 해제합니다.
	 * 2. WebView의 canGoBack()이 false일 때까지 goBack()을 수행합니다.
	 * 3. WebView의 canGoBack()이 false일 때 onCloseWindow를 호출합니다.
	 */
	public void onBackPressed(boolean force) {
		// Without an Activity context or a HaWebChromeClient nothing happens here; the second case
		// only logs a stack trace below.
		if (getContext() instanceof Activity && this.chromeClient != null) {
			//
			// Fullscreen mode 해제
			//
			if (HaWebChromeClient.exitCustomView((Activity) getContext()))
				return;
			//
			// ScrollParent에서 WebView찾기
			//
			WebView webView = HaWebChromeClient.findWebView((ViewGroup) HaWebChromeClient.getScrollParent(this));
			DebugLog.logDebugMessage("canGoBack : " + canGoBack(webView));
			//
			// 웹뷰를 뒤로갑니다.
			//
			if (!force && canGoBack(webView)) {
				webView.goBack();
			} else {
				//
				// 웹뷰 닫기
				//
				chromeClient.onCloseWindow(webView);
			}
		}

		if (this.chromeClient == null) {
			try {
				throw new IllegalArgumentException("setWebChromeClient를 통해 HaWebChromeClient가 설정되어야만 onBackPressed가 동작합니다.");
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (chromeClient != null)
			chromeClient.onActivityResult(requestCode, resultCode, data);
		// Results go to the chrome client first, if any, then always to WebViewFileUpload together
		// with this view.
		WebViewFileUpload.onActivityResult(requestCode, resultCode, data, this);
	}

	public interface OnWebClosedListener {
		boolean onWebClosed(WebView view, boolean isPopupWindow);
	}

	void setLoading(boolean loading) {
		DebugLog.logDebugMessage(String.valueOf(loading));
		this.loading = loading;
	}

	public boolean isLoading() {
		return loading;
	}

	public void setSwipeRefreshEnable(boolean enabled) {
		this.swipeRefreshEnabled = enabled;
	}



	/**
	 * {@link Activity#onPause}가 동작할 때 {@link WebView#pauseTimers()}는 호출되어야한다.
	 * 하지만 WebView가 로딩 중일때 {@link WebView#pauseTimers()}가 호출되면 올바른 동작이 되지 않는 문제 때문에 웹뷰의 로딩 상태를 저장해두고 사용한다.
     */
	public void setOnPauseEnabled(boolean enabled) {
		pauseEnabled = enabled;
		DebugLog.logErrorMessage(String.valueOf(enabled));
	}

	public void setOnWebClosedListener(OnWebClosedListener listener) {
		closedListener = listener;
		if (chromeClient != null) {
			// The listener is copied into whichever client exists now; setWebChromeClient copies
			// it into a client set later.
			chromeClient.closeListener = closedListener;
		}
	}

	@Override public void setWebViewClient(WebViewClient webViewClient) {
		// Any client is still installed below; only HaWebViewClient is kept for reservation and
		// finish keywords, others just log a stack trace.
		if (webViewClient instanceof HaWebViewClient) {
			this.webViewClient = (HaWebViewClient) webViewClient;
		} else {
			try {
				throw new IllegalArgumentException("HaWebviewClient 사용을 권장합니다.");
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		super.setWebViewClient(webViewClient);
	}

	@Override public void setWebChromeClient(WebChromeClient webChromeClient) {
		if (webChromeClient instanceof HaWebChromeClient) {
			chromeClient = (HaWebChromeClient) webChromeClient;
			if (closedListener != null) {
				chromeClient.closeListener = closedListener;
			}
		} else {
			try {
				throw new IllegalArgumentException("HaWebChromeClient 사용을 권장합니다.");
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		super.setWebChromeClient(webChromeClient);
	}

	/**
	 * For a HaWebView the overridden checks replace the static ones. Going back needs back
	 * history, a URL without "close=true" and a page other than the first entry.
	 */
	public static boolean canGoBack(WebView webView) {
		boolean isFirstUrl = HaWebView.isFirstUrl(webView);
		boolean canGoBack = webView.canGoBack();
		if (webView instanceof HaWebView) {
			isFirstUrl = ((HaWebView) webView).isFirstUrl();
			canGoBack = ((HaWebView) webView).canGoBack();
		}
		return canGoBack && webView.getUrl() != null && !webView.getUrl().contains("close=true") && !isFirstUrl;
	}

	@Override public void loadUrl(String url) {
		// Only http and https URLs and about:blank mark the view as loading; javascript: URLs and
		// empty strings do not.
		if (!TextUtils.isEmpty(url) && (url.startsWith("http") || url.equals("about:blank"))) {
			setLoading(true);
		}
		super.loadUrl(url);
		DebugLog.logDebugMessage(url);
	}

	/**
	 * Bundle에 있는 "url"을 얻어 위 함수를 실행합니다. 
	 * "url"에 해당하는 string이 빈 값이면 아무 일도 일어 나지 않음과 동시에 false를 리턴합니다.
	 * 
	 * @param bundle 링크의 정보를 Bundle로 받습니다.
	 */
	public boolean loadUrl(Bundle bundle) {
		// Empty or null results from toUrl skip loading and return false.
		final String url = toUrl(bundle);
		if (!TextUtils.isEmpty(url)) {
			loadUrl(url);
			return true;
		}
		return false;
	}

	/**
	 * 인텐트가 제공하는 URL 또는 정보를 분석하여 URL을 형성한 후 접속합니다.
	 * 접속이 되었으면 true를 리턴하며, 그렇지 않으면 false를 리턴합니다.
	 *
	 * @param intent 링크 요청 인텐트입니다.
	 */
	@Deprecated public boolean loadUrlFromIntent(Intent intent) {
		if (intent == null)
			return false;
		return loadUrl(intent.getExtras());
	}

	/**
	 * 로딩 중이면 새로운 URL을 예약해 둡니다.
	 * @param url Loading 후에 로드할 URL
	 */
	public void loadUrlReserve(String url) {
		// With a load running and a HaWebViewClient present, the URL is handed to that client;
		// otherwise it loads at once.
		if (isLoading() && webViewClient != null) {
			webViewClient.setReserveUrl(url);
			return;
		}
		loadUrl(url);
	}

	public String getFirstUrl() {
		return HaWebView.getFirstUrl(this);
	}

	/**
	 * 접속중인 URL이 현재 WebView의 초기 URL인지 여부를 리턴합니다.
	 */
	public boolean isFirstUrl() {
		return isFirstUrl(this);
	}

	/**
	 * {@link android.os.Bundle}에 해당하는 데이터를 {@link Uri}형태로 변환합니다.
	 * @param bundle 변환 할 정보를 담고있는 {@link android.os.Bundle}에 해당하는 인스턴스
	 * @return bundle정보로 이루어진 URL을 리턴합니다.
	 */
	public static String toUrl(Bundle bundle) {
		if (bundle == null)
			return null;

		String url = "";
		String replace = "";
		final Uri.Builder uriBuilder = new Uri.Builder();
		// The "url" and "target" keys are consumed; every other non-null value becomes an encoded
		// query parameter, and null values are dropped.
		for (String key : bundle.keySet()) {
			if (bundle.get(key) != null) {
				if (key.equals("url")) {
					url = bundle.get(key).toString();
				} else if (key.equals("target")) {
					replace = bundle.get(key).toString();
				} else {
					uriBuilder.appendQueryParameter(Uri.encode(key), Uri.encode(bundle.get(key).toString()));
				}
			}
		}

		if (TextUtils.isEmpty(url)) {
			DebugLog.logDebugMessage("url is empty");
			return null;
		}

		// Non-http URLs are returned as given, without the extra parameters or replace handling.
		if (!url.startsWith("http")) {
			return url;
		}

		String query = uriBuilder.build().getEncodedQuery();
		if (!TextUtils.isEmpty(query)) {
			url += url.contains("?") ? "&" : "?";
			url += query;
		}

		// target "replace" wraps the finished URL in a javascript: location.replace call, so
		// loading it replaces the current history entry instead of adding one.
		if (replace.equals("replace")) {
			DebugLog.logDebugMessage("replace");
			url = "javascript:location.replace('" + escapeJsString(url) + "');";
		}
		return url;
	}

	private static String escapeJsString(String value) {
		if (value == null)
			return null;
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\' || c == '\'' || c == '"' || c == '%' || c < 0x20 || c == (char) 0x2028 || c == (char) 0x2029) {
				sb.append(String.format(Locale.US, "\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Without a HaWebViewClient the keywords are discarded and only a stack trace is logged.
	 */
	public void setFinishKeywords(ArrayList<String> finishKeywords) {
		if (webViewClient != null) {
			webViewClient.setFinishKeywords(finishKeywords);
		} else {
			try {
				throw new IllegalArgumentException("setWebViewClient를 통해 HaWebViewClient가 설정되어야만 FinishKeywords를 설정할 수 있습니다.");
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}


	public static String getFirstUrl(WebView webView) {
		if (webView == null) return null;
		WebBackForwardList webBackForwardList = webView.copyBackForwardList();
		String firstUrl = null;
		// The first URL is history entry zero; an empty or missing list yields null.
		if (webBackForwardList != null && webBackForwardList.getSize() > 0)
			firstUrl = webBackForwardList.getItemAtIndex(0).getUrl();
		return firstUrl;
	}

	public static boolean isFirstUrl(WebView webView) {
		return isFirstUrl(webView, null);
	}

	/**
	 * 접속중인 URL이 현재 WebView의 초기 URL인지 여부를 리턴합니다.
	 */
	public static boolean isFirstUrl(WebView webView, String firstUrl) {
		// A missing view or empty current URL is never the first URL, so callers treating false as
		// "not first" must allow for that.
		if (webView == null) return false;

		String url = webView.getUrl();
		if (TextUtils.isEmpty(url))
			return false;

		if (TextUtils.isEmpty(firstUrl)) {
			firstUrl = HaWebView.getFirstUrl(webView);
		}
		// When no first URL is known, comparison is against an empty string, so any non-empty
		// current URL does not match.
		if (TextUtils.isEmpty(firstUrl))
			firstUrl = "";

		// URL 의 맨 마지막에 #, / 가 포함된 경우 제거
		url = normalizeUrl(url);
		firstUrl = normalizeUrl(firstUrl);

		DebugLog.logDebugMessage("url : " + url);
		DebugLog.logDebugMessage("firstUrl : " + firstUrl);

		return url.equals(firstUrl);
	}

	private static String normalizeUrl(String url) {
		if (TextUtils.isEmpty(url))
			return url;

		//
		// URL 의 맨 마지막에 #, / 가 포함된 경우 제거
		if (url.charAt(url.length() - 1) == '#') {
			url = url.substring(0, url.length() - 1);
		}
		if (url.charAt(url.length() - 1) == '/') {
			url = url.substring(0, url.length() - 1);
		}
		if (url.contains("/./")) {
			url = url.replace("/./", "/");
		}
		if (url.contains("/../")) {
			String[] split = url.split("/");
			ArrayList<String> list = new ArrayList<>();
			for (String s : split) {
				list.add(s);
			}

			// ..가 나오는 시점의 현재 문자열과 그 앞의 문자열을 제거한다.
			for (int i=0; i<list.size(); i++) {
				if (list.get(i).equals("..")) {
					list.remove(i);
					i--;
					list.remove(i);
					break;
				}
			}
			url = StringUtil.join("/", list);
		}
		// Each call removes at most one "/../" pair and one trailing character of each kind, so
		// the method repeats itself until none remain.
		if (url.charAt(url.length() - 1) == '#' || url.charAt(url.length() - 1) == '/'
			|| url.contains("/../") || url.contains("/./")) {
			url = normalizeUrl(url);
		}
		return url;
	}

	/**
	 * Content-Disposition 에서 파일명 추출.
	 * url 이 docs.googleusercontent.com 인 경우는 contentDisposition 의 filename 의 Url Decode 가 되어있지 않아 따로 처리
	 * filename*=UTF-8''%EC%8A%A4%ED%85%94%EB%81%95%EC%97%85_%EC%BB%AC%EB%9F%AC.csv
	 */
	public String getFileName(String url, String contentDisposition, String mimeType) {
		String filename;
		// For this host the name is taken from the text after "UTF-8''", whose seven characters
		// explain the offset, and URL-decoded: "filename*=UTF-8''a%20b.csv" yields "a b.csv".
		if (url.contains("docs.googleusercontent.com")) {
			try {
				filename = URLDecoder.decode(contentDisposition.substring(contentDisposition.indexOf("UTF-8''") + 7), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				filename = contentDisposition;
			}
		} else {
			// Other hosts use the platform guess from URL, disposition header and MIME type.
			filename = URLUtil.guessFileName(url, contentDisposition, mimeType);
		}
		return filename;
	}
}
