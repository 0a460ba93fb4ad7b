package com.ha.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * An indeterminate spinner: a 270-degree arc that turns once a second and keeps redrawing while
 * the view is shown. The arc is centred in the view; a circle radius larger than the view allows
 * (or none set) makes it fill the view.
 */
public class ProgressWheel extends View {
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int barWidth;
    private int circleRadius;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        barWidth = Math.round(4 * getResources().getDisplayMetrics().density);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setColor(0xAA000000);
    }

    public void setBarColor(int color) {
        barPaint.setColor(color);
        invalidate();
    }

    public void setBarWidth(int barWidth) {
        this.barWidth = barWidth;
        invalidate();
    }

    public void setCircleRadius(int circleRadius) {
        this.circleRadius = circleRadius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = (Math.min(width, height) - barWidth) / 2f;
        if (circleRadius > 0 && circleRadius < radius) {
            radius = circleRadius;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        bounds.set(cx - radius, cy - radius, cx + radius, cy + radius);

        barPaint.setStrokeWidth(barWidth);
        float angle = (SystemClock.uptimeMillis() % 1000) * 0.36f;
        canvas.drawArc(bounds, angle, 270, false, barPaint);

        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
