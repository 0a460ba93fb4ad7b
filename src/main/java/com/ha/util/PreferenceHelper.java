/*
 * Reads and writes key-value settings in a SharedPreferences file chosen per instance: the name
 * passed in, else a name saved under pref_name in the hungryapp-sdk file, else the default
 * preferences. Every read goes through get(key, String), which turns a value of any stored type
 * into text, and the typed getters parse that text back, so a value written as one type can be
 * read through another. Writes use apply(), which updates memory at once and writes the file in
 * the background.
 */
package com.ha.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public final class PreferenceHelper {

    private static final String DEFAULT_PREFERENCE_KEY_PREFIX = "hungryapp_sdk_";
    public static String PREF_APP_STORE = DEFAULT_PREFERENCE_KEY_PREFIX + "app_store";
    public static String PREF_FIRST = DEFAULT_PREFERENCE_KEY_PREFIX + "first";
    public static String PREF_REFERRER = DEFAULT_PREFERENCE_KEY_PREFIX + "referrer";

    public static String PREF_APP_PLAY_DATA = DEFAULT_PREFERENCE_KEY_PREFIX + "app_play_data";
    public static String PREF_APP_PLAY_PACKAGE_NAME = DEFAULT_PREFERENCE_KEY_PREFIX + "app_play_package_name";
    public static String PREF_PUSH_LARGE_ICON = DEFAULT_PREFERENCE_KEY_PREFIX + "push_large_icon";
    public static String PREF_PUSH_SMALL_ICON = DEFAULT_PREFERENCE_KEY_PREFIX + "push_small_icon";

    public static String getSharedPreferencesName(Context context){
        // Returns an empty string until setSharedPreferencesName has stored a name.
        SharedPreferences sharedPreferences = context.getSharedPreferences("hungryapp-sdk", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        return sharedPreferences.getString("pref_name", "");
    }

    public static void setSharedPreferencesName(Context context, String name){
        context.getSharedPreferences("hungryapp-sdk", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS).edit().putString("pref_name", name).apply();
    }

    static String badgeCountKey = DEFAULT_PREFERENCE_KEY_PREFIX + "badge_count";
    static String uniqueIdKey = DEFAULT_PREFERENCE_KEY_PREFIX + "unique_id";
    static String googleAdIdKey = DEFAULT_PREFERENCE_KEY_PREFIX + "google_ad_id";
    protected SharedPreferences preferences;

    private PreferenceHelper(Context context, String name) {
        if (TextUtils.isEmpty(name)){
            name = getSharedPreferencesName(context);
        }

        // An empty saved name falls back to the app's default preferences.
        this.preferences = TextUtils.isEmpty(name) ? PreferenceManager.getDefaultSharedPreferences(context) : context.getSharedPreferences(name, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    public static PreferenceHelper with(Context context) {
        return new PreferenceHelper(context, null);
    }

    public static PreferenceHelper with(Context context, String name) {
        return new PreferenceHelper(context, name);
    }

    public String get(String key) {
        return this.get(key, "");
    }

    public String get(String key, String defaultValue) {
        // A missing key returns the default without reaching the type fallbacks below.
        if (!this.has(key)){
            return defaultValue;
        }

        // Each ClassCastException falls through to the next type, in the order String, long, int,
        // float, boolean; an int 5 fails as String and as long and comes back as "5".
        try{
            return this.preferences.getString(key, defaultValue);
        } catch (ClassCastException e){
            long longValue = 0;

            try{
                longValue = this.preferences.getLong(key, Long.MIN_VALUE);
            } catch (ClassCastException err){
                int intValue = 0;

                try{
                    intValue = this.preferences.getInt(key, Integer.MIN_VALUE);
                } catch (ClassCastException cErr){
                    float floatValue = 0;

                    try{
                        floatValue = this.preferences.getFloat(key, Float.MIN_VALUE);
                    } catch (ClassCastException cErr2){
                        try{
                            boolean booleanValue = this.preferences.getBoolean(key, false);
                            // A stored boolean comes back as "true" or "false".
                            return "" + booleanValue;
                        } catch (ClassCastException cErr3){
                            return defaultValue;
                        }
                    }

                    // The MIN_VALUE read defaults serve as markers here and in the int and long
                    // returns below, so a stored value equal to that constant reads as
                    // defaultValue.
                    return floatValue != Float.MIN_VALUE ? String.valueOf(floatValue) : defaultValue;

                }

                return intValue != Integer.MIN_VALUE ? String.valueOf(intValue) : defaultValue;
            }

            return longValue != Long.MIN_VALUE ? String.valueOf(longValue) : defaultValue;
        }
    }

    public boolean has(String key){
        return this.preferences.contains(key);
    }

    public boolean put(String key, String value){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // apply() returns nothing, so true is returned whatever happens to the background write.
        editor.apply();
        return true;
    }

    public boolean get(String key, boolean defaultValue){

        // Accepts "1" and "0", "true" and "false" in any case, and empty text; any other text,
        // such as "yes", gives defaultValue.
        String value = get(key, String.valueOf(defaultValue));

        if (value.equals("1") || value.equalsIgnoreCase("true"))
            return true;
        else if (value.equals("0") || value.equalsIgnoreCase("false") || value.equals(""))
            return false;

        return defaultValue;
    }

    public int getInt(String key, int defaultValue) {

        String value = get(key, String.valueOf(defaultValue));

        try{
            // Text that is not an int keeps the default: a stored float 2.5 reads as "2.5" and
            // fails to parse, as does a long past the int range.
            defaultValue = Integer.parseInt(value);
        } catch (NumberFormatException err){
        }

        return defaultValue;
    }

    public long getLong(String key, long defaultValue) {

        String value = get(key, String.valueOf(defaultValue));

        try{
            // A stored boolean reads as "true", which fails to parse and yields the default.
            defaultValue = Long.parseLong(value);
        } catch (NumberFormatException err){
        }

        return defaultValue;
    }

    public float getFloat(String key, float defaultValue) {

        String value = get(key, String.valueOf(defaultValue));

        try{
            // A stored int 3 reads as "3" and parses to 3.0.
            defaultValue = Float.parseFloat(value);
        } catch (NumberFormatException err){
        }

        return defaultValue;
    }

    public boolean put(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
        return true;
    }

    public boolean putInt(String key, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
        return true;
    }

    public boolean putLong(String key, long value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.apply();
        return true;
    }

    public boolean putFloat(String key, float value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat(key, value);
        editor.apply();
        return true;
    }
}
