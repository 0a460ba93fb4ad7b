/*
 * Builds the texts and links of a single-button notice dialog from a Bundle, using the same lookup
 * scheme as the confirm parameters but with the dialog_ prefix. Each field walks its keys in order
 * and takes the first non-empty string. The unprefixed generic keys are consulted only when strict
 * is false. Afterwards, an empty title becomes the app name and an empty button label a fixed
 * default.
 */
package com.ha.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ha.HungryAppSdk;
import com.ha.util.HaUtils;

/**
 * button is never empty after valueOf; message, link and cancelLink stay null or empty when no key
 * supplies them.
 */
public final class DialogParams {
    public String title;
    public String message;
    public String button;
    public String link;
    public String cancelLink;

    /**
     * 이 메소드는 Application context 를 전달받아 활용합니다
     */
    public static DialogParams valueOf(Context applicationContext, Bundle b) {
        // Uses strict = false, so the generic keys are consulted too.
        return valueOf(applicationContext, b, false);
    }

    /**
     * strict = false (default) 모드 (기본모드)를 사용하면 사용자 편의성을 위해 title, message 등의 유니크하지 않은 옵션도 파싱합니다
     */
    public static DialogParams valueOf(Context applicationContext, Bundle b, boolean strict) {
        // Returns null for a null bundle instead of an instance of defaults.
        if(b == null) {
            return null;
        }

        DialogParams p = new DialogParams();

        // strict
        {
            p.title = b.getString("dialog_title");
            if (TextUtils.isEmpty(p.title)) {
                p.title = b.getString("dialog_subject");
            }

            p.message = b.getString("dialog_msg");
            if (TextUtils.isEmpty(p.message)) {
                p.message = b.getString("dialog_message");
            }
            if (TextUtils.isEmpty(p.message)) {
                p.message = b.getString("dialog_content");
            }
            if (TextUtils.isEmpty(p.message)) {
                p.message = b.getString("dialog_contents");
            }
            if (TextUtils.isEmpty(p.message)) {
                // The bare dialog key is the last message candidate, so dialog_msg="" with
                // dialog="Saved" yields "Saved".
                p.message = b.getString("dialog");
            }

            p.button = b.getString("dialog_button");
            if (TextUtils.isEmpty(p.button)) {
                p.button = b.getString("dialog_ok");
            }
            if (TextUtils.isEmpty(p.button)) {
                p.button = b.getString("dialog_button_text");
            }
            if (TextUtils.isEmpty(p.button)) {
                p.button = b.getString("dialog_ok_text");
            }

            p.link = b.getString("dialog_link");
            if (TextUtils.isEmpty(p.link)) {
                p.link = b.getString("dialog_url");
            }

            p.cancelLink = b.getString("dialog_cancel_link");
            if (TextUtils.isEmpty(p.cancelLink)) {
                p.cancelLink = b.getString("dialog_cancel_url");
            }
            if (TextUtils.isEmpty(p.cancelLink)) {
                p.cancelLink = b.getString("dialog_ignore_link");
            }
            if (TextUtils.isEmpty(p.cancelLink)) {
                p.cancelLink = b.getString("dialog_ignore_url");
            }
        }

        // loose
        if (!strict) {
            // Skipped entirely when strict is true. Each line checks that the field is still
            // empty, so a value found under a dialog_ key is never overwritten by a generic one.
            if (TextUtils.isEmpty(p.title)) {
                p.title = b.getString("title");
            }
            if (TextUtils.isEmpty(p.title)) {
                p.title = b.getString("subject");
            }

            if (TextUtils.isEmpty(p.message)) {
                p.message = b.getString("contents");
            }
            if (TextUtils.isEmpty(p.message)) {
                p.message = b.getString("content");
            }
            if (TextUtils.isEmpty(p.message)) {
                p.message = b.getString("message");
            }
            if (TextUtils.isEmpty(p.message)) {
                p.message = b.getString("msg");
            }

            if (TextUtils.isEmpty(p.button)) {
                p.button = b.getString("button");
            }
            if (TextUtils.isEmpty(p.button)) {
                p.button = b.getString("button_text");
            }
            if (TextUtils.isEmpty(p.button)) {
                // The generic ok and ok_text keys come after button and button_text, so a bundle
                // carrying both button="Close" and ok="OK" labels the button "Close".
                p.button = b.getString("ok");
            }
            if (TextUtils.isEmpty(p.button)) {
                p.button = b.getString("ok_text");
            }

            if (TextUtils.isEmpty(p.link)) {
                p.link = b.getString("link");
            }
            if (TextUtils.isEmpty(p.link)) {
                p.link = b.getString("url");
            }

            // cancel_url is tried before cancel_link here, the reverse of the dialog_ order above.
            if (TextUtils.isEmpty(p.cancelLink)) {
                p.cancelLink = b.getString("cancel_url");
            }
            if (TextUtils.isEmpty(p.cancelLink)) {
                p.cancelLink = b.getString("cancel_link");
            }
            if (TextUtils.isEmpty(p.cancelLink)) {
                p.cancelLink = b.getString("ignore_url");
            }
            if (TextUtils.isEmpty(p.cancelLink)) {
                p.cancelLink = b.getString("ignore_link");
            }
        }

        // default values
        {
            if(TextUtils.isEmpty(p.title)) {
                // Falls back to the SDK's global application context when no context was passed
                // in.
                p.title = HaUtils.getAppName(applicationContext == null ? HungryAppSdk.getGlobalApplicationContext() : applicationContext);
            }

            // Only the button label gets a fixed default; message and the links have none.
            if(TextUtils.isEmpty(p.button)) {
                p.button = "확인";
            }
        }

        return p;
    }
}
