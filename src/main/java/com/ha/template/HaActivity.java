/*
 * Applies window styling from the HungryAppSdk settings to an Activity before its creation: a
 * derived status bar color and optional full screen. The logic lives in Companion, so other bases
 * such as HaFragmentActivity call it the same way.
 */
package com.ha.template;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.graphics.ColorUtils;

import com.ha.HungryAppSdk;
import com.ha.util.HaUtils;
import com.ha.util.ViewUtils;

public class HaActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the styling is in place when the Activity is created.
        Companion.onCreate(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public static final Companion Companion = new Companion();

    public static final void onCreate(Activity activity) {
        Companion.onCreate(activity);
    }

    public static final class Companion {
        private Companion() {
        }

        public final void onCreate(Activity activity) {
            // A value of -1 means no own status bar color, so the theme color is used; the NONE
            // value skips coloring entirely.
            int statusBarColor = HungryAppSdk.sStatusBarColor == -1 ? HungryAppSdk.sThemeColor : HungryAppSdk.sStatusBarColor;
            if (statusBarColor != HungryAppSdk.STATUS_BAR_COLOR_NONE) {
                // Darkens the color by 20% toward black: each RGB channel becomes 80%, so
                // 0xFFFFFFFF turns into 0xFFCCCCCC.
                statusBarColor = ColorUtils.blendARGB(statusBarColor, Color.BLACK, 0.2f);
                ViewUtils.setStatusBarColor(activity, statusBarColor);
            }

            if (HungryAppSdk.sIsFullScreen) {
                HaUtils.applyFullScreen(activity);
            }
        }

        public final Activity getRootParent(Activity activity) {
            Activity parent;
            // Walks getParent() up to the top Activity; a null argument returns null.
            while ((parent = activity != null ? activity.getParent() : null) != null) {
                activity = parent;
            }
            return activity;
        }
    }
}
