/*
 * Shows the details of one parking lot: the name, star rating, address, free and total spaces,
 * free time, hourly fee, distance, charge description, an auto-advancing photo carousel and a list
 * of user comments. The lot arrives either as a serialized ParkInfo85101004 in the intent or, when
 * that extra is absent, from a query by parkCode. Once a lot is known, the activity requests its
 * collect status (only when logged in), its comments and its photos. Every response comes back
 * through onSuccess, which dispatches on the request id. The carousel is driven by a Handler
 * runnable that reposts itself every 2000 ms, and the page listener, image clicks,
 * onActivityResult and onDestroy all cancel or restart it, while the voice button toggles speech
 * synthesis of the lot's details.
 */
package com.evmetix.parking.zhangzhou.ui.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;
import com.evmetix.parking.zhangzhou.BaseActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.XaParkingApplication;
import com.evmetix.parking.zhangzhou.entities.Comment87103007;
import com.evmetix.parking.zhangzhou.entities.ParkInfo85101004;
import com.evmetix.parking.zhangzhou.entities.ParkingImage82303022;
import com.evmetix.parking.zhangzhou.external.xftts.XFTTSFunction;
import com.evmetix.parking.zhangzhou.http.CommonEntity;
import com.evmetix.parking.zhangzhou.http.HttpRequestClient;
import com.evmetix.parking.zhangzhou.http.NetCallBack;
import com.evmetix.parking.zhangzhou.http.NetDataParser;
import com.evmetix.parking.zhangzhou.ui.my.MyLoginActivity;
import com.evmetix.parking.zhangzhou.util.AppUtil;
import com.evmetix.parking.zhangzhou.util.DisplayUtil;
import com.evmetix.parking.zhangzhou.util.StringUtil;
import com.evmetix.parking.zhangzhou.util.ViewUtil;
import com.evmetix.parking.zhangzhou.widget.GifView;
import com.evmetix.parking.zhangzhou.widget.IndicatorView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 停车场详情页面
 */
public class ParkInfoDetailActivity extends BaseActivity implements NetCallBack {
    private LinearLayout parkinDetailBanner;
    private ViewPager parkingDetailViewPager;
    private IndicatorView parkingDetailIndicator;
    private TopBannerAdapter topBannerAdapter;
    /**
     * Request code passed to the image preview. When the preview returns RESULT_OK with this code,
     * onActivityResult restarts the carousel that was stopped when an image was tapped.
     */
    private final int PHOTO_VIEW_CODE = 10001;

    private TextView parkingName;
    private RatingBar parkingStar;
    private TextView parkingAddress;
    private ImageButton favoritre;
    private TextView parkingUnused;
    private TextView parkingFreeTime;
    private TextView parkingFee;
    private TextView parkingDistance;
    private TextView parkingChargeDescription;
    private RelativeLayout parkingRoute;
    private RelativeLayout parkingNavigation;
    private RelativeLayout parkingVoice;
    private RelativeLayout parkingComment;
    private RelativeLayout parkingFavorite;
    private ParkInfo85101004 parkingInfo;
    /**
     * isCollect drives whether the favorite button sends a cancel request or a collect request,
     * and it is kept in step with the button's selected state.
     */
    private boolean isCollect = false;
    /**
     * The value -1 means no favorite record is known. It is set from the "collect_id" extra,
     * overwritten by the 87104004 and 87104001 responses, and sent as the record id when
     * cancelling.
     */
    private int collectId = -1;
    private GifView parkingVoiceBroadCastGif;
    private TextView parkingVoiceBroadCastTv;
    private LinearLayout prkingCommentCotanier;
    private LinearLayout parkingVoiceBroadCastGifll;
    private TextView parkingCommentTitle;
    private LinearLayout commentTitleLy;
    private LinearLayout commentAllLy;
    private XFTTSFunction xftts = XFTTSFunction.getInstance();
    private List<Comment87103007> commList = new ArrayList<Comment87103007>();
    /**
     * Read from the intent. initDatas uses it to pick dt_position over distance for a lot that was
     * not opened from favorites, and it is forwarded to LineMapActivity.
     */
    private boolean moveToSearch;
    /**
     * Flips on every voice-button click and flips back in onCompleted. A true value means speech
     * has just been started, and the next click stops it.
     */
    private boolean isParkingInfoClick = false;
    private boolean bNetSynthesizer = false;
    /**
     * Parsed image records backing the carousel adapter. The runnable uses the size of this list
     * as its wrap-around bound.
     */
    private List<ParkingImage82303022> photoList = new ArrayList<ParkingImage82303022>();
    /**
     * URLs of the photos in arrival order, handed to the image preview together with the tapped
     * position.
     */
    private ArrayList<String> photoPath = new ArrayList<String>();
    /**
     * Current carousel page. The runnable advances it, and onPageSelected overwrites it after a
     * swipe so that auto-advance continues from where the user left off.
     */
    private int phonteIndex = 0;
    private Handler mHandler = new Handler();
    /**
     * Auto-advance step for the carousel. Each run increments the index, schedules itself again in
     * 2000 ms and wraps to 0 at the end. For example, with 3 photos the index goes 2 → 3 → 0. It
     * keeps running until removeCallbacks is called.
     */
    Runnable runnable =new Runnable(){
        @Override
        public void run() {
            try{
                phonteIndex++;
                // Rescheduling happens before the page change, so an exception thrown by
                // setCurrentItem is caught below and does not end the loop.
                mHandler.postDelayed(this, 2000);
                if(phonteIndex >= photoList.size()){
                    phonteIndex = 0;
                }
                parkingDetailViewPager.setCurrentItem(phonteIndex);
            }catch(Exception e){
                e.printStackTrace();
                System.out.println("exception...");
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park_detail);
        settitle("停车场详情");
        initView();
        initListener();

        // Intent extras: a full lot object, or a parkCode/parkName pair for lookup, an optional
        // favorite record id and the search-origin flag.
        parkingInfo = (ParkInfo85101004) getIntent().getSerializableExtra("parking_detail");
        String parkCode = getIntent().getStringExtra("parkCode");
        String parkName = getIntent().getStringExtra("parkName");
        collectId = getIntent().getIntExtra("collect_id", -1);
        moveToSearch = getIntent().getBooleanExtra("moveToSearch", false);

        // A collect_id extra means the lot was opened from a favorite, so the button is shown
        // selected at once, before any server answer.
        if (collectId != -1) {
            favoritre.setSelected(true);
            isCollect = true;
        }

        // With a lot object the screen is filled immediately and the three follow-up requests are
        // sent. Otherwise the lot is first fetched by code, and onSuccess for 85101015 repeats
        // these same steps.
        if (parkingInfo != null) {
            initDatas();
            // Collect status is only asked for a logged-in user. Its answer arrives as request id
            // 87104004.
            if (XaParkingApplication.isLogin) {
                HttpRequestClient.queryCollectByParkingCode(this, this, "1", parkingInfo.getId());
            }

            /** 查询评价信息 **/
            HttpRequestClient.parkQueryCommentInfo(this, this, "1", "", "1", "3", parkingInfo.getCust_id());

            /** 查询车场照片信息 **/
            HttpRequestClient.queryAcctCustIdentityFile(this, this, parkingInfo.getId(), "6");
        } else {
            // The current longitude and latitude, in that order, are each passed through AppUtil's
            // server conversion before the lookup. Without a parkCode nothing is requested and the
            // screen stays empty.
            if (parkCode != null) {
                HttpRequestClient.parkQueryParkingInfoByCode(this, this, parkCode,AppUtil.parseGaodeLatitudeToServerLatitude(XaParkingApplication.getInstance().getMyLng()),AppUtil.parseGaodeLatitudeToServerLatitude(XaParkingApplication.getInstance().getMyLat()));
            }
        }
    }

    /**
     * Binds every view. It must run before initListener and initDatas, which both use these
     * fields.
     */
    private void initView() {
        parkinDetailBanner = (LinearLayout) findViewById(R.id.view_park_detail_info_banner);
        parkingDetailViewPager = (ViewPager) findViewById(R.id.view_park_detail_banner_viewpager);
        parkingDetailIndicator = (IndicatorView) findViewById(R.id.view_park_detail_banner_indicator);

        parkingName = (TextView) findViewById(R.id.park_detail_parkname_tv);
        parkingStar = (RatingBar) findViewById(R.id.park_detail_star_rb);
        parkingAddress = (TextView) findViewById(R.id.park_detail_address_tv);
        parkingUnused = (TextView) findViewById(R.id.park_detail_info_unused_counts);
        parkingFreeTime = (TextView) findViewById(R.id.park_detail_info_freetime);
        parkingFee = (TextView) findViewById(R.id.park_detail_info_fee);
        parkingDistance = (TextView) findViewById(R.id.park_detail_info_distance);
        parkingChargeDescription = (TextView) findViewById(R.id.park_detail_chargedescription_tv);
        parkingRoute = (RelativeLayout) findViewById(R.id.park_detail_route_ll);
        parkingNavigation = (RelativeLayout) findViewById(R.id.park_detail_nav_ll);
        parkingVoice = (RelativeLayout) findViewById(R.id.park_detail_voicebrocast_ll);
        parkingVoiceBroadCastGif = (GifView) findViewById(R.id.park_detail_voicebrocast_gif);
        parkingVoiceBroadCastTv = (TextView) findViewById(R.id.park_detail_voicebrocast_tv);
        parkingVoiceBroadCastGifll = (LinearLayout) findViewById(R.id.park_detail_voicebrocast_gif_ll);
        parkingCommentTitle = (TextView) findViewById(R.id.view_park_detail_info_comment_title);
        prkingCommentCotanier = (LinearLayout) findViewById(R.id.view_park_detail_info_comment_container);
        parkingComment = (RelativeLayout) findViewById(R.id.park_detail_comment_ll);
        parkingFavorite = (RelativeLayout) findViewById(R.id.park_detail_favorite_ll);
        commentTitleLy = (LinearLayout) findViewById(R.id.view_park_detail_info_comment_ly);
        commentAllLy = (LinearLayout) findViewById(R.id.park_detail_comment_all_ly);

        favoritre = (ImageButton) findViewById(R.id.collet_parking);

        favoritre.setVisibility(View.VISIBLE);
    }

    private void initListener() {
        // Opens the route map for the lot, passing the lot, the current address and moveToSearch.
        // Clicks before the lot is known do nothing.
        parkingRoute.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (parkingInfo != null) {
                    Intent intent = new Intent();
                    intent.setClass(ParkInfoDetailActivity.this, LineMapActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("parking_detail", parkingInfo);
                    intent.putExtras(bundle);
                    intent.putExtra("current_address", XaParkingApplication.currentAddress);
                    intent.putExtra("moveToSearch", moveToSearch);
                    startActivity(intent);
                    // 友盟统计
                    MobclickAgent.onEvent(ParkInfoDetailActivity.this, "parkingMapParkInfoLine");
                }

            }
        });

        parkingNavigation.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (parkingInfo != null) {
                    // The destination is stored in the application converted to map coordinates,
                    // and then navigation starts from the user's current position to that same
                    // point.
                    XaParkingApplication.getInstance().setMyEndLat(AppUtil.parseServerLatitudeToGaodeLatitude(parkingInfo.getLat()));
                    XaParkingApplication.getInstance().setMyEndLng(AppUtil.parseServerLatitudeToGaodeLatitude(parkingInfo.getLng()));
                    AppUtil.starNaviActivity(ParkInfoDetailActivity.this, XaParkingApplication.getInstance().getMyLat(), XaParkingApplication.getInstance().getMyLng(), AppUtil.parseServerLatitudeToGaodeLatitude(parkingInfo.getLat()), AppUtil.parseServerLatitudeToGaodeLatitude(parkingInfo.getLng()));
                    // 友盟统计
                    MobclickAgent.onEvent(ParkInfoDetailActivity.this, "parkingMapParkInfoNavigation");
                }
            }
        });

        favoritre.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A logged-in user toggles the favorite, while anyone else is sent to the login
                // screen.
                if (XaParkingApplication.isLogin) {
                    // Cancelling needs both isCollect and a parkingInfo. Otherwise a collect
                    // request is sent when a parkingInfo is present.
                    if (isCollect && parkingInfo != null) {// 取消关注
                        // collectId is sent as a string. It comes from the intent extra or from an
                        // earlier status or collect response. The answer arrives as 87104002.
                        HttpRequestClient.removeParkInfo(ParkInfoDetailActivity.this, ParkInfoDetailActivity.this, XaParkingApplication.getInstance().getUser_2().getCustid(), collectId + "");
                        // 友盟统计
                        MobclickAgent.onEvent(ParkInfoDetailActivity.this, "parkInfoDetailCancleCollect");
                    } else if (parkingInfo != null) {// 关注
                        // This also runs when isCollect is false.
                        HttpRequestClient.CollectParkInfo(ParkInfoDetailActivity.this, ParkInfoDetailActivity.this, XaParkingApplication.getInstance().getUser_2().getCustid(), "1", parkingInfo.getId());
                        // 友盟统计
                        MobclickAgent.onEvent(ParkInfoDetailActivity.this, "parkInfoDetailCollect");
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClass(ParkInfoDetailActivity.this, MyLoginActivity.class);
                    startActivity(intent);
                    // 友盟统计
                    MobclickAgent.onEvent(ParkInfoDetailActivity.this, "myFragmentLoginTv");
                }
            }
        });

        parkingVoice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // The flag is toggled before the null check, so clicks made while the lot is
                // unknown still flip it.
                isParkingInfoClick = !isParkingInfoClick;
                if (parkingInfo != null) {
                    if (isParkingInfoClick) {

                        // The spoken text reuses the distance already rendered by initDatas rather
                        // than recomputing it, together with the name, address, free spaces,
                        // hourly fee and charge description.
                        String contentVoice = parkingInfo.getName() + "，距离" + parkingDistance.getText().toString() + "，位于" + parkingInfo.getAddress() + "，剩余车位" + parkingInfo.getFree_num() + "个，" + "收费金额" + parkingInfo.getFeeamt() + "元每小时，" + "收费详情"
                                + parkingInfo.getFeedesc();

                        xftts.playerSound(contentVoice);
                        // While speaking, the text label is hidden and the animated gif is shown
                        // in its place.
                        parkingVoiceBroadCastTv.setVisibility(View.GONE);
                        parkingVoiceBroadCastGifll.setVisibility(View.VISIBLE);
                        parkingVoiceBroadCastGif.setMovieResource(R.raw.voice_play);

                        // Of all the listener callbacks, only onCompleted acts. The others are
                        // left empty.
                        xftts.getSsTTS().startSpeaking(contentVoice, new SynthesizerListener() {

                            @Override
                            public void onSpeakResumed() {
                            }

                            @Override
                            public void onSpeakProgress(int arg0, int arg1, int arg2) {
                            }

                            @Override
                            public void onSpeakPaused() {
                            }

                            @Override
                            public void onSpeakBegin() {
                            }

                            @Override
                            public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
                            }

                            @Override
                            public void onCompleted(SpeechError arg0) {
                                // When speech ends, the flag is reset and the label is restored,
                                // so the next click starts speaking again instead of stopping.
                                isParkingInfoClick = !isParkingInfoClick;
                                parkingVoiceBroadCastTv.setVisibility(View.VISIBLE);
                                parkingVoiceBroadCastGifll.setVisibility(View.GONE);
                            }

                            @Override
                            public void onBufferProgress(int arg0, int arg1, int arg2, String arg3) {
                            }
                        });

                        // 友盟统计
                        MobclickAgent.onEvent(ParkInfoDetailActivity.this, "parkInfoDetailVoice");

                    } else {
                        // A second click while speaking restores the label and stops playback.
                        parkingVoiceBroadCastTv.setVisibility(View.VISIBLE);
                        parkingVoiceBroadCastGifll.setVisibility(View.GONE);
                        xftts.stopPlayerSound();

                    }
                }
            }
        });

        commentAllLy.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Opens the full comment list, passing the lot's cust_id under the key
                // "aprking_id", which is the same id used for the comment query.
                Intent intent = new Intent();
                intent.setClass(ParkInfoDetailActivity.this, AllParkingCommentActivity.class);
                intent.putExtra("aprking_id", parkingInfo.getCust_id());
                startActivity(intent);
            }
        });
    }

    /**
     * Coordinates manual swipes with the auto-advance runnable. Dragging cancels the pending step,
     * and returning to idle schedules a fresh step 2000 ms later, so the carousel never moves
     * while the user is holding it.
     */
    class TopViewPagerListener implements OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
            switch (arg0) {
                case ViewPager.SCROLL_STATE_IDLE:// 0
                    // Removing before posting keeps at most one pending step, so two timers never
                    // run side by side.
                    mHandler.removeCallbacks(runnable);
                    mHandler.postDelayed(runnable, 2000);
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:// 1
                    mHandler.removeCallbacks(runnable);
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:// 2
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Keeping phonteIndex in step here makes the next automatic step continue from the
            // page the user chose, and the indicator follows the same position.
            phonteIndex = arg0;
            parkingDetailIndicator.setIndex(arg0);

        }
    }

    /**
     * Builds one ImageView per image up front in the constructor. instantiateItem and destroyItem
     * only attach and detach those cached views by position, so pages are never recreated and
     * images load once.
     */
    public class TopBannerAdapter extends PagerAdapter {
        private List<ParkingImage82303022> mDataList = new ArrayList<ParkingImage82303022>();
        private Context mContext;
        private List<ImageView> mViewList = new ArrayList<ImageView>();

        public TopBannerAdapter(Context context, List<ParkingImage82303022> dataList) {
            mDataList = dataList;
            mContext = context;
            for (int i = 0; i < mDataList.size(); i++) {
                // The position is captured so a tap opens the preview at the matching entry of
                // photoPath.
                final int index = i;
                ImageView imageView = new ImageView(mContext);
                imageView.setScaleType(ScaleType.FIT_XY);
                AppUtil.ImageLoaderForBigImage(mDataList.get(i).getFile_url(), imageView,1);
                imageView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View paramView) {
                        // The carousel is stopped while the preview is open. onActivityResult
                        // restarts it on return.
                        mHandler.removeCallbacks(runnable);
                        AppUtil.starImagePreview(ParkInfoDetailActivity.this, index, false, 1, photoPath, PHOTO_VIEW_CODE);
                    }
                });

                mViewList.add(imageView);
            }
        }

        @Override
        public int getCount() {

            return mDataList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {

            // instantiateItem returns the view itself as the page key, so identity comparison is
            // enough here.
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

    /**
     * Fills the static fields from parkingInfo. It requires parkingInfo to be non-null and
     * initView to have run.
     */
    private void initDatas() {

        parkingName.setText(parkingInfo.getName());
        // 星级
        parkingStar.setRating(Float.parseFloat(parkingInfo.getScore()));
        parkingAddress.setText(parkingInfo.getAddress());
        // Formats free over total spaces. For example, "12/50" gets an orange span over [0,2) for
        // the free count and a gray span over [2,5) for "/50".
        String srt = parkingInfo.getFree_num() + "/" + parkingInfo.getCapacity_num();
        parkingUnused.setText(srt);

        SpannableStringBuilder builder = new SpannableStringBuilder(parkingUnused.getText().toString());

        ForegroundColorSpan orangeSpan = new ForegroundColorSpan(getResources().getColor(R.color.parking_free_number));
        ForegroundColorSpan graySpan = new ForegroundColorSpan(getResources().getColor(R.color.parking_black_9));
        builder.setSpan(orangeSpan, 0, parkingInfo.getFree_num().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(graySpan, parkingInfo.getFree_num().length(), srt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        parkingUnused.setText(builder);
        // The free-time note is shown only when the server sent a non-empty value. Otherwise the
        // view is hidden.
        if (parkingInfo.getFreetime() != null && !"".equals(parkingInfo.getFreetime())) {
            parkingFreeTime.setText("(免费时长" + parkingInfo.getFreetime() + "分钟)");
        } else {
            parkingFreeTime.setVisibility(View.GONE);
        }
        parkingFee.setText(parkingInfo.getFeeamt() + "元/小时");
        // 距离
        try {
            // Chooses the distance source. For a lot not opened from favorites (collectId is -1),
            // dt_position is used when moveToSearch is set and distance otherwise. For a favorite,
            // dt_position is used when distance is "0" or empty. Number errors are caught, which
            // leaves the distance view unchanged.
            if (parkingInfo.getDistance() != null) {
                if (collectId == -1) {
                    if (moveToSearch) {
                        parkingDistance.setText(AppUtil.trans(Double.valueOf(parkingInfo.getDt_position()), 1));
                    } else {
                        parkingDistance.setText(AppUtil.trans(Double.valueOf(parkingInfo.getDistance()), 1));
                    }
                } else {
                    if ("0".equals(parkingInfo.getDistance()) || StringUtil.isEmpty(parkingInfo.getDistance())) {
                        parkingDistance.setText(AppUtil.trans(Double.valueOf(parkingInfo.getDt_position()), 1));
                    } else {
                        parkingDistance.setText(AppUtil.trans(Double.valueOf(parkingInfo.getDistance()), 1));
                    }
                }
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
        parkingChargeDescription.setText(parkingInfo.getFeedesc());

    }

    /**
     * Installs the adapter and page listener, then sizes the indicator to the image count with a 3
     * dp value converted to pixels, and marks page 0 as current.
     */
    private void initTopViewPager(List<ParkingImage82303022> topAdvertising) {

        topBannerAdapter = new TopBannerAdapter(this, topAdvertising);
        parkingDetailViewPager.setAdapter(topBannerAdapter);
        parkingDetailViewPager.setOnPageChangeListener(new TopViewPagerListener());

        parkingDetailIndicator.setCount(topAdvertising.size(), DisplayUtil.dip2px(this, 3));
        parkingDetailIndicator.setIndex(0);
        parkingDetailIndicator.setPaintColor(getResources().getColor(R.color.parking_indicator_checked), getResources().getColor(R.color.parking_indicator_unchecked));
    }

    /**
     * Dispatches every response by request id: 85101015 is the lookup by code, 87104004 the
     * collect status, 87104002 the cancel, 87104001 the collect, 87103007 the comments and
     * 82303022 the photos.
     */
    @Override
    public void onSuccess(String requestid, String result) {
        try {
            if ("85101015".equals(requestid)) {
                JSONArray parkinglist = new JSONArray();
                parkinglist = NetDataParser.parseANS_COMM_DATA(result);
                if (parkinglist != null && parkinglist.length() > 0) {
                    Gson gson = new Gson();
                    try {
                        // Only the first record of the lookup is used. The follow-up requests
                        // mirror those sent in onCreate.
                        parkingInfo = gson.fromJson(parkinglist.get(0).toString(), ParkInfo85101004.class);
                        if (parkingInfo != null && XaParkingApplication.isLogin) {
                            HttpRequestClient.queryCollectByParkingCode(this, this, "1", parkingInfo.getId());
                        }
                        if (parkingInfo != null) {

                            /** 查询评价信息 **/
                            HttpRequestClient.parkQueryCommentInfo(this, this, "1", "", "1", "3", parkingInfo.getCust_id());

                            /** 查询车场照片信息 **/
                            HttpRequestClient.queryAcctCustIdentityFile(this, this, parkingInfo.getId(), "6");
                        }

                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Runs whenever the lookup returned at least one record, after the follow-up
                    // requests have been sent.
                    initDatas();
                } else {
                    ViewUtil.showToast(this, "暂无停车场");
                }

            } else if ("87104004".equals(requestid)) {

                JSONArray collect = new JSONArray();
                collect = NetDataParser.parseANS_COMM_DATA(result);
                if (collect != null && collect.length() > 0) {
                    JSONObject jsonObject = (JSONObject) collect.get(0);
                    int iscollect = jsonObject.getInt("iscollect");
                    // The id is stored whether or not the lot is a favorite, and it is used later
                    // by a cancel request.
                    collectId = jsonObject.getInt("id");

                    if (iscollect == 1) {
                        isCollect = true;
                        favoritre.setSelected(true);
                    } else {
                        // In the not-collected case only the flag is cleared. The button's
                        // selected state is left as it was.
                        isCollect = false;
                    }
                }
            } else if ("87104002".equals(requestid)) {
                JSONArray collect = new JSONArray();
                collect = NetDataParser.parseANS_COMM_DATA(result);
                JSONObject jsonObject = (JSONObject) collect.get(0);
                String iscollect = jsonObject.getString("id");
                // A returned id is taken as confirmation of the cancel. The button is deselected
                // and a "cancle_Collect" event is posted for EventBus subscribers.
                if (iscollect != null) {
                    ViewUtil.showToast(this, "取消收藏成功");
                    isCollect = false;
                    favoritre.setSelected(false);
                    EventBus.getDefault().post("cancle_Collect");
                }
            } else if ("87104001".equals(requestid)) {

                JSONArray collect = new JSONArray();
                collect = NetDataParser.parseANS_COMM_DATA(result);
                JSONObject jsonObject = (JSONObject) collect.get(0);
                // The new favorite id is kept so that a later click can cancel this exact record.
                collectId = jsonObject.getInt("id");
                ViewUtil.showToast(this, "收藏成功");
                isCollect = true;
                favoritre.setSelected(true);
                // The same event string as a cancel is posted, so subscribers react to any
                // favorite change.
                EventBus.getDefault().post("cancle_Collect");
            } else if ("87103007".equals(requestid)) {
                JSONArray CommentInfoDatas = new JSONArray();
                CommentInfoDatas = NetDataParser.parseANS_COMM_DATA(result);
                if (CommentInfoDatas != null && CommentInfoDatas.length() > 0) {
                    List<Comment87103007> comment87103007List = new ArrayList<Comment87103007>();
                    for (int i = 0; i < CommentInfoDatas.length(); i++) {
                        Comment87103007 comment87103007 = new Comment87103007();
                        Gson gson = new Gson();
                        comment87103007 = gson.fromJson(CommentInfoDatas.get(i).toString(), Comment87103007.class);
                        comment87103007List.add(comment87103007);
                    }

                    // The in-memory list is replaced, but the inflated views below are appended to
                    // the container without clearing it first.
                    commList.clear();
                    commList.addAll(comment87103007List);

                    if (commList != null && commList.size() > 0) {
                        // 评论list
                        for (int i = 0; i < commList.size(); i++) {
                            // One row is inflated per comment and added to the container. Null
                            // entries are skipped.
                            View view;
                            view = LayoutInflater.from(this).inflate(R.layout.item_park_detail_comment, null);
                            TextView name;
                            RatingBar reting;
                            TextView message;
                            TextView time;
                            name = (TextView) view.findViewById(R.id.item_detail_comment_name_tv);
                            reting = (RatingBar) view.findViewById(R.id.item_detail_comment_star_rb);
                            message = (TextView) view.findViewById(R.id.item_detail_comment_content_tv);
                            time = (TextView) view.findViewById(R.id.item_detail_comment_time_tv);
                            Comment87103007 comm = commList.get(i);
                            if (comm != null) {
                                try {
                                    name.setText(comm.getCust_name());
                                    time.setText(AppUtil.pareTimeToDate2(comm.getComment_time()));
                                    message.setText(comm.getContent());
                                    // A score that cannot be parsed is caught, so the rating stays
                                    // at its default and the row is still added.
                                    reting.setRating(Float.valueOf(comm.getScore()));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }

                                prkingCommentCotanier.addView(view);
                            }

                        }

                        // 展示全部评论
                        commentAllLy.setVisibility(View.VISIBLE);
                        commentTitleLy.setVisibility(View.VISIBLE);
                        // The count in the title comes from rowcount on the first comment, which
                        // is the server's total rather than the number of rows shown.
                        parkingCommentTitle.setText("用户评价（" + commList.get(0).getRowcount() + "）");
                        prkingCommentCotanier.setVisibility(View.VISIBLE);
                    } else {
                        commentAllLy.setVisibility(View.GONE);
                        commentTitleLy.setVisibility(View.GONE);
                        prkingCommentCotanier.setVisibility(View.GONE);
                    }

                } else {
                    // An empty or missing comment array hides the title, the container and the
                    // "all comments" entry.
                    commentAllLy.setVisibility(View.GONE);
                    commentTitleLy.setVisibility(View.GONE);
                    prkingCommentCotanier.setVisibility(View.GONE);
                }
            } else if ("82303022".equals(requestid)) {
                photoList.clear();
                JSONArray photo = new JSONArray();
                photo = NetDataParser.parseANS_COMM_DATA(result);
                // Each photo's URL is also appended to photoPath for the preview.
                if (photo != null && photo.length() > 0) {
                    Gson gson = new Gson();
                    for (int i = 0; i < photo.length(); i++) {
                        ParkingImage82303022 image = new ParkingImage82303022();
                        image = gson.fromJson(photo.get(i).toString(), ParkingImage82303022.class);
                        photoList.add(image);
                        photoPath.add(image.getFile_url());
                    }
                }
                // The banner is shown and the carousel started 2000 ms after the pager is built,
                // and it is hidden when no photos came back.
                if (photoList != null && photoList.size() > 0) {
                    parkinDetailBanner.setVisibility(View.VISIBLE);
                    initTopViewPager(photoList);
                    mHandler.postDelayed(runnable, 2000);
                } else {
                    parkinDetailBanner.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFail(String requestid, CommonEntity entity) {
        // A failed request shows the server's message text. onError below shows the raw error
        // string instead.
        ViewUtil.showToast(ParkInfoDetailActivity.this, entity.MSG_TEXT);
    }

    @Override
    public void onError(String requestid, String error) {
        ViewUtil.showToast(ParkInfoDetailActivity.this, error);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 停止轮播
        mHandler.removeCallbacks(runnable);
        if (xftts != null) {
            xftts.stopPlayerSound();
        }
        if (parkingVoiceBroadCastGif != null) {
            parkingVoiceBroadCastGif = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the photo preview restarts the carousel, removing any
        // pending step first so only one remains scheduled.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTO_VIEW_CODE:
                    mHandler.removeCallbacks(runnable);
                    mHandler.postDelayed(runnable, 2000);
                    break;
            }
        }
    }
}
