package com.ha.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ha.util.ViewUtils;

/**
 * Places its children in a fixed scale space of scaleWidth x scaleHeight units, scaled to the real
 * width: scale = width / scaleWidth, and the layout is always scaleHeight * scale high. For example
 * a 720 x 100 layout that is 1080 px wide has scale 1.5 and is 150 px high; a child at (10, 20)
 * sized 100 x 50 sits at (15, 30) px and is 150 x 75 px.
 * <p>
 * In XML the layout reads the plain (namespace-less) attributes scale_base_width and
 * scale_base_height (400 each when absent), and each child reads scale_left, scale_top,
 * scale_width, scale_height and scale_textsize. A child without them sits at (0, 0) and fills the
 * whole scale space. With no width limit at all (e.g. inside a horizontal list) the width is
 * scaleWidth on the 720-wide design scale of ViewUtils.getScale.
 */
public class ScalableLayout extends FrameLayout {
    private float scaleWidth;
    private float scaleHeight;
    private float scale;

    public ScalableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleWidth = readFloat(attrs, "scale_base_width", 400f);
        scaleHeight = readFloat(attrs, "scale_base_height", 400f);
    }

    public ScalableLayout(Context context, float scaleWidth, float scaleHeight) {
        super(context);
        this.scaleWidth = scaleWidth;
        this.scaleHeight = scaleHeight;
    }

    public float getScaleWidth() {
        return scaleWidth;
    }

    public void setScaleWidth(float scaleWidth) {
        this.scaleWidth = scaleWidth;
        requestLayout();
    }

    public float getScaleHeight() {
        return scaleHeight;
    }

    public void setScaleHeight(float scaleHeight) {
        this.scaleHeight = scaleHeight;
        requestLayout();
    }

    /**
     * Pixels per scale unit from the last measure; 0 before the first one.
     */
    public float getScale() {
        return scale;
    }

    public void addView(View child, float left, float top, float width, float height) {
        addView(child, new LayoutParams(left, top, width, height));
    }

    /**
     * The params of the direct child that holds the view (the view itself when it is a direct
     * child).
     */
    public LayoutParams getChildLayoutParams(View view) {
        while (view.getParent() != this) {
            view = (View) view.getParent();
        }
        return (LayoutParams) view.getLayoutParams();
    }

    public void moveChildView(View child, float left, float top) {
        LayoutParams params = getChildLayoutParams(child);
        moveChildView(child, left, top, params.scale_Width, params.scale_Height);
    }

    public void moveChildView(View child, float left, float top, float width, float height) {
        LayoutParams params = getChildLayoutParams(child);
        params.scale_Left = left;
        params.scale_Top = top;
        params.scale_Width = width;
        params.scale_Height = height;
        requestLayout();
    }

    /**
     * Text size in scale units, kept in the view's params and applied in pixels on every measure.
     */
    public void setScale_TextSize(TextView view, float textSize) {
        getChildLayoutParams(view).scale_TextSize = textSize;
        if (scale > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * scale);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? scaleWidth * ViewUtils.getScale(getContext())
                : MeasureSpec.getSize(widthMeasureSpec);
        scale = width / scaleWidth;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            if (params.scale_TextSize > 0 && child instanceof TextView) {
                ((TextView) child).setTextSize(TypedValue.COMPLEX_UNIT_PX, params.scale_TextSize * scale);
            }
            child.measure(MeasureSpec.makeMeasureSpec(Math.round(params.scale_Width * scale), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.round(params.scale_Height * scale), MeasureSpec.EXACTLY));
        }

        setMeasuredDimension(Math.round(width), Math.round(scaleHeight * scale));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            int left = Math.round(params.scale_Left * scale);
            int top = Math.round(params.scale_Top * scale);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(0, 0, scaleWidth, scaleHeight);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return generateDefaultLayoutParams();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        LayoutParams params = new LayoutParams(
                readFloat(attrs, "scale_left", 0),
                readFloat(attrs, "scale_top", 0),
                readFloat(attrs, "scale_width", scaleWidth),
                readFloat(attrs, "scale_height", scaleHeight));
        params.scale_TextSize = readFloat(attrs, "scale_textsize", 0);
        return params;
    }

    private static float readFloat(AttributeSet attrs, String name, float defaultValue) {
        String value = attrs.getAttributeValue(null, name);
        return (value == null) ? defaultValue : Float.parseFloat(value);
    }

    /**
     * A child's position, size and text size in scale units.
     */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        float scale_Left;
        float scale_Top;
        float scale_Width;
        float scale_Height;
        float scale_TextSize;

        public LayoutParams(float left, float top, float width, float height) {
            super(MATCH_PARENT, MATCH_PARENT);
            scale_Left = left;
            scale_Top = top;
            scale_Width = width;
            scale_Height = height;
        }

        public float getScale_Left() {
            return scale_Left;
        }

        public void setScale_Left(float left) {
            scale_Left = left;
        }

        public float getScale_Top() {
            return scale_Top;
        }

        public float getScale_Width() {
            return scale_Width;
        }

        public void setScale_Width(float width) {
            scale_Width = width;
        }

        public float getScale_Height() {
            return scale_Height;
        }

        public void setScale_Height(float height) {
            scale_Height = height;
        }
    }
}
