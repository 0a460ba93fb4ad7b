package com.ha.zzi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.ha.zzi.dialog.PermissionDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * The start command (README): `mvn -B test -Dtest=StartApp [-Dzzi.link=zzi://...]`. It does what Android does when
 * the app's icon is tapped: the stand-in server is already up (TestServer), the manifest's launcher activity is
 * started with the launch intent, the main looper runs (waiting, bounded, for background work), each activity the
 * app starts is followed, and a PNG of each screen reached (and of a dialog shown over it) goes to target/screens/.
 * With zzi.link it then delivers that link as Android would: an ACTION_VIEW intent to the activity whose intent filter
 * takes it, through onNewIntent when that activity is running.
 * A new install asks for permissions first; there, and only there, it does what a user must: OK on the explanation
 * dialog and "allow" on each system request. Nothing else is clicked, so with no one signed in it ends at the login
 * screen (and a link leads there too, since MainActivity sends a user who is not signed in back to the start).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File screens = new File("target/screens");
    private final Map<String, ActivityController<? extends Activity>> running = new HashMap<>();
    private ActivityController<? extends Activity> current;
    private int shots;

    @Test
    public void start() throws Exception {
        screens.mkdirs();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (next != null) next = launch(next);

        String link = System.getProperty("zzi.link", "");
        if (link.isEmpty()) return;
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo handler = app.getPackageManager().resolveActivity(view, PackageManager.MATCH_DEFAULT_ONLY);
        view.setClassName(app.getPackageName(), handler.activityInfo.name);
        ActivityController<? extends Activity> target = running.get(handler.activityInfo.name);
        if (target == null || target.get().isFinishing()) {
            next = view;
        } else {
            current = target;
            target.newIntent(view);
            next = follow(target.get());
        }
        while (next != null) next = launch(next);
    }

    private Intent launch(Intent intent) throws Exception {
        if (current != null && current.get().isFinishing()) current.pause().stop().destroy();
        else if (current != null) current.pause().stop();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        current = Robolectric.buildActivity(type, intent).setup();
        running.put(type.getName(), current);
        return follow(current.get());
    }

    /** Runs the app for up to ~10 s; returns the next of its own activities it starts, saving this screen first. */
    private Intent follow(Activity activity) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof PermissionDialog && dialog.isShowing()) {
                    save(activity);
                    dialog.findViewById(R.id.ok).performClick();
                }
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) continue;
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                String[] names = next.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
                shadowOf(app).grantPermissions(names);
                shadowOf(activity).receiveResult(next, Activity.RESULT_OK, new Intent()
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[names.length])); // all GRANTED (0)
            } else if (next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) {
                save(activity);
                return next;
            }
        }
        save(activity);
        return null;
    }

    private void save(Activity activity) throws Exception {
        String name = String.format("%02d-%s", ++shots, activity.getClass().getSimpleName());
        write(activity.getWindow().getDecorView(), name);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) write(dialog.getWindow().getDecorView(), name + "-" + dialog.getClass().getSimpleName());
        }
    }

    private void write(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(screens, name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("StartApp: " + file);
    }
}
