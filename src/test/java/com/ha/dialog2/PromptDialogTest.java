package com.ha.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ha.R;
import com.ha.template.PromptDialog.PromptListener;
import com.ha.util.HaUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PromptDialogTest {

    @Test
    public void promptHandsTypedTextToListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final StringBuilder result = new StringBuilder();
        // as HaWebChromeClient.onJsPrompt calls it
        Dialog dialog = HaUtils.showPrompt(activity, "Your name?", "guest", new PromptListener() {
            @Override
            public void onConfirm(DialogInterface dialog, String input) {
                result.append("ok:").append(input);
            }

            @Override
            public void onCancel(DialogInterface dialog) {
                result.append("cancel");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertEquals("Your name?", ((TextView) dialog.findViewById(R.id.contents)).getText().toString());
        EditText input = dialog.findViewById(R.id.input);
        assertEquals("guest", input.getText().toString());

        input.setText("Mina");
        dialog.findViewById(R.id.yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ok:Mina", result.toString());
        assertFalse(dialog.isShowing());
    }
}
