package com.ha.dialog2;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ha.HaSdk;
import com.ha.ResourceIds;
import com.ha.template.BaseOkDialog;
import com.ha.view.ProgressWheel;

/**
 * Non-dismissable progress message. Because it has no OK button, getOkButton() returns null.
 */
public final class ProgressDialog extends BaseOkDialog {
    public ProgressDialog(Activity a, String message) {
        super(a);

        setContentView(ResourceIds.LayoutIds.ha_sdk_dialog_progress);

        TextView contents = (TextView) findViewById(ResourceIds.Ids.contents);
        contents.setText(message);

        // A theme colour of 0 leaves the wheel's default bar colour.
        if (HaSdk.sThemeColor != 0) {
            ProgressWheel progress = (ProgressWheel) findViewById(ResourceIds.Ids.progress);
            progress.setBarColor(HaSdk.sThemeColor);
        }
    }

    @Override
    public View getOkButton() {
        return null;
    }
}
