/*
 * Shows the paged comment list for the parking lot whose ID arrives in the intent extra
 * "aprking_id". Every query goes out through searchComment, and replies come back through this
 * activity's NetCallBack methods. onSuccess turns a "87103007" reply into Comment87103007 objects
 * with Gson. A pull-down resets to page 1 and later replaces the list. A pull-up moves to the next
 * page and appends to it. pagerNumber and isFootRefresh are shared by the refresh listeners and
 * the callbacks, and the failure callbacks use them to undo a pull-up's page step.
 */
package com.evmetix.parking.zhangzhou.ui.map;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.adapter.CommentAdapter;
import com.evmetix.parking.zhangzhou.entities.Comment87103007;
import com.evmetix.parking.zhangzhou.http.CommonEntity;
import com.evmetix.parking.zhangzhou.http.HttpRequestClient;
import com.evmetix.parking.zhangzhou.http.NetCallBack;
import com.evmetix.parking.zhangzhou.http.NetDataParser;
import com.evmetix.parking.zhangzhou.util.AppUtil;
import com.evmetix.parking.zhangzhou.util.ViewUtil;
import com.evmetix.parking.zhangzhou.widget.PullToRefreshView;
import com.evmetix.parking.zhangzhou.widget.QListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 全部评论
 *
 */
public class AllParkingCommentActivity extends com.evmetix.parking.zhangzhou.BaseActivity implements NetCallBack {
	
	private PullToRefreshView commentListPull;
	private QListView commentListView;
	private CommentAdapter commentListAdapter;
	/**
	 * Handed to the adapter in onCreate and afterwards only changed in place with clear and
	 * addAll, never reassigned.
	 */
	private List<Comment87103007> commentList = new ArrayList<Comment87103007>();
	
	private String parkingId; // 停车场ID
	/**
	 * Page number sent as a string with each query, starting at 1; after two successful pull-ups
	 * it is 3, with pagerCounts giving 10 items per page.
	 */
	private int pagerNumber = 1;
	private int pagerCounts = 10;
	
	/**
	 * True while a pull-up request is pending: onSuccess then appends instead of replacing, and
	 * onFail or onError undo the page step.
	 */
	private boolean isFootRefresh = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_parking_comment);
		settitle("全部评价");
		initView();
		initListener();
		commentListAdapter = new CommentAdapter(AllParkingCommentActivity.this, commentList);
		commentListView.setAdapter(commentListAdapter);
		commentListAdapter.notifyDataSetChanged();
		
		parkingId = this.getIntent().getStringExtra("aprking_id");
		// Without an ID no query is sent and the list stays empty.
		if (parkingId != null){
			searchComment();
		}
	}

	private void initView() {
		commentListPull = (PullToRefreshView) findViewById(R.id.parking_all_parking_comment_pull);
		commentListView = (QListView) findViewById(R.id.parking_all_parking_comment_listview);
	}
	
	/**
	 * 87103007   停车场评论查询
	 */
	private void searchComment(){
		// Arguments are positional: a fixed "1" and an empty string, then page number and page
		// size as strings, then the parking ID; this activity receives the reply as the callback.
		HttpRequestClient.parkQueryCommentInfo(AllParkingCommentActivity.this, this, "1", "", pagerNumber + "", pagerCounts + "", parkingId);
	}
	
	private void initListener(){
		commentListPull.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// The page number is advanced before the request and is rolled back only if the
				// request fails.
				pagerNumber = pagerNumber + 1;				
				isFootRefresh = true;
				searchComment();
			}
		});
		commentListPull.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				pagerNumber = 1;
				// The list is kept until the reply arrives; onSuccess replaces it when the
				// request is not a footer refresh.
				isFootRefresh = false;
				searchComment();
			}
		});
	}

	@Override
	public void onSuccess(String requestid, String result) {
		try {
			if("87103007".equals(requestid)){
				JSONArray CommentInfoDatas = NetDataParser.parseANS_COMM_DATA(result);

				if(CommentInfoDatas != null && CommentInfoDatas.length() > 0){
					List<Comment87103007> comment87103007List = new ArrayList<Comment87103007>();
					for (int i=0;i< CommentInfoDatas.length();i++){
						Comment87103007 comment87103007 = new Comment87103007();
						Gson gson = new Gson();
						comment87103007 = gson.fromJson(CommentInfoDatas.get(i).toString(),Comment87103007.class);
						comment87103007List.add(comment87103007);
					}
					// A pull-up appends the new page behind what is shown; any other reply
					// replaces the whole list with page 1.
					if (isFootRefresh){
						isFootRefresh = false;
						commentList.addAll(comment87103007List);
					}else{
						commentList.clear();
						commentList.addAll(comment87103007List);
					}
					commentListAdapter.notifyDataSetChanged();
					AppUtil.closeRefresh(commentListPull);
				}else{
					AppUtil.closeRefresh(commentListPull);
					// An empty reply leaves the list unchanged, and the toast depends on whether
					// anything is already shown: "no more" when entries exist, "none yet" when the
					// list is empty.
					if (commentList.size() > 0){
						ViewUtil.showToast(AllParkingCommentActivity.this, "没有更多评价数据");
					}else{
						ViewUtil.showToast(AllParkingCommentActivity.this, "暂无评价数据");
					}		
				}
			}
			
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			AppUtil.closeRefresh(commentListPull);
		}catch (JSONException e) {
			e.printStackTrace();
			AppUtil.closeRefresh(commentListPull);
		}
	}

	@Override
	public void onFail(String requestid, CommonEntity entity) {
		// Undoes the pull-up step, so the same page is asked for next time: if page 2 fails,
		// pagerNumber goes back to 1.
		if (isFootRefresh) {
			pagerNumber--;
			isFootRefresh = false;
		}
		AppUtil.closeRefresh(commentListPull);
		ViewUtil.showToast(AllParkingCommentActivity.this, entity.MSG_TEXT);
	}

	@Override
	public void onError(String requestid, String error) {
		if (isFootRefresh) {
			pagerNumber--;
			isFootRefresh = false;
		}
		AppUtil.closeRefresh(commentListPull);
		ViewUtil.showToast(AllParkingCommentActivity.this, error);		
	}

}
