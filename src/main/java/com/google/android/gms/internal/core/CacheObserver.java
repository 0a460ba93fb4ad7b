/*
 * Marks a shared settings cache entry as stale whenever the observed content URI reports a change,
 * so the next lookup clears the entry.
 */
package com.google.android.gms.internal.core;

import android.database.ContentObserver;

final class CacheObserver extends ContentObserver {
    private final CacheEntry entry;

    CacheObserver(CacheEntry cacheEntry) {
        super(null);
        this.entry = cacheEntry;
    }

    @Override
    public final void onChange(boolean selfChange) {
        this.entry.stale.set(true);
    }
}
