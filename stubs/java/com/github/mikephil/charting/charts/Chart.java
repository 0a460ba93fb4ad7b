// Stand-in for MPAndroidChart 3.0 (not served here): only what this app calls.
package com.github.mikephil.charting.charts;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * A plain view that keeps its data and draws it simply. A tap highlights the value under it and
 * the marker is drawn there. Animations run the phases from 0 to 1; extra offsets are in dp.
 */
public abstract class Chart<T extends ChartData<?>> extends View {
    protected T data;
    protected Highlight[] highlighted;
    protected final ViewPortHandler viewPortHandler = new ViewPortHandler();
    protected final float density;
    protected float phaseX = 1f;
    protected float phaseY = 1f;

    private Description description = new Description();
    private final Legend legend = new Legend();
    private MarkerView marker;
    private float extraLeft;
    private float extraTop;
    private float extraRight;
    private float extraBottom;
    private boolean touchEnabled = true;
    private boolean highlightPerTapEnabled = true;
    private float downX;
    private float downY;
    private float lastX;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraLeft = left;
        extraTop = top;
        extraRight = right;
        extraBottom = bottom;
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        this.highlightPerTapEnabled = enabled;
    }

    /** null clears the highlight. */
    public void highlightValue(Highlight highlight) {
        highlightValues(highlight == null ? null : new Highlight[]{highlight});
    }

    public void highlightValues(Highlight[] highlights) {
        this.highlighted = highlights;
        invalidate();
    }

    public void animateY(int durationMillis) {
        animatePhase(false, durationMillis, new LinearInterpolator());
    }

    public void animateXY(int durationMillisX, int durationMillisY, Easing.EasingOption easingX, Easing.EasingOption easingY) {
        animatePhase(true, durationMillisX, easingX);
        animatePhase(false, durationMillisY, easingY);
    }

    private void animatePhase(final boolean x, int durationMillis, TimeInterpolator easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (x) {
                    phaseX = (Float) animation.getAnimatedValue();
                } else {
                    phaseY = (Float) animation.getAnimatedValue();
                }
                invalidate();
            }
        });
        animator.start();
    }

    /** Sets the content area: the view less the extra offsets. */
    protected void calculateOffsets() {
        viewPortHandler.setContentRect(extraLeft * density, extraTop * density,
                getWidth() - extraRight * density, getHeight() - extraBottom * density);
    }

    /** The highlight for a tap at (x, y), or null when no value is there. */
    protected abstract Highlight getHighlightByTouchPoint(float x, float y);

    protected abstract Entry getEntryForHighlight(Highlight highlight);

    /** Where on the view the marker of a highlight points to: {x, y}. */
    protected abstract float[] getMarkerPosition(Highlight highlight);

    /** A horizontal drag by dx pixels. */
    protected void onDrag(float dx) {
    }

    protected void drawMarkers(Canvas canvas) {
        if (marker == null || highlighted == null || data == null) return;
        for (Highlight highlight : highlighted) {
            Entry entry = getEntryForHighlight(highlight);
            if (entry == null) continue;
            float[] position = getMarkerPosition(highlight);
            marker.refreshContent(entry, highlight);
            marker.draw(canvas, position[0], position[1]);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                onDrag(event.getX() - lastX);
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop) {
                    if (highlightPerTapEnabled) {
                        highlightValue(getHighlightByTouchPoint(event.getX(), event.getY()));
                    }
                    performClick();
                }
                return true;
        }
        return false;
    }
}
