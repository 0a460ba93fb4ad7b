/*
 * Gives Html.fromHtml an empty, zero-sized placeholder for each image tag and starts an
 * ImageLoadTask that later fills and resizes that same placeholder and refreshes the TextView.
 */
package com.ha.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.widget.TextView;

final class HtmlImageGetter implements Html.ImageGetter {
    final Context context;
    final TextView textView;

    HtmlImageGetter(final Context context, final TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public final Drawable getDrawable(final String source) {
        final LevelListDrawable levelListDrawable = new LevelListDrawable();
        // Level 0 holds a fully transparent drawable, so the placeholder draws nothing until the
        // task adds level 1.
        levelListDrawable.addLevel(0, 0, new ColorDrawable(0x00FFFFFF));
        levelListDrawable.setBounds(0, 0, 0, 0);

        new ImageLoadTask(this).execute(source, levelListDrawable);
        return levelListDrawable;
    }
}
