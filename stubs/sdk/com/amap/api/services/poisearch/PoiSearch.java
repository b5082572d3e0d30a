// Stand-in for the AMap SDK class PoiSearch; the class comment says what it replaces and how.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceTable;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap SDK class PoiSearch (search server): looks the query's keyword up in the small
 * place table of PlaceTable (name, address or district holds it) and answers one page (page numbers
 * from 0) through OnPoiSearchListener.onPoiSearched with rCode 1000, later on the main thread. The
 * query's city is a preference of the real server, not a limit; all places here lie in 漳州市.
 */
public class PoiSearch {
	private static final int SUCCESS = 1000;

	private final Query query;
	private OnPoiSearchListener listener;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void searchPOIAsyn() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				List<PoiItem> all = PlaceTable.search(query.keyword);
				int size = Math.max(1, query.pageSize);
				int from = Math.max(0, query.pageNum) * size;
				ArrayList<PoiItem> page = new ArrayList<PoiItem>();
				for (int i = from; i < all.size() && i < from + size; i++)
					page.add(all.get(i));
				if (listener != null)
					listener.onPoiSearched(new PoiResult(query, page), SUCCESS);
			}
		});
	}

	public static class Query {
		final String keyword;
		/**
		 * category is kept but never used in this stub; the AMap server filters places by it.
		 */
		final String category;
		final String city;
		int pageSize = 20;
		int pageNum = 0;

		public Query(String keyword, String category, String city) {
			this.keyword = keyword;
			this.category = category;
			this.city = city;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
	}

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemSearched(PoiItem item, int rCode);
	}
}
