/*
 * Gives a view a pressed look. It puts a translucent black filter on the drawable of the view it
 * was built with, re-read on every event, and clears the filter on release or cancel.
 */
package com.ha.util;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

final class ImageTouchListener implements View.OnTouchListener {
    final View imageView;

    ImageTouchListener(final View imageView) {
        this.imageView = imageView;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        final Drawable drawable = ViewUtils.getViewDrawable(imageView);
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
        // Returning false lets the view still handle the touch itself.
        return false;
    }
}
