/*
 * Wraps SQLiteOpenHelper to build tables from a declared schema and to run select, insert, update,
 * delete and raw SQL on them, with one cached helper per database file name. Each operation
 * acquires a database handle through a reference count, runs its statements and then releases it.
 * The handle opens on the first outstanding acquire and closes on the last release, and the public
 * operations are synchronized on the helper. select returns rows as Bundles keyed by column name,
 * typed from the cursor. onUpgrade drops every declared table and rebuilds it through onCreate,
 * which discards the stored rows.
 */
package com.ha.installeddb;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWindow;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.ha.HungryAppSdk;
import com.ha.util.DebugLog;
import com.ha.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A convenience helper for SQLite.
 *
 */
public final class PackageDbHelper extends SQLiteOpenHelper {

	/**
	 * Created lazily. A later schema with the same name gets the first helper, whatever its
	 * version or tables.
	 */
	private static HashMap<String, PackageDbHelper> instances;

	/**
	 * Takes its schema from the global SDK config, and throws IllegalArgumentException when the
	 * config or its schema is absent.
	 */
	public static PackageDbHelper getInstance(Context context) {
		if (HungryAppSdk.config == null || HungryAppSdk.config.getSQLiteHelperConfig() == null) {
			throw new IllegalArgumentException("HungryAppSdk.getSqliteHelperConfig() 구현 후 사용해주세요.");
		}

		DbSchema schema = HungryAppSdk.config.getSQLiteHelperConfig();
		return getOrCreate(context, schema);
	}

	/**
	 * Returns null for a missing schema or name. Otherwise it returns the first helper built for
	 * that name, and the helper keeps only the application context.
	 */
	static PackageDbHelper getOrCreate(Context context, DbSchema schema) {
		if (schema == null
				|| schema.name == null) {
			return null;
		}

		if (instances == null) {
			instances = new HashMap<String, PackageDbHelper>();
		}

		if (instances.get(schema.name) == null) {
			PackageDbHelper instance = new PackageDbHelper(context, schema);
			instances.put(schema.name, instance);
			return instance;
		}

		return instances.get(schema.name);
	}

	// Inner Classes
	public static final class DbSchema {
		/**
		 * name is both the database file name and the cache key, and version is handed to
		 * SQLiteOpenHelper, where a raise triggers onUpgrade.
		 */
		String name;
		int version;
		TableSchema[] tables;

		public DbSchema(String name, int version, ArrayList<TableSchema> tables) {
			this(name, version, tables.toArray(new TableSchema[1]));
		}

		public DbSchema(String name, int version, TableSchema... tables) {
			this.name = name;
			this.version = version;
			this.tables = tables;
		}

		public static final class TableSchema {
			String name;
			ColumnSchema[] columns;

			public TableSchema(String name, ArrayList<ColumnSchema> columns) {
				this(name, columns.toArray(new ColumnSchema[1]));
			}

			public TableSchema(String name, ColumnSchema... columns) {
				this.name = name;
				this.columns = columns;
			}

			/**
			 * type is pasted verbatim after the column name in CREATE TABLE, so it can carry
			 * constraints such as PRIMARY KEY or TYPE_AUTO_INCREMENT. TYPE_FLOAT and TYPE_REAL are
			 * the same SQLite type.
			 */
			public static final class ColumnSchema {
				public static final String TYPE_INTEGER = "INTEGER";
				public static final String TYPE_REAL = "REAL";
				public static final String TYPE_BLOB = "BLOB";
				public static final String TYPE_TEXT = "TEXT";
				public static final String TYPE_FLOAT = "REAL";

				public static final String TYPE_AUTO_INCREMENT = "INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL";

				String name;
				String type;

				public ColumnSchema(String name, String type) {
					this.name = name;
					this.type = type;
				}
			}
		}
	}

	/**
	 * The where clause is passed to SQLiteDatabase.update, which expects it without the where
	 * keyword.
	 */
	public static final class RowUpdate {
		public ContentValues values;
		public String whereQuery;

		public RowUpdate(ContentValues values, String whereQuery) {
			this.values = values;
			this.whereQuery = whereQuery;
		}
	}

	DbSchema schema;

	private SQLiteDatabase readableDb;
	private SQLiteDatabase writableDb;
	private AtomicInteger readRefs;
	private AtomicInteger writeRefs;

	private PackageDbHelper(Context context, DbSchema schema) {
		super(context.getApplicationContext(), schema.name,
				null, schema.version);

		readRefs = new AtomicInteger();
		writeRefs = new AtomicInteger();
		this.schema = schema;
	}

	/**
	 * Reports the SQLite storage class of a column in the current row. Before Honeycomb, where
	 * Cursor.getType is absent, it probes the SQLiteCursor's window instead and returns -1 if that
	 * throws. select then skips the column through its default branch.
	 */
	@SuppressLint("NewApi")
	private static int columnType(Cursor cursor, int columnIndex) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			return cursor.getType(columnIndex);
		} else {
			int type = -1;
			try {
				CursorWindow window = ((SQLiteCursor) cursor).getWindow();
				int pos = cursor.getPosition();
				if (window.isNull(pos, columnIndex)) {
					type = Cursor.FIELD_TYPE_NULL;
				} else if (window.isLong(pos, columnIndex)) {
					type = Cursor.FIELD_TYPE_INTEGER;
				} else if (window.isFloat(pos, columnIndex)) {
					type = Cursor.FIELD_TYPE_FLOAT;
				} else if (window.isString(pos, columnIndex)) {
					type = Cursor.FIELD_TYPE_STRING;
				} else if (window.isBlob(pos, columnIndex)) {
					type = Cursor.FIELD_TYPE_BLOB;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}


			return type;
		}
	}

	/**
	 * Each call raises the count even when the open fails, so every caller also calls
	 * releaseWritable on the null path. getWritableDatabase runs onCreate or onUpgrade when they
	 * are needed.
	 */
	private synchronized SQLiteDatabase acquireWritable() {
		// 첫번째 요청일때만 SQLiteDatabase 생성
		if (writeRefs.incrementAndGet() == 1) {
			try {
				writableDb = getWritableDatabase();
			} catch (SQLiteDatabaseLockedException e) {
			} catch (SQLiteException e) {
				e.printStackTrace();
			}
		}

		return writableDb;
	}

	/**
	 * The count drops even when the open failed, so the next acquire tries to open again.
	 */
	private synchronized void releaseWritable() {
		// 마지막 요청일때만 SQLiteDatabase close
		if (writeRefs.decrementAndGet() == 0 && writableDb != null) {
			writableDb.close();
		}
	}

	/**
	 * Counts the same way as acquireWritable, but for a separate readable handle with its own
	 * counter.
	 */
	private synchronized SQLiteDatabase acquireReadable() {
		// 첫번째 요청일때만 SQLiteDatabase 생성
		if (readRefs.incrementAndGet() == 1) {
			try {
				readableDb = getReadableDatabase();
			} catch (SQLiteDatabaseLockedException e) {
			} catch (SQLiteException e) {
				e.printStackTrace();
			}
		}

		return readableDb;
	}

	private synchronized void releaseReadable() {
		// 마지막 요청일때만 SQLiteDatabase close
		if (readRefs.decrementAndGet() == 0 && readableDb != null) {
			readableDb.close();
		}
	}

	public final synchronized void delete(String tableName) {
		delete(tableName, null);
	}

	/**
	 * A clause without the word where gets it prefixed, so both package = 'x' and where package =
	 * 'x' work. An empty or null clause deletes every row.
	 */
	public final synchronized void delete(String tableName, String whereQuery) {
		String where = "";
		SQLiteDatabase db = acquireWritable();
		if (db == null) {
			releaseWritable();
			return;
		}

		if (TextUtils.isEmpty(whereQuery))
			where = "";
		else if (!whereQuery.contains("where"))
			where = " where " + whereQuery;
		else
			where = whereQuery;

		try {
			db.execSQL("DELETE FROM " + tableName + " " + where + ";");
		} catch (SQLiteException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

		releaseWritable();
	}

	public final synchronized void insert(String tableName, ContentValues contentValues) {
		ArrayList<ContentValues> list = new ArrayList<ContentValues>();
		list.add(contentValues);

		insert(tableName, list);
	}

	/**
	 * All rows go in one transaction. SQLiteDatabase.insert signals a failing row, such as a
	 * duplicate key, by its return value instead of throwing, so that row is left out and the rest
	 * still commit.
	 */
	public final synchronized void insert(String tableName, ArrayList<ContentValues> contentValues) {
		if (contentValues == null || contentValues.size() == 0)
			return;

		SQLiteDatabase db = acquireWritable();
		if (db == null) {
			releaseWritable();
			return;
		}

		try {
			db.beginTransaction();
			for (ContentValues cv : contentValues) {
				db.insert(tableName, null,  cv);
			}
			db.setTransactionSuccessful();
		} catch (SQLiteException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} finally {
			// endTransaction commits only if setTransactionSuccessful was reached, so an exception
			// partway through the loop rolls back every row.
			db.endTransaction();
		}

		releaseWritable();
	}

	public final synchronized void doQuery(String sql) {
		doQuery(new String[] {sql});
	}

	/**
	 * Runs all statements in one transaction. A failing statement is printed and skipped, and the
	 * transaction is still marked successful, so the others commit.
	 */
	public final synchronized void doQuery(String... sqlQuery) {
		if (sqlQuery == null || sqlQuery.length == 0)
			return;

		SQLiteDatabase db = acquireWritable();
		if (db == null) {
			releaseWritable();
			return;
		}

		db.beginTransaction();

		for (String sql : sqlQuery) {
			try {
				db.execSQL(sql);
			} catch (SQLiteException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();

		releaseWritable();
	}

	@Override
	public final synchronized void onCreate(SQLiteDatabase db) {
		// For the installed-package schema this builds create table installed_package (uid
		// INTEGER, package TEXT PRIMARY KEY );
		DbSchema.TableSchema[] tables = schema.tables;
		for (DbSchema.TableSchema table : tables) {
			StringBuilder builder = new StringBuilder();
			builder.append("create table " + table.name + " (");

			boolean isFirst = true;
			for (DbSchema.TableSchema.ColumnSchema column : table.columns) {
				if (!isFirst)
					builder.append(", ");
				builder.append(column.name + " " + column.type);

				if (isFirst)
					isFirst = false;
			}

			builder.append(");");

			db.execSQL(builder.toString());
		}
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		DbSchema.TableSchema[] tables = schema.tables;
		for (DbSchema.TableSchema table : tables) {
			db.execSQL("drop table if exists " + table.name + ";");
		}

		onCreate(db);
	}

	public final synchronized ArrayList<Bundle> select(String tableName) {
		return select(tableName, null);
	}

	/**
	 * Returns null only when the database cannot be opened; a failing query gives an empty or
	 * partial list. where is appended verbatim, so unlike delete it must contain the where keyword
	 * itself.
	 */
	public final synchronized ArrayList<Bundle> select(String tableName, String where) {
		SQLiteDatabase db = acquireReadable();
		if (db == null) {
			releaseReadable();
			return null;
		}

		ArrayList<Bundle> list = new ArrayList<Bundle>();
		final String query = "select * from " + tableName + " " + (TextUtils.isEmpty(where) ? "" : where);

		try {
			Cursor cursor = db.rawQuery(query, null);
			while (cursor.moveToNext()) {
				Bundle bundle = new Bundle();

				for (int index = 0; index < cursor.getColumnCount(); index++) {
					// A NULL column falls through to default, so its key is simply absent from the
					// Bundle.
					int type = columnType(cursor, index);
					switch (type) {
						case Cursor.FIELD_TYPE_INTEGER:
							// An INTEGER within the int range comes back as an int; one beyond it,
							// such as a millisecond time, as a long.
							long value = cursor.getLong(index);
							// The cast keeps the low 32 bits, so 5 survives the round trip and is
							// put as an int, while 3000000000 does not and is put as a long.
							// Readers must therefore allow for both key types.
							if (value == (int) value)
								bundle.putInt(cursor.getColumnName(index), (int) value);
							else
								bundle.putLong(cursor.getColumnName(index), value);
							break;
						case Cursor.FIELD_TYPE_STRING:
							bundle.putString(cursor.getColumnName(index), cursor.getString(index));
							break;
						case Cursor.FIELD_TYPE_BLOB:
							bundle.putByteArray(cursor.getColumnName(index), cursor.getBlob(index));
							break;
						case Cursor.FIELD_TYPE_FLOAT:
							bundle.putDouble(cursor.getColumnName(index), cursor.getDouble(index));
							break;
						default:
							break;
					}
				}

				list.add(bundle);
			}
			cursor.close();
		} catch (SQLiteException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

		releaseReadable();

		return list;
	}

	public final synchronized void update(String tableName, RowUpdate rowUpdate) {
		ArrayList<RowUpdate> list = new ArrayList<RowUpdate>();
		list.add(rowUpdate);

		update(tableName, list);
	}

	/**
	 * All updates run in one transaction. A failing one is printed and skipped, and the rest are
	 * still committed.
	 */
	public final synchronized void update(String tableName, ArrayList<RowUpdate> rowUpdates) {
		SQLiteDatabase db = acquireWritable();
		if (db == null) {
			releaseWritable();
			return;
		}

		db.beginTransaction();

		for (RowUpdate update : rowUpdates) {
			try {
				db.update(tableName, update.values, update.whereQuery, null);
			} catch (SQLiteException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}

		db.setTransactionSuccessful();
		db.endTransaction();

		releaseWritable();
	}

	/**
	 * Normalizes the where clause as delete does and binds each value to a placeholder. For
	 * example, params {state=1} with package = 'x' runs update t set state = ? where package =
	 * 'x', with 1 bound. A null map writes nothing.
	 */
	public final synchronized void update(String tableName, Hashtable<String, String> params, String whereQuery) {
		if (params == null) {
			return;
		}

		String where = "";
		if (TextUtils.isEmpty(whereQuery))
			where = "";
		else if (!whereQuery.contains("where"))
			where = " where " + whereQuery;
		else
			where = whereQuery;


		ArrayList<String> items = new ArrayList<String>();
		ArrayList<String> values = new ArrayList<String>();
		for (String key : params.keySet()) {
			// Values are bound as parameters, so a value holding a quote is stored as it is.
			items.add(key + " = ?");
			values.add(params.get(key));
		}

		String query = "update " + tableName + " set " + StringUtil.join(", ", items.toArray(new String[0])) + " " + where;
		SQLiteDatabase db = acquireWritable();
		if (db != null) {
			try {
				db.execSQL(query, values.toArray());
			} catch (SQLiteException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
		releaseWritable();

		DebugLog.logInfoMessage("update " + tableName + " end");
	}
}
