package com.ha.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;

import com.ha.zzi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** ScalableLayout placing the join form's policy rows (two nested 720 x 330 layouts). */
@RunWith(RobolectricTestRunner.class)
public class ScalableLayoutTest {

    private static Rect bounds(View view) {
        return new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    private static void layout(View view, int width) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    @Test
    public void childrenLandAtTheirScaledPlaces() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View form = LayoutInflater.from(activity).inflate(R.layout.activity_login, null);
        View detail = form.findViewById(R.id.policy2Detail);
        ScalableLayout inner = (ScalableLayout) detail.getParent();
        ScalableLayout outer = (ScalableLayout) inner.getParent();

        layout(outer, 1080);
        assertEquals(495, outer.getMeasuredHeight());
        assertEquals(new Rect(0, 0, 1080, 495), bounds(inner));
        assertEquals(new Rect(855, 165, 1080, 330), bounds(detail));

        inner.moveChildView(detail, 10, 20);
        layout(outer, 360);
        assertEquals(new Rect(5, 10, 80, 65), bounds(detail));
    }
}
