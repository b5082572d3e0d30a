/*
 * Singleton that owns the app's SQLite database. Tables register through addTable. Each time the
 * database opens writable, the Helper callbacks run ensureAllTables, which creates the
 * table_version bookkeeping table. For each registered table it then creates the table if missing,
 * or calls migrate when the stored version is below the table's own, and records the current
 * version. getWritableDatabase builds the helper lazily from the application instance and reopens
 * when that instance changes or the handle is closed.
 */
package com.evmetix.parking.zhangzhou.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evmetix.parking.zhangzhou.XaParkingApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库。各表在类加载时用 addTable() 登记；打开数据库时（以及数据库已打开后才登记的表，
 * 在登记时）按各表记下的版本建表或升级。版本记在表 table_version 里。
 */
public class DatabaseManager {

	private static final String DATABASE_NAME = "xaparking.db";
	/**
	 * Stays at 1 because schema changes are tracked per table in table_version, not through
	 * SQLiteOpenHelper's version.
	 */
	private static final int DATABASE_VERSION = 1;

	private static final String VERSION_TABLE = "table_version";
	private static final String COLUMN_NAME = "name";
	private static final String COLUMN_VERSION = "version";

	private static DatabaseManager instance;

	private final List<AbstractTable> tables = new ArrayList<AbstractTable>();
	private Helper helper;
	private Context helperContext;
	private SQLiteDatabase database;

	private DatabaseManager() {
	}

	public static synchronized DatabaseManager getInstance() {
		if (instance == null) {
			instance = new DatabaseManager();
		}
		return instance;
	}

	/**
	 * 登记一个表；数据库已经打开时立即建表/升级。
	 */
	public synchronized void addTable(DatabaseTable table) {
		// Only AbstractTable subclasses provide the name and version that ensureTable reads, so
		// any other implementation is rejected.
		if (!(table instanceof AbstractTable)) {
			throw new IllegalArgumentException("tables must extend AbstractTable");
		}
		AbstractTable t = (AbstractTable) table;
		// A table already in the list is ignored, so registering it again does not repeat
		// creation.
		if (tables.contains(t)) {
			return;
		}
		tables.add(t);
		// When the database is already open, a late registration is created or migrated at once
		// instead of waiting for the next open.
		if (database != null && database.isOpen()) {
			ensureTable(database, t);
		}
	}

	/**
	 * 可写的数据库，用应用的 Context 打开；应用实例换了（或数据库被关掉了）就重新打开。
	 */
	public synchronized SQLiteDatabase getWritableDatabase() {
		Context context = XaParkingApplication.getInstance();
		if (context == null) {
			throw new IllegalStateException("application not created yet");
		}
		// Reopens when there is no helper, when the application instance differs from the one the
		// helper was built with, or when the cached handle is missing or closed.
		if (helper == null || helperContext != context || database == null || !database.isOpen()) {
			// The old helper is closed only when the context changed. A failure there is printed
			// and ignored so that the new helper can still open.
			if (helper != null && helperContext != context) {
				try {
					helper.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (helper == null || helperContext != context) {
				helper = new Helper(context);
				helperContext = context;
			}
			// When this actually opens the file, onCreate or onUpgrade and then onOpen run, so
			// every registered table is ensured before the handle is returned.
			database = helper.getWritableDatabase();
		}
		return database;
	}

	/**
	 * 在给定的数据库上执行一条 SQL（建表时用，数据库可能还在打开过程中）。
	 */
	public static void execSQL(SQLiteDatabase database, String sql) {
		database.execSQL(sql);
	}

	static boolean tableExists(SQLiteDatabase database, String name) {
		Cursor cursor = database.rawQuery(
				"SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[] { name });
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	/**
	 * On a first open both onCreate and onOpen call this. The second pass finds each stored
	 * version equal to the current one and writes nothing.
	 */
	private synchronized void ensureAllTables(SQLiteDatabase db) {
		createVersionTable(db);
		for (AbstractTable table : tables) {
			ensureTable(db, table);
		}
	}

	private static void createVersionTable(SQLiteDatabase db) {
		execSQL(db, "CREATE TABLE IF NOT EXISTS " + VERSION_TABLE + " (" + COLUMN_NAME
				+ " TEXT PRIMARY KEY, " + COLUMN_VERSION + " INTEGER)");
	}

	/** 没有的表建出来，版本比登记的低的表升级 */
	private static void ensureTable(SQLiteDatabase db, AbstractTable table) {
		// Also created here, because addTable can reach this method without going through
		// ensureAllTables.
		createVersionTable(db);
		String name = table.getTableName();
		int current = table.getTableVersion();
		// Read before the transaction starts; -1 means no version row exists for this table.
		int stored = storedVersion(db, name);
		db.beginTransaction();
		try {
			// A missing table is created fresh whatever the stored number says, so a table dropped
			// elsewhere is rebuilt on the next open.
			if (!tableExists(db, name)) {
				table.create(db);
			} else if (stored < current) {
				// A table that exists without a version row is migrated as if from version 0. With
				// stored 1 and current 3, migrate receives 1 and the row becomes 3.
				table.migrate(db, stored < 0 ? 0 : stored);
			}
			// The row is rewritten whenever the two numbers differ. If the stored version is
			// higher, no migration runs, but the row is lowered to the current version.
			if (stored != current) {
				ContentValues values = new ContentValues();
				values.put(COLUMN_NAME, name);
				values.put(COLUMN_VERSION, current);
				db.insertWithOnConflict(VERSION_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** 记下的版本；没有记录时为 -1 */
	private static int storedVersion(SQLiteDatabase db, String name) {
		Cursor cursor = db.query(VERSION_TABLE, new String[] { COLUMN_VERSION }, COLUMN_NAME + " = ?",
				new String[] { name }, null, null, null);
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : -1;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Inner non-static class so that its callbacks can reach the manager's table list through
	 * ensureAllTables.
	 */
	private class Helper extends SQLiteOpenHelper {

		Helper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			ensureAllTables(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			ensureAllTables(db);
		}

		@Override
		public void onOpen(SQLiteDatabase db) {
			super.onOpen(db);
			// A read-only database cannot create or alter tables, so the pass is skipped for it.
			if (!db.isReadOnly()) {
				ensureAllTables(db);
			}
		}
	}
}
