/*
 * Connects WebView browser events to the host Activity. JavaScript alert, confirm and prompt calls
 * and geolocation requests become app dialogs. Page file inputs launch a system picker whose
 * result must come back through onActivityResult. Fullscreen video is shown in a black overlay on
 * the window's decor view. Page-opened windows are inflated from the WindowCustomizer layout,
 * placed over the opener, animated in and handed to WebView through the transport message, and
 * onCloseWindow animates them out and destroys them. Fullscreen state lives in static fields, so
 * exitCustomView can tear it down without an instance.
 */
package com.ha.webkit.upload;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.ha.HungryAppSdk;
import com.ha.R;
import com.ha.template.BaseConfirmDialog;
import com.ha.template.PromptDialog;
import com.ha.util.DebugLog;
import com.ha.util.HaUtils;
import com.ha.view.ProgressWheel;
import com.ha.view.ScalableLayout;
import com.kakao.usermgmt.LoginButton;

@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public final class HaWebChromeClient extends WebChromeClient {

	/**
	 * Both picker launches use this request code, and onActivityResult only handles this code. The
	 * host must forward its result, or the pending upload callback is never answered.
	 */
	public static final int REQUESTCODE_FILECHOOSER = 369;

	/**
	 * Overlay that holds the fullscreen custom view. It has a solid black background, and
	 * onTouchEvent always returns true, so touches that the video view does not take stop here
	 * instead of reaching the page underneath.
	 */
	static final class BlackFrameLayout extends FrameLayout {
		public BlackFrameLayout(Context context) {
			super(context);
			setBackgroundColor(Color.parseColor("#000000"));
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			return true;
		}
	}
	
	/**
	 * Settings for page-opened windows: the layout to inflate (it must contain a WebView), the
	 * open and close animations (0 turns each off), and whether the progress view and swipe
	 * refresh are kept. The two flags copy HungryAppSdk's static defaults when the customizer is
	 * built, so later changes to those statics do not reach existing customizers.
	 */
	public static final class WindowCustomizer {
		
		Activity activity;
		private int layoutResId = R.layout.ha_sdk_activity_webview; 
		View rootView;
		WebView popupWebView;
		int openAnimResId = R.anim.popup_open_anim;
		int closeAnimResId = R.anim.popup_close_anim;
		/**
		 * While false, onCreateWindow applies the theme colour, progress and swipe settings to
		 * each newly inflated window layout.
		 */
		boolean configured = false;
		
		boolean swipeRefreshEnable = HungryAppSdk.defaultWebViewSwipeRefreshEnable;
		boolean progressEnable = HungryAppSdk.defaultWebViewProgressEnable;
		
		public WindowCustomizer(Activity activity) {
			this.activity = activity;
		}
		
		/**
		 * Inflates the layout on first use and caches it in rootView. onCreateWindow clears
		 * rootView first, so every new window gets a fresh inflation. The null parent means the
		 * layout's own root params are not used; the caller supplies params when it adds the view.
		 */
		final View getPopupView() {
			if(rootView==null) {
				rootView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutResId, null);
			}
			return rootView;
		}
		
		/**
		 * Returns null when no layout resource is set; otherwise it searches the inflated layout,
		 * inflating it if needed.
		 */
		final View findPopupView(int viewId) {
			if(this.layoutResId==0) return null;
			return getPopupView().findViewById(viewId);
		}
		
		public void setWindowOpenAnimationResource(int animResId) {
			this.openAnimResId = animResId;
		}
		
		public void setWindowCloseAnimationResource(int animResId) {
			this.closeAnimResId = animResId;
		}
		
		public void setSwipeRefreshEnable(boolean enable) {
			this.swipeRefreshEnable = enable;
		}
		
		public void setProgressEnable(boolean enable) {
			this.progressEnable = enable;
		}
		
	}
	
    /**
     * Optional page progress view for the main WebView. When it is null, onProgressChanged does
     * nothing.
     */
    private ProgressBar progressBar;
    // 5.0 미만용
    private ValueCallback<Uri> uploadCallback;
    // 5.0 이상용
    private ValueCallback<Uri[]> uploadCallbackMulti;
    
    /**
     * Checked first in onCloseWindow. If it returns true, the close is treated as handled and the
     * default popup removal or activity finish is skipped.
     */
    HaWebView.OnWebClosedListener closeListener;
    
    private Activity activity;
	/**
	 * These fullscreen fields are static, so every instance shares them, and only one custom view
	 * can be shown at a time.
	 */
	private static WebChromeClient.CustomViewCallback customViewCallback;
	public static View mCustomView;
	private static BlackFrameLayout customViewContainer;
	/**
	 * Orientation requested before fullscreen began. exitCustomView restores it.
	 */
	private static int savedOrientation;
	/**
	 * One shared match-parent params object, used both for the video inside the overlay and for
	 * the overlay inside the decor view.
	 */
	private final static FrameLayout.LayoutParams fullScreenParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private WindowCustomizer windowCustomizer;

    public HaWebChromeClient(Activity activity) {
    	this(activity, null);
    }
    
	public HaWebChromeClient(Activity activity, ProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.windowCustomizer = new WindowCustomizer(activity);
	}
	
	/**
	 * Skips at most one ScrollView or SwipeRefreshLayout wrapper. For example, a WebView in a
	 * SwipeRefreshLayout in a FrameLayout returns the FrameLayout. onCloseWindow calls it twice:
	 * once to reach the window root, then once more to reach the container holding that root.
	 */
	static ViewParent getScrollParent(View view) {
		ViewParent parent = view.getParent();
		if(parent instanceof ScrollView || parent instanceof SwipeRefreshLayout) {
			parent = parent.getParent();
		}
		return parent;
	}
	
	static WebView findWebView(ViewGroup parent) {
		return findWebViewAt(parent, 0);
	}
	
	/**
	 * Scans the children in order. Each direct WebView, and each WebView found inside a nested
	 * group, replaces the earlier candidate. The result is the last match in traversal order, or
	 * null when the tree has none.
	 */
	private static WebView findWebViewAt(ViewGroup parent, int depth) {
		WebView view = null;
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (child instanceof WebView) {
				view = (WebView)child;
				continue;
			}
			if (child instanceof ViewGroup) {
				WebView found = findWebViewAt((ViewGroup) child, depth+1);
				if(found==null) continue;
				view = found;
			}
		}
		return view;
	}
	
	/**
	 * Wraps an ACTION_GET_CONTENT request for any openable file type in a system chooser with no
	 * extra initial intents. The chosen file comes back through the activity's onActivityResult
	 * under REQUESTCODE_FILECHOOSER.
	 */
	private void launchFileChooser() {
        Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        getContentIntent.addCategory(Intent.CATEGORY_OPENABLE);
        getContentIntent.setType("*/*");

        Intent[] intentArray = new Intent[0];

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, getContentIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "파일 업로드");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
        activity.startActivityForResult(chooserIntent, REQUESTCODE_FILECHOOSER);
	}
	
	/**
	 * Toggles FLAG_FULLSCREEN in the window attributes. On Jelly Bean and later it also hides the
	 * status and navigation bars through system UI visibility. The attribute change only takes
	 * effect through the setAttributes call at the end.
	 */
	private static void setFullscreen(final Activity activity, boolean enabled) {
		final Window window = activity.getWindow();
		WindowManager.LayoutParams win = window.getAttributes();
		if (enabled) {
			win.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		} else {
			win.flags &= ~(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			if(enabled) {
				window.getDecorView().setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | android.view.View.SYSTEM_UI_FLAG_FULLSCREEN);
				// The listener re-hides the bars each time the system clears both flags, for
				// example after a touch reveals navigation. This keeps the video immersive until
				// fullscreen is turned off, and turning it off removes the listener before
				// clearing the flags so nothing re-hides them.
				window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
					@Override
					public void onSystemUiVisibilityChange(int visibility) {
		                if ((visibility & (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN)) == 0) {
		                	window.getDecorView().setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | android.view.View.SYSTEM_UI_FLAG_FULLSCREEN);
		                }
					}
				});
			} else {
				window.getDecorView().setOnSystemUiVisibilityChangeListener(null);
				window.getDecorView().setSystemUiVisibility(0);
			}
		}
		window.setAttributes(win);
	}
	
    /**
     * 전체화면 이미지를 종료하며, 성공적으로 닫혔을 경우 true를 아닌 경우 false를 리턴합니다.
     * @param activity 전체화면을 실행 시킨 액티비티
     */
    static boolean exitCustomView(Activity activity) {
        // With no custom view showing, nothing is changed and false is returned. Otherwise it
        // restores the window, removes the overlay, clears the static state, tells WebView the
        // view is hidden and restores the saved orientation.
        if(mCustomView == null) {
            return false;
        }

        setFullscreen(activity, false);
        FrameLayout decor = (FrameLayout)activity.getWindow().getDecorView();
        decor.removeView(customViewContainer);
        customViewContainer = null;
        mCustomView = null;
        customViewCallback.onCustomViewHidden();
		activity.setRequestedOrientation(savedOrientation);
        return true;
    }

	// Detaches and destroys the given WebView; HaWebView handles this itself.
	static void destroyWebView(WebView view) {
		if (view instanceof HaWebView) {
			((HaWebView) view).onDestroy();
			return;
		}
		// The view is detached from its parent before removeAllViews and destroy, so no layout
		// still holds a destroyed WebView.
		if (view.getParent() != null && view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		view.removeAllViews();
		view.destroyDrawingCache();
		view.destroy();
	}

	/**
	 * @return the windowCustomizer
	 */
	public final WindowCustomizer getWindowCustomizer() {
		return windowCustomizer;
	}

	/**
	 * Success needs RESULT_OK and a data Uri. On Lollipop and later, the multi-file callback gets
	 * a one-element array; earlier versions get the single Uri. Any other outcome, such as a
	 * cancel or missing data, answers every pending callback with null so the page's file input is
	 * not left waiting. Each callback is cleared after use so it is answered only once.
	 */
	public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {
			case REQUESTCODE_FILECHOOSER:
				if (resultCode == Activity.RESULT_OK && intent != null && intent.getData() != null) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						if(uploadCallbackMulti==null) return;
						Uri[] uris = new Uri[1];
						uris[0] = intent.getData();
						uploadCallbackMulti.onReceiveValue(uris);
						uploadCallbackMulti = null;
					} else {
						if(uploadCallback==null) return;
						Uri fileUri = intent.getData();
						uploadCallback.onReceiveValue(fileUri);
						uploadCallback = null;
					}
				} else {
					if(uploadCallbackMulti!=null) uploadCallbackMulti.onReceiveValue(null);
					if(uploadCallback!=null) uploadCallback.onReceiveValue(null);
					uploadCallbackMulti = null;
					uploadCallback = null;
				}
				break;
		}
	}

	@Override
	public final void onCloseWindow(final WebView view) {
		// Page-opened windows carry the tag "POPUP", set in onCreateWindow. A missing tag is
		// compared as an empty string, so it counts as a main window.
		final boolean isPopupWindow = "POPUP".equalsIgnoreCase(view.getTag()!=null?view.getTag().toString():"");
		if(closeListener!=null && closeListener.onWebClosed(view, isPopupWindow)) return;
		
		// A page-opened window is removed from its container, and then its WebView is destroyed.
		// Closing the main WebView finishes the activity.
		if(isPopupWindow) {
			final View parentView = (View) getScrollParent(view);
			final ViewGroup container = (ViewGroup) getScrollParent(parentView);
			// With a close animation, removal waits for onAnimationEnd and is then posted to run
			// after the callback returns. The destroy is posted again through the WebView's parent
			// when one exists, so it runs in a later message after the root has been removed.
			if(this.windowCustomizer!=null && this.windowCustomizer.closeAnimResId!=0) {
				Animation anim = AnimationUtils.loadAnimation(activity, this.windowCustomizer.closeAnimResId);
				anim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						parentView.post(new Runnable() {
							@Override
							public void run() {
								container.removeView(parentView);
								if (view.getParent() != null) {
									((View) view.getParent()).post(new Runnable() {
										@Override
										public void run() {
											destroyWebView(view);
										}
									});
								} else {
									destroyWebView(view);
								}
							}
						});
					}
				});
				parentView.startAnimation(anim);
			} else {
				parentView.post(new Runnable() {
					@Override
					public void run() {
						container.removeView(parentView);
						if (view.getParent() != null) {
							((View) view.getParent()).post(new Runnable() {
								@Override
								public void run() {
									destroyWebView(view);
								}
							});
						} else {
							destroyWebView(view);
						}
					}
				});
			}
		} else {
			this.activity.finish();
		}
	}

	@Override
	public final boolean onCreateWindow(final WebView webView, boolean isDialog, boolean isUserGesture, final Message resultMsg) {
        // Without a customizer, WebView gets a bare WebView that is never added to any layout.
        // Every navigation in it is sent to an external ACTION_VIEW intent instead of being
        // loaded.
        if (this.windowCustomizer == null) {
        	WebView newWebView = new WebView(activity);
        	newWebView.setWebViewClient(new WebViewClient() {
        	    @Override
        	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	    	Intent intent = new Intent(Intent.ACTION_VIEW);
        	    	intent.setData(Uri.parse(url));
        	        activity.startActivity(intent);
        	        return true;
        	    }
        	});
        	WebView.WebViewTransport transport = (WebView.WebViewTransport)resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();
        	return true;
        }
        
		// Empties the previous window's cached root and forces getPopupView to inflate a new one,
		// so each window gets its own WebView.
		if(windowCustomizer.rootView!=null) {
			if(windowCustomizer.rootView instanceof ViewGroup) {
				((ViewGroup)(windowCustomizer.rootView)).removeAllViews();
			}
			windowCustomizer.rootView.destroyDrawingCache();
			windowCustomizer.rootView = null;
		}
		final View popupRootView = windowCustomizer.getPopupView();
		windowCustomizer.popupWebView = findWebViewAt((ViewGroup)popupRootView, 0);
		// The window layout must contain a WebView. Otherwise IllegalArgumentException is thrown
		// before anything is added to the screen.
		if(windowCustomizer.popupWebView==null) {
			throw new IllegalArgumentException("onCreateWindow에 WebView가 존재하지 않습니다.");
		}
		
		// Hiding the progress view or disabling swipe refresh also nulls the matching local, so
		// onInitializeWebView receives null for each feature that is turned off.
		if(!windowCustomizer.configured) {
			if(HungryAppSdk.sThemeColor!=0) {
				ProgressWheel progressWheel = (ProgressWheel)windowCustomizer.findPopupView(R.id.haWebViewActivityProgressWheel);
				progressWheel.setBarColor(HungryAppSdk.sThemeColor);
			}
			
			View progressBar = windowCustomizer.findPopupView(R.id.haWebViewActivityProgress);
			if(!windowCustomizer.progressEnable)  {
		        progressBar.setVisibility(View.GONE);
		        progressBar = null;
			}
			
			SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) windowCustomizer.findPopupView(R.id.haWebViewActivitySwipeLayout);
	        if(!windowCustomizer.swipeRefreshEnable) {
	        	swipeRefreshLayout.setEnabled(false);
	        	if(windowCustomizer.popupWebView instanceof HaWebView) {
	        		((HaWebView)windowCustomizer.popupWebView).setSwipeRefreshEnable(false);
	        	}
	        	swipeRefreshLayout = null;
	        }
			
			// The app-level config hook receives the activity, the window WebView, the progress
			// view or null, the swipe layout or null, and the login button view from the same
			// layout.
			if(HungryAppSdk.config!=null) {
				HungryAppSdk.config.onInitializeWebView(windowCustomizer.activity, windowCustomizer.popupWebView, progressBar, swipeRefreshLayout, (LoginButton) windowCustomizer.findPopupView(R.id.haWebViewActivityKakaoLogin));
			}
		}
		// Marks this WebView so that onCloseWindow treats it as a page-opened window.
		windowCustomizer.popupWebView.setTag("POPUP");
		
		// The window root is added to the opener's parent, skipping a SwipeRefreshLayout wrapper,
		// and uses the opener's layout params so it covers the same area. ScalableLayout needs its
		// own child params. addView without an index appends the root, so it draws above the
		// opener.
		ViewParent parent = webView.getParent();
		if(webView.getParent() instanceof SwipeRefreshLayout) {
			parent = parent.getParent();
		}
		if(parent instanceof ScalableLayout) {
			ScalableLayout scalableLayout = ((ScalableLayout)parent);
			scalableLayout.addView(popupRootView, scalableLayout.getChildLayoutParams(webView));
		} else {
			((ViewGroup)parent).addView(popupRootView, webView.getLayoutParams());
		}
		
		
		// sendToTarget hands the window WebView to WebView, and the new window's content then
		// loads into it. When an open animation is set, this waits until the animation ends.
		View rootView = this.windowCustomizer.getPopupView();
		final WebView popupWebView = this.windowCustomizer.popupWebView;
		if(popupWebView==null) {
			DebugLog.logErrorMessage("popupWebView is null");
			return true;
		}
		if(this.windowCustomizer.openAnimResId!=0) {
			Animation anim = AnimationUtils.loadAnimation(this.activity, this.windowCustomizer.openAnimResId);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {
					WebView.WebViewTransport transport = (WebView.WebViewTransport)resultMsg.obj;
					transport.setWebView(popupWebView);
					resultMsg.sendToTarget();
				}
			});
			rootView.startAnimation(anim);
			DebugLog.logInfoMessage("with animation");
		} else {
			WebView.WebViewTransport transport = (WebView.WebViewTransport)resultMsg.obj;
			transport.setWebView(popupWebView);
			resultMsg.sendToTarget();
			DebugLog.logErrorMessage("without animation");
		}
        
		// Returning true tells WebView that the app is creating the window.
		return true;
	}

	@Override
    public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        // One-element array used as a mutable flag shared by the three listeners. It makes sure
        // the callback is invoked exactly once; for example, confirm followed by dismiss only
        // reports allow. The third argument, false, means the answer is not retained, so the
        // origin asks again next time.
        final boolean[] answered = new boolean[1];
        Dialog popup = HaUtils.showConfirm(activity, origin + " 에서 현재 위치 정보 사용을 요청합니다. 허용하시겠습니까?", new BaseConfirmDialog.ConfirmListener() {
			@Override
            public void onCancel(DialogInterface dialog) {
				if (answered[0]) return;
				answered[0] = true;
				callback.invoke(origin, false, false);
            }
			@Override
			public void onConfirm(DialogInterface dialog) {
				if (answered[0]) return;
				answered[0] = true;
				callback.invoke(origin, true, false);
			}
		});
        popup.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (answered[0]) return;
				answered[0] = true;
				callback.invoke(origin, false, false);
			}
		});
        popup.show();
    }

	@Override
	public final void onHideCustomView() {
		// Delegates to the static teardown; its false result, meaning no view was showing, is
		// ignored.
		HaWebChromeClient.exitCustomView(activity);
	}
	
	@Override
	public final boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
		// The alert is confirmed when the dialog is dismissed, however that happens. Returning
		// true tells WebView that the app shows the dialog.
		final Dialog popup = HaUtils.showDialog(activity, message);
		popup.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				result.confirm();
			}
		});
		popup.show();
		return true;
	}
	
	@Override
	public final boolean onJsBeforeUnload(final WebView view, String url, final String message, final JsResult result) {
		// Confirm and cancel map directly onto the JsResult, and dismissal reports cancel.
		Dialog popup = HaUtils.showConfirm(activity, message, new BaseConfirmDialog.ConfirmListener() {
			@Override
            public void onCancel(DialogInterface dialog) {
            	result.cancel();
            }
			@Override
			public void onConfirm(DialogInterface dialog) {
            	result.confirm();
            }
		});
		popup.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				result.cancel();
			}
		});
		return true;
	}
	
	@Override
	public final boolean onJsConfirm(final WebView view, String url, String message, final JsResult result) {
        // Buttons map onto confirm and cancel. The dismiss listener reports cancel, which covers
        // closing the dialog without a button.
        Dialog popup = HaUtils.showConfirm(activity, message, new BaseConfirmDialog.ConfirmListener() {
			@Override
            public void onCancel(DialogInterface dialog) {
				result.cancel();
            }
			@Override
			public void onConfirm(DialogInterface dialog) {
				result.confirm();
			}
		});
        popup.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				result.cancel();
			}
		});
        popup.show();
        return true;
	}
	
	@Override
	public final boolean onJsPrompt(final WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
		// Confirm passes the entered text to the page. Cancel or dismissal answers cancel, so
		// JavaScript prompt() returns null.
		Dialog popup = HaUtils.showPrompt(activity, message, defaultValue, new PromptDialog.PromptListener() {
			@Override
            public void onCancel(DialogInterface dialog) {
				result.cancel();
            }
			@Override
			public void onConfirm(DialogInterface dialog, String value) {
				result.confirm(value);
			}
		});
		popup.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				result.cancel();
			}
		});
		popup.show();
		return true;
	}
	
	@Override
	public final void onProgressChanged(WebView view, final int progress) {
		// The bar hides from 90 upward and shows below 90, and visibility is only changed when it
		// differs. For example, 45 shows the bar and 92 hides it. The progress value is updated
		// either way.
		if(this.progressBar==null) return;
		if(progress>=90 && this.progressBar.getVisibility()==View.VISIBLE) {
			this.progressBar.setVisibility(View.GONE);
		} else if(progress<90 && this.progressBar.getVisibility()!=View.VISIBLE) {
			this.progressBar.setVisibility(View.VISIBLE);
		}
		this.progressBar.setProgress(progress);
	}
	
	@SuppressLint("NewApi")
	@Override
    public final void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        // The requested orientation is ignored; fullscreen always switches to
        // SCREEN_ORIENTATION_USER.
        onShowCustomView(view, callback);
    }
	
	@Override
	public final void onShowCustomView(View view, CustomViewCallback callback) {
		// This only works on Ice Cream Sandwich and later; earlier versions do nothing. A second
		// request while a view is showing is turned down at once through onCustomViewHidden.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (mCustomView != null) {
				callback.onCustomViewHidden();
				return;
			}
			
			// The orientation saved here is restored by exitCustomView. The overlay goes on the
			// decor view so it covers the whole window.
			savedOrientation = activity.getRequestedOrientation();
			FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
			customViewContainer = new BlackFrameLayout(activity);
			customViewContainer.addView(view, fullScreenParams);
			decor.addView(customViewContainer, fullScreenParams);
			mCustomView = view;
			setFullscreen(activity, true);
			customViewCallback = callback;
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		}
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Any still-pending earlier request is answered with null before it is replaced. Returning
        // true tells WebView that the callback will be answered in onActivityResult.
        if (uploadCallbackMulti != null) uploadCallbackMulti.onReceiveValue(null);
        uploadCallbackMulti = filePathCallback;
        launchFileChooser();
        return true;
    }
	
	/**
	 * Pre-Lollipop entry point for file inputs. It stores the single-Uri callback and starts
	 * GET_CONTENT directly, without the chooser wrapper.
	 */
	public final void openFileChooser(ValueCallback<Uri> uploadFile) {
		uploadCallback = uploadFile;
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("*/*");
		activity.startActivityForResult(i, REQUESTCODE_FILECHOOSER);
	}

	/**
	 * acceptType is not used; every overload asks for any file type.
	 */
	public final void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
		openFileChooser(uploadMsg, acceptType, "");
	}

	/**
	 * capture is not used either. The callback waits in uploadCallback until onActivityResult
	 * answers it.
	 */
	public final void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
		uploadCallback = uploadMsg;
		launchFileChooser();
	}

	/**
	 * @param windowCustomizer the windowCustomizer to set
	 */
	public final void setWindowCustomizer(WindowCustomizer windowCustomizer) {
		// Applies to windows opened after this call. Passing null makes onCreateWindow use the
		// bare external-handoff WebView, and makes popup closes skip the animation.
		this.windowCustomizer = windowCustomizer;
	}

}
