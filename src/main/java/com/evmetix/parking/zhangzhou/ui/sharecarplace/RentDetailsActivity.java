/*
 * Shows one parking-space rental listing that the caller passes as the "datas" intent extra. The
 * screen has a picture banner, the listing fields, contact details that are masked unless the user
 * is logged in, and a comment preview loaded over HTTP. onCreate must register with EventBus and
 * read the extras before initView, initDatas and setListener run, because each of those uses the
 * views or the listing found by the step before it. Comment results come back through the
 * NetCallBack methods. EventBus strings trigger a comment reload or a contact refresh. onDestroy
 * stops both the event subscription and the banner timer.
 */
package com.evmetix.parking.zhangzhou.ui.sharecarplace;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evmetix.parking.zhangzhou.BaseActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.XaParkingApplication;
import com.evmetix.parking.zhangzhou.adapter.RentCommentAdapter;
import com.evmetix.parking.zhangzhou.entities.Comment87103007;
import com.evmetix.parking.zhangzhou.entities.SeatRentalInfo83900001;
import com.evmetix.parking.zhangzhou.http.CommonEntity;
import com.evmetix.parking.zhangzhou.http.HttpRequestClient;
import com.evmetix.parking.zhangzhou.http.NetCallBack;
import com.evmetix.parking.zhangzhou.http.NetDataParser;
import com.evmetix.parking.zhangzhou.ui.my.MyLoginActivity;
import com.evmetix.parking.zhangzhou.util.AppUtil;
import com.evmetix.parking.zhangzhou.util.DisplayUtil;
import com.evmetix.parking.zhangzhou.util.StringUtil;
import com.evmetix.parking.zhangzhou.util.ViewUtil;
import com.evmetix.parking.zhangzhou.widget.IndicatorView;
import com.evmetix.parking.zhangzhou.widget.QListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;

public class RentDetailsActivity extends BaseActivity implements NetCallBack {

	/**
	 * Taken from the "datas" extra and used by nearly every method, so the caller must always
	 * supply it.
	 */
	private SeatRentalInfo83900001 seatRentalInfo ;
	private TextView title;
	private String mytitle ;
	/**
	 * One field reused by every click listener; each click replaces it before calling
	 * startActivity.
	 */
	private Intent intent ;

	private LinearLayout imgBannerll ;
	private ViewPager rentDetailsViewPager;
	private IndicatorView rentDetailsIndicator ;
	private LinearLayout commenDatastll;
	private LinearLayout loginBottomll;
	private LinearLayout noLoginBottomll;
	private LinearLayout commentShowll;
	private LinearLayout commentShowMorell;
	private LinearLayout phonell;
	private QListView commentlsv;
	private LinearLayout commentll ;
	private TextView commenDatastNumber;
	private RentCommentAdapter rentCommentAdapter;

	/**
	 * Cleared and refilled on each successful comment response, and handed to RentCommentAdapter,
	 * so the adapter sees the same list instance.
	 */
	private List<Comment87103007> list = new ArrayList<Comment87103007>();

	private TextView parkType,parkTitle,parkMoney,parkPubtime,parkAddress,parkAddressAndquyu,parkMore;
	private TextView  name, phone ;
	private TextView nologinName,  nologinPhone ;
	private LinearLayout nologinLoginll;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rent_details);
		EventBus.getDefault().register(this);
		// If "datas" is absent this is null and initDatas fails on its first getId call.
		seatRentalInfo = (SeatRentalInfo83900001) getIntent().getSerializableExtra("datas") ;
		mytitle = getIntent().getStringExtra("title") ;
		initView() ;
		initDatas();
		setListener();
	}

	/**
	 * Only looks up views and sets the title; it must run before initDatas, which writes into
	 * these views.
	 */
	private void initView() {
		title = (TextView) findViewById(R.id.view_common_bar_title) ;
		title.setText(mytitle);
		//顶部轮播图片
		rentDetailsViewPager = (ViewPager) findViewById(R.id.view_park_detail_banner_viewpager);
		//底部的圆点
		rentDetailsIndicator = (IndicatorView) findViewById(R.id.view_park_detail_banner_indicator);
		//顶部轮播图
		imgBannerll = (LinearLayout) findViewById(R.id.img_banner) ;
		commenDatastll = (LinearLayout) findViewById(R.id.comment_datas_ll);
		loginBottomll = (LinearLayout) findViewById(R.id.login_bottom_ll);
		noLoginBottomll = (LinearLayout) findViewById(R.id.nologin_bottom_ll);
		commenDatastNumber = (TextView) findViewById(R.id.comment_datas_number) ;
		commentShowll = (LinearLayout) findViewById(R.id.comment_show_ll) ;
		commentShowMorell = (LinearLayout) findViewById(R.id.comment_showr_more_ll) ;
		phonell = (LinearLayout) findViewById(R.id.phone_ll);
		commentlsv = (QListView) findViewById(R.id.comment_lsv);
		commentll = (LinearLayout) findViewById(R.id.comment_ll);
		parkType = (TextView) findViewById(R.id.park_type) ;
		parkTitle = (TextView) findViewById(R.id.park_title) ;
		parkMoney = (TextView) findViewById(R.id.park_money);
		parkPubtime = (TextView) findViewById(R.id.park_pubtime);
		parkAddress = (TextView) findViewById(R.id.park_address);
		parkAddressAndquyu = (TextView) findViewById(R.id.park_address_and_quyu);
		parkMore = (TextView) findViewById(R.id.park_more);
		name = (TextView) findViewById(R.id.name);
		phone = (TextView) findViewById(R.id.phone);

		nologinName = (TextView) findViewById(R.id.nologin_name);
		nologinPhone = (TextView) findViewById(R.id.nologin_phone);
		nologinLoginll = (LinearLayout) findViewById(R.id.nologin_login_ll);
	}

	private void initDatas() {

		initLoginOrNotDatas();
		// The request runs asynchronously, so the comment section is filled later in onSuccess,
		// after the rest of this method has populated the listing.
		HttpRequestClient.querySeatRentalComment(this, this, seatRentalInfo.getId(), "1", "1");

		// Pictures 2 to 6 are added in order and empty ones are skipped, so three non-empty
		// pictures give a three-page banner.
		if(!StringUtil.isEmpty(seatRentalInfo.getPicture2())){
			photoPath.add(seatRentalInfo.getPicture2());
		}
		if(!StringUtil.isEmpty(seatRentalInfo.getPicture3())){
			photoPath.add(seatRentalInfo.getPicture3());
		}
		if(!StringUtil.isEmpty(seatRentalInfo.getPicture4())){
			photoPath.add(seatRentalInfo.getPicture4());
		}
		if(!StringUtil.isEmpty(seatRentalInfo.getPicture5())){
			photoPath.add(seatRentalInfo.getPicture5());
		}
		if(!StringUtil.isEmpty(seatRentalInfo.getPicture6())){
			photoPath.add(seatRentalInfo.getPicture6());
		}
		// With no pictures the banner is hidden and the auto-advance runnable is never posted.
		if(photoPath.size() > 0){
			initTopViewPager();
		}else{
			imgBannerll.setVisibility(View.GONE);
		}

		// The constant is compared first, so a null seat type simply falls through to the third
		// label.
		if("1".equals(seatRentalInfo.getSeat_type())){
			parkType.setText("地上车位");
		}else if("2".equals(seatRentalInfo.getSeat_type())){
			parkType.setText("地下车位");
		}else{
			parkType.setText("私家车位");
		}
		parkTitle.setText(seatRentalInfo.getSeat_title());
		parkMoney.setText(seatRentalInfo.getSeat_price());
		parkPubtime.setText("发布："+ AppUtil.getTime2Muti(seatRentalInfo.getRelease_time()));
		parkAddress.setText(seatRentalInfo.getSeat_area());
		parkAddressAndquyu.setText(seatRentalInfo.getSeat_site());
		if(!StringUtil.isEmpty(seatRentalInfo.getSeat_desc())){
			parkMore.setText(seatRentalInfo.getSeat_desc());
		}else{
			parkMore.setVisibility(View.GONE);
		}
	}
	/**
	 * Shows one bottom bar and hides the other, then fills only the visible bar's name and phone.
	 * It runs again on login and logout events, so the screen can switch state while open. If the
	 * phone number is empty, neither phone view is written.
	 */
	private void initLoginOrNotDatas() {
		if(!XaParkingApplication.isLogin){
			noLoginBottomll.setVisibility(View.VISIBLE);
			loginBottomll.setVisibility(View.GONE);
		}else{
			noLoginBottomll.setVisibility(View.GONE);
			loginBottomll.setVisibility(View.VISIBLE);
		}
		if(XaParkingApplication.isLogin)
			name.setText("联系人：" + seatRentalInfo.getContact_name());
		else
			nologinName.setText("联系人：***");
		if(!StringUtil.isEmpty(seatRentalInfo.getPhone_number())){
			if(seatRentalInfo.getPhone_number().length() == 11){
				// Masks the middle four digits of an 11-digit number: "12345678901" becomes
				// "123****8901". Numbers of any other length show only "****" when logged out.
				String ss = seatRentalInfo.getPhone_number().substring(0, 3) + "****" + seatRentalInfo.getPhone_number().substring(7, 11) ;
				if(XaParkingApplication.isLogin)
					phone.setText(seatRentalInfo.getPhone_number());
				else
					nologinPhone.setText(ss);
			}else{
				if(XaParkingApplication.isLogin)
					phone.setText(seatRentalInfo.getPhone_number());
				else
					nologinPhone.setText("****");
			}
		}

	}
	/**
	 * 顶部图片轮播
	 */
	private ArrayList<String> photoPath = new ArrayList<String>();
	private TopBannerAdapter topBannerAdapter;
	/**
	 * Current banner page; the page listener and the runnable both write it, which keeps manual
	 * swipes and auto-advance in step.
	 */
	private int phonteIndex = 0 ;
	/**
	 * A no-argument Handler binds to the looper of the thread that builds the activity, so the
	 * runnable runs there.
	 */
	private Handler mHandler = new Handler();
	/**
	 * The first advance is scheduled before the adapter is attached. The indicator gets one dot
	 * per photo, using 3 dp converted to pixels.
	 */
	private void initTopViewPager() {
		mHandler.postDelayed(runnable, 2000);//每两秒执行一次runnable.
		topBannerAdapter = new TopBannerAdapter(this);
		rentDetailsViewPager.setAdapter(topBannerAdapter);
		rentDetailsViewPager.setOnPageChangeListener(new TopViewPagerListener());
		rentDetailsIndicator.setCount(photoPath.size(), DisplayUtil.dip2px(this, 3));
		rentDetailsIndicator.setIndex(0);
		rentDetailsIndicator.setPaintColor(getResources().getColor(R.color.parking_indicator_checked),
				getResources().getColor(R.color.parking_indicator_unchecked));
	}

	/**
	 * Builds one ImageView per photo up front and reuses them. instantiateItem returns the view
	 * itself as the page key, which is why isViewFromObject compares references. photoPath must
	 * not change after construction, because getCount reads its live size while mViewList does not
	 * grow.
	 */
	public class TopBannerAdapter extends PagerAdapter{

		private Context mContext;
		private List<ImageView> mViewList = new ArrayList<ImageView>();

		public TopBannerAdapter(Context context){
			mContext = context;
			for(int i = 0; i < photoPath.size(); i++){
				ImageView imageView = new ImageView(mContext);
				//设置填充
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				//加载图片
				AppUtil.ImageLoaderForBigImage(photoPath.get(i), imageView, 1);
				//设置图片点击事件
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Tapping a picture stops auto-advance; it resumes only when a later
						// scroll settles to idle.
						mHandler.removeCallbacks(runnable);
					}
				});
				mViewList.add(imageView);
			}
		}
		@Override
		public int getCount() {
			return photoPath.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mViewList.get(position));
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mViewList.get(position));
			return mViewList.get(position);
		}

	}

	class TopViewPagerListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int state) {
			// Dragging pauses the timer. Reaching idle drops any pending post and schedules a
			// fresh 2-second delay, so auto-advance never fires right after a manual swipe.
			switch (state) {
			case ViewPager.SCROLL_STATE_DRAGGING:
				mHandler.removeCallbacks(runnable);
				break;
			case ViewPager.SCROLL_STATE_IDLE:
				mHandler.removeCallbacks(runnable);
				mHandler.postDelayed(runnable, 2000);//每两秒执行一次runnable.
				break;
			default:
				break;

			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}
		@Override
		public void onPageSelected(int index) {
			phonteIndex = index ;
			rentDetailsIndicator.setIndex(index);
		}

	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				// Reschedules itself before changing page, so the loop keeps running even if
				// setCurrentItem throws. With 3 photos, index 2 becomes 3, which wraps to 0.
				phonteIndex++; 
				mHandler.postDelayed(this, 2000);//每两秒执行一次runnable.
				if(phonteIndex >= photoPath.size()){
					phonteIndex = 0 ;
				}
				rentDetailsViewPager.setCurrentItem(phonteIndex) ;
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("exception...");
			}

		}
	};
	/**
	 * Only called when list is non-empty; the total shown comes from the first comment's row
	 * count, not from list.size().
	 */
	private void setCommentDatas() {
		commenDatastNumber.setText("用户评论("+list.get(0).getRowcount()+")");

		// The first response creates the adapter and later responses reuse it through its own
		// notifyDataSetChanged overload.
		if(rentCommentAdapter == null ){
			rentCommentAdapter = new RentCommentAdapter(this, list);
			commentlsv.setAdapter(rentCommentAdapter);
		}else{
			rentCommentAdapter.notifyDataSetChanged(this, list);
		}
	}

	/**
	 * 接收评论、登录和登出事件
	 * @param type
	 */
	@Subscribe
	public void onEventMainThread(String type) {
		// With EventBus's default thread mode, delivery happens on the posting thread, whatever
		// this method's name says. A comment event repeats the same query as initDatas, and login
		// or logout only redraws the contact bars.
		if("event_rent_comment".equals(type)){
			HttpRequestClient.querySeatRentalComment(this, this, seatRentalInfo.getId(), "1", "1");
		}else if("login_event_id".equals(type)){
			initLoginOrNotDatas();
		}else if("loginout_event_id".equals(type)){
			initLoginOrNotDatas();
		}
	}


	/**
	 * The comment-count row and the "more" row both open CommentListActivity with only the listing
	 * id. Posting a comment passes the whole listing instead.
	 */
	private void setListener() {
		//车位租联点击更多按钮
		commenDatastll.setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {
						intent = new Intent(RentDetailsActivity.this, CommentListActivity.class) ;
						intent.putExtra("id", seatRentalInfo.getId());
						startActivity(intent);
					}

				}
				);
		//评论列表点击更多评论
		commentShowMorell.setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {
						intent = new Intent(RentDetailsActivity.this, CommentListActivity.class) ;
						intent.putExtra("id", seatRentalInfo.getId());
						startActivity(intent);
					}

				}
				);
		//发表评论
		commentll.setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {
						intent = new Intent(RentDetailsActivity.this, RentCommentActivity.class) ;
						intent.putExtra("datas", seatRentalInfo);
						startActivity(intent);
					}

				}
				);
		//拨打电话
		phonell.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in; it does not place
				// the call. It always uses the full number, whatever the login state.
				intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:"+seatRentalInfo.getPhone_number()));

				startActivity(intent);
			}
		});
		nologinLoginll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(RentDetailsActivity.this, MyLoginActivity.class);
				startActivity(intent);
			}
		});

	}

	@Override
	public void onSuccess(String requestid, String result) {

		// The request id is ignored, so any response this activity receives is treated as comment
		// data.
		JSONArray jsonArray = NetDataParser.parseANS_COMM_DATA(result);
		if(jsonArray != null && jsonArray.length() > 0){
			list.clear();
			try {
				for(int i = 0 ;i < jsonArray.length() ; i++){
					Comment87103007 datas = new Gson().fromJson(jsonArray.get(i).toString(),Comment87103007.class) ;
					list.add(datas);
				}
				// If parsing throws partway, the exception is only printed, so the list may be
				// left partly filled and the views are not updated.
				commentShowll.setVisibility(View.GONE);
				setCommentDatas();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			// An empty or unparsable answer shows a zero count and hides the "more" row, but it
			// does not clear previously loaded comments.
			commenDatastNumber.setText("用户评论(0)");
			commentShowMorell.setVisibility(View.GONE);
		}



	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The event bus and the banner runnable posted on mHandler are both released here.
		EventBus.getDefault().unregister(this);
		mHandler.removeCallbacks(runnable);
	}

	@Override
	public void onFail(String requestid, CommonEntity entity) {
		// Failures and errors only show a toast, so the comment section keeps whatever it showed
		// before.
		ViewUtil.showToast(this, entity.MSG_TEXT);
	}

	@Override
	public void onError(String requestid, String error) {
		ViewUtil.showToast(this, error);
	}
}
