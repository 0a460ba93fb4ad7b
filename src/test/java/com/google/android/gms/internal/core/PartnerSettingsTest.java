package com.google.android.gms.internal.core;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PartnerSettingsTest {

    /** The partner settings provider: name/value rows. */
    public static class Settings extends ContentProvider {
        static final Map<String, String> values = new HashMap<>();
        static int queries;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            queries++;
            MatrixCursor cursor = new MatrixCursor(projection);
            if ("name=?".equals(selection) && values.containsKey(args[0])) cursor.addRow(new Object[]{values.get(args[0])});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void valueIsReadKeptAndReadAfreshAfterChange() {
        Robolectric.setupContentProvider(Settings.class, "com.google.settings");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Settings.values.put("client_id", "partner-1");
        Settings.values.put("level", "3");

        assertEquals("partner-1", PartnerSettings.getString(resolver, "client_id", "none"));
        assertEquals(3, PartnerSettings.getInt(resolver, "level", 0));
        assertEquals("none", PartnerSettings.getString(resolver, "missing", "none"));
        int queries = Settings.queries;

        Settings.values.put("client_id", "partner-2");
        assertEquals("partner-1", PartnerSettings.getString(resolver, "client_id", "none"));
        assertEquals("none", PartnerSettings.getString(resolver, "missing", "none"));
        assertEquals(queries, Settings.queries);

        resolver.notifyChange(Uri.parse("content://com.google.settings/partner"), null);
        assertEquals("partner-2", PartnerSettings.getString(resolver, "client_id", "none"));

        Settings.values.put("level", "high");
        resolver.notifyChange(Uri.parse("content://com.google.settings/partner"), null);
        assertEquals(7, PartnerSettings.getInt(resolver, "level", 7));
    }
}
