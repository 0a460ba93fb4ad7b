package com.ha.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * A parsed link: scheme, host and the query as decoded key/value pairs. Scheme and host are never
 * null (an absent part reads as ""), so callers may compare them directly. Opaque links such as
 * "intent:..." or "mailto:..." have no query.
 */
public class UrlParams {
    private final Uri uri;
    // The query's "key=value" pieces as they appear in the link (still encoded), in order.
    private final ArrayList<String> pairs = new ArrayList<>();
    private boolean removed;

    public UrlParams(Uri uri) {
        this.uri = uri;
        String query = uri.getEncodedQuery();
        if (!TextUtils.isEmpty(query)) {
            for (String pair : query.split("&")) {
                if (pair.length() != 0) {
                    pairs.add(pair);
                }
            }
        }
    }

    public UrlParams(Intent intent) {
        this(intent.getData());
    }

    public String getScheme() {
        return uri.getScheme() == null ? "" : uri.getScheme();
    }

    public String getHost() {
        return uri.getHost() == null ? "" : uri.getHost();
    }

    /**
     * The decoded value of the first pair with this key ("+" reads as a space), "" for a key
     * without "=", or null when the key is absent.
     */
    public String getQuery(String key) {
        for (String pair : pairs) {
            if (key.equals(keyOf(pair))) {
                return valueOf(pair);
            }
        }
        return null;
    }

    /**
     * A new bundle of every pair as a string, decoded; for a repeated key the first value wins.
     */
    public Bundle getQueryBundle() {
        Bundle bundle = new Bundle();
        for (String pair : pairs) {
            String key = keyOf(pair);
            if (!bundle.containsKey(key)) {
                bundle.putString(key, valueOf(pair));
            }
        }
        return bundle;
    }

    /**
     * Drops every pair with this key; getQuery, getQueryBundle and getFullUrl no longer show it.
     */
    public void removeQuery(String key) {
        for (int i = pairs.size() - 1; i >= 0; i--) {
            if (key.equals(keyOf(pairs.get(i)))) {
                pairs.remove(i);
                removed = true;
            }
        }
    }

    /**
     * The whole link as given, or, after removeQuery took something out, the link rebuilt with the
     * remaining pairs (and no "?" when none remain).
     */
    public String getFullUrl() {
        if (!removed) {
            return uri.toString();
        }
        String query = pairs.isEmpty() ? null : TextUtils.join("&", pairs);
        return uri.buildUpon().encodedQuery(query).build().toString();
    }

    private static String keyOf(String pair) {
        int eq = pair.indexOf('=');
        return decode(eq < 0 ? pair : pair.substring(0, eq));
    }

    private static String valueOf(String pair) {
        int eq = pair.indexOf('=');
        return eq < 0 ? "" : decode(pair.substring(eq + 1));
    }

    private static String decode(String s) {
        return Uri.decode(s.replace('+', ' '));
    }
}
