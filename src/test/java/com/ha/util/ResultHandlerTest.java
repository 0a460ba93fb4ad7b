package com.ha.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.ha.R;
import com.ha.app.data.BaseServer;
import com.ha.app.data.ReviewServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResultHandlerTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /** "result/alert type" of each completed call */
    private final List<String> completed = new ArrayList<>();

    private ResultHandler handler() {
        return ResultHandler.with(activity).completed((context, result, alertType, bundle) -> completed.add(result + "/" + alertType));
    }

    private static String dialogText() {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.contents)).getText().toString();
    }

    private static String clickYes() {
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void replyDialogShowsAndItsLinkOpensOnOk() {
        handler().execute("{\"result\":\"1\",\"dialog_msg\":\"coupon issued\",\"dialog_link\":\"toast://?msg=dialog-link\"}");
        assertEquals("coupon issued", dialogText());
        assertEquals("[]", completed.toString());
        assertEquals("dialog-link", clickYes());
        assertEquals("[1/1]", completed.toString());
    }

    @Test
    public void oneReplyCanToastNotifyAndConfirm() {
        handler().execute("{\"result\":true,\"toast_msg\":\"reserved\",\"notification_title\":\"t\",\"notification_msg\":\"reserve notice\","
                + "\"confirm_msg\":\"get the game?\",\"confirm_yes_link\":\"toast://?msg=confirm-yes\"}");
        assertEquals("get the game?", dialogText());
        assertEquals("reserved", ShadowToast.getTextOfLatestToast());
        Notification posted = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("reserve notice", String.valueOf(posted.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertEquals("confirm-yes", clickYes());
        assertEquals("[1/1]", completed.toString());
    }

    @Test
    public void failedReplyShowsTheGivenTextUnlessTheServerSaysWhy() {
        // The stand-in has no such bundle and answers {"result":false}.
        handler().failed(ResultHandler.ALERT_TYPE_DIALOG, "could not load").execute(new BaseServer(activity).getBundle("web-no-such-bundle"));
        assertEquals("could not load", dialogText());
        clickYes();
        assertEquals("[0/1]", completed.toString());

        handler().failed(ResultHandler.ALERT_TYPE_TOAST, "could not load").execute(new ReviewServer(activity).loadGameDetail("web-no-such-game"));
        assertEquals("존재하지 않는 게임입니다.", ShadowToast.getTextOfLatestToast());
        handler().connectionFailed(ResultHandler.ALERT_TYPE_TOAST, "no connection").execute((String) null);
        assertEquals("no connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void completionAskedOffTheMainThreadRunsOnIt() throws Exception {
        Thread[] ranOn = new Thread[1];
        Thread worker = new Thread(() -> ResultHandler.with(activity.getApplication()).noAlert()
                .completed((context, result, alertType, bundle) -> ranOn[0] = Thread.currentThread()).execute((Bundle) null));
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper().getThread(), ranOn[0]);
    }

    @Test
    public void dialogAndConfirmInOneReplyCompleteOnce() {
        handler().execute("{\"result\":true,\"dialog_msg\":\"coupon issued\",\"confirm_msg\":\"get the game?\"}");
        assertEquals("get the game?", dialogText());
        clickYes();
        ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2).findViewById(R.id.yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[1/1]", completed.toString());
    }

    @Test
    public void withoutAnActivityNoDialogShowsButTheCallerStillHearsBack() {
        Context app = activity.getApplicationContext();
        ResultHandler.CompletedListener listener = (context, result, alertType, bundle) -> completed.add(result + "/" + alertType);
        ResultHandler.with(app).completed(listener).connectionFailed(ResultHandler.ALERT_TYPE_DIALOG, "no connection").execute((String) null);
        ResultHandler.with(app).completed(listener).execute("{\"result\":true,\"dialog_msg\":\"coupon issued\"}");
        ResultHandler.with(app).completed(listener).execute("{\"result\":false,\"confirm_msg\":\"get the game?\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[1/-1, 0/-1, -1/1]", completed.toString());
    }

    @Test
    public void alertBuilderReportsAConnectionFailureItsDialogCannotShowOrIsIgnored() {
        ErrorAlertBuilder.with(activity.getApplicationContext()).failed((context, bundle) -> completed.add("failed"), false,
                ErrorAlertBuilder.ERROR_ALERT_TYPE_DIALOG).execute((Bundle) null);
        ErrorAlertBuilder ignorable = ErrorAlertBuilder.with(activity).failed((context, bundle) -> completed.add("failed"), false,
                ErrorAlertBuilder.ERROR_ALERT_TYPE_DIALOG);
        ignorable.ignored(true);
        ignorable.execute((Bundle) null);
        assertEquals("서버와의 연결이 원활하지 않습니다.\n잠시 후에 다시 시도해주세요.", dialogText());
        clickYes();
        assertEquals("[failed, failed]", completed.toString());
    }
}
