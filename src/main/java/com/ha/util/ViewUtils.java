/*
 * Static Android view helpers: dp, px and design-width scaling; list height measurement; drawables
 * from URLs, color strings or resource names; HTML with images; switch tint colors; status bar
 * color; press effects. Display width and height are cached in two static fields on first read and
 * shared by getDisplayWidth, getDisplayHeight and getScale. Drawable loading runs on an AsyncTask
 * and reports through the two callback interfaces on the main thread.
 */
package com.ha.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ha.R;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

public final class ViewUtils {
    /**
     * Display size in pixels, 0 until first read. Once nonzero it is reused and not read again.
     */
    private static int cachedDisplayWidth;
    private static int cachedDisplayHeight;

    /**
     * The map comes from loadDrawables, which leaves out targets that failed, so a failed load
     * delivers null.
     */
    private static void deliverDrawable(final DrawableLoadedCallback drawableLoadedCallback, final HashMap<String, Drawable> drawableMap) {
        drawableLoadedCallback.onLoadedDrawable(drawableMap.get("drawable"));
    }

    /**
     * Does nothing below Lollipop and accepts only an Activity or a Dialog. The translucent-status
     * flag is cleared and bar-background drawing enabled so that the window paints the given
     * status bar color.
     */
    private static void applyStatusBarColor(final Object activityOrDialog, final int nativeColor) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = null;
        if (activityOrDialog instanceof Activity) {
            window = ((Activity) activityOrDialog).getWindow();
        } else if (activityOrDialog instanceof Dialog) {
            window = ((Dialog) activityOrDialog).getWindow();
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(nativeColor);
    }

    /**
     * Hands each event to forwardView and returns true, so the touched view never handles it. The
     * second argument is not used.
     */
    private static boolean forwardTouchEvent(final View forwardView, final View ignore, final MotionEvent event) {
        forwardView.onTouchEvent(event);
        return true;
    }

    public static void adjustListViewHeight(final ListView listView) {
        adjustListViewHeightDelayed(listView, 0);
    }

    /**
     * Must run off the main thread, because the http branch blocks on Glide. A target is tried as
     * an http URL, then as a # color string, then as a drawable resource name. A failed http load
     * falls through to the later checks instead of returning.
     */
    private static Drawable resolveDrawable(final Context context, final String target) {
        if (TextUtils.isEmpty(target)) {
            return null;
        }
        if (target.startsWith("http")) {
            if (!HaUtils.canPostExecute(context)) {
                return null;
            }
            try {
                return Glide.with(context).load(target).submit().get();
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }
        }
        if (target.startsWith("#")) {
            final ShapeDrawable drawable = new ShapeDrawable();
            drawable.getPaint().setColor(Color.parseColor(target));
            return drawable;
        }
        final int drawableID = HaUtils.getResourceID(context, target, "drawable");
        if (drawableID == 0) {
            return null;
        }
        return ContextCompat.getDrawable(context, drawableID);
    }

    /**
     * For an ImageView only its image drawable counts, never its background. Other views give
     * their background, and either case gives null when it is missing.
     */
    static Drawable getViewDrawable(final View imageView) {
        if (imageView instanceof ImageView) {
            ImageView imageViewImage = (ImageView) imageView;
            if (imageViewImage.getDrawable() != null) {
                return imageViewImage.getDrawable();
            }
        } else if (imageView.getBackground() != null) {
            return imageView.getBackground();
        }
        return null;
    }

    /**
     * Re-measures the list every 50 ms for 20 passes (depths 0 to 19), about one second, so the
     * height follows item views that change after the adapter is set. A pass changes the layout
     * height only when the summed height differs.
     */
    private static void adjustListViewHeightDelayed(final ListView listView, final int depth) {
        if (listView == null) {
            return;
        }
        if (depth >= 20) {
            return;
        }
        listView.postDelayed(new Runnable() {
            @Override
            public final void run() {
                ViewGroup.LayoutParams params = listView.getLayoutParams();
                int height = getListViewHeight(listView);
                if (params.height != height) {
                    params.height = getListViewHeight(listView);
                    listView.setLayoutParams(params);
                    listView.requestLayout();
                }
                adjustListViewHeightDelayed(listView, depth + 1);
            }
        }, 50);
    }

    @Deprecated
    public static Drawable bitmapToDrawable(final Context context, final Bitmap bitmap) {
        return toDrawable(context, bitmap);
    }

    /**
     * Only clears the bar-background flag, so the window stops painting the color set by
     * setStatusBarColor. Non-Activity contexts and pre-Lollipop devices are ignored.
     */
    @SuppressLint("NewApi")
    public static void clearStatusBarColor(final Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    /**
     * The cast truncates: 1.5 dp at density 2.0 is 3 px, but 0.3 dp gives 0.
     */
    public static int dpToPx(final Context context, final float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    @Deprecated
    public static Bitmap drawableToBitmap(final View measureContainer, final Drawable drawable) {
        return toBitmap(drawable, measureContainer);
    }

    /**
     * Linkify turns web URLs into link spans. The movement method catches
     * ActivityNotFoundException when a tapped link has no app to open it, shows a short toast and
     * consumes the touch.
     */
    public static void enableHyperlink(final TextView textView) {
        if (textView == null) {
            return;
        }
        Linkify.addLinks(textView, Linkify.WEB_URLS);
        textView.setMovementMethod(new LinkMovementMethod() {
            @Override
            public final boolean onTouchEvent(final TextView widget, final Spannable spannable, final MotionEvent motionEvent) {
                try {
                    return super.onTouchEvent(widget, spannable, motionEvent);
                } catch (final ActivityNotFoundException e) {
                    if (textView.getContext() != null) {
                        Toast.makeText(textView.getContext(), "링크를 열 수 있는 앱이 설치되어 있지 않습니다.", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
            }
        });
    }

    /**
     * Every style of line break becomes <br> first. If parsing fails with an IOException cause,
     * the text is cut in half and parsed again, so long input can come back truncated. Halving
     * ends at an empty string, which returns an empty Spanned, as does null input. Other runtime
     * errors are rethrown.
     */
    public static Spanned fromHtml(final String input) {
        String html = input;
        while (html != null) {
            if (TextUtils.isEmpty(html)) {
                break;
            }
            html = html.replaceAll("\r\n|\n|\r", "<br>");
            try {
                return Html.fromHtml(html);
            } catch (final RuntimeException e) {
                if (e.getCause() instanceof IOException) {
                    html = html.substring(0, html.length() / 2);
                    continue;
                }
                throw e;
            }
        }
        return new SpannedString("");
    }

    /**
     * Uses the same halving retry as fromHtml and also makes links in textView tappable. Each img
     * gets a placeholder, and the image tasks size images against textView and re-set its text
     * when they finish.
     */
    public static Spanned fromHtmlWithImage(final Context context, final String input, final TextView textView) {
        String html = input;
        while (html != null) {
            if (TextUtils.isEmpty(html)) {
                break;
            }
            html = html.replaceAll("\r\n|\n|\r", "<br>");
            enableHyperlink(textView);
            final HtmlImageGetter imageGetter = new HtmlImageGetter(context, textView);
            try {
                return Html.fromHtml(html, imageGetter, null);
            } catch (final RuntimeException e) {
                e.printStackTrace();
                if (e.getCause() instanceof IOException) {
                    html = html.substring(0, html.length() / 2);
                    continue;
                }
                throw e;
            }
        }
        return new SpannedString("");
    }

    /**
     * ColorStateList uses the first state set that matches, so the disabled entries must come
     * first. Checked colors are tintColor with its alpha byte lowered by subtraction, e.g.
     * 0xFF2196F3 - 0xD0000000 = 0x2F2196F3. Unchecked states use translucent black.
     */
    public static ColorStateList generateBackColorWithTintColor(final int tintColor) {
        //noinspection RedundantArrayCreation
        final int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked}, //disabled  on
                new int[]{-android.R.attr.state_enabled}, //disabled  off
                new int[]{android.R.attr.state_checked, android.R.attr.state_pressed}, //pressed
                new int[]{-android.R.attr.state_checked, android.R.attr.state_pressed}, //pressed
                new int[]{android.R.attr.state_checked}, // on
                new int[]{-android.R.attr.state_checked} // off
        };

        final int[] colors = new int[]{
                tintColor - 0xE1000000,
                0x10000000,
                tintColor - 0xD0000000,
                0x20000000,
                tintColor - 0xD0000000,
                0x20000000
        };
        return new ColorStateList(states, colors);
    }

    /**
     * Follows the same first-match order. Checked-on is the tint made opaque by OR-ing 0xFF000000.
     * Pressed and disabled-on lower the tint's alpha, e.g. 0xFF2196F3 - 0x99000000 = 0x662196F3.
     * Disabled-off and off use fixed opaque colors.
     */
    public static ColorStateList generateThumbColorWithTintColor(final int tintColor) {
        //noinspection RedundantArrayCreation
        final int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked}, //disabled  on
                new int[]{-android.R.attr.state_enabled}, //disabled  off
                new int[]{android.R.attr.state_pressed, -android.R.attr.state_checked}, //pressed
                new int[]{android.R.attr.state_pressed, android.R.attr.state_checked}, //pressed
                new int[]{android.R.attr.state_checked}, // on
                new int[]{-android.R.attr.state_checked} // off
        };

        final int[] colors = new int[]{
                tintColor - 0xAA000000,
                0xFFBABABA,
                tintColor - 0x99000000,
                tintColor - 0x99000000,
                tintColor | 0xFF000000,
                0xFFEEEEEE
        };
        return new ColorStateList(states, colors);
    }

    public static float getDensity(final Context context) {
        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.density;
    }

    /**
     * Reads the default display only while the cache is 0. getScale may have filled it already.
     */
    public static int getDisplayHeight(final Context context) {
        if (cachedDisplayHeight == 0) {
            final DisplayMetrics displayMetrics = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
            cachedDisplayHeight = displayMetrics.heightPixels;
        }
        return cachedDisplayHeight;
    }

    public static int getDisplayWidth(final Context context) {
        if (cachedDisplayWidth == 0) {
            final DisplayMetrics displayMetrics = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
            cachedDisplayWidth = displayMetrics.widthPixels;
        }
        return cachedDisplayWidth;
    }

    /**
     * 160 dpi is density 1.0, so density 2.0 gives 320.
     */
    public static int getDpi(final Context context) {
        return (int) (getDensity(context) * 160);
    }

    public static int getListViewHeight(final ListView listView) {
        return getListViewHeight(listView, listView.getAdapter().getCount());
    }

    /**
     * Every item view is inflated fresh, with no recycling, and measured at the list's current
     * width. Before the list is laid out that width is 0. With no items the height is 0.
     */
    public static int getListViewHeight(final ListView listView, int countedItem) {
        final ListAdapter adapter = listView.getAdapter();
        final int width = listView.getMeasuredWidth();
        int totalHeight = 0;
        if (adapter.getCount() < countedItem) {
            countedItem = adapter.getCount();
        }
        for (int i = 0; i < countedItem; i++) {
            final View listItem = adapter.getView(i, null, listView);
            listItem.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += listItem.getMeasuredHeight();
        }

        // Adds a divider between each pair of items: three 40 px items with 2 px dividers give 120
        // + 2*2 = 124. The max keeps an empty list at 0.
        return totalHeight + listView.getDividerHeight() * Math.max(countedItem - 1, 0);
    }

    /**
     * Scales a width by the reference aspect ratio and rounds up: width 300 on a 200x100 reference
     * gives ceil(300*0.5) = 150.
     */
    public static double getRatioHeight(final double width, final double referenceWidth, final double referenceHeight) {
        return Math.ceil((width * (referenceHeight / referenceWidth)));
    }

    /**
     * Rounds up as well: height 150 on a 200x100 reference gives ceil(150*2.0) = 300.
     */
    public static double getRatioWidth(final double height, final double referenceWidth, final double referenceHeight) {
        return Math.ceil((height * (referenceWidth / referenceHeight)));
    }

    public static float getScale(final Context context) {
        return getScale(context, 720, 0);
    }

    /**
     * Fills both caches if either is 0. Height decides when a design height is given and the
     * design is at least as tall for its width as the display; otherwise width decides. Example: a
     * 720x1440 design on 1080x1920 has 2.0 >= 1.78, so the scale is 1920/1440 = 1.33. With no
     * design height, 1080/720 = 1.5.
     */
    public static float getScale(final Context context, final float designedScreenWidth, final float designedScreenHeight) {
        if (cachedDisplayWidth == 0 || cachedDisplayHeight == 0) {
            final DisplayMetrics displayMetrics = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
            cachedDisplayWidth = displayMetrics.widthPixels;
            cachedDisplayHeight = displayMetrics.heightPixels;
        }
        if (designedScreenHeight != 0 && designedScreenHeight / designedScreenWidth >= (float) cachedDisplayHeight / (float) cachedDisplayWidth) {
            return (float) cachedDisplayHeight / (float) designedScreenHeight;
        }
        return (float) cachedDisplayWidth / (float) designedScreenWidth;
    }

    /**
     * Unlike getDisplayHeight, this reads the resources' metrics on every call.
     */
    public static int getScreenHeight(final Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(final Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Reads the gap of the current layout. The listener only sets the flag on the next layout
     * pass, after this method has returned, and then removes itself. The context must be an
     * Activity or the cast throws.
     */
    public static final boolean hadSoftKey(final Context context) {
        final boolean[] hadSoftKey = {false};
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return false;
        }
        final Window window = ((Activity) context).getWindow();
        final View contentView = window.getDecorView().findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                if (contentView.getRootView().getHeight() - contentView.getHeight() > 100) {
                    hadSoftKey[0] = true;
                }
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // A root of 1920 px over content of 1776 px leaves a 144 px gap, above the 100 px
        // threshold, so the result is true.
        hadSoftKey[0] = contentView.getRootView().getHeight() - contentView.getHeight() > 100;
        return hadSoftKey[0];
    }

    /**
     * Returns early when an Activity is finishing or has no focused view. Other contexts go
     * straight to the input method manager with editText's window token.
     */
    public static void hideKeypad(final Context context, final View editText) {
        if (context == null) {
            return;
        }
        if (editText == null) {
            return;
        }
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
            if (activity.getCurrentFocus() == null) {
                return;
            }
        }
        final InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Wraps the target in a one-entry map under the key "drawable" so it takes the same background
     * path as loadDrawables. An empty target reports null at once on the calling thread.
     */
    public static void loadDrawable(final Context context, final String target, final DrawableLoadedCallback drawableLoadedCallback) {
        if (TextUtils.isEmpty(target)) {
            drawableLoadedCallback.onLoadedDrawable(null);
            return;
        }
        final HashMap<String, String> drawableMap = new HashMap<>();
        drawableMap.put("drawable", target);
        loadDrawables(context, drawableMap, new DrawablesLoadedCallback() {
            @Override
            public void onLoadedDrawables(final HashMap<String, Drawable> drawableMap) {
                deliverDrawable(drawableLoadedCallback, drawableMap);
            }
        });
    }

    /**
     * Resolves every target in doInBackground and calls back on the main thread with a new map
     * that holds only the keys that resolved. Null or empty input calls back at once with an empty
     * map.
     */
    public static void loadDrawables(final Context context, final HashMap<String, String> drawableURLMap, final DrawablesLoadedCallback drawablesLoadedCallback) {
        if ((drawableURLMap == null) || (drawableURLMap.size() == 0)) {
            drawablesLoadedCallback.onLoadedDrawables(new HashMap<String, Drawable>());
            return;
        }
        HaUtils.parallelExecuteAsyncTask(new AsyncTask() {
            @Override
            protected final Object doInBackground(final Object[] objects) {
                final HashMap<String, Drawable> map = new HashMap<>();
                for (final String key : drawableURLMap.keySet()) {
                    final String target = drawableURLMap.get(key);
                    final Drawable drawable = resolveDrawable(context, target);
                    if (drawable != null) {
                        map.put(key, drawable);
                    }
                }
                return map;
            }

            @Override
            protected final void onPostExecute(final Object result) {
                final HashMap<String, Drawable> map = (HashMap<String, Drawable>) result;
                super.onPostExecute(map);
                drawablesLoadedCallback.onLoadedDrawables(map);
            }
        });
    }

    /**
     * Renders the drawable at the view's size and wraps the result in a new drawable. A
     * BitmapDrawable input is wrapped around its same Bitmap object instead.
     */
    public static Drawable mutate(final View view, final Drawable drawable) {
        return toDrawable(view.getContext(), toBitmap(drawable, view));
    }

    /**
     * Every touch on view goes to container's onTouchEvent and is consumed, so view's own click
     * handling no longer runs.
     */
    public static void passTouchEvent(final View view, final View container) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(final View view, final MotionEvent motionEvent) {
                return forwardTouchEvent(container, view, motionEvent);
            }
        });
    }

    /**
     * densityDpi / 160 is the density factor, so 300 px at 320 dpi is 150 dp.
     */
    public static float pxToDp(final Context context, final int px) {
        return px / (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }

    /**
     * Example: 100 at scale 1.5 rounds to 150 px, which is 75 dp at 320 dpi.
     */
    public static float scaleToDp(final Context context, final float targetDP) {
        return pxToDp(context, scaleToPx(context, targetDP));
    }

    public static int scaleToPx(final Context context, final float targetPX) {
        return scaleToPx(context, targetPX, 0);
    }

    /**
     * A scale of 0 means getScale(context), the 720-wide design ratio. The product is rounded to
     * the nearest pixel.
     */
    public static int scaleToPx(final Context context, final float targetPX, float scale) {
        if (scale == 0) {
            scale = getScale(context);
        }
        return Math.round(targetPX * scale);
    }

    /**
     * setBackground exists from Jelly Bean on. Older releases use the deprecated
     * setBackgroundDrawable.
     */
    @SuppressLint("NewApi")
    public static void setBackgroundDrawable(final View targetView, final Drawable drawable) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            targetView.setBackgroundDrawable(drawable);
        } else {
            targetView.setBackground(drawable);
        }
    }

    /**
     * ImageViews only get an ImageTouchListener. For other views the R.id.click_id tag makes the
     * effect apply at most once. A ShapeDrawable background is redrawn as a bitmap drawable that
     * DrawableTouchListener darkens while touched. Any other background becomes a
     * StateListDrawable with a filtered copy as its pressed state. A view with no background is
     * left alone.
     */
    public static void setClickEffect(final View clickView) {
        final boolean isImageView = clickView instanceof ImageView;
        if (isImageView) {
            setClickEffect((ImageView) clickView);
            return;
        }
        final Drawable oldDrawable = clickView.getBackground();
        if (oldDrawable == null) {
            return;
        }
        if (oldDrawable instanceof ShapeDrawable) {
            if (clickView.getTag(R.id.click_id) == null) {
                clickView.setTag(R.id.click_id, true);
                final Drawable drawable = getViewDrawable(clickView);
                // The copy is drawn at the view's current size, so a view not yet laid out gets a
                // 1x1 bitmap.
                final Bitmap bitmap = toBitmap(drawable.getConstantState().newDrawable(), clickView);
                final Drawable newDrawable = toDrawable(clickView.getContext(), bitmap);
                if (isImageView) {
                    ((ImageView) clickView).setImageDrawable(newDrawable);
                } else {
                    setBackgroundDrawable(clickView, newDrawable);
                }
                clickView.setOnTouchListener(new DrawableTouchListener(newDrawable));
            }
        } else {
            if (clickView.getTag(R.id.click_id) == null) {
                clickView.setTag(R.id.click_id, true);
                final Drawable pressedDrawable = clickView.getBackground().getConstantState().newDrawable();
                // mutate gives the copy its own state, so the filter does not also darken
                // oldDrawable, which shares the same constant state.
                pressedDrawable.mutate();
                pressedDrawable.setColorFilter(0x33000000, PorterDuff.Mode.SRC_ATOP);

                final StateListDrawable stateListDrawable = new StateListDrawable();
                // Pressed is added first because StateListDrawable takes the first match, and the
                // empty set matches every state.
                stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
                stateListDrawable.addState(new int[]{}, oldDrawable);
                setBackgroundDrawable(clickView, stateListDrawable);
            }
        }
    }

    public static void setClickEffect(final ImageView imageView) {
        imageView.setOnTouchListener(new ImageTouchListener(imageView));
    }

    /**
     * Waits for the first global layout, removes that one-shot layout listener, and only then
     * registers the scroll listener.
     */
    public static final void setOnScrollChangedListenerToScrollView(final ScrollView scrollView, final ViewTreeObserver.OnScrollChangedListener onScrollChangedListener) {
        //noinspection deprecation
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public final void onGlobalLayout() {
                final ViewTreeObserver viewTreeObserver = scrollView.getViewTreeObserver();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    viewTreeObserver.removeOnGlobalLayoutListener(this);
                } else {
                    //noinspection deprecation
                    viewTreeObserver.removeGlobalOnLayoutListener(this);
                }
                scrollView.getViewTreeObserver().addOnScrollChangedListener(onScrollChangedListener);

            }
        });
    }

    public static void setStatusBarColor(final Activity activity, final int nativeColor) {
        applyStatusBarColor(activity, nativeColor);
    }

    public static void setStatusBarColor(final Activity activity, final String colorString) {
        applyStatusBarColor(activity, Color.parseColor(colorString));
    }

    public static void setStatusBarColor(final Dialog dialog, final int nativeColor) {
        applyStatusBarColor(dialog, nativeColor);
    }

    public static void setStatusBarColor(final Dialog dialog, final String colorString) {
        applyStatusBarColor(dialog, Color.parseColor(colorString));
    }

    public static Bitmap toBitmap(final Drawable drawable) {
        return toBitmap(drawable, null);
    }

    /**
     * A BitmapDrawable returns its own Bitmap, not a copy. Other drawables are drawn into a new
     * ARGB_8888 bitmap sized to measureContainer when given, else to their intrinsic size. A size
     * of 0 or less, such as an intrinsic -1, becomes 1. The drawable's bounds are left set to the
     * bitmap size.
     */
    public static Bitmap toBitmap(final Drawable drawable, final View measureContainer) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = measureContainer != null ? measureContainer.getWidth() : drawable.getIntrinsicWidth();
        if (width <= 0) {
            width = 1;
        }
        int height = measureContainer != null ? measureContainer.getHeight() : drawable.getIntrinsicHeight();
        if (height <= 0) {
            height = 1;
        }
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * A bitmap with a valid nine-patch chunk becomes a NinePatchDrawable with empty padding, so it
     * still stretches by its patches. Any other bitmap becomes a BitmapDrawable.
     */
    public static Drawable toDrawable(final Context context, final Bitmap bitmap) {
        final byte[] chunk = bitmap.getNinePatchChunk();
        if (NinePatch.isNinePatchChunk(chunk)) {
            return new NinePatchDrawable(context.getResources(), bitmap, chunk, new Rect(), null);
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    public interface DrawableLoadedCallback {
        void onLoadedDrawable(Drawable drawable);
    }

    public interface DrawablesLoadedCallback {
        void onLoadedDrawables(HashMap<String, Drawable> drawableMap);
    }

    /**
     * The constructor inflates getLayoutId() with no parent, finds getContainerId() in it, then
     * calls initViews. These overrides therefore run before the subclass's own constructor body
     * and field initializers.
     */
    public abstract static class LayoutViewHolder {
        private Context context;
        public View rootView;
        public View container;

        public LayoutViewHolder(final Context context) {
            this.context = context;
            final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rootView = layoutInflater.inflate(getLayoutId(), null);
            container = findView(getContainerId());
            initViews();
        }

        protected final View findView(final int id) {
            if (rootView == null) {
                return null;
            }
            return rootView.findViewById(id);
        }

        protected abstract void initViews();

        protected abstract int getLayoutId();

        protected abstract int getContainerId();

        /**
         * GONE hides the container without leaving space. The parent is invalidated and relaid out
         * too. Nothing happens when the container id was not found.
         */
        public void setVisible(final boolean visible) {
            if (container == null) {
                return;
            }
            container.setVisibility(visible ? View.VISIBLE : View.GONE);
            container.invalidate();
            container.requestLayout();
            final ViewParent viewParent = container.getParent();
            if (viewParent != null) {
                ((View) viewParent).invalidate();
                viewParent.requestLayout();
            }
        }
    }

    /**
     * Holds its drawable through a WeakReference and asks ImageSpan.getDrawable again once it has
     * been collected.
     */
    public static final class WeakDrawableSpan extends ImageSpan {
        private WeakReference<Drawable> drawableRef;

        public WeakDrawableSpan(Context context, int resourceId) {
            super(context, resourceId);
        }

        public WeakDrawableSpan(Drawable drawable) {
            super(drawable);
        }

        private Drawable getCachedDrawable() {
            final WeakReference<Drawable> wr = drawableRef;
            Drawable d = null;

            if (wr != null)
                d = wr.get();

            if (d == null) {
                d = getDrawable();
                drawableRef = new WeakReference<>(d);
            }

            return d;
        }

        /**
         * bounds.bottom serves as the drawable height. The image is bottom-aligned, then moved
         * down by half the gap to the font height: a 60 px image with a 40 px font moves down (60
         * - 40) / 2 = 10 px.
         */
        @Override
        public final void draw(final Canvas canvas, final CharSequence text, final int start, final int end, final float x, final int top, final int y, final int bottom, final Paint paint) {
            Drawable b = getCachedDrawable();
            canvas.save();

            int drawableMid = b.getBounds().bottom;
            int fontHeight = paint.getFontMetricsInt().descent - paint.getFontMetricsInt().ascent;

            canvas.translate(x, bottom - b.getBounds().bottom + (drawableMid - fontHeight) / 2);
            b.draw(canvas);
            canvas.restore();
        }

        /**
         * Copies the paint's font metrics into fm so the image does not change the line height,
         * and returns bounds.right as the width.
         */
        @Override
        public final int getSize(final Paint paint, final CharSequence text, final int start, final int end, final Paint.FontMetricsInt fm) {
            Drawable d = getCachedDrawable();
            Rect rect = d.getBounds();

            if (fm != null) {
                final Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
                fm.ascent = pfm.ascent;
                fm.descent = pfm.descent;
                fm.top = pfm.top;
                fm.bottom = pfm.bottom;
            }

            return rect.right;
        }
    }
}
