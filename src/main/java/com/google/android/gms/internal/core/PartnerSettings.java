/*
 * Reads partner settings by key through the shared SettingsCache lookup on one fixed content URI,
 * and returns the caller's default when no value comes back.
 */
package com.google.android.gms.internal.core;

import android.content.ContentResolver;
import android.net.Uri;

public final class PartnerSettings extends SettingsContract.SettingsCache {
    private static final Uri PARTNER_URI = Uri.parse("content://com.google.settings/partner");

    private static String getStringForKey(ContentResolver contentResolver, String key) {
        // The Uri argument selects the inherited three-argument cached lookup, not the public
        // two-string overload below.
        return getString(contentResolver, PARTNER_URI, key);
    }

    public static int getInt(ContentResolver contentResolver, String key, int defaultValue) {
        String stringForKey = getStringForKey(contentResolver, key);
        if (stringForKey == null) {
            return defaultValue;
        }
        try {
            // A stored "12" gives 12, while a non-numeric value such as "abc" falls back to
            // defaultValue, the same as a missing key.
            return Integer.parseInt(stringForKey);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static String getString(ContentResolver contentResolver, String key, String defaultValue) {
        String stringForKey = getStringForKey(contentResolver, key);
        // A null result covers both a missing row and a row whose value is null.
        return stringForKey == null ? defaultValue : stringForKey;
    }
}
