package com.ha.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.ha.zzi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseSplashActivityTest {

    public static class Main extends Activity {
    }

    /** An app's splash on the older template. */
    public static class Splash extends BaseSplashActivity {
        volatile boolean loaded;

        @Override
        protected int getLayoutId() {
            return R.layout.activity_splash;
        }

        @Override
        protected Bundle loadData() {
            loaded = true;
            return new Bundle();
        }

        @Override
        protected Class getMainActivityClass() {
            return Main.class;
        }
    }

    @Test
    public void noUpdateLoadsDataThenOpensMain() throws Exception {
        BaseSplashActivity.setMinSplashTime(0);
        // the stand-in's market version is the app's own: no update
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent next = null;
        for (long end = System.currentTimeMillis() + 10_000; next == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertTrue(splash.loaded);
        assertEquals(Main.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
