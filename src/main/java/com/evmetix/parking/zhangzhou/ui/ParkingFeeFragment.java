/*
 * Shows the signed-in user's latest parking trace records in a pull-to-refresh list, with an
 * empty-state view when there are none or the user has signed out. Reloads come from a header pull
 * or from EventBus string events such as login, payment success, car in/out and order changes.
 * Each reload calls searchParkFee, which sends a query only while the user is logged in. onSuccess
 * refills parkingfeeList, the list given to the adapter in onCreateView, and then calls
 * notifyDataSetChanged. An event of the form name#position opens a confirm dialog whose OK button
 * sends a cancel request for the record at that position, and a successful cancel triggers another
 * query.
 */
package com.evmetix.parking.zhangzhou.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.XaParkingApplication;
import com.evmetix.parking.zhangzhou.adapter.ParkingFeeAdapter;
import com.evmetix.parking.zhangzhou.entities.Trace87202013;
import com.evmetix.parking.zhangzhou.external.push.JPushFunction;
import com.evmetix.parking.zhangzhou.http.CommonEntity;
import com.evmetix.parking.zhangzhou.http.HttpRequestClient;
import com.evmetix.parking.zhangzhou.http.NetCallBack;
import com.evmetix.parking.zhangzhou.http.NetDataParser;
import com.evmetix.parking.zhangzhou.ui.my.MyLoginActivity;
import com.evmetix.parking.zhangzhou.ui.my.carplaceorder.EntryRecordActivity;
import com.evmetix.parking.zhangzhou.ui.parkingfee.ParkingFeeDetailActivity;
import com.evmetix.parking.zhangzhou.util.AppUtil;
import com.evmetix.parking.zhangzhou.util.ViewUtil;
import com.evmetix.parking.zhangzhou.widget.PullToRefreshView;
import com.evmetix.parking.zhangzhou.widget.QListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 停车费详情
 */
public class ParkingFeeFragment extends BaseFragment implements View.OnClickListener, NetCallBack {
    // UI
    private QListView parkingFeeListView;
    private PullToRefreshView parkingFeePull;
    private ParkingFeeAdapter parkingFeeAdapter;
    private TextView noData;
    /**
     * Built on first use and reused for every later cancel prompt; cancelPosition tells the shared
     * OK listener which record to cancel.
     */
    private Dialog dialog4;
    private LinearLayout noDataImage;
    // 数据
    private List<Trace87202013> parkingfeeList = new ArrayList<Trace87202013>();
    // 取消对话框当前对应的订单位置
    private int cancelPosition;

    /**
     * 更新停车费的标识
     */
    private static final String UPDATE_PARKINGFEE_TAG = "login_event_id";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events arrive over the whole span
        // between the two; a view created again keeps the registration it has.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_main_fee, container, false);
        initView(v);
        setListener();
        // A new adapter is made for each view over the same parkingfeeList field, so records
        // loaded earlier in this fragment instance appear at once.
        parkingFeeAdapter = new ParkingFeeAdapter(getActivity(), parkingfeeList);
        parkingFeeListView.setAdapter(parkingFeeAdapter);
        parkingFeeAdapter.notifyDataSetChanged();
        return v;
    }

    /**
     * 查询停车记录
     */
    private void searchParkFee() {
        // When the user is signed out, no request is sent and no callback follows.
        if (XaParkingApplication.isLogin) {
            // The current user's custid selects the records; the answer is handled in onSuccess.
            HttpRequestClient.queryLastestParkingTraceShare(
                    getActivity(),
                    this,
                    XaParkingApplication.getInstance().getUser_2().getCustid());
        }
    }

    private void initView(View view) {
        parkingFeePull = (PullToRefreshView) view.findViewById(R.id.fragment_main_fee_pulllist);
        parkingFeeListView = (QListView) view.findViewById(R.id.fragment_main_fee_list);
        noData = (TextView) view.findViewById(R.id.fragment_main_fee_no_data);
        noDataImage = (LinearLayout) view.findViewById(R.id.fragment_main_no_record);
    }

    @Subscribe
    public void onEventMainThread(String eventid) {
        // On login the fragment also sends a region-code update with the push registration id. Its
        // response matches neither id in onSuccess, so only its failures show up, as toasts.
        if (UPDATE_PARKINGFEE_TAG.equals(eventid)) {// 登录后重新查询用户的停车费情况
            searchParkFee();
            //更新用户的regioncode
            HttpRequestClient.updateCustRegionCode(getActivity(), this, "610100", JPushFunction.getInstance().getRegistrationID());
        } else if ("pay_fee_success".equals(eventid)) {
            searchParkFee();
        } else if ("car_in_out_message".equals(eventid)) {
            searchParkFee();
        } else if ("event_order_success".equals(eventid)) {
            searchParkFee();
        } else if ("event_cancle_inpark".equals(eventid)) {
            searchParkFee();
        } else if ("event_cannot_park".equals(eventid)) {
            searchParkFee();
        } else if (eventid.contains("#")) {
            String message = eventid.split("#")[0];
            int position = Integer.parseInt(eventid.split("#")[1]);
            if ("event_order_cancle".equals(message)) {
                showTipsDialog4(position);
            }
        } else if ("loginout_event_id".equals(eventid)) {
            noData.setVisibility(View.VISIBLE);
            noDataImage.setVisibility(View.GONE);
            parkingFeeListView.setVisibility(View.GONE);
        }

    }

    /**
     * The position is an index into parkingfeeList when OK is pressed; the id of that record is
     * sent with the cancel request.
     */
    private void cancle(int position) {
        HttpRequestClient.setShareSeatParkingOrderCancel(getActivity(), this,
                parkingfeeList.get(position).getId());
    }

    private void showTipsDialog4(int position) {
        // Stored in a field because the OK listener is attached only once, when the dialog is
        // first built, and must read the latest position.
        cancelPosition = position;
        if (dialog4 == null) {
            dialog4 = new Dialog(getActivity());
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            // 取消title
            dialog4.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // An empty BitmapDrawable draws nothing, so the window shows no default frame behind
            // the inflated layout.
            dialog4.getWindow().setBackgroundDrawable(new BitmapDrawable());
            View view = inflater.inflate(R.layout.entry_record_dialog4, null);
            // The shared dialog layout is trimmed to its buttons, and the confirm button is
            // relabelled.
            view.findViewById(R.id.view1).setVisibility(View.GONE);
            view.findViewById(R.id.tvContent).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.sure_btn)).setText("确定");
            dialog4.setContentView(view);
            view.findViewById(R.id.sure_btn).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 取消当前订单操作
                    cancle(cancelPosition);
                    dialog4.dismiss();
                }
            });
            view.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog4.dismiss();
                }
            });
        }
        dialog4.show();
    }


    /**
     * 事件处理监听器
     */
    private void setListener() {
        // 下拉刷新设置
        parkingFeePull
                .setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
                    @Override
                    public void onHeaderRefresh(PullToRefreshView view) {
                        searchParkFee();
                    }
                });
        // 关闭上拉加载
        parkingFeePull.setFootRefresh(false);
        parkingFeeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {

                // Clicks outside the current range of parkingfeeList are ignored.
                if (parkingfeeList == null || position < 0 || position >= parkingfeeList.size()) {
                    return;
                }

                Intent intent = new Intent();
                Bundle data = new Bundle();
                data.putSerializable("parking_trace", parkingfeeList.get(position));
                intent.putExtras(data);

                // Records with tracetype "3" open the entry-record screen and all others open the
                // fee detail screen; both get the record as a Serializable under "parking_trace".
                if ("3".equals(parkingfeeList.get(position).getTracetype())) {
                    intent.setClass(getActivity(), EntryRecordActivity.class);
                } else {
                    intent.setClass(getActivity(), ParkingFeeDetailActivity.class);
                }
                getActivity().startActivity(intent);
                MobclickAgent.onEvent(getActivity(), "parkingFeeListViewItem");
            }
        });

        noData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prompt opens the login screen only while signed out; when signed in, a click
                // does nothing.
                if (!XaParkingApplication.isLogin) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), MyLoginActivity.class);
                    getActivity().startActivity(intent);
                    MobclickAgent.onEvent(getActivity(), "loginIn");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {


    }

    @Override
    public void onSuccess(String requestid, String result) {
        try {
            if ("87202113".equals(requestid)) {
                JSONArray parkinglist = new JSONArray();
                parkinglist = NetDataParser.parseANS_COMM_DATA(result);
                if (parkinglist != null && parkinglist.length() > 0) {
                    // The list is cleared only when new rows have arrived, so an empty answer
                    // keeps the old rows while the list view is hidden.
                    parkingfeeList.clear();
                    Trace87202013 parking;
                    Gson gson = new Gson();
                    for (int i = 0; i < parkinglist.length(); i++) {
                        parking = new Trace87202013();
                        parking = gson.fromJson(parkinglist.get(i).toString(), Trace87202013.class);
                        parkingfeeList.add(parking);
                    }
                    parkingFeeListView.setVisibility(View.VISIBLE);
                    noData.setVisibility(View.GONE);
                    noDataImage.setVisibility(View.GONE);
                    parkingFeeAdapter.notifyDataSetChanged();
                } else {
                    // The empty case shows the image and hides the text view; setText only sets
                    // the text for when the view is shown again, for example after sign-out.
                    noData.setVisibility(View.GONE);
                    noData.setText("暂无进场记录");
                    noDataImage.setVisibility(View.VISIBLE);
                    parkingFeeListView.setVisibility(View.GONE);
                }

            } else if ("83601053" == requestid) {// 取消订单
                JSONArray listDatas = NetDataParser.parseANS_COMM_DATA(result);
                if (listDatas != null && listDatas.length() > 0) {
                    // 取消订单成功后重新查询订单信息
                    searchParkFee();
                    ViewUtil.showToast(getActivity(), "取消订单成功");
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs for every request id, including the region-code update and the cancel request.
        AppUtil.closeRefresh(parkingFeePull);
    }

    @Override
    public void onFail(String requestid, CommonEntity entity) {
        // The unbound-plate message gets no toast, but a failed trace query still shows the empty state.
        if (!entity.MSG_TEXT.contains("未绑定车牌")) {
            ViewUtil.showToast(getActivity(), entity.MSG_TEXT);
        }
        // A failed trace query shows the same empty state as an empty answer.
        if ("87202113".equals(requestid)) {
            noData.setVisibility(View.GONE);
            noData.setText("暂无进场记录");
            noDataImage.setVisibility(View.VISIBLE);
            parkingFeeListView.setVisibility(View.GONE);
        }

        AppUtil.closeRefresh(parkingFeePull);
    }

    @Override
    public void onError(String requestid, String error) {
        ViewUtil.showToast(getActivity(), error);
        // Unlike onFail, every error message is shown as a toast.
        if ("87202113".equals(requestid)) {
            noData.setVisibility(View.GONE);
            noData.setText("暂无进场记录");
            noDataImage.setVisibility(View.VISIBLE);
            parkingFeeListView.setVisibility(View.GONE);
        }

        AppUtil.closeRefresh(parkingFeePull);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onActivityCreated; after this no events reach the fragment.
        EventBus.getDefault().unregister(this);
    }

}
