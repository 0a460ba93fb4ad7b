/*
 * Builds a text-input dialog with a title, an HTML message, an EditText optionally prefilled with
 * the caller's text, and confirm/cancel buttons. It attaches no click listeners; the listener goes
 * to com.ha.template.PromptDialog, and getInput, getConfirmButton and getCancelButton expose the
 * views.
 */
package com.ha.dialog2;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ha.HungryAppSdk;
import com.ha.R;
import com.ha.util.HaUtils;
import com.ha.util.ViewUtils;

/**
 * This class shares its simple name with its superclass, so PromptDialog.PromptListener in the
 * constructor names the listener type inherited from com.ha.template.PromptDialog.
 */
public final class PromptDialog extends com.ha.template.PromptDialog {
  private final Button confirmButton;
  private final Button cancelButton;
  private EditText input;

  public PromptDialog(Activity context, String message, String title, String okButtonMsg,
                      String cancelButtonMsg, String text, PromptDialog.PromptListener listener) {
    super(context, listener);

    // requestWindowFeature must run before setContentView, because Android throws if a feature is
    // requested after content has been added.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.ha_sdk_dialog_prompt);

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

    input = (EditText) findViewById(R.id.input);
    // Sets 30 scale units of padding on each side of the input, matching the message margins, and
    // zero padding above and below.
    input.setPadding(ViewUtils.scaleToPx(context, 30f), 0, ViewUtils.scaleToPx(context, 30f), 0);
    // A null or empty initial text leaves the field as the layout defines it.
    if (!TextUtils.isEmpty(text)) {
      input.setText(text);
    }
  }

  @Override
  public EditText getInput() {
    return input;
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
