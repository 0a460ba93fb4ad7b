package com.ha.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ha.R;
import com.ha.app.data.AccountServer;
import com.ha.social.SocialLoginManager;
import com.ha.util.BannerManager;
import com.ha.zzi.activity.MainActivity;
import com.ha.zzi.model.UserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** The exit dialog and the intro banners of the main screen, configured by the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MainDialogsTest {

    private static MainActivity startMain(String id) {
        Context app = RuntimeEnvironment.getApplication();
        UserData.storeUserData(app, new AccountServer(app).join(SocialLoginManager.LoginType.google, id, id,
                "01055556666", "token", true, true, true, false));
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
        }
        throw new AssertionError("timed out");
    }

    private static long introDialogs() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof IntroBannerDialog).count();
    }

    @Test
    public void backShowsConfiguredExitDialog() throws Exception {
        final MainActivity main = startMain("exit_user");
        // The configuration loads when the main screen resumes: until it is there the dialog has its default text.
        waitFor(() -> {
            main.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof CloseDialog && ((TextView) dialog.findViewById(R.id.msg)).getText().toString().equals("ZZI를 종료하시겠습니까?")) return true;
            dialog.dismiss();
            return false;
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup buttons = dialog.findViewById(R.id.buttonContainer);
        assertEquals(2, buttons.getChildCount());
        assertEquals("취소", ((Button) buttons.getChildAt(0)).getText().toString());
        assertEquals("종료", ((Button) buttons.getChildAt(1)).getText().toString());

        buttons.getChildAt(0).performClick();
        assertTrue(!dialog.isShowing() && !main.isFinishing());
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.buttonContainer)).getChildAt(1).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void bannerWithNothingToShowHidesItsSpinner() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View spinner = new View(activity);
        // the stand-in has no banner for this placement
        BannerManager.showSingleBanner("no-such-banner", new ImageView(activity), spinner);
        waitFor(() -> spinner.getVisibility() == View.GONE);
    }

    @Test
    public void introBannerHiddenForTodayStaysHidden() throws Exception {
        // A link opened earlier in this process may have cancelled the next show (dismissAll with no banner up):
        // cancel it twice more and let one show take the cancellation, so the flag is known.
        IntroBannerDialog.dismissAll();
        IntroBannerDialog.dismissAll();
        IntroBannerDialog.show(null);
        startMain("intro_user");
        waitFor(() -> introDialogs() == 1);
        Dialog intro = ShadowDialog.getLatestDialog();
        intro.findViewById(R.id.today).performClick();
        assertTrue(!intro.isShowing());

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView nickname = again.findViewById(com.ha.zzi.R.id.nickname);
        waitFor(() -> nickname.getText().toString().equals("intro_user"));
        assertEquals(1, introDialogs());
    }
}
