/*
 * Keeps a local SQLite table that maps each installed package name to its application uid, so a
 * name can be checked, or a uid turned back into a name, without asking the package manager. init
 * fills the table with a background scan, but only when it has no rows or cannot be read, and
 * retries a scan that fails. The insert methods replace the rows for the given packages: they
 * delete those rows first and then insert. The lookups are plain select queries on the same cached
 * helper.
 */
package com.ha.installeddb;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.ha.HungryAppSdk;
import com.ha.util.HaUtils;
import com.ha.util.KeyedTask;
import com.ha.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public final class InstalledPackageDb {

    private static final String TABLE_INSTALLED_PACKAGE = "installed_package";
    private static final String INSTALLED_PACKAGE_DB = "installed_package_db";

    /**
     * Built on the first getHelper call and reused after that. With version 3, a file of an older
     * version has its tables dropped and recreated by the helper's onUpgrade.
     */
    private static PackageDbHelper.DbSchema schema;
    /**
     * Counts failed initial scans across all init calls. Nothing in this class resets it, so the
     * retries are shared for the life of the process.
     */
    private static int retryCount;

    /**
     * The package column is the primary key, so each package name has one row, while several
     * packages may share one uid.
     */
    private static PackageDbHelper getHelper(Context context) {
        if (schema == null) {
            schema = new PackageDbHelper.DbSchema("installed_package.db", 3,
                    new PackageDbHelper.DbSchema.TableSchema(TABLE_INSTALLED_PACKAGE,
                            new PackageDbHelper.DbSchema.TableSchema.ColumnSchema("uid", PackageDbHelper.DbSchema.TableSchema.ColumnSchema.TYPE_INTEGER),
                            new PackageDbHelper.DbSchema.TableSchema.ColumnSchema("package", PackageDbHelper.DbSchema.TableSchema.ColumnSchema.TYPE_TEXT + " PRIMARY KEY ")));
        }
        return PackageDbHelper.getOrCreate(context, schema);
    }


    /**
     * A null result means the database could not be opened, and it starts a scan just as an empty
     * table does.
     */
    public static void init(Context context) {
        final ArrayList<Bundle> installed = getHelper(context).select(TABLE_INSTALLED_PACKAGE);
        if (installed == null || installed.size() == 0) {
            KeyedTask task = new KeyedTask(context) {

                @Override
                public Boolean doInBackground(Object[] params) {
                    List<PackageInfo> packageInfoList = HaUtils.getInstalledPackages(context, PackageManager.GET_ACTIVITIES);
                    // A null list counts as a failure, so onPostExecute schedules another attempt.
                    if (packageInfoList == null) {
                        return false;
                    }
                    InstalledPackageDb.insert(context, packageInfoList);
                    return true;
                }

                @Override
                public void onPostExecute(Object result) {
                    super.onPostExecute(result);
                    // A failed scan is retried every 3000 ms, at most 10 times.
                    if (retryCount < 10) {
                        boolean succeeded = (Boolean) result;
                        if (!succeeded) {
                            retryCount++;
                            // retry the initial scan later
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    InstalledPackageDb.init(context);
                                }
                            }, 3000);
                        }
                    }
                }
            };
            task.setKey(INSTALLED_PACKAGE_DB);
            task.execute();
        }
    }

    /**
     * Wraps one uid and name in a PackageInfo so it takes the same delete-then-insert path; an
     * empty name or a uid of 0 writes nothing.
     */
    public static void insert(Context context, int uid, String packageName) {
        if (!TextUtils.isEmpty(packageName) && uid != 0) {
            ArrayList<PackageInfo> pkgs = new ArrayList<PackageInfo>();
            PackageInfo pkg = new PackageInfo();
            pkg.packageName = packageName;
            pkg.applicationInfo = new ApplicationInfo();
            pkg.applicationInfo.uid = uid;
            pkgs.add(pkg);
            insert(context, pkgs);
        }
    }

    public static void insert(Context context, List<PackageInfo> packageInfoList) {
        if (packageInfoList == null || packageInfoList.size() == 0) {
            return;
        }

        // Quotes are doubled so each name can sit inside a single-quoted SQL literal; for example
        // a'b appears as 'a''b' in the IN list.
        List<String> deletePackages = new ArrayList<String>();
        for (PackageInfo packageInfo : packageInfoList) {
            if (packageInfo != null && !TextUtils.isEmpty(packageInfo.packageName)) {
                deletePackages.add(packageInfo.packageName.replace("'", "''"));
            }
        }
        // Deleting first keeps the primary key from rejecting a reinsert, so a package whose uid
        // changed ends up with its new uid. The delete and the insert below are two separate
        // writes.
        getHelper(context).delete(TABLE_INSTALLED_PACKAGE, "where package in ('" + StringUtil.join("', '", deletePackages) + "')");

        ArrayList<ContentValues> insertValues = new ArrayList<ContentValues>();
        for (PackageInfo packageInfo : packageInfoList) {
            ContentValues cv = new ContentValues();
            cv.put("uid", packageInfo.applicationInfo.uid);
            cv.put("package", packageInfo.packageName);
            insertValues.add(cv);
        }

        getHelper(context).insert(InstalledPackageDb.TABLE_INSTALLED_PACKAGE, insertValues);
    }


    /**
     * Matches the exact name, escaped and quoted by DatabaseUtils. A database that cannot be
     * opened gives false, the same as a missing row.
     */
    public static boolean isInstalled(Context context, String packageName) {
        HungryAppSdk.isInitailized();
        if (TextUtils.isEmpty(packageName))
            return false;
        String where = " where package = " + DatabaseUtils.sqlEscapeString(packageName) + ";";
        ArrayList<Bundle> list = getHelper(context).select(TABLE_INSTALLED_PACKAGE, where);
        return list != null && list.size() > 0;
    }

    public static ArrayList<Bundle> select(Context context) {
        return getHelper(context).select(TABLE_INSTALLED_PACKAGE);
    }

    /**
     * When several rows share the uid, the first one returned with a non-empty package name wins.
     */
    public static String toPackageName(Context context, int uid) {
        // When the database cannot be opened or no row matches, the empty string is returned.
        ArrayList<Bundle> list = getHelper(context).select(TABLE_INSTALLED_PACKAGE, "where uid = " + String.valueOf(uid));
        if (list == null) return "";
        String pkgName = "";
        for (Bundle bundle : list) {
            if (!TextUtils.isEmpty(bundle.getString("package"))) {
                pkgName = bundle.getString("package");
                break;
            }
        }
        return pkgName;
    }
}
