/*
 * Turns a loosely keyed Bundle into the texts and links of a two-button confirm dialog. Each field
 * walks an ordered chain of candidate keys and keeps the first non-empty value. The chain tries
 * the confirm_-prefixed keys first, then the unprefixed generic keys unless strict is set, and
 * finally defaults for the title and both button labels. TextUtils.isEmpty treats an empty string
 * like a missing key, so an empty value never blocks a later candidate.
 */
package com.ha.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ha.HungryAppSdk;
import com.ha.util.HaUtils;

/**
 * Public fields filled by valueOf. yes and no are never empty afterwards, and title falls back to
 * the app name. message and the three links stay null or empty when no key supplies them.
 */
public final class ConfirmParams {
    public String title;
    public String message;
    public String yes;
    public String yesLink;
    public String no;
    public String noLink;
    public String cancelLink;

    /**
     * 이 메소드는 Application context 를 전달받아 활용합니다
     */
    public static ConfirmParams valueOf(Context applicationContext, Bundle b) {
        // Uses strict = false, so the generic keys are read as well.
        return valueOf(applicationContext, b, false);
    }

    /**
     * strict = false (default) 모드 (기본모드)를 사용하면 사용자 편의성을 위해 title, message 등의 유니크하지 않은 옵션도 파싱합니다
     */
    public static ConfirmParams valueOf(Context applicationContext, Bundle b, boolean strict) {
        // A null bundle yields null rather than an all-default instance, so callers must check the
        // result.
        if(b == null) {
            return null;
        }

        ConfirmParams p = new ConfirmParams();

        // strict
        {
            // Example: confirm_title="" and confirm_subject="Notice" give "Notice". If both are
            // missing, title stays null until the loose or default step.
            p.title = b.getString("confirm_title");
            if (TextUtils.isEmpty(p.title)) {
                p.title = b.getString("confirm_subject");
            }

            p.message = b.getString("confirm_msg");
            if (TextUtils.isEmpty(p.message)) {
                p.message = b.getString("confirm_message");
            }
            if (TextUtils.isEmpty(p.message)) {
                p.message = b.getString("confirm_content");
            }
            if (TextUtils.isEmpty(p.message)) {
                p.message = b.getString("confirm_contents");
            }
            if (TextUtils.isEmpty(p.message)) {
                // The bare confirm key is the last prefixed candidate for the message.
                p.message = b.getString("confirm");
            }

            p.yes = b.getString("confirm_yes");
            if (TextUtils.isEmpty(p.yes)) {
                p.yes = b.getString("confirm_ok");
            }
            if (TextUtils.isEmpty(p.yes)) {
                p.yes = b.getString("confirm_yes_text");
            }
            if (TextUtils.isEmpty(p.yes)) {
                p.yes = b.getString("confirm_ok_text");
            }

            p.yesLink = b.getString("confirm_yes_link");
            if (TextUtils.isEmpty(p.yesLink)) {
                p.yesLink = b.getString("confirm_ok_link");
            }

            if (TextUtils.isEmpty(p.yesLink)) {
                p.yesLink = b.getString("confirm_yes_url");
            }
            if (TextUtils.isEmpty(p.yesLink)) {
                p.yesLink = b.getString("confirm_ok_url");
            }

            p.no = b.getString("confirm_no");
            if (TextUtils.isEmpty(p.no)) {
                p.no = b.getString("confirm_no_text");
            }

            p.noLink = b.getString("confirm_no_link");
            if (TextUtils.isEmpty(p.noLink)) {
                p.noLink = b.getString("confirm_no_url");
            }

            p.cancelLink = b.getString("confirm_cancel_link");
            if (TextUtils.isEmpty(p.cancelLink)) {
                p.cancelLink = b.getString("confirm_cancel_url");
            }
            if (TextUtils.isEmpty(p.cancelLink)) {
                p.cancelLink = b.getString("confirm_ignore_link");
            }
            if (TextUtils.isEmpty(p.cancelLink)) {
                p.cancelLink = b.getString("confirm_ignore_url");
            }
        }

        // loose
        if (!strict) {
            // With strict = true this block is skipped, so a bundle holding only message="Hi"
            // leaves message null; with strict = false it becomes "Hi". Each line first checks
            // that the field is still empty, so a value from a confirm_ key is never replaced by a
            // generic one.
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

            if (TextUtils.isEmpty(p.yes)) {
                p.yes = b.getString("yes");
            }
            if (TextUtils.isEmpty(p.yes)) {
                p.yes = b.getString("yes_text");
            }
            if (TextUtils.isEmpty(p.yes)) {
                p.yes = b.getString("ok");
            }
            if (TextUtils.isEmpty(p.yes)) {
                p.yes = b.getString("ok_text");
            }

            if (TextUtils.isEmpty(p.yesLink)) {
                p.yesLink = b.getString("yes_link");
            }
            if (TextUtils.isEmpty(p.yesLink)) {
                p.yesLink = b.getString("yes_url");
            }

            if (TextUtils.isEmpty(p.no)) {
                p.no = b.getString("no");
            }
            if (TextUtils.isEmpty(p.no)) {
                p.no = b.getString("no_text");
            }

            if (TextUtils.isEmpty(p.noLink)) {
                p.noLink = b.getString("no_link");
            }
            if (TextUtils.isEmpty(p.noLink)) {
                p.noLink = b.getString("no_url");
            }

            // Unlike the prefixed chain, cancel_url is tried before cancel_link here.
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
                // The app name comes from the given context, or from the SDK's global application
                // context when that is null.
                p.title = HaUtils.getAppName(applicationContext == null ? HungryAppSdk.getGlobalApplicationContext() : applicationContext);
            }

            // Only the two button labels get fixed defaults; message and the links have none.
            if(TextUtils.isEmpty(p.yes)) {
                p.yes = "확인";
            }

            if(TextUtils.isEmpty(p.no)) {
                p.no = "취소";
            }
        }

        return p;
    }
}
