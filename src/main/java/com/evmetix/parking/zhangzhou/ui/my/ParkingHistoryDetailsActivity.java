/*
 * Shows the details of one past parking order that arrives in the launching intent, and lets the
 * user either write a comment on it or see the comments already made. onCreate must call initView,
 * then initDatas, then setListener, because initDatas and setListener use the views that initView
 * looks up. initDatas fills the order fields and decides which comment section to show. If it
 * shows the commented section, it starts a comment query. The submit button validates the text,
 * disables itself and sends an add-comment request. All network results come back through
 * onSuccess, onFail and onError, which dispatch on the request id. A successful add (87103003)
 * triggers a fresh comment query (87103007), and that query's result fills the list adapter.
 */
package com.evmetix.parking.zhangzhou.ui.my;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.evmetix.parking.zhangzhou.BaseActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.XaParkingApplication;
import com.evmetix.parking.zhangzhou.adapter.ParkingHistoryDetailsListAdapter;
import com.evmetix.parking.zhangzhou.entities.Comment87103007;
import com.evmetix.parking.zhangzhou.entities.HistoryOrder87202007;
import com.evmetix.parking.zhangzhou.http.CommonEntity;
import com.evmetix.parking.zhangzhou.http.HttpRequestClient;
import com.evmetix.parking.zhangzhou.http.NetCallBack;
import com.evmetix.parking.zhangzhou.http.NetDataParser;
import com.evmetix.parking.zhangzhou.util.AppUtil;
import com.evmetix.parking.zhangzhou.util.StringUtil;
import com.evmetix.parking.zhangzhou.util.ViewUtil;
import com.evmetix.parking.zhangzhou.widget.QListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 停车历史
 */
public class ParkingHistoryDetailsActivity extends BaseActivity implements View.OnClickListener, NetCallBack {
    private TextView title;
    private TextView parkingFeeHistoryDetailParkingName,parkingFeeHistoryDetailParkingCarId,parkingFeeHistoryDetailParkingInTime
            ,parkingFeeHistoryDetailParkingOutTime,parkingFeeHistoryDetailParkingTime,parkingFeeHistoryDetailParkingPayMoney
            ,parkingFeeHistoryDetailParkingIsDZPay,parkingFeeHistoryDetailParkingDZPay;
    /*入场和出场的照片*/
    private RelativeLayout parkingFeeHistoryDetailParkingphoto;
    /*支付信息*/
    private LinearLayout parkingFeeHistoryDetailParkingPayInfoll,parkingFeeHistoryDetailParkingPayTimeLL;
    private TextView parkingFeeHistoryDetailParkingPayType,parkingFeeHistoryDetailParkingPayMethod,
            parkingFeeHistoryDetailParkingPayTime,parkingFeeHistoryDetailParkingPayOrderNumber;
    /*停车评价*/
    private LinearLayout parkingFeeHistoryDetailParkingNotComment;
    private EditText parkingFeeHistoryDetailParkingComment;
    private RatingBar parkingFeeHistoryDetailParkingCommentStarRb;
    private TextView parkingFeeHistoryDetailParkingCommentStarRbNumber,parkingFeeHistoryDetailParkingCommentNumber;
    private Button parkingFeeHistoryDetailParkingCommentBtn;
    /**
     * The order read from the intent in initDatas. Its id keys both the comment query and the
     * comment submission, and its photo fields feed the image preview.
     */
    private HistoryOrder87202007 datas;
    /*已经评论过了*/
    private LinearLayout parkingFeeHistoryDetailParkingHasCommented;
    private QListView activityParkingFeeHistoryDetailParkingCommentedListView;
    private ParkingHistoryDetailsListAdapter parkingHistoryDetailsListAdapter;
    /**
     * Customer id read once in onCreate and sent only with the add-comment request.
     */
    private String custID;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parking_fee_history_detail);
        custID = XaParkingApplication.getInstance().getUser_2().getCustid();
        // initView must come first: initDatas writes to the fields that initView assigns and would
        // hit null views otherwise.
        initView();
        initDatas();
        setListener();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.view_common_bar_title);
        title.setText("历史停车详情");
        parkingFeeHistoryDetailParkingName = (TextView) findViewById(R.id.activity_parking_fee_history_detail_parking_name);
        parkingFeeHistoryDetailParkingCarId = (TextView) findViewById(R.id.activity_parking_fee_history_detail_parking_carid);
        parkingFeeHistoryDetailParkingInTime = (TextView) findViewById(R.id.activity_parking_fee_history_detail_parking_intime);
        parkingFeeHistoryDetailParkingOutTime = (TextView) findViewById(R.id.activity_parking_fee_history_detail_parking_outtime);
        parkingFeeHistoryDetailParkingTime = (TextView) findViewById(R.id.activity_parking_fee_history_detail_parking_parkingtime);
        parkingFeeHistoryDetailParkingPayMoney = (TextView) findViewById(R.id.activity_parking_fee_history_detail_parking_paymoney);
        parkingFeeHistoryDetailParkingIsDZPay = (TextView) findViewById(R.id.activity_parking_fee_history_detail_parking_isdzpay);
        parkingFeeHistoryDetailParkingDZPay = (TextView) findViewById(R.id.activity_parking_fee_history_detail_parking_dzpay);
        parkingFeeHistoryDetailParkingphoto = (RelativeLayout) findViewById(R.id.activity_parking_fee_history_detail_parking_photo_rl);
        /*支付方式*/
        parkingFeeHistoryDetailParkingPayInfoll = (LinearLayout) findViewById(R.id.activity_parking_fee_history_detail_parking_payinfoll);
        parkingFeeHistoryDetailParkingPayType = (TextView) findViewById(R.id.activity_parking_fee_history_detail_parking_paytype);
        parkingFeeHistoryDetailParkingPayMethod = (TextView) findViewById(R.id.activity_parking_fee_history_detail_parking_paymethod);
        parkingFeeHistoryDetailParkingPayTime = (TextView) findViewById(R.id.activity_parking_fee_history_detail_parking_paytime);
        parkingFeeHistoryDetailParkingPayTimeLL = (LinearLayout) findViewById(R.id.activity_parking_fee_history_detail_parking_paytime_ll);
        parkingFeeHistoryDetailParkingPayOrderNumber = (TextView) findViewById(R.id.activity_parking_fee_history_detail_parking_payordernumber);
        /*评论*/
        parkingFeeHistoryDetailParkingNotComment = (LinearLayout) findViewById(R.id.activity_parking_fee_history_detail_parking_notcomment);
        parkingFeeHistoryDetailParkingComment = (EditText) findViewById(R.id.activity_parking_fee_history_detail_parking_comment);
        parkingFeeHistoryDetailParkingCommentStarRb = (RatingBar) findViewById(R.id.activity_parking_fee_history_detail_parking_comment_starrb);
        parkingFeeHistoryDetailParkingCommentStarRbNumber = (TextView) findViewById(R.id.activity_parking_fee_history_detail_parking_comment_starrb_number);
        parkingFeeHistoryDetailParkingCommentNumber = (TextView) findViewById(R.id.activity_parking_fee_history_detail_parking_commentnumber);
        parkingFeeHistoryDetailParkingCommentBtn = (Button) findViewById(R.id.activity_parking_fee_history_detail_parking_commmentbtn);
        /*查询*/
        parkingFeeHistoryDetailParkingHasCommented = (LinearLayout) findViewById(R.id.activity_parking_fee_history_detail_parking_hascommented);
        activityParkingFeeHistoryDetailParkingCommentedListView = (QListView) findViewById(R.id.activity_parking_fee_history_detail_parking_commented_listview);
    }

    private void initDatas() {
        // getSerializableExtra returns null when the intent has no "datas" extra, and the next
        // line then dereferences it. Callers must always pass a HistoryOrder87202007 under that
        // key.
        datas = (HistoryOrder87202007) getIntent().getSerializableExtra("datas");
        parkingFeeHistoryDetailParkingName.setText(datas.getParkname());
        parkingFeeHistoryDetailParkingCarId.setText(datas.getCar_id());
        parkingFeeHistoryDetailParkingInTime.setText(AppUtil.pareTimeToDateHistory(datas.getIntime()));
        parkingFeeHistoryDetailParkingOutTime.setText(AppUtil.pareTimeToDateHistory(datas.getOuttime()));
        parkingFeeHistoryDetailParkingTime.setText(AppUtil.pareMinuteToDate(datas.getParktime()));
        parkingFeeHistoryDetailParkingPayMoney.setText(datas.getParkamt());
        // Both branches set the same pay-flag label; only the amount differs. Payflag "1" shows
        // parkamt, and any other value shows tradeamount.
        if ("1".equals(datas.getPayflag())) {
            parkingFeeHistoryDetailParkingIsDZPay.setText(datas.getPayflag_name());
            parkingFeeHistoryDetailParkingDZPay.setText(datas.getParkamt());
        } else {
            parkingFeeHistoryDetailParkingIsDZPay.setText(datas.getPayflag_name());
            parkingFeeHistoryDetailParkingDZPay.setText(datas.getTradeamount());
        }
        // For payflag "1" the whole payment block is hidden. Otherwise the block is filled, and an
        // ordertime of exactly "0" hides just the pay-time row instead of formatting it as a time.
        if ("1".equals(datas.getPayflag())) {
            parkingFeeHistoryDetailParkingPayInfoll.setVisibility(View.GONE);
        } else {
            parkingFeeHistoryDetailParkingPayType.setText(datas.getPayflag_name());
            if ("0".equals(datas.getOrdertime())) {
                parkingFeeHistoryDetailParkingPayTimeLL.setVisibility(View.GONE);
            } else {
                parkingFeeHistoryDetailParkingPayTime.setText(AppUtil.pareTimeToDateHistory(datas.getOrdertime()));
            }
            parkingFeeHistoryDetailParkingPayOrderNumber.setText(datas.getSerialno());
        }

        // Iscomment "1" shows the input form. Any other value, including null, hides the form,
        // shows the commented section and queries existing comments. The same query is issued
        // again in onSuccess after a successful submit.
        if ("1".equals(datas.getIscomment())) {
            /*评论*/
            parkingFeeHistoryDetailParkingNotComment.setVisibility(View.VISIBLE);
            parkingFeeHistoryDetailParkingHasCommented.setVisibility(View.GONE);
        } else {
           HttpRequestClient.parkQueryCommentInfo(this, this, "1", datas.getId(), "1", "10", "");
            parkingFeeHistoryDetailParkingNotComment.setVisibility(View.GONE);
            parkingFeeHistoryDetailParkingHasCommented.setVisibility(View.VISIBLE);
        }
    }

    private void setListener() {
        parkingFeeHistoryDetailParkingphoto.setOnClickListener(this);
        parkingFeeHistoryDetailParkingCommentBtn.setOnClickListener(this);
        parkingFeeHistoryDetailParkingComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter tracks the current length only, for example 37 characters gives
                // "37/200". Nothing in this listener stops input beyond 200.
                parkingFeeHistoryDetailParkingCommentNumber.setText(s.length() + "/200");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        parkingFeeHistoryDetailParkingCommentStarRb.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The raw float rating is shown with the 分 suffix, for example 3.5 becomes "3.5分".
                parkingFeeHistoryDetailParkingCommentStarRbNumber.setText(rating+"分");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_parking_fee_history_detail_parking_photo_rl:
                // The entry photo goes first and the exit photo second, so index 0 of the preview
                // is the entry photo.
                ArrayList<String> mSelectPath = new ArrayList<String>();
                mSelectPath.add(datas.getInphoto());
                mSelectPath.add(datas.getOutphoto());
                AppUtil.starImagePreview(this, 0, false, 1, mSelectPath, 0);
                break;
            case R.id.activity_parking_fee_history_detail_parking_commmentbtn:
                // The text is checked in order: empty text gets a prompt, then emoji get a
                // warning. If isConCharacters passes, the comment is submitted. Otherwise the
                // comment is submitted only if isContainsSpeCharacters returns true, and a
                // special-symbol warning is shown when it returns false.
                String myComment = parkingFeeHistoryDetailParkingComment.getText().toString();
                if (!StringUtil.isEmpty(myComment)) {
                    if (AppUtil.containsEmoji(myComment)) {
                        ViewUtil.showToast(this, "请不要输入表情");
                    } else {
                        if(AppUtil.isConCharacters(myComment)){
                            // The button is disabled before submitting to block duplicate
                            // comments; a failed submit turns it back on.
                            parkingFeeHistoryDetailParkingCommentBtn.setClickable(false);
                            commitComment();
                        }else{
                            if (!AppUtil.isContainsSpeCharacters(myComment)) {
                                ViewUtil.showToast(ParkingHistoryDetailsActivity.this, "请不要输入特殊符号");
                            } else {
                                parkingFeeHistoryDetailParkingCommentBtn.setClickable(false);
                                commitComment();
                            }
                        }

                    }
                } else {
                    ViewUtil.showToast(this, "请先输入评价内容");
                }
                break;
        }
    }

    private void commitComment() {
        // The rating is read at submit time and sent as its float string, for example 4.0 becomes
        // "4.0", together with the current text of the input box.
        float mySroce = parkingFeeHistoryDetailParkingCommentStarRb.getRating();
        HttpRequestClient.parkAddCommentInfo(this, this, custID, "1", datas.getId(), String.valueOf(mySroce),parkingFeeHistoryDetailParkingComment.getText().toString());
    }

    @Override
    public void onSuccess(String requestid, String result) {
        // 87103003 is the add-comment reply. Only a non-null, non-empty data array counts as
        // success. In that case the comment list is reloaded and the "comment_message" string is
        // posted on the default EventBus. A null or empty array does nothing here, so the button
        // stays unclickable.
        if ("87103003".equals(requestid)) {
            JSONArray jParkAddCommentInfoDatas = new JSONArray();
            jParkAddCommentInfoDatas = NetDataParser.parseANS_COMM_DATA(result);
            if (jParkAddCommentInfoDatas != null && jParkAddCommentInfoDatas.length() > 0) {
                ViewUtil.showToast(this, "评论成功");
                HttpRequestClient.parkQueryCommentInfo(this, this, "1", datas.getId(), "1", "10", "");
                EventBus.getDefault().post("comment_message");
            }
        }
        // 87103007 is the comment-query reply. Each array element is parsed with Gson and appended
        // to one growing list. The adapter is created on the first element and refreshed with the
        // same list on each later one.
        if ("87103007".equals(requestid)) {
            JSONArray jParkQueryCommentInfoDatas = new JSONArray();
            jParkQueryCommentInfoDatas = NetDataParser.parseANS_COMM_DATA(result);
            if (jParkQueryCommentInfoDatas != null && jParkQueryCommentInfoDatas.length() > 0) {
                List<Comment87103007> comment87103007List = new ArrayList<Comment87103007>();
                for (int i = 0; i < jParkQueryCommentInfoDatas.length(); i++) {
                    Comment87103007 comment87103007;
                    try {
                        comment87103007 = new Comment87103007();
                        comment87103007 = new Gson().fromJson(jParkQueryCommentInfoDatas.get(i).toString(), Comment87103007.class);
                        comment87103007List.add(comment87103007);
                        // The list view and visibility updates run inside the loop, so the section
                        // switches to the commented state only after at least one element parses.
                        if (parkingHistoryDetailsListAdapter == null) {
                            parkingHistoryDetailsListAdapter = new ParkingHistoryDetailsListAdapter(this, comment87103007List);
                            activityParkingFeeHistoryDetailParkingCommentedListView.setAdapter(parkingHistoryDetailsListAdapter);
                        } else {
                            activityParkingFeeHistoryDetailParkingCommentedListView.setAdapter(parkingHistoryDetailsListAdapter);
                            parkingHistoryDetailsListAdapter.notifyDataSetChanged(this, comment87103007List);
                        }
                        parkingFeeHistoryDetailParkingNotComment.setVisibility(View.GONE);
                        parkingFeeHistoryDetailParkingHasCommented.setVisibility(View.VISIBLE);

                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    @Override
    public void onFail(String requestid, CommonEntity entity) {
        // Failure and error both toast the message; a failed submit enables the comment button again.
        ViewUtil.showToast(this, entity.MSG_TEXT);
        // Only a failed add-comment request re-enables the button. A failed query just shows the
        // server message.
        if ("87103003".equals(requestid)) {
            parkingFeeHistoryDetailParkingCommentBtn.setClickable(true);
        }
    }

    @Override
    public void onError(String requestid, String error) {
        // Network or other errors show the error text, and for the add-comment request they make
        // the button clickable again.
        ViewUtil.showToast(this, error);
        if ("87103003".equals(requestid)) {
            parkingFeeHistoryDetailParkingCommentBtn.setClickable(true);
        }
    }
}
