/*
 * Loads one HTML image in the background and swaps it into the placeholder drawable made for it.
 * doInBackground parses the source as a Uri, keeps the extras BundleUtils derives from it, and
 * fetches a bitmap through Glide or by resource id. onPostExecute then sizes the bitmap from those
 * extras and the TextView, installs it as level 1 and re-sets the text. The extras and
 * levelDrawable fields are written in the background step and read only after it.
 */
package com.ha.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.concurrent.ExecutionException;

final class ImageLoadTask extends AsyncTask {
    Bundle extras;
    final HtmlImageGetter imageGetter;
    private LevelListDrawable levelDrawable;

    ImageLoadTask(final HtmlImageGetter imageGetter) {
        this.imageGetter = imageGetter;
    }

    /**
     * params[0] is the source string and params[1] the placeholder LevelListDrawable. Any other
     * prefix or a failed load yields null, which leaves the placeholder empty.
     */
    private Bitmap loadBitmap(final Object... params) {
        final String url = (String) params[0];
        final Uri uri = Uri.parse(url);

        extras = BundleUtils.valueOf(uri);
        BundleUtils.log(extras);
        levelDrawable = (LevelListDrawable) params[1];
        if (url.startsWith("http")) {
            try {
                // Blocking on the Glide future is allowed here only because this runs on the
                // task's background thread.
                return Glide.with(imageGetter.context).asBitmap().load(url).submit().get();
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }
        } else if (url.startsWith("resource")) {
            if (uri == null) {
                return null;
            }
            if (TextUtils.isEmpty(uri.getHost())) {
                return null;
            }
            final int resourceID;
            try {
                resourceID = Integer.parseInt(uri.getHost());
            } catch (final NumberFormatException e) {
                e.printStackTrace();
                return null;
            }
            return BitmapFactory.decodeResource(imageGetter.context.getResources(), resourceID);
        }
        return null;
    }

    /**
     * Rules apply in a fixed order, so later matches override earlier ones: percent of width,
     * percent of height, pixel width, pixel height, dp width, dp height. Each key has an alternate
     * spelling that is read when the first gives 0. A dimension set alone gets its partner from
     * the bitmap's aspect ratio, and a result still 0 falls back to the bitmap size. Example:
     * width_percent=50 on a 600 px TextView with a 200x100 bitmap gives 300 wide and
     * ceil(300*100/200)=150 high.
     */
    private static Point getImageSize(final Bitmap bitmap, final TextView textView, final Bundle extras) {
        int width = BundleUtils.getInt(extras, "width", 0);
        int height = BundleUtils.getInt(extras, "height", 0);

        int width_dp = BundleUtils.getInt(extras, "width_dp", 0);
        if (width_dp == 0) {
            width_dp = BundleUtils.getInt(extras, "dp_width", 0);
        }

        int height_dp = BundleUtils.getInt(extras, "height_dp", 0);
        if (height_dp == 0) {
            height_dp = BundleUtils.getInt(extras, "dp_height", 0);
        }

        int width_per = BundleUtils.getInt(extras, "width_percent", 0);
        if (width_per == 0) {
            width_per = BundleUtils.getInt(extras, "percent_width", 0);
        }

        int height_per = BundleUtils.getInt(extras, "height_percent", 0);
        if (height_per == 0) {
            height_per = BundleUtils.getInt(extras, "percent_height", 0);
        }

        // Before the TextView is laid out these are 0, so percent rules give 0 and the bitmap size
        // is used instead.
        int maxWidth = textView.getMeasuredWidth();
        int maxHeight = textView.getMeasuredHeight();

        int resultWidth = 0;
        int resultHeight = 0;

        if (width_per != 0) {
            resultWidth = (int) Math.ceil((double) maxWidth * width_per / 100.0d);
            resultHeight = (int) ViewUtils.getRatioHeight(resultWidth, bitmap.getWidth(), bitmap.getHeight());
        }

        if (height_per != 0) {
            resultHeight = (int) Math.ceil((double) maxHeight * height_per / 100.0d);
            resultWidth = (int) ViewUtils.getRatioWidth(resultHeight, bitmap.getWidth(), bitmap.getHeight());
        }

        if (width != 0) {
            if (height_dp == 0) {
                resultHeight = (int) ViewUtils.getRatioHeight(width, bitmap.getWidth(), bitmap.getHeight());
            }
            resultWidth = width;
        }

        if (height != 0) {
            if (width == 0) {
                resultWidth = (int) ViewUtils.getRatioWidth(height, bitmap.getWidth(), bitmap.getHeight());
            }
            resultHeight = height;
        }

        if (width_dp != 0) {
            resultWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width_dp, textView.getResources().getDisplayMetrics());
            if (height_dp == 0) {
                resultHeight = (int) ViewUtils.getRatioHeight(resultWidth, bitmap.getWidth(), bitmap.getHeight());
            }
        }

        if (height_dp != 0) {
            resultHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height_dp, textView.getResources().getDisplayMetrics());
            if (width_dp == 0) {
                resultWidth = (int) ViewUtils.getRatioWidth(resultHeight, bitmap.getWidth(), bitmap.getHeight());
            }
        }

        if (resultWidth == 0) {
            resultWidth = bitmap.getWidth();
        }
        if (resultHeight == 0) {
            resultHeight = bitmap.getHeight();
        }
        return new Point(resultWidth, resultHeight);
    }

    @Override
    protected final Object doInBackground(final Object[] objects) {
        return loadBitmap(objects);
    }

    @Override
    protected final void onPostExecute(final Object object) {
        final Bitmap bitmap = (Bitmap) object;
        if (bitmap != null) {
            @SuppressWarnings("deprecation") final BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
            final Point point = getImageSize(bitmap, imageGetter.textView, extras);
            levelDrawable.addLevel(1, 1, bitmapDrawable);
            levelDrawable.setBounds(0, 0, point.x, point.y);
            // Level 1 switches the container from the transparent placeholder to the bitmap, drawn
            // at the bounds set just above.
            levelDrawable.setLevel(1);
            // Re-set the text so the TextView lays out again with the loaded image
            imageGetter.textView.setText(imageGetter.textView.getText());
            imageGetter.textView.invalidate();
        }
    }
}
