/*
 * Exercises add-or-replace, listing, deletion and trimming on the three search-history tables.
 * record builds rows that differ only in code and name. codes renders the park codes in list
 * order. The expected lists show the newest row first, a re-added code moving to the front, and at
 * most ten rows listed.
 */
package com.evmetix.parking.zhangzhou;

import static org.junit.Assert.assertEquals;

import com.evmetix.parking.zhangzhou.database.SearchRecordTable;
import com.evmetix.parking.zhangzhou.database.SearchRentRecordTable;
import com.evmetix.parking.zhangzhou.database.SearchShareRecordTable;
import com.evmetix.parking.zhangzhou.entities.SearchRecord;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The three search-history tables on SQLite through DatabaseManager (registered by XaParkingApplication from
 * R.array.table). One method: each table keeps its compiled insert for the JVM, and the database is closed
 * after each test.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	/**
	 * The steps depend on each other: the parking table is emptied before the rent checks. Rent
	 * row R1 is left in place so the share steps can show that the tables are separate.
	 */
	@Test
	public void searchHistoryTablesAddListDelete() {
		SearchRecordTable parking = SearchRecordTable.getInstance();
		for (int i = 1; i <= 12; i++) {
			parking.addORreplace(record("P" + i, "停车场" + i));
		}
		// Re-adding P5 moves it to the front. Of the twelve rows, only ten are listed, so P2 and
		// P1 are absent.
		parking.addORreplace(record("P5", "停车场5"));
		assertEquals("[P5, P12, P11, P10, P9, P8, P7, P6, P4, P3]", codes(parking.getAllRecord()));
		parking.deleteRecordByParkCode("P12");
		// A row with an empty code cannot be removed by code, so it is removed by empty code plus
		// name.
		parking.addORreplace(record("", "无编号停车场"));
		parking.deleteRecordByParkName("", "无编号停车场");
		assertEquals("[P5, P11, P10, P9, P8, P7, P6, P4, P3]", codes(parking.getAllRecord()));
		parking.deleteAllRecord();
		assertEquals("[]", codes(parking.getAllRecord()));
		// This builds eleven rows, oldest to newest: 地址A, Q1 to Q8, 地址B, Q9.
		parking.addORreplace(record("", "地址A"));
		for (int i = 1; i <= 8; i++) {
			parking.addORreplace(record("Q" + i, "停车场Q" + i));
		}
		parking.addORreplace(record("", "地址B"));
		parking.addORreplace(record("Q9", "停车场Q9"));
		parking.getAllRecord(); // trims the eleventh row: only the oldest address goes, not 地址B
		assertEquals("[Q9, , Q8, Q7, Q6, Q5, Q4, Q3, Q2, Q1]", codes(parking.getAllRecord()));
		parking.deleteAllRecord();

		SearchRentRecordTable rent = SearchRentRecordTable.getInstance();
		rent.addORreplace(record("R1", "长租1"));
		rent.addORreplace(record("R2", "长租2"));
		assertEquals("[R2, R1]", codes(rent.getAllRecord()));
		// The region code written by record is read back unchanged.
		assertEquals("350602", rent.getAllRecord().get(0).getRegion_code());
		rent.deleteRecordByParkCode("R2");
		assertEquals("[R1]", codes(rent.getAllRecord()));

		SearchShareRecordTable share = SearchShareRecordTable.getInstance();
		share.addORreplace(record("S1", "共享1"));
		assertEquals("[S1]", codes(share.getAllRecord()));
		// Adding to the share table leaves the rent table's rows as they were.
		assertEquals("[R1]", codes(rent.getAllRecord()));
		share.deleteAllRecord();
		assertEquals("[]", codes(share.getAllRecord()));
	}

	static SearchRecord record(String code, String name) {
		SearchRecord r = new SearchRecord();
		r.setPark_code(code);
		r.setParking_name(name);
		r.setParking_address("漳州市芗城区");
		r.setRegion_code("350602");
		r.setParking_lng("117.65");
		r.setParking_lat("24.51");
		return r;
	}

	static String codes(List<SearchRecord> list) {
		StringBuilder sb = new StringBuilder("[");
		for (SearchRecord r : list) {
			// The separator is written only once the builder holds more than "[".
			sb.append(sb.length() > 1 ? ", " : "").append(r.getPark_code());
		}
		return sb.append("]").toString();
	}
}
