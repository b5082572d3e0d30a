/*
 * Shared base for local tables. Subclasses supply the table name, the current column list and a
 * schema version, and DatabaseManager calls migrate when the stored version is older. migrate
 * rebuilds the table under the new schema inside a transaction and copies only the columns found
 * in both the old and the new layout. clear removes every row through the manager's writable
 * database.
 */
package com.evmetix.parking.zhangzhou.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 表的公共部分：子类给出表名、列（projection）和表结构版本，自己的 create() 建表；
 * 这里实现清空和版本升级。
 */
public abstract class AbstractTable implements DatabaseTable {

	/** 表名 */
	protected abstract String getTableName();

	/** 当前版本的全部列名 */
	protected abstract String[] getProjection();

	/** 表结构版本；升高后，已有的表在打开数据库时经 migrate() 升级 */
	protected abstract int getTableVersion();

	/**
	 * 升级：旧表改名，用 create() 按新结构建表，把新旧都有的列的数据搬过去，再删掉旧表。
	 */
	@Override
	public void migrate(SQLiteDatabase database, int oldVersion) {
		String name = getTableName();
		// A missing table has nothing to copy, so it is simply created under the new schema.
		if (!DatabaseManager.tableExists(database, name)) {
			create(database);
			return;
		}
		// For a table named parking and oldVersion 2 the temporary name is parking_v2_old. A
		// leftover table with that name is dropped first so that the rename cannot collide with
		// it.
		String oldName = name + "_v" + oldVersion + "_old";
		database.beginTransaction();
		try {
			DatabaseManager.execSQL(database, "DROP TABLE IF EXISTS " + oldName);
			DatabaseManager.execSQL(database, "ALTER TABLE " + name + " RENAME TO " + oldName);
			create(database);
			List<String> oldColumns = getColumns(database, oldName);
			StringBuilder cols = new StringBuilder();
			// Only columns in both layouts are copied, in projection order. For example, old
			// columns a,b,c and projection a,c,d copy a and c, and d gets its default value.
			for (String column : getProjection()) {
				if (oldColumns.contains(column)) {
					if (cols.length() > 0) {
						cols.append(',');
					}
					cols.append(column);
				}
			}
			// When no column is shared, the INSERT is skipped and the rebuilt table starts empty.
			if (cols.length() > 0) {
				DatabaseManager.execSQL(database, "INSERT INTO " + name + " (" + cols + ") SELECT "
						+ cols + " FROM " + oldName);
			}
			DatabaseManager.execSQL(database, "DROP TABLE " + oldName);
			// If any earlier step throws, the transaction ends without being marked successful, so
			// the rename is rolled back and the old table stays as it was.
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * 删除表里的全部记录
	 */
	@Override
	public void clear() {
		SQLiteDatabase database = DatabaseManager.getInstance().getWritableDatabase();
		database.delete(getTableName(), null, null);
	}

	private static List<String> getColumns(SQLiteDatabase database, String table) {
		List<String> columns = new ArrayList<String>();
		Cursor cursor = database.rawQuery("PRAGMA table_info(" + table + ")", null);
		if (cursor != null) {
			try {
				int index = cursor.getColumnIndex("name");
				while (cursor.moveToNext()) {
					columns.add(cursor.getString(index));
				}
			} finally {
				cursor.close();
			}
		}
		return columns;
	}
}
