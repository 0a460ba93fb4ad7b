package com.google.android.gms.internal.core;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

import java.util.HashMap;

public final class SettingsContract {

    public static class SettingsCache implements BaseColumns {
        private static HashMap<Uri, CacheEntry> cache = new HashMap<>();

        private static CacheEntry getCacheEntry(ContentResolver contentResolver, Uri uri) {
            CacheEntry cacheEntry = cache.get(uri);
            if (cacheEntry == null) {
                cacheEntry = new CacheEntry();
                cache.put(uri, cacheEntry);
                contentResolver.registerContentObserver(uri, true, new CacheObserver(cacheEntry));
            } else if (cacheEntry.stale.getAndSet(false)) {
                synchronized (cacheEntry) {
                    cacheEntry.values.clear();
                    cacheEntry.generation = new Object();
                }
            }
            return cacheEntry;
        }

        protected static String getString(ContentResolver contentResolver, Uri uri, String str) {
            CacheEntry cacheEntry;
            Object obj;
            synchronized (SettingsCache.class) {
                cacheEntry = getCacheEntry(contentResolver, uri);
            }
            synchronized (cacheEntry) {
                obj = cacheEntry.generation;
                if (cacheEntry.values.containsKey(str)) {
                    return cacheEntry.values.get(str);
                }
            }
            Cursor cursor = null;
            String string = null;
            try {
                cursor = contentResolver.query(uri, new String[]{"value"}, "name=?", new String[]{str}, null);
                if (cursor == null || !cursor.moveToFirst()) {
                    storeValue(cacheEntry, obj, str, null);
                    return null;
                }
                string = cursor.getString(0);
                storeValue(cacheEntry, obj, str, string);
                return string;
            } catch (SQLException e) {
                Log.e("GoogleSettings", "Can't get key " + str + " from " + uri, e);
                return string;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        // Stores the value only if the cache has not been reset since the lookup started.
        private static void storeValue(CacheEntry cacheEntry, Object obj, String str, String str2) {
            synchronized (cacheEntry) {
                if (obj == cacheEntry.generation) {
                    cacheEntry.values.put(str, str2);
                }
            }
        }
    }

}
