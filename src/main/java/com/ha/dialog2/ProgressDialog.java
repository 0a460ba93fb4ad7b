/*
 * Shows a message beside a progress wheel, which is tinted with the theme colour when one is set;
 * there is no OK button, so getOkButton returns null.
 */
package com.ha.dialog2;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ha.HungryAppSdk;
import com.ha.R;
import com.ha.template.BaseOkDialog;
import com.ha.view.ProgressWheel;

public final class ProgressDialog extends BaseOkDialog {
    public ProgressDialog(Activity a, String message) {
        super(a);

        setContentView(R.layout.ha_sdk_dialog_progress);

        TextView contents = (TextView) findViewById(R.id.contents);
        contents.setText(message);

        if (HungryAppSdk.sThemeColor != 0) {
            ProgressWheel progress = (ProgressWheel) findViewById(R.id.progress);
            progress.setBarColor(HungryAppSdk.sThemeColor);
        }
    }

    @Override
    public View getOkButton() {
        return null;
    }
}
