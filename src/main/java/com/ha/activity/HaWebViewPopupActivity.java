/*
 * Shows a web page as a dimmed, title-less popup over the current screen. The popup is sized by
 * optional width and height extras on a 720-unit-wide scalable layout. The static start methods
 * put a Bundle into the launch intent. onCreate then reads the animation, progress and size extras
 * from that bundle, lets HungryAppSdk.config set up the web view, and passes the same extras to
 * loadUrl. The HaWebView field receives forwarded activity results, back presses and lifecycle
 * calls, each behind a null check because onCreate can return before the field is set.
 */
package com.ha.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ha.R;
import com.ha.HungryAppSdk;
import com.ha.util.BundleUtils;
import com.ha.util.HaUtils;
import com.ha.util.UrlParams;
import com.ha.util.ViewUtils;
import com.ha.view.ProgressWheel;
import com.ha.view.ScalableLayout;
import com.ha.webkit.upload.HaWebView;
import com.kakao.usermgmt.LoginButton;

@Deprecated
public class HaWebViewPopupActivity extends Activity {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_WIDTH = "width";
    public static final String EXTRA_HEIGHT = "height";
    public static final String EXTRA_START_ANIMATION = "start_animation";
    public static final String EXTRA_FINISH_ANIMATION = "finish_animation";
    public static final String EXTRA_PROGRESS_ENABLE = "progress_enable";
    /**
     * Read once when the class is initialised, so it holds the SDK default as it stood then; the
     * progress_enable extra overrides it for each launch.
     */
    private static final boolean defaultProgressEnable = HungryAppSdk.defaultWebViewProgressEnable;
    /**
     * Both animation fields start from SDK resources, and onCreate replaces them only with a
     * non-zero resource id looked up from the extras.
     */
    private int startAnimation = R.anim.popup_open_anim;
    private int finishAnimation = R.anim.popup_close_anim;
    private HaWebView webView;

    /**
     * A null bundle launches nothing; otherwise the whole bundle becomes the extras, which later
     * reach both the option reads and webView.loadUrl in onCreate.
     */
    public static void start(Activity a, Bundle b) {
        if (b == null) {
            return;
        }
        Intent i = new Intent(a, HaWebViewPopupActivity.class);
        i.putExtras(b);
        HaUtils.startActivity(a, i);
    }

    public static void start(Activity a, UrlParams p) {
        if (p == null) {
            return;
        }
        start(a, p.getQueryBundle());
    }

    @Override
    public void finish() {
        super.finish();

        // The opening side is do_nothing, so only the stored closing animation plays; a zero id
        // skips the override.
        if (0 < finishAnimation) {
            overridePendingTransition(R.anim.do_nothing, finishAnimation);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (webView != null) {
            webView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        getWindow().getAttributes().dimAmount = 0.4f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void onBackPressed() {
        // Back is handed to the web view only and super is not called, so this method never
        // finishes the activity itself.
        if (webView != null) {
            webView.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final Intent i = getIntent();
        // With no extras there is no URL or option to read, so super.onCreate runs early here and
        // the activity closes once the error dialog is dismissed.
        if (i == null || i.getExtras() == null) {
            super.onCreate(savedInstanceState);
            HaUtils.showDialog(this, "비정상적인 접근입니다.").setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            return;
        }

        // popup open_and_close animation
        {
            Bundle b = i.getExtras();
            int id;

            id = HaUtils.getResourceID(this, b.getString(EXTRA_START_ANIMATION), "anim");
            if (id != 0) {
                startAnimation = id;
            }
            // Applied before super.onCreate so that the opening transition is the custom one; the
            // finish animation is only stored here and used by finish().
            overridePendingTransition(startAnimation, R.anim.do_nothing);

            id = HaUtils.getResourceID(this, b.getString(EXTRA_FINISH_ANIMATION), "anim");
            if (id != 0) {
                finishAnimation = id;
            }
        }

        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestWindowFeature has to run before setContentView, which is why it sits between
        // super.onCreate and the layout inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (HungryAppSdk.sIsEnabledColorStatusBar) {
            ViewUtils.setStatusBarColor(this, HungryAppSdk.sThemeColor);
        }

        setContentView(R.layout.ha_sdk_activity_webview_popup);
        webView = (HaWebView) findViewById(R.id.haWebViewPopupActivityWebView);

        if (HungryAppSdk.sThemeColor != 0) {
            ProgressWheel progressWheel = (ProgressWheel) findViewById(R.id.haWebViewPopupActivityProgressWheel);
            progressWheel.setBarColor(HungryAppSdk.sThemeColor);
        }

        // A click that reaches the root view closes the popup.
        findViewById(R.id.haWebViewPopupActivityRootView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Bundle b = i.getExtras();
        boolean progressEnable = BundleUtils.getBoolean(b, EXTRA_PROGRESS_ENABLE, defaultProgressEnable);
        View progressView = findViewById(R.id.haWebViewPopupActivityProgress);
        // Clearing the reference passes null to onInitializeWebView and makes the resize block
        // skip the progress view.
        if (!progressEnable) {
            progressView.setVisibility(View.GONE);
            progressView = null;
        }

        if (HungryAppSdk.config != null) {
            HungryAppSdk.config.onInitializeWebView(this, webView, progressView, null, (LoginButton) findViewById(R.id.haWebViewPopupKakaoLogin));
        }

        // resize for specified width and height
        {
            ScalableLayout sl = (ScalableLayout) findViewById(R.id.sl);

            int width = BundleUtils.getInt(b, EXTRA_WIDTH, 0);
            int height = BundleUtils.getInt(b, EXTRA_HEIGHT, 0);

            ScalableLayout.LayoutParams targetLayoutParams = sl.getChildLayoutParams(webView);

            // Width is in the layout's scale units, with 720 as full width, and a smaller width is
            // centred. For example, 600 gives left = (720 - 600) / 2 = 60. A width of 0, or of 720
            // and above, keeps the layout file's width.
            if (width != 0 && width < 720) {
                targetLayoutParams.setScale_Width(width);
                targetLayoutParams.setScale_Left((720 - width) / 2);
            }

            // A non-zero height resizes both the scalable layout and the web view; zero keeps the
            // layout's own height.
            if (height != 0) {
                sl.setScaleHeight(height);
                targetLayoutParams.setScale_Height(height);
            }

            sl.moveChildView(webView
                    , targetLayoutParams.getScale_Left()
                    , targetLayoutParams.getScale_Top()
                    , targetLayoutParams.getScale_Width()
                    , targetLayoutParams.getScale_Height());

            if(progressView != null) {
                // The progress view is placed on the same rectangle as the web view so that it
                // covers it.
                sl.moveChildView(progressView
                        , targetLayoutParams.getScale_Left()
                        , targetLayoutParams.getScale_Top()
                        , targetLayoutParams.getScale_Width()
                        , targetLayoutParams.getScale_Height());
            }
        }

        // loadUrl receives the whole extras bundle; a false result shows an error dialog that
        // closes the popup when dismissed.
        if (!webView.loadUrl(i.getExtras())) {
            HaUtils.showDialog(this, "링크가 올바르지 않습니다.").setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.onDestroy();
        }
        super.onDestroy();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onPause() {
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        super.onResume();

        if (webView != null) {
            webView.onResume();
        }
    }
}
