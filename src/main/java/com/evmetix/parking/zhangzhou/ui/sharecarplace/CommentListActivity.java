/*
 * Pages through the comments for one item, whose id arrives as the "id" intent extra, ten per
 * request, using pull-to-refresh. A header pull resets to page 1 and the reply replaces the list;
 * a footer pull advances pageNumber and sets isFootRefresh so the reply is appended. The activity
 * is itself the NetCallBack for every request, so all three callbacks read and update the shared
 * pageNumber and isFootRefresh state. After a failed footer load, pageNumber is stepped back so
 * the same page can be asked for again. commentView is hidden when there are no comments to show.
 */
package com.evmetix.parking.zhangzhou.ui.sharecarplace;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evmetix.parking.zhangzhou.BaseActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.adapter.RentCommentAdapter;
import com.evmetix.parking.zhangzhou.entities.Comment87103007;
import com.evmetix.parking.zhangzhou.http.CommonEntity;
import com.evmetix.parking.zhangzhou.http.HttpRequestClient;
import com.evmetix.parking.zhangzhou.http.NetCallBack;
import com.evmetix.parking.zhangzhou.http.NetDataParser;
import com.evmetix.parking.zhangzhou.util.AppUtil;
import com.evmetix.parking.zhangzhou.util.ViewUtil;
import com.evmetix.parking.zhangzhou.widget.PullToRefreshView;
import com.evmetix.parking.zhangzhou.widget.PullToRefreshView.OnFooterRefreshListener;
import com.evmetix.parking.zhangzhou.widget.PullToRefreshView.OnHeaderRefreshListener;
import com.evmetix.parking.zhangzhou.widget.QListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class CommentListActivity extends BaseActivity implements NetCallBack {

	private TextView title;
	private QListView commentlsv;
	private View commentView;
	private String id;

	/**
	 * Shared with the adapter and always cleared and refilled in place, never reassigned, so the
	 * adapter made in setAdapter keeps seeing the current rows.
	 */
	private List<Comment87103007> list = new ArrayList<Comment87103007>();
	private RentCommentAdapter rentCommentAdapter;

	/**
	 * 1-based page index sent with each request. Footer pulls increment it and failed footer loads
	 * undo the increment.
	 */
	private int pageNumber = 1;
	/**
	 * True while a next-page request is outstanding; it decides whether the reply appends to list
	 * or replaces it.
	 */
	private boolean isFootRefresh = false;
	private PullToRefreshView pullToRefresh;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		id = getIntent().getStringExtra("id");
		initView();
		initDatas();
		setListener();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.view_common_bar_title);
		title.setText("评论");
		commentlsv = (QListView) findViewById(R.id.comment_lsv);
		pullToRefresh = (PullToRefreshView) findViewById(R.id.pulltorefresh);
		commentView = findViewById(R.id.comment_view);
	}

	private void setListener() {
		pullToRefresh
				.setOnFooterRefreshListener(new OnFooterRefreshListener() {

					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						pageNumber++;
						isFootRefresh = true;
						initDatas();
					}
				});
		pullToRefresh.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				pageNumber = 1;
				isFootRefresh = false;
				initDatas();
			}
		});
	}

	private void initDatas() {
		// The page goes out as a string with page size "10". For example, after two footer pulls
		// the request asks for page "3".
		HttpRequestClient.querySeatRentalComment(this, this, id, pageNumber + "", "10");
	}

	/**
	 * The first call creates the adapter over list; later calls rebind it and notify, so the view
	 * redraws the mutated list.
	 */
	private void setAdapter() {
		if (rentCommentAdapter == null) {
			rentCommentAdapter = new RentCommentAdapter(CommentListActivity.this, list);
			commentlsv.setAdapter(rentCommentAdapter);
		} else {
			commentlsv.setAdapter(rentCommentAdapter);
			rentCommentAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onSuccess(String requestid, String result) {
		JSONArray datas = NetDataParser.parseANS_COMM_DATA(result);
		if (datas != null && datas.length() > 0) {
			try {
				commentView.setVisibility(View.VISIBLE);
				List<Comment87103007> CommentList = new ArrayList<Comment87103007>();
				// All elements are parsed inside one try block, so a single bad element drops the
				// whole page and list keeps its previous rows.
				for (int i = 0; i < datas.length(); i++) {
					Gson gson = new Gson();
					Comment87103007 comment = gson.fromJson(
							datas.get(i).toString(), Comment87103007.class);
					CommentList.add(comment);
				}
				// A footer reply appends and resets the flag; an initial or header reply clears
				// list first, so page 1 replaces everything.
				if (isFootRefresh) {
					isFootRefresh = false;
				} else {
					list.clear();
				}
				list.addAll(CommentList);
				setAdapter();
				AppUtil.closeRefresh(pullToRefresh);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Empty reply. With nothing loaded it reports no comments; on a footer pull it only
			// says there are no more and keeps the rows; a header reload that returns nothing
			// clears the list.
			AppUtil.closeRefresh(pullToRefresh);
			if (list.size() == 0) {
				commentView.setVisibility(View.GONE);
				ViewUtil.showToast(CommentListActivity.this, "暂无评论");
			} else {
				if (isFootRefresh) {
					ViewUtil.showToast(CommentListActivity.this, "无更多评论");
				} else {
					commentView.setVisibility(View.GONE);
					ViewUtil.showToast(CommentListActivity.this, "暂无评论");
					list.clear();
					setAdapter();
				}
			}
		}
	}

	@Override
	public void onFail(String requestid, CommonEntity entity) {
		ViewUtil.showToast(CommentListActivity.this, entity.MSG_TEXT);
		AppUtil.closeRefresh(pullToRefresh);
		// Undoes the footer increment. For example, a failed request for page 3 leaves pageNumber
		// at 2, so the next footer pull asks for page 3 again.
		if (isFootRefresh) {
			pageNumber--;
			isFootRefresh = false;
		}
	}

	@Override
	public void onError(String requestid, String error) {
		ViewUtil.showToast(CommentListActivity.this, error);
		AppUtil.closeRefresh(pullToRefresh);
		if (isFootRefresh) {
			pageNumber--;
			isFootRefresh = false;
		}
	}

}
