package com.ha.installeddb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.os.Bundle;

import com.ha.zzi.ZziConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

@RunWith(RobolectricTestRunner.class)
public class PackageDbHelperTest {

    @Test
    public void tableTakesRowsAndReturnsUpdatesAndDeletesThem() {
        // the schema comes from ZziApplication's SdkConfig, as the cashbook uses it
        PackageDbHelper db = PackageDbHelper.getInstance(RuntimeEnvironment.getApplication());
        String table = ZziConstants.TABLE_PURCHASE_HISTORY;
        ContentValues row = new ContentValues();
        row.put("name", "Dragon Saga");
        row.put("date", "2024-05-01");
        row.put("price", 4900);
        row.put("package_name", "com.example.dragon");
        db.insert(table, row);

        ArrayList<Bundle> rows = db.select(table, "where package_name = 'com.example.dragon'");
        assertEquals(1, rows.size());
        assertEquals("Dragon Saga", rows.get(0).getString("name"));
        assertEquals(4900, rows.get(0).getInt("price"));

        Hashtable<String, String> price = new Hashtable<>();
        price.put("price", "9900");
        db.update(table, price, "package_name = 'com.example.dragon'");
        ContentValues name = new ContentValues();
        name.put("name", "Dragon Saga 2");
        db.update(table, new PackageDbHelper.RowUpdate(name, "package_name = 'com.example.dragon'"));
        rows = db.select(table, "where package_name = 'com.example.dragon'");
        assertEquals(9900, rows.get(0).getInt("price"));
        assertEquals("Dragon Saga 2", rows.get(0).getString("name"));
        price.put("name", "Dragon's Saga");
        db.update(table, price, "package_name = 'com.example.dragon'");
        assertEquals("Dragon's Saga", db.select(table, "where package_name = 'com.example.dragon'").get(0).getString("name"));

        db.delete(table, "package_name = 'com.example.dragon'");
        assertTrue(db.select(table, "where package_name = 'com.example.dragon'").isEmpty());
    }

    @Test
    public void openThatFailsOnceLeavesLaterReadsAndWritesWorkingAndLongsWhole() {
        Application app = RuntimeEnvironment.getApplication();
        File file = app.getDatabasePath("open_once.db");
        assertTrue(file.mkdirs()); // a folder where the file belongs: opening fails
        PackageDbHelper db = PackageDbHelper.getOrCreate(app, new PackageDbHelper.DbSchema("open_once.db", 1,
                new PackageDbHelper.DbSchema.TableSchema("plays", new PackageDbHelper.DbSchema.TableSchema.ColumnSchema("at", "INTEGER"))));
        ContentValues row = new ContentValues();
        row.put("at", 1717200000000L);
        db.insert("plays", row);
        assertNull(db.select("plays"));

        assertTrue(file.delete());
        db.insert("plays", row);
        assertEquals(1717200000000L, db.select("plays").get(0).getLong("at"));
    }
}
