package com.ha.dialog2;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ha.HaSdk;
import com.ha.ResourceIds;
import com.ha.template.BaseConfirmDialog;
import com.ha.util.HaUtils;
import com.ha.util.ViewUtils;

/**
 * Two-button confirm dialog. The base class uses getConfirmButton() and getCancelButton() to
 * attach the listener.
 */
public final class ConfirmDialog extends BaseConfirmDialog {
    final Button confirmButton;
    final Button cancelButton;

    public ConfirmDialog(Activity context, String message, String title, String okButtonMsg, String cancelButtonMsg, BaseConfirmDialog.ConfirmListener listener) {
        super(context, listener);

        // This must run before setContentView, because window features cannot be requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceIds.LayoutIds.ha_sdk_dialog_confirm);

        // Both null and empty titles fall back to the app's name.
        if (TextUtils.isEmpty(title)) {
            title = HaUtils.getAppName(getContext());
        }

        TextView titleView = (TextView) findViewById(ResourceIds.Ids.title);
        titleView.setText(ViewUtils.fromHtmlWithImage(context, title, titleView));

        TextView contents = (TextView) findViewById(ResourceIds.Ids.contents);
        contents.setText(ViewUtils.fromHtmlWithImage(context, message, contents));

        confirmButton = (Button) findViewById(ResourceIds.Ids.yes);
        confirmButton.setText(okButtonMsg);

        cancelButton = (Button) findViewById(ResourceIds.Ids.no);
        cancelButton.setText(cancelButtonMsg);

        ViewUtils.setClickEffect(confirmButton);
        ViewUtils.setClickEffect(cancelButton);

        // contents 글씨 사이즈 및 크기 조절.
        contents.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.scaleToPx(context, 32f));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contents.getLayoutParams();
        layoutParams.leftMargin = ViewUtils.scaleToPx(context, 30f);
        layoutParams.rightMargin = ViewUtils.scaleToPx(context, 30f);
        contents.setLayoutParams(layoutParams);

        // A theme colour of 0 means none is set, and the layout's own colours are kept.
        if (HaSdk.sThemeColor != 0) {
            titleView.setTextColor(HaSdk.sThemeColor);

            View divider = findViewById(ResourceIds.Ids.divider);
            divider.setBackgroundColor(HaSdk.sThemeColor);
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
