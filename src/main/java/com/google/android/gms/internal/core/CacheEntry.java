package com.google.android.gms.internal.core;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Cached values of one settings Uri. stale is set by CacheObserver on a change; generation is
 * replaced whenever values is cleared, so a lookup begun before the reset does not store its value.
 */
final class CacheEntry {
    final HashMap<String, String> values = new HashMap<>();
    final AtomicBoolean stale = new AtomicBoolean();
    Object generation = new Object();
}
