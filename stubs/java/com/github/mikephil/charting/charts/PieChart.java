// Stand-in for MPAndroidChart 3.0 (not served here): only what this app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Draws the slices clockwise from the rotation angle (degrees, 0 = three o'clock), the hole, and
 * the value texts in the middle of the ring (as percentages when percent values are used). The
 * sweep grows with the x phase. Entry labels, center text and the transparent circle are not
 * drawn; there is no rotation by touch. Highlights use the slice index as x.
 */
public class PieChart extends Chart<PieData> {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean usePercentValues;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private float holeRadiusPercent = 50f;
    private float rotationAngle = 270f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean enabled) {
        this.usePercentValues = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        this.drawHole = enabled;
    }

    public void setHoleColor(int color) {
        this.holeColor = color;
    }

    /** In percent of the radius. */
    public void setHoleRadius(float percent) {
        this.holeRadiusPercent = percent;
    }

    public void setTransparentCircleAlpha(int alpha) {
    }

    public void setDrawCenterText(boolean enabled) {
    }

    public void setRotationAngle(float angle) {
        this.rotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
    }

    public void setDrawEntryLabels(boolean enabled) {
    }

    private float radius() {
        RectF content = viewPortHandler.getContentRect();
        return Math.min(content.width(), content.height()) / 2f - data.getDataSetByIndex(0).getSelectionShift() * density;
    }

    private float holeRadius() {
        return drawHole ? radius() * holeRadiusPercent / 100f : 0f;
    }

    private float total(PieDataSet set) {
        float total = 0f;
        for (int j = 0; j < set.getEntryCount(); j++) total += set.getEntryForIndex(j).getY();
        return total;
    }

    private boolean isHighlighted(int index) {
        if (highlighted == null) return false;
        for (Highlight h : highlighted) {
            if ((int) h.getX() == index) return true;
        }
        return false;
    }

    /** The middle angle of a slice, drawn at full phase. */
    private float middleAngle(PieDataSet set, int index) {
        float total = total(set);
        float angle = rotationAngle;
        for (int j = 0; j < index; j++) angle += set.getEntryForIndex(j).getY() / total * 360f;
        return angle + set.getEntryForIndex(index).getY() / total * 180f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null || data.getDataSetCount() == 0) return;
        calculateOffsets();
        RectF content = viewPortHandler.getContentRect();
        PieDataSet set = data.getDataSetByIndex(0);
        float cx = content.centerX();
        float cy = content.centerY();
        float radius = radius();
        float total = total(set);

        paint.setStyle(Paint.Style.FILL);
        float angle = rotationAngle;
        for (int j = 0; j < set.getEntryCount(); j++) {
            float sweep = set.getEntryForIndex(j).getY() / total * 360f * phaseX;
            float r = radius + (isHighlighted(j) ? set.getSelectionShift() * density : 0f);
            paint.setColor(set.getColor(j));
            canvas.drawArc(new RectF(cx - r, cy - r, cx + r, cy + r), angle, sweep, true, paint);
            angle += sweep;
        }

        if (drawHole) {
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, holeRadius(), paint);
        }

        if (set.isDrawValuesEnabled()) {
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(set.getValueTextSize() * density);
            paint.setColor(set.getValueTextColor());
            float textRadius = (radius + holeRadius()) / 2f;
            for (int j = 0; j < set.getEntryCount(); j++) {
                PieEntry e = set.getEntryForIndex(j);
                double middle = Math.toRadians(rotationAngle + (middleAngle(set, j) - rotationAngle) * phaseX);
                float value = usePercentValues ? e.getY() / total * 100f : e.getY();
                canvas.drawText(set.getValueFormatter().getFormattedValue(value, e, 0, viewPortHandler),
                        cx + textRadius * (float) Math.cos(middle),
                        cy + textRadius * (float) Math.sin(middle) + paint.getTextSize() / 3f, paint);
            }
        }

        drawMarkers(canvas);
    }

    /** The slice under the point, or null outside the pie. */
    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        calculateOffsets();
        RectF content = viewPortHandler.getContentRect();
        float dx = x - content.centerX();
        float dy = y - content.centerY();
        if (data.getDataSetCount() == 0 || Math.hypot(dx, dy) > radius()) return null;
        PieDataSet set = data.getDataSetByIndex(0);
        float total = total(set);
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx)) - rotationAngle;
        angle = ((angle % 360f) + 360f) % 360f;
        float end = 0f;
        for (int j = 0; j < set.getEntryCount(); j++) {
            end += set.getEntryForIndex(j).getY() / total * 360f;
            if (angle < end) return new Highlight(j, set.getEntryForIndex(j).getY(), 0);
        }
        return null;
    }

    @Override
    protected Entry getEntryForHighlight(Highlight highlight) {
        int index = (int) highlight.getX();
        if (data.getDataSetCount() == 0 || index >= data.getDataSetByIndex(0).getEntryCount()) return null;
        return data.getDataSetByIndex(0).getEntryForIndex(index);
    }

    /** The middle of the highlighted slice's ring. */
    @Override
    protected float[] getMarkerPosition(Highlight highlight) {
        RectF content = viewPortHandler.getContentRect();
        double middle = Math.toRadians(middleAngle(data.getDataSetByIndex(0), (int) highlight.getX()));
        float r = (radius() + holeRadius()) / 2f;
        return new float[]{content.centerX() + r * (float) Math.cos(middle), content.centerY() + r * (float) Math.sin(middle)};
    }
}
