/*
 * Darkens a fixed drawable with a translucent black SRC_ATOP color filter while a touch is held,
 * and clears the filter when the touch ends or is cancelled.
 */
package com.ha.util;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

final class DrawableTouchListener implements View.OnTouchListener {
    final Drawable drawable;

    DrawableTouchListener(final Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (drawable != null) {
                drawable.setColorFilter(0x33000000, PorterDuff.Mode.SRC_ATOP);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (drawable != null) {
                drawable.clearColorFilter();
            }
        }
        v.invalidate();
        // Returning false leaves the event unconsumed, so the view's normal click handling still
        // runs.
        return false;
    }
}
