package com.ha.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.ha.util.HaUtils;

/**
 * 액티비티가 0.5초 동안 resume 상태로 유지되면 전달받은 url 을 열고 종료합니다
 */
public class OpenUrlActivity extends Activity {
    /**
     * Tracks whether the activity is in the foreground now; the flag below defers the open to the
     * next resume.
     */
    private boolean resumed = false;
    private boolean finishWhenResumed = false;

    private void openUrlAndFinish() {
        // A check left over from an earlier resume finds the url already opened.
        if (isFinishing()) return;
        Intent i = getIntent();
        // A missing or empty url only closes the activity.
        if (i == null || TextUtils.isEmpty(i.getStringExtra("url"))) {
            finish();
            return;
        }

        HaUtils.open(this, i.getStringExtra("url"));
        finish();
    }

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, OpenUrlActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.resumed = true;

        // A resume after a missed check opens straight away without waiting again.
        if (finishWhenResumed) {
            openUrlAndFinish();
        } else {
            // Every resume posts a new check; a resume-pause-resume within 500 ms schedules more
            // than one, and the first to open finishes the activity.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If paused by the time the 500 ms passes, opening waits for the next resume.
                    if (!OpenUrlActivity.this.resumed) {
                        finishWhenResumed = true;
                    } else {
                        openUrlAndFinish();
                    }
                }
            }, 500L);
        }
    }
}
