/*
 * Keeps a newest-first history of up to ten parking-lot searches in a SQLite table of its own,
 * named after the class. It stores a region code where SearchRecordTable stores capacity and fee.
 * The single instance is created when the class loads and passed to DatabaseManager.addTable.
 * addORreplace removes an earlier row for the same lot, matched by code or, if the code is empty,
 * by name, then reads the list, which trims the table to ten rows, and inserts the new row last so
 * it comes back first. One compiled insert statement is shared by all callers under writeLock.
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

public class SearchRentRecordTable extends AbstractTable{

	/**
	 * The simple class name doubles as the table name, which keeps these rows separate from the
	 * other search-record tables.
	 */
	private static final String NAME = SearchRentRecordTable.class.getSimpleName();
/**
 * Returned to AbstractTable by getProjection; the columns match those create builds, in the same
 * order.
 */
private static final String[] PROJECTION = new String[] {
	Fields.ID, Fields.PARKING_NAME, Fields.PARKING_ADDRESS,
	Fields.PARKING_CODE, Fields.REGION_CODE,Fields.PARKING_LNG,Fields.PARKING_LAT,Fields.PARKING_TYPE};
	DatabaseManager databaseManager;
	/**
	 * Assigned before the static block runs, because static initialisers run in textual order;
	 * getInstance returns this object.
	 */
	private static SearchRentRecordTable instance = new SearchRentRecordTable(DatabaseManager.getInstance());
	/**
	 * Compiled lazily by the first addORreplace and then reused, so later inserts skip recompiling
	 * the SQL.
	 */
	private SQLiteStatement writeStatement;
	/**
	 * Serialises use of writeStatement so that concurrent inserts cannot mix their bound values.
	 */
	private final Object writeLock;

	static {
		// Registration happens at class load, so the manager knows the table before anyone calls
		// getInstance.
		DatabaseManager.getInstance().addTable(instance);
	}

	private SearchRentRecordTable(DatabaseManager databaseManager) {
		this.databaseManager = databaseManager;
		this.writeStatement = null;
		this.writeLock = new Object();
	}

	/**
	 * 获取搜索记录表实例
	 */
	public static SearchRentRecordTable getInstance() {
		if (instance == null) {
			instance = new SearchRentRecordTable(DatabaseManager.getInstance());
		}
		return instance;
	}

	

	/**
	 * id as INTEGER PRIMARY KEY gets a rowid from SQLite when the insert omits it. All other
	 * columns are TEXT, region code and coordinates included.
	 */
	public void create(SQLiteDatabase database) {
		String sql = "CREATE TABLE " + NAME + " ("
				+ Fields.ID + " INTEGER PRIMARY KEY," 
				+ Fields.PARKING_NAME + " TEXT, "
				+ Fields.PARKING_ADDRESS + " TEXT, "
				+ Fields.PARKING_CODE + " TEXT, " 
				+ Fields.REGION_CODE + " TEXT, " 
				+ Fields.PARKING_LNG + " TEXT, "
				+ Fields.PARKING_LAT + " TEXT," 
				+ Fields.PARKING_TYPE + " TEXT " +
				" );";
		Log.e("SearchRentRecordTable", sql);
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
	 * ID names an "id" column of its own; BaseColumns._ID, "_id", is not used by this table.
	 */
	private static final class Fields implements BaseColumns {
		public static final String ID ="id";
		public static final String PARKING_NAME = "parking_name";
		public static final String PARKING_ADDRESS = "parking_address";
		public static final String PARKING_CODE = "parking_code";
		public static final String REGION_CODE = "region_code";
		public static final String PARKING_LNG = "parking_lng";
		public static final String PARKING_LAT = "parking_lat";
		public static final String PARKING_TYPE = "parking_type";

	}
	/**
	 * A null record is skipped. The earlier row for the same lot is removed first, so it is not
	 * counted toward the cap and not kept twice. The insert runs last, so the new row normally
	 * takes the highest id.
	 */
	public void addORreplace(SearchRecord search){
		if (search != null) {
			searchRecordByParkCodeAndDelete(search);
			List<SearchRecord> list = getAllRecord();
			// l is how many entries exceed ten. Each pass deletes the lot at index i+9, using the
			// name when its code is empty and the code otherwise.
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
					// The seven placeholders are name, address, code, region, longitude, latitude
					// and type; id is left for SQLite to fill.
					writeStatement =databaseManager.getWritableDatabase().compileStatement
							("INSERT OR REPLACE INTO "+
									NAME +
									" (" +
								            Fields.PARKING_NAME+","+
								            Fields.PARKING_ADDRESS+","+
								            Fields.PARKING_CODE+","+
								            Fields.REGION_CODE+","+
								            Fields.PARKING_LNG+","+
								            Fields.PARKING_LAT+","+
								            Fields.PARKING_TYPE+
								            
									") VALUES " +
									"(? ," +
									"? ," +
									"? ," +
									"? ," +
									"?, ?, ?" +
									");"); 
				}
				
				// bindString rejects null with IllegalArgumentException, so each field of the
				// record has to be a non-null string, though empty is allowed.
				writeStatement.bindString(1, search.getParking_name());
				writeStatement.bindString(2, search.getParking_address());
				writeStatement.bindString(3, search.getPark_code());
				writeStatement.bindString(4, search.getRegion_code());
				writeStatement.bindString(5, search.getParking_lng());
				writeStatement.bindString(6, search.getParking_lat());
				writeStatement.bindString(7, search.getParking_type());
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
		// Passing no where clause clears the whole table.
		db.delete(NAME, null, null);
	}
	/**
	 * <p>Description:根据车场编码删除历史记录 <p>
	 * @param ParkCode
	 * void
	 */
	public void deleteRecordByParkCode(String ParkCode) {
		// A null code is a no-op. An empty code matches every row saved with an empty code,
		// regardless of name.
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
		// Deletes only when the name is non-null and ParkCode equals ""; a null ParkCode deletes
		// nothing.
		if(ParkName != null) {
			synchronized (writeLock) {
				if (writeStatement == null) {
	    			databaseManager.getWritableDatabase();
				}
			}
			SQLiteDatabase db = databaseManager.getWritableDatabase();
			if ("".equals(ParkCode)) {
				// Matching is by name only, so ("", "B") also deletes a row saved as ("P7", "B").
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
		// Null input does nothing. The code decides the match when it is non-null and non-empty;
		// otherwise the name does.
		if (info != null) {
			SQLiteDatabase db = databaseManager.getWritableDatabase();
			if (info.getPark_code() != null&&! "".equals(info.getPark_code())) {
				Cursor cursor = db.query(NAME, null, Fields.PARKING_CODE +" = ? ", new String[] {info.getPark_code()}, null, null, null);
				if(cursor != null){
					while(cursor.moveToNext()){
						String park_code = cursor.getString(cursor.getColumnIndex(SearchRentRecordTable.Fields.PARKING_CODE));
						// The first call removes every row with this code, so the remaining passes
						// delete nothing.
						deleteRecordByParkCode(park_code);
					}
					cursor.close();
				}
			}else{
				Cursor cursor = db.query(NAME, null, Fields.PARKING_NAME +" = ? ", new String[] {info.getParking_name()}, null, null, null);
				if(cursor != null){
					while(cursor.moveToNext()){
						String park_code = cursor.getString(cursor.getColumnIndex(SearchRentRecordTable.Fields.PARKING_CODE));
						String park_name = cursor.getString(cursor.getColumnIndex(SearchRentRecordTable.Fields.PARKING_NAME));
						// Because the stored code is handed on, only rows saved with an empty code
						// cause a delete. Example: rows ("", B) and ("P7", B) both go for a search
						// on B, but ("P7", B) alone stays.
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
		// Selecting all columns ordered by id DESC lists the newest insert first, which is why
		// trimming keeps indexes 0 to 9.
		Cursor cursor = db.query(NAME, null, null, null, null, null, Fields.ID +" DESC");
		if (cursor != null) {
			SearchRecord info = null;
			entranceinfo = new ArrayList<SearchRecord>();
			while (cursor.moveToNext()) {
				info = new SearchRecord();
				// The id comes back as a string and is reused as the bind argument for the trim
				// delete. Capacity and fee are not columns here and stay unset on the record.
				info.setId(cursor.getString(cursor.getColumnIndex(SearchRentRecordTable.Fields.ID)));
				info.setParking_name(cursor.getString(cursor.getColumnIndex(SearchRentRecordTable.Fields.PARKING_NAME)));
				info.setParking_address(cursor.getString(cursor.getColumnIndex(SearchRentRecordTable.Fields.PARKING_ADDRESS)));
				info.setParking_lat(cursor.getString(cursor.getColumnIndex(SearchRentRecordTable.Fields.PARKING_LAT)));
				info.setParking_lng(cursor.getString(cursor.getColumnIndex(SearchRentRecordTable.Fields.PARKING_LNG)));
				info.setPark_code(cursor.getString(cursor.getColumnIndex(SearchRentRecordTable.Fields.PARKING_CODE)));
				info.setRegion_code(cursor.getString(cursor.getColumnIndex(SearchRentRecordTable.Fields.REGION_CODE)));
				info.setParking_type(cursor.getString(cursor.getColumnIndex(SearchRentRecordTable.Fields.PARKING_TYPE)));
				entranceinfo.add(info);
			}
			cursor.close();
		}
		// Eleven rows give a single pass with i = 10, deleting the oldest row and leaving ten in
		// both the table and the list.
		if (entranceinfo.size()>10) {
			// Walks backwards so removals do not shift the indexes still to visit; the deletes are
			// by row id.
			for (int i = entranceinfo.size() - 1; i >= 10; i--) {
				db.delete(NAME, Fields.ID + " = ? ", new String[] {entranceinfo.get(i).getId()});
				entranceinfo.remove(i);
			}
		}
		// At most ten records come back, newest first, and the table itself is trimmed to the same
		// ten.
		return entranceinfo;
	}
}
