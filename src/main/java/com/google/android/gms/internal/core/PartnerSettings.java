package com.google.android.gms.internal.core;

import android.content.ContentResolver;
import android.net.Uri;

public final class PartnerSettings extends SettingsContract.SettingsCache {
    private static final Uri PARTNER_URI = Uri.parse("content://com.google.settings/partner");

    private static String getStringForKey(ContentResolver contentResolver, String str) {
        return getString(contentResolver, PARTNER_URI, str);
    }

    public static int getInt(ContentResolver contentResolver, String str, int d) {
        String stringForKey = getStringForKey(contentResolver, str);
        if (stringForKey == null) {
            return d;
        }
        try {
            return Integer.parseInt(stringForKey);
        } catch (NumberFormatException e) {
            return d;
        }
    }

    public static String getString(ContentResolver contentResolver, String str, String str2) {
        String stringForKey = getStringForKey(contentResolver, str);
        return stringForKey == null ? str2 : stringForKey;
    }
}
