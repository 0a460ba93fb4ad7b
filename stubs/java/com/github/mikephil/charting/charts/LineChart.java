// Stand-in for MPAndroidChart 3.0 (not served here): only what this app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Draws each data set as a line through circles, with value texts above them when enabled and
 * the x-axis labels below. The y range runs from 0 (or a lower value) to the highest value. Only
 * x zooms: zoom() narrows the visible x range, and a drag pans it when drag is enabled. The y
 * axes are not drawn; gesture scaling is not done.
 */
public class LineChart extends Chart<LineData> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean dragEnabled = true;
    /** x zoom factor (1 shows the whole range) and the visible window's start as a fraction of the range. */
    private float zoomX = 1f;
    private float windowStart = 0f;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    /**
     * Multiplies the x zoom by scaleX (never below 1) keeping the value under pixel x in place;
     * a pivot beyond the right edge keeps the right end in view. scaleY is not used.
     */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        calculateOffsets();
        RectF content = viewPortHandler.getContentRect();
        float fraction = (x - content.left) / Math.max(1f, content.width());
        float pivot = windowStart + fraction / zoomX;
        zoomX = Math.max(1f, zoomX * scaleX);
        windowStart = clampWindowStart(pivot - fraction / zoomX);
        invalidate();
    }

    private float clampWindowStart(float start) {
        return Math.max(0f, Math.min(1f - 1f / zoomX, start));
    }

    @Override
    protected void onDrag(float dx) {
        if (!dragEnabled) return;
        windowStart = clampWindowStart(windowStart - dx / Math.max(1f, viewPortHandler.getContentRect().width()) / zoomX);
        invalidate();
    }

    /** Leaves room for the circles, the value texts above them and the labels below. */
    @Override
    protected void calculateOffsets() {
        super.calculateOffsets();
        float side = 0f;
        float top = 0f;
        if (data != null) {
            for (ILineDataSet set : data.getDataSets()) {
                side = Math.max(side, set.getCircleRadius() * density);
                if (set.isDrawValuesEnabled()) {
                    top = Math.max(top, (set.getCircleRadius() + set.getValueTextSize() * 1.2f) * density);
                }
            }
        }
        float bottom = side;
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            bottom += xAxis.getTextSize() * density * 1.5f;
        }
        RectF content = viewPortHandler.getContentRect();
        viewPortHandler.setContentRect(content.left + side, content.top + Math.max(side, top),
                content.right - side, content.bottom - bottom);
    }

    private float visibleMin() {
        return data.getXMin() + windowStart * (data.getXMax() - data.getXMin());
    }

    private float visibleRange() {
        return (data.getXMax() - data.getXMin()) / zoomX;
    }

    private float pixelX(float x) {
        RectF content = viewPortHandler.getContentRect();
        float range = visibleRange();
        if (range <= 0f) return content.centerX();
        return content.left + (x - visibleMin()) / range * content.width();
    }

    private float pixelY(float y) {
        RectF content = viewPortHandler.getContentRect();
        float yMin = Math.min(0f, data.getYMin());
        float yMax = data.getYMax() > yMin ? data.getYMax() : yMin + 1f;
        return content.bottom - (y - yMin) / (yMax - yMin) * content.height() * phaseY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) return;
        calculateOffsets();
        RectF content = viewPortHandler.getContentRect();

        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(xAxis.getTextSize() * density);
            paint.setColor(xAxis.getTextColor());
            float baseline = content.bottom + xAxis.getTextSize() * density * 1.5f;
            int count = visibleRange() > 0f ? xAxis.getLabelCount() : 1;
            for (int i = 0; i < count; i++) {
                float value = count == 1 ? visibleMin() + visibleRange() / 2f : visibleMin() + visibleRange() * i / (count - 1);
                canvas.drawText(xAxis.getValueFormatter().getFormattedValue(value, xAxis), pixelX(value), baseline, paint);
            }
        }

        int saveId = canvas.save();
        float side = 0f;
        for (ILineDataSet set : data.getDataSets()) {
            side = Math.max(side, set.getCircleRadius() * density);
        }
        canvas.clipRect(content.left - side, 0f, content.right + side, getHeight());
        for (int i = 0; i < data.getDataSetCount(); i++) {
            ILineDataSet set = data.getDataSetByIndex(i);
            Path path = new Path();
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                if (j == 0) {
                    path.moveTo(pixelX(e.getX()), pixelY(e.getY()));
                } else {
                    path.lineTo(pixelX(e.getX()), pixelY(e.getY()));
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(set.getLineWidth() * density);
            paint.setColor(set.getColor(0));
            canvas.drawPath(path, paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(set.getValueTextSize() * density);
            float radius = set.getCircleRadius() * density;
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                float px = pixelX(e.getX());
                float py = pixelY(e.getY());
                paint.setColor(set.getCircleColor(j));
                canvas.drawCircle(px, py, radius, paint);
                if (set.isDrawValuesEnabled()) {
                    paint.setColor(set.getValueTextColor());
                    canvas.drawText(set.getValueFormatter().getFormattedValue(e.getY(), e, i, viewPortHandler),
                            px, py - radius - set.getValueTextSize() * density * 0.2f, paint);
                }
            }
        }
        canvas.restoreToCount(saveId);

        drawMarkers(canvas);
    }

    /** The nearest entry by x within the visible range. */
    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        calculateOffsets();
        Highlight nearest = null;
        float distance = Float.MAX_VALUE;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            ILineDataSet set = data.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                float d = Math.abs(pixelX(e.getX()) - x);
                if (d < distance) {
                    distance = d;
                    nearest = new Highlight(e.getX(), e.getY(), i);
                }
            }
        }
        return nearest;
    }

    @Override
    protected Entry getEntryForHighlight(Highlight highlight) {
        if (highlight.getDataSetIndex() >= data.getDataSetCount()) return null;
        ILineDataSet set = data.getDataSetByIndex(highlight.getDataSetIndex());
        for (int j = 0; j < set.getEntryCount(); j++) {
            if (set.getEntryForIndex(j).getX() == highlight.getX()) return set.getEntryForIndex(j);
        }
        return null;
    }

    @Override
    protected float[] getMarkerPosition(Highlight highlight) {
        Entry e = getEntryForHighlight(highlight);
        return new float[]{pixelX(e.getX()), pixelY(e.getY())};
    }
}
