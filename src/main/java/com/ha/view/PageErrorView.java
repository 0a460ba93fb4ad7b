/*
 * Shows a white full-screen error panel with the app's icon in grayscale, a bold message and a
 * smaller gray hint line. The panel is built once in the constructors, inside a ScalableLayout
 * whose children are placed at fixed coordinates. pos_y stacks the pieces top to bottom.
 * setSubText later swaps the hint text and resets the layout's scale height.
 */
package com.ha.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class PageErrorView extends RelativeLayout {
    private ScalableLayout layout;
    private ImageView iconView;
    private TextView messageView;
    private TextView subTextView;

    public PageErrorView(Context context) {
        super(context);
        init();
    }

    public PageErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setBackgroundColor(Color.parseColor("#FFFFFF"));
        // Every child offset and size passed to layout.addView below uses the same units as this
        // 720 by 210 size.
        layout = new ScalableLayout(getContext(), 720.0f, 210.0f);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_IN_PARENT);
        layout.setLayoutParams(params);
        addView(layout);

        iconView = new ImageView(getContext());
        iconView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // If the icon lookup throws, iconView becomes null, so the icon is skipped and the height
        // shrinks to 70.
        try {
            iconView.setImageDrawable(getContext().getPackageManager().getApplicationIcon(getContext().getPackageName()));
        } catch (Exception e) {
            iconView = null;
        }

        // Running top offset for the next child, advanced after each one is placed.
        float pos_y = 0;
        if (iconView != null) {
            // show the app icon in grayscale
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);

            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            iconView.setColorFilter(filter);
            layout.addView(iconView, 300.0f, pos_y, 120.0f, 120.0f);

            // The icon takes 120 units plus a 20-unit gap, so the message starts at y = 140.
            pos_y += 120.0f + 20.0f;
        } else {
            // Without the icon, the message band (y 0 to 70) is the whole 70-unit height.
            layout.setScaleHeight(70.0f);
        }

        messageView = new TextView(getContext());
        messageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        messageView.setText("페이지를 표시할 수 없습니다.");
        messageView.setTextColor(Color.parseColor("#666666"));
        messageView.setGravity(Gravity.CENTER);
        messageView.setTypeface(null, Typeface.BOLD);
        layout.addView(messageView, 0.0f, pos_y, 720.0f, 70.0f);
        layout.setScale_TextSize(messageView, 46.0f);
        // With the icon, 140 + 70 + 5 puts the hint at y = 215, ending at 265.
        pos_y += 70.0f;
        pos_y += 5.0f;

        subTextView = new TextView(getContext());
        subTextView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        subTextView.setText("페이지를 당겨서 새로고침해주세요.");
        subTextView.setTextColor(Color.parseColor("#999999"));
        subTextView.setGravity(Gravity.CENTER);
        layout.addView(subTextView, 0.0f, pos_y, 720.0f, 50.0f);
        layout.setScale_TextSize(subTextView, 26.0f);
    }

    public final void setSubText(String subText) {
        if (TextUtils.isEmpty(subText)) {
            // An empty or null value leaves the current hint text untouched and only restores the
            // 210 height.
            layout.setScaleHeight(210.0f);
            return;
        }

        // 265 is the bottom of the hint band (215 + 50) when the icon is shown.
        layout.setScaleHeight(265.0f);
        subTextView.setText(subText);
    }
}
