/*
 * Builds a two-button confirmation dialog with a title, an HTML message, and confirm/cancel
 * buttons labelled by the caller. It attaches no click listeners itself; BaseConfirmDialog
 * receives the listener, and the buttons are exposed through the getConfirmButton and
 * getCancelButton overrides.
 */
package com.ha.dialog2;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ha.HungryAppSdk;
import com.ha.R;
import com.ha.template.BaseConfirmDialog;
import com.ha.util.HaUtils;
import com.ha.util.ViewUtils;

public final class ConfirmDialog extends BaseConfirmDialog {
    final Button confirmButton;
    final Button cancelButton;

    public ConfirmDialog(Activity context, String message, String title, String okButtonMsg, String cancelButtonMsg, BaseConfirmDialog.ConfirmListener listener) {
        super(context, listener);

        // requestWindowFeature must run before setContentView, because Android throws if a feature
        // is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ha_sdk_dialog_confirm);

        // A null or empty title falls back to the app name.
        if (TextUtils.isEmpty(title)) {
            title = HaUtils.getAppName(getContext());
        }

        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText(ViewUtils.fromHtmlWithImage(context, title, titleView));

        TextView contents = (TextView) findViewById(R.id.contents);
        contents.setText(ViewUtils.fromHtmlWithImage(context, message, contents));

        confirmButton = (Button) findViewById(R.id.yes);
        confirmButton.setText(okButtonMsg);

        cancelButton = (Button) findViewById(R.id.no);
        cancelButton.setText(cancelButtonMsg);

        ViewUtils.setClickEffect(confirmButton);
        ViewUtils.setClickEffect(cancelButton);

        // contents 글씨 사이즈 및 크기 조절.
        contents.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.scaleToPx(context, 32f));
        // The layout params are fetched, edited and set back so the 30-unit side margins take
        // effect.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contents.getLayoutParams();
        layoutParams.leftMargin = ViewUtils.scaleToPx(context, 30f);
        layoutParams.rightMargin = ViewUtils.scaleToPx(context, 30f);
        contents.setLayoutParams(layoutParams);

        // A theme colour of 0 means unset; otherwise it tints both the title and the divider.
        if (HungryAppSdk.sThemeColor != 0) {
            titleView.setTextColor(HungryAppSdk.sThemeColor);

            View divider = findViewById(R.id.divider);
            divider.setBackgroundColor(HungryAppSdk.sThemeColor);
        }
    }

    @Override
    public View getCancelButton() {
        return cancelButton;
    }

    @Override
    public View getConfirmButton() {
        return confirmButton;
    }
}
