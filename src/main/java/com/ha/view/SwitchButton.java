package com.ha.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.ha.HungryAppSdk;

/**
 * An on/off switch: a rounded track (the SDK theme colour when checked, light grey when not) with
 * a white thumb at its right or left end. A click toggles it, as for any CompoundButton.
 */
public class SwitchButton extends CompoundButton {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int thumbMarginLeft;
    private int thumbMarginTop;
    private int thumbMarginRight;
    private int thumbMarginBottom;
    private int thumbWidth;
    private int thumbHeight;
    private float backRadius;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbMarginLeft = thumbMarginTop = thumbMarginRight = thumbMarginBottom = Math.round(2 * density);
        thumbWidth = thumbHeight = Math.round(20 * density);
        backRadius = 12 * density;
        setBackground(null);
        setButtonDrawable(null);
        setClickable(true);
    }

    public void setThumbMargin(int left, int top, int right, int bottom) {
        thumbMarginLeft = left;
        thumbMarginTop = top;
        thumbMarginRight = right;
        thumbMarginBottom = bottom;
        requestLayout();
    }

    public void setThumbSize(int width, int height) {
        thumbWidth = width;
        thumbHeight = height;
        requestLayout();
    }

    public void setBackRadius(float radius) {
        backRadius = radius;
        invalidate();
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        invalidate();
    }

    /**
     * Wrapped sides take the thumb and its margins, with the track twice the thumb's width.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = thumbMarginLeft + thumbWidth * 2 + thumbMarginRight;
        int height = thumbMarginTop + thumbHeight + thumbMarginBottom;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(isChecked() ? HungryAppSdk.sThemeColor : 0xFFCCCCCC);
        canvas.drawRoundRect(rect, backRadius, backRadius, paint);

        float left = isChecked() ? getWidth() - thumbMarginRight - thumbWidth : thumbMarginLeft;
        float top = (getHeight() - thumbHeight) / 2f;
        rect.set(left, top, left + thumbWidth, top + thumbHeight);
        float thumbRadius = Math.min(thumbWidth, thumbHeight) / 2f;
        paint.setColor(0xFFFFFFFF);
        canvas.drawRoundRect(rect, thumbRadius, thumbRadius, paint);
    }
}
