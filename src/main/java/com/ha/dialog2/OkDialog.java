/*
 * Builds a one-button message dialog with a title, an HTML message and an OK button labelled by
 * the caller. The caller's OkClickListener goes to BaseOkDialog, and getOkButton exposes the
 * button to it.
 */
package com.ha.dialog2;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ha.HungryAppSdk;
import com.ha.R;
import com.ha.template.BaseOkDialog;
import com.ha.util.HaUtils;
import com.ha.util.ViewUtils;

public final class OkDialog extends BaseOkDialog {
  private Button okButton;

  public OkDialog(final Activity mContext, String message, String title, String okButtonMsg,
      BaseOkDialog.OkClickListener listener) {
    super(mContext, listener);

    setContentView(R.layout.ha_sdk_dialog);

    // A null or empty title falls back to the app name.
    if (TextUtils.isEmpty(title)) {
      title = HaUtils.getAppName(getContext());
    }

    TextView titleView = (TextView) findViewById(R.id.title);
    titleView.setText(ViewUtils.fromHtmlWithImage(mContext, title, titleView));

    TextView contents = (TextView) findViewById(R.id.contents);
    contents.setText(ViewUtils.fromHtmlWithImage(mContext, message, contents));

    okButton = (Button) findViewById(R.id.yes);
    okButton.setText(okButtonMsg);
    // This listener itself only dismisses the dialog.
    okButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dismiss();
      }
    });

    ViewUtils.setClickEffect(okButton);

    // contents 글씨 사이즈 및 크기 조절.
    contents.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.scaleToPx(mContext, 32f));
    // The layout params are fetched, edited and set back so the 30-unit side margins take effect.
    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contents
        .getLayoutParams();
    layoutParams.leftMargin = ViewUtils.scaleToPx(mContext, 30f);
    layoutParams.rightMargin = ViewUtils.scaleToPx(mContext, 30f);
    contents.setLayoutParams(layoutParams);

    // A theme colour of 0 means unset; otherwise it tints both the title and the divider.
    if (HungryAppSdk.sThemeColor != 0) {
      titleView.setTextColor(HungryAppSdk.sThemeColor);

      View divider = findViewById(R.id.divider);
      divider.setBackgroundColor(HungryAppSdk.sThemeColor);
    }
  }

  @Override
  public View getOkButton() {
    return okButton;
  }
}
