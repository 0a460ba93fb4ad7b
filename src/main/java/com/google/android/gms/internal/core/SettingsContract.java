/*
 * Caches content provider key/value lookups per URI. getString gets or creates the URI's
 * CacheEntry under a class-wide lock. It answers from the entry's map when the key is present;
 * otherwise it queries the provider's value column and stores the result, null included. A content
 * observer flags the entry stale on change. The next getCacheEntry call then clears the map and
 * swaps in a new generation object, so results of queries already in flight are discarded by
 * storeValue.
 */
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
        /**
         * This is a plain HashMap, so callers create and reset entries only while holding the
         * SettingsCache class lock, as getString does.
         */
        private static HashMap<Uri, CacheEntry> cache = new HashMap<>();

        private static CacheEntry getCacheEntry(ContentResolver contentResolver, Uri uri) {
            CacheEntry cacheEntry = cache.get(uri);
            if (cacheEntry == null) {
                cacheEntry = new CacheEntry();
                cache.put(uri, cacheEntry);
                // Registers the observer once per URI, with descendant URIs included, the first
                // time that URI is seen.
                contentResolver.registerContentObserver(uri, true, new CacheObserver(cacheEntry));
            } else if (cacheEntry.stale.getAndSet(false)) {
                synchronized (cacheEntry) {
                    cacheEntry.values.clear();
                    // A fresh generation token turns storeValue into a no-op for lookups that
                    // began before this reset.
                    cacheEntry.generation = new Object();
                }
            }
            return cacheEntry;
        }

        protected static String getString(ContentResolver contentResolver, Uri uri, String key) {
            CacheEntry cacheEntry;
            Object generation;
            synchronized (SettingsCache.class) {
                cacheEntry = getCacheEntry(contentResolver, uri);
            }
            synchronized (cacheEntry) {
                generation = cacheEntry.generation;
                // Uses containsKey rather than a null check because missing keys are cached as
                // null and must still count as hits.
                if (cacheEntry.values.containsKey(key)) {
                    return cacheEntry.values.get(key);
                }
            }
            Cursor cursor = null;
            String string = null;
            try {
                // The provider query runs outside any lock, so it can overlap a reset; the
                // generation captured above decides whether its result is kept.
                cursor = contentResolver.query(uri, new String[]{"value"}, "name=?", new String[]{key}, null);
                if (cursor == null || !cursor.moveToFirst()) {
                    storeValue(cacheEntry, generation, key, null);
                    return null;
                }
                string = cursor.getString(0);
                storeValue(cacheEntry, generation, key, string);
                return string;
            } catch (SQLException e) {
                Log.e("GoogleSettings", "Can't get key " + key + " from " + uri, e);
                // Nothing is cached on a query error, so the next call for this key queries the
                // provider again.
                return string;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        // Stores the value only if the cache has not been reset since the lookup started.
        private static void storeValue(CacheEntry cacheEntry, Object generation, String key, String value) {
            synchronized (cacheEntry) {
                if (generation == cacheEntry.generation) {
                    cacheEntry.values.put(key, value);
                }
            }
        }
    }

}
