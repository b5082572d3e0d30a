package com.evmetix.parking.zhangzhou.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * Any class that implements this interface provides a database table.
 */
public interface DatabaseTable {

	/**
	 * Builds this table's schema inside the given database; only that handle is used, so the table
	 * can be created while the database is still opening.
	 */
	void create(SQLiteDatabase database);

	/**
	 * Brings an existing table up to the current layout, given the version it was stored with.
	 */
	void migrate(SQLiteDatabase database, int oldVersion);

	/**
	 * Empties the table's contents.
	 */
	void clear();

}
