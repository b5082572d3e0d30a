/*
 * Keeps a short, newest-first history of parking-lot searches in a SQLite table of its own, named
 * after the class. A single instance is built when the class loads and handed to DatabaseManager
 * through addTable. addORreplace first removes any stored row for the same lot, matched by code
 * or, when the code is empty, by name. It then reads the list, which trims the table to ten rows,
 * and inserts the new row last so it sorts to the top. getAllRecord returns rows by descending id,
 * and one compiled insert statement is shared by all callers under writeLock.
 */
package com.evmetix.parking.zhangzhou.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;
import android.util.Log;

import com.evmetix.parking.zhangzhou.entities.SearchRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 临停搜索记录表
 */
public class SearchRecordTable extends AbstractTable{

	/**
	 * The table name is the class's simple name, so these rows live apart from the
	 * SearchRentRecordTable and SearchShareRecordTable tables.
	 */
	private static final String NAME = SearchRecordTable.class.getSimpleName();
/**
 * Column list handed to AbstractTable through getProjection; it names the same columns, in the
 * same order, that create builds.
 */
private static final String[] PROJECTION = new String[] {
	Fields.ID, Fields.PARKING_NAME, Fields.PARKING_ADDRESS,
	Fields.PARKING_CODE, Fields.PARKING_CAPACITY_NUM,Fields.PARKING_FEEAMT,Fields.PARKING_LNG,Fields.PARKING_LAT,Fields.PARKING_TYPE};
	DatabaseManager databaseManager;
	/**
	 * Static fields initialise in textual order, so instance is set before the static block below
	 * registers it, and getInstance hands out this same object.
	 */
	private static SearchRecordTable instance = new SearchRecordTable(DatabaseManager.getInstance());
	/**
	 * Compiled on the first addORreplace against the database returned at that call, then reused
	 * for every later insert.
	 */
	private SQLiteStatement writeStatement;
	/**
	 * Guards writeStatement so that two threads cannot interleave binding and executing on the one
	 * shared statement.
	 */
	private final Object writeLock;

	static {
		// Registers the table with the manager as soon as the class loads, before any caller can
		// reach getInstance.
		DatabaseManager.getInstance().addTable(instance);
	}

	private SearchRecordTable(DatabaseManager databaseManager) {
		this.databaseManager = databaseManager;
		this.writeStatement = null;
		this.writeLock = new Object();
	}

	/**
	 * 获取搜索记录表实例
	 */
	public static SearchRecordTable getInstance() {
		if (instance == null) {
			instance = new SearchRecordTable(DatabaseManager.getInstance());
		}
		return instance;
	}

	

	/**
	 * id is an INTEGER PRIMARY KEY, which SQLite fills with a new rowid when an insert leaves it
	 * out. Every other column, coordinates and capacity included, is TEXT, so values come back
	 * exactly as they were bound.
	 */
	public void create(SQLiteDatabase database) {
		String sql = "CREATE TABLE " + NAME + " ("
				+ Fields.ID + " INTEGER PRIMARY KEY," 
				+ Fields.PARKING_NAME + " TEXT, "
				+ Fields.PARKING_ADDRESS + " TEXT, "
				+ Fields.PARKING_CODE + " TEXT, " 
				+ Fields.PARKING_CAPACITY_NUM + " TEXT, " 
				+ Fields.PARKING_FEEAMT + " TEXT, " 
				+ Fields.PARKING_LNG + " TEXT, "
				+ Fields.PARKING_LAT + " TEXT," 
				+ Fields.PARKING_TYPE + " TEXT " + " );";
		Log.e("SearchRecordTable", sql);
		DatabaseManager.execSQL(database, sql);
	}

	@Override
	protected String getTableName() {
		return NAME;
	}

	@Override
	protected String[] getProjection() {
		return PROJECTION;
	}

	@Override
	protected int getTableVersion() {
		return 1;
	}

	/**
	 * ID is a separate "id" column, not the "_id" that BaseColumns declares as _ID.
	 */
	private static final class Fields implements BaseColumns {
		public static final String ID ="id";
		public static final String PARKING_NAME = "parking_name";
		public static final String PARKING_ADDRESS = "parking_address";
		public static final String PARKING_CODE = "parking_code";
		public static final String PARKING_CAPACITY_NUM = "capacity_num";
		public static final String PARKING_FEEAMT = "parking_feeamt";
		public static final String PARKING_LNG = "parking_lng";
		public static final String PARKING_LAT = "parking_lat";
		public static final String PARKING_TYPE = "parking_type";

	}
	/**
	 * Null input is ignored. Order matters: duplicates go before the list is read, so they neither
	 * count toward the ten-row cap nor remain beside the new row. The insert comes last, so the
	 * new row normally gets the highest id and sorts first.
	 */
	public void addORreplace(SearchRecord search){
		if (search != null) {
			searchRecordByParkCodeAndDelete(search);
			List<SearchRecord> list = getAllRecord();
			// l is the count above ten. Each pass removes the stored lot at index i+9: by name
			// when its code is the empty string, since deleteRecordByParkName acts only then, and
			// by code otherwise.
			if (list.size()>=10) {
				int l = list.size()-10;
				for (int i = 0;i<l;i++) {
					if (list.get(i+9)!=null) {
						String ParkCode = list.get(i+9).getPark_code();
						if ("".equals(list.get(i+9).getPark_code())) {
							deleteRecordByParkName(ParkCode, list.get(i+9).getParking_name());
						}else {
							deleteRecordByParkCode(ParkCode);
						}
					}
				}
			}
			synchronized (writeLock) {
				if (writeStatement == null) {
					// id is not listed, so SQLite assigns a fresh one to each inserted row.
					writeStatement =databaseManager.getWritableDatabase().compileStatement
							("INSERT OR REPLACE INTO "+
									NAME +
									" (" +
								            Fields.PARKING_NAME+","+
								            Fields.PARKING_ADDRESS+","+
								            Fields.PARKING_CODE+","+
								            Fields.PARKING_CAPACITY_NUM+","+
								            Fields.PARKING_FEEAMT+","+
								            Fields.PARKING_LNG+","+
								            Fields.PARKING_LAT+","+
								            Fields.PARKING_TYPE+
								            
									") VALUES " +
									"(? ," +
									"? ," +
									"? ," +
									"? ," +
									"? ," +
									"? ," +
									"?," +
									" ?" +
									");"); 
				}
				// Bind indexes count from 1 and follow the column list above. bindString throws
				// IllegalArgumentException on null, so every getter must return a non-null string;
				// an empty string is fine.
				writeStatement.bindString(1, search.getParking_name());
				writeStatement.bindString(2, search.getParking_address());
				writeStatement.bindString(3, search.getPark_code());
				writeStatement.bindString(4, search.getCapacity_num());
				writeStatement.bindString(5, search.getParking_feeamt());
				writeStatement.bindString(6, search.getParking_lng());
				writeStatement.bindString(7, search.getParking_lat());
				writeStatement.bindString(8, search.getParking_type());
				writeStatement.execute();
			}
		}
	}
	/**
	 * <p>Description:删除所有的历史记录 <p>
	 * void
	 */
	public void deleteAllRecord() {
		synchronized (writeLock) {
			if (writeStatement == null) {
    			databaseManager.getWritableDatabase();
			}
		}
		SQLiteDatabase db = databaseManager.getWritableDatabase();
		// A null where clause makes delete remove every row of this table.
		db.delete(NAME, null, null);
	}
	/**
	 * <p>Description:根据车场编码删除历史记录 <p>
	 * @param ParkCode
	 * void
	 */
	public void deleteRecordByParkCode(String ParkCode) {
		// A null code deletes nothing. Rows are matched on the exact code, so an empty string
		// removes every row stored with an empty code, whatever its name.
		if (ParkCode != null) {
			synchronized (writeLock) {
				if (writeStatement == null) {
	    			databaseManager.getWritableDatabase();
				}
			}
			SQLiteDatabase db = databaseManager.getWritableDatabase();
			db.delete(NAME, Fields.PARKING_CODE +" = ? ", new String[] {ParkCode});
		}
	}
	/**
	 * <p>Description:根据车场名称删除历史记录（仅当车场编码为空时） <p>
	 * @param ParkCode
	 * @param ParkName
	 * void
	 */
	public void deleteRecordByParkName(String ParkCode,String ParkName) {
		// Nothing is deleted unless the name is non-null and ParkCode is exactly the empty string;
		// a null ParkCode also skips the delete.
		if(ParkName != null) {
			synchronized (writeLock) {
				if (writeStatement == null) {
	    			databaseManager.getWritableDatabase();
				}
			}
			SQLiteDatabase db = databaseManager.getWritableDatabase();
			if ("".equals(ParkCode)) {
				// The match is on name alone, so a call with ("", "A") also removes a row stored
				// as ("P1", "A").
				db.delete(NAME, Fields.PARKING_NAME+" = ? ", new String[] {ParkName});
			}
		}
	}
	/**
	 * <p>Description: 判断当前搜索条件有没有重复的记录 如果有则删除<p>
	 * @param info
	 * void
	 */
	public void searchRecordByParkCodeAndDelete(SearchRecord info){
		// A null record does nothing. A non-empty code selects matching by code; a null or empty
		// code falls back to matching by name.
		if (info != null) {
			SQLiteDatabase db = databaseManager.getWritableDatabase();
			if (info.getPark_code() != null&&! "".equals(info.getPark_code())) {
				Cursor cursor = db.query(NAME, null, Fields.PARKING_CODE +" = ? ", new String[] {info.getPark_code()}, null, null, null);
				if(cursor != null){
					while(cursor.moveToNext()){
						String park_code = cursor.getString(cursor.getColumnIndex(SearchRecordTable.Fields.PARKING_CODE));
						// Every matched row carries the queried code, so the first call already
						// removes all of them and later passes delete nothing.
						deleteRecordByParkCode(park_code);
					}
					cursor.close();
				}
			}else{
				Cursor cursor = db.query(NAME, null, Fields.PARKING_NAME +" = ? ", new String[] {info.getParking_name()}, null, null, null);
				if(cursor != null){
					while(cursor.moveToNext()){
						String park_code = cursor.getString(cursor.getColumnIndex(SearchRecordTable.Fields.PARKING_CODE));
						String park_name = cursor.getString(cursor.getColumnIndex(SearchRecordTable.Fields.PARKING_NAME));
						// Each row's own stored code is passed along, so only a row stored with an
						// empty code triggers the name delete. Example: with rows ("", A) and
						// ("P1", A), searching A deletes both. With only ("P1", A), nothing goes.
						deleteRecordByParkName(park_code, park_name);
					}
					cursor.close();
				}
			}
		}
	}
	/**
	 * <p>Description:获取所有的历史记录（最多保留10条） <p>
	 * @return
	 * List<SearchRecord>
	 */
	public List<SearchRecord> getAllRecord(){
		synchronized (writeLock) {
			if (writeStatement == null) {
    			databaseManager.getWritableDatabase();
			}
		}
		List<SearchRecord> entranceinfo = null;
		SQLiteDatabase db = databaseManager.getWritableDatabase();
		// Null columns selects every column. id DESC puts the most recently inserted rows first,
		// so index 0 is the newest search and trimming starts at index 10.
		Cursor cursor = db.query(NAME, null, null, null, null, null, Fields.ID +" DESC");
		if (cursor != null) {
			SearchRecord info = null;
			entranceinfo = new ArrayList<SearchRecord>();
			while (cursor.moveToNext()) {
				info = new SearchRecord();
				// The id is read as a string so it can be bound straight back into the trim delete
				// below. The record's region code is never set here, since this table has no such
				// column.
				info.setId(cursor.getString(cursor.getColumnIndex(SearchRecordTable.Fields.ID)));
				info.setParking_name(cursor.getString(cursor.getColumnIndex(SearchRecordTable.Fields.PARKING_NAME)));
				info.setParking_address(cursor.getString(cursor.getColumnIndex(SearchRecordTable.Fields.PARKING_ADDRESS)));
				info.setCapacity_num(cursor.getString(cursor.getColumnIndex(SearchRecordTable.Fields.PARKING_CAPACITY_NUM)));
				info.setParking_feeamt(cursor.getString(cursor.getColumnIndex(SearchRecordTable.Fields.PARKING_FEEAMT)));
				info.setParking_lat(cursor.getString(cursor.getColumnIndex(SearchRecordTable.Fields.PARKING_LAT)));
				info.setParking_lng(cursor.getString(cursor.getColumnIndex(SearchRecordTable.Fields.PARKING_LNG)));
				info.setPark_code(cursor.getString(cursor.getColumnIndex(SearchRecordTable.Fields.PARKING_CODE)));
				info.setParking_type(cursor.getString(cursor.getColumnIndex(SearchRecordTable.Fields.PARKING_TYPE)));
				entranceinfo.add(info);
			}
			cursor.close();
		}
		// With twelve rows, i runs 11 and then 10, so both oldest rows are deleted and dropped
		// from the list, leaving ten.
		if (entranceinfo.size()>10) {
			for (int i = entranceinfo.size() - 1; i >= 10; i--) {
				// The trim deletes by row id, so only the old entry itself goes.
				db.delete(NAME, Fields.ID + " = ? ", new String[] {entranceinfo.get(i).getId()});
				entranceinfo.remove(i);
			}
		}
		// Returns at most ten records, newest first, so reading the history also trims the table.
		return entranceinfo;
	}
}
