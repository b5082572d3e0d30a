/*
 * Drives the personal-center screen: it switches between the logged-in and logged-out rows, loads
 * the balance and the unread message count, and opens the wallet, vehicle, parking-space, record,
 * coupon, favourites, message, login and settings screens. Login state comes from the static
 * XaParkingApplication.isLogin and the user from getUser_2. Requests go through HttpRequestClient
 * with this fragment as the NetCallBack, and answers come back to onSuccess keyed by request id.
 * String events on EventBus trigger refreshes, so the fragment registers in onActivityCreated and
 * unregisters in onDestroy.
 */
package com.evmetix.parking.zhangzhou.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.XaParkingApplication;
import com.evmetix.parking.zhangzhou.entities.AssetsDetail82202026;
import com.evmetix.parking.zhangzhou.entities.Message87103006;
import com.evmetix.parking.zhangzhou.entities.User;
import com.evmetix.parking.zhangzhou.http.CommonEntity;
import com.evmetix.parking.zhangzhou.http.HttpRequestClient;
import com.evmetix.parking.zhangzhou.http.NetCallBack;
import com.evmetix.parking.zhangzhou.http.NetDataParser;
import com.evmetix.parking.zhangzhou.ui.my.MyCarManageActivity;
import com.evmetix.parking.zhangzhou.ui.my.MyCarParkingReCordActivity;
import com.evmetix.parking.zhangzhou.ui.my.MyCardCouponActivity;
import com.evmetix.parking.zhangzhou.ui.my.MyCollectionsActivity;
import com.evmetix.parking.zhangzhou.ui.my.MyLoginActivity;
import com.evmetix.parking.zhangzhou.ui.my.MyMSGActivity;
import com.evmetix.parking.zhangzhou.ui.my.MySetActivity;
import com.evmetix.parking.zhangzhou.ui.my.MyWalletActivity;
import com.evmetix.parking.zhangzhou.ui.my.carplace.MyCarPlaceActivity;
import com.evmetix.parking.zhangzhou.util.StringUtil;
import com.evmetix.parking.zhangzhou.util.UMengStringUtils;
import com.evmetix.parking.zhangzhou.util.ViewUtil;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 个人中心：登录信息、账户余额、未读消息提示，以及钱包、车辆、车位、收藏、消息、停车记录、卡券、设置入口
 */
public class MyFragment extends BaseFragment implements View.OnClickListener, NetCallBack {
    // UI
    private RelativeLayout loginRl;// 已登录：头像、昵称
    /**
     * Shown only when logged out; its click goes through onClick to the login screen.
     */
    private RelativeLayout unloginRl;// 未登录：点击登录
    private TextView nameTv;
    /**
     * Set to 0.00 on logout and to the fundbal text after a matching 82202026 answer.
     */
    private TextView remainTv;// 账户余额
    /**
     * Shows the summed count followed by "条未读" when it is above zero; hidden otherwise and on
     * logout.
     */
    private TextView msgHintTv;// 未读消息提示
    /**
     * Every row here except the settings row needs login; all clicks are routed through onClick.
     */
    private RelativeLayout remainRl, walletRl, carmanageRl, carplaceRl, parkrecordRl,
            cardcouponRl, colRl, msgRl, setRl;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 在 onDestroy 中注销
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_my, container, false);
        // initView has to run before setListener and refreshLoginState, which both use the view
        // fields it sets.
        initView(v);
        setListener();
        refreshLoginState();
        // Both queries are skipped while logged out; a later login reaches them through
        // login_event_id.
        if (XaParkingApplication.isLogin) {
            queryRemain();
            queryUnreadMsg();
        }
        return v;
    }

    private void initView(View view) {
        loginRl = (RelativeLayout) view.findViewById(R.id.fragment_my_login_rl);
        unloginRl = (RelativeLayout) view.findViewById(R.id.fragment_my_unlogin_rl);
        nameTv = (TextView) view.findViewById(R.id.fragment_my_name_tv);
        remainRl = (RelativeLayout) view.findViewById(R.id.fragment_my_remain_rl);
        remainTv = (TextView) view.findViewById(R.id.fragment_my_remain_tv);
        walletRl = (RelativeLayout) view.findViewById(R.id.fragment_my_wallet_rl);
        carmanageRl = (RelativeLayout) view.findViewById(R.id.fragment_my_carmanage_rl);
        carplaceRl = (RelativeLayout) view.findViewById(R.id.fragment_my_carplace_rl);
        parkrecordRl = (RelativeLayout) view.findViewById(R.id.fragment_my_parkrecord_rl);
        cardcouponRl = (RelativeLayout) view.findViewById(R.id.fragment_my_cardcoupon_rl);
        colRl = (RelativeLayout) view.findViewById(R.id.fragment_my_col_rl);
        msgRl = (RelativeLayout) view.findViewById(R.id.fragment_my_msg_rl);
        msgHintTv = (TextView) view.findViewById(R.id.fragment_my_msg_hint_tv);
        setRl = (RelativeLayout) view.findViewById(R.id.fragment_my_set_rl);
    }

    private void setListener() {
        unloginRl.setOnClickListener(this);
        remainRl.setOnClickListener(this);
        walletRl.setOnClickListener(this);
        carmanageRl.setOnClickListener(this);
        carplaceRl.setOnClickListener(this);
        parkrecordRl.setOnClickListener(this);
        cardcouponRl.setOnClickListener(this);
        colRl.setOnClickListener(this);
        msgRl.setOnClickListener(this);
        setRl.setOnClickListener(this);
    }

    /**
     * 按登录状态显示登录行或未登录行；未登录时余额清零、隐藏未读提示
     */
    private void refreshLoginState() {
        if (XaParkingApplication.isLogin) {
            User user = XaParkingApplication.getInstance().getUser_2();
            // Name and mobile are joined by a newline, so "abc" and "123" give "abc\n123"; an
            // empty name leaves only the mobile, and both empty give "".
            String name = user.getLogin_name();
            String mobile = user.getMobile();
            StringBuilder sb = new StringBuilder();
            if (!StringUtil.isEmpty(name)) {
                sb.append(name);
            }
            if (!StringUtil.isEmpty(mobile)) {
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(mobile);
            }
            nameTv.setText(sb.toString());
            loginRl.setVisibility(View.VISIBLE);
            unloginRl.setVisibility(View.GONE);
        } else {
            nameTv.setText("");
            loginRl.setVisibility(View.GONE);
            unloginRl.setVisibility(View.VISIBLE);
            // The logged-out state is reset locally, and no request is sent.
            remainTv.setText("0.00");
            msgHintTv.setVisibility(View.GONE);
        }
    }

    /**
     * 查询人民币账户余额（82202026）
     */
    private void queryRemain() {
        if (XaParkingApplication.isLogin) {
            String custID = XaParkingApplication.getInstance().getUser_2().getCustid();
            // The argument values are passed through unchanged; the answer arrives in onSuccess
            // under request id 82202026.
            HttpRequestClient.queryAccountAssertDetail(getActivity(), this, custID, "0", "01", "1", "10");
        }
    }

    /**
     * 查询未读消息（87103006）
     */
    private void queryUnreadMsg() {
        if (XaParkingApplication.isLogin) {
            String custID = XaParkingApplication.getInstance().getUser_2().getCustid();
            // The answer arrives in onSuccess under request id 87103006.
            HttpRequestClient.queryMemberMsg(getActivity(), this, custID, false);
        }
    }

    @Subscribe
    public void onEventMainThread(String eventid) {
        if ("refresh_money".equals(eventid)) {// 切到"我的"时刷新余额
            queryRemain();
        } else if ("login_event_id".equals(eventid)) {// 登录后刷新
            refreshLoginState();
            queryRemain();
            queryUnreadMsg();
        } else if ("loginout_event_id".equals(eventid)) {// 退出登录
            refreshLoginState();
            // After logout no unread query runs, so this event tells other subscribers to treat
            // messages as read.
            EventBus.getDefault().post("message_read_event_id");
        } else if ("message_event_id".equals(eventid)
                || "jpush_messag_event_id".equals(eventid)) {// 消息已读 / 收到推送
            queryUnreadMsg();
        }
    }

    @Override
    public void onClick(View v) {
        // 设置页不需要登录，其余入口未登录时先去登录
        if (v.getId() == R.id.fragment_my_set_rl) {
            startActivity(new Intent(getActivity(), MySetActivity.class));
            MobclickAgent.onEvent(getActivity(), UMengStringUtils.Fragment_My_Set_RL);
            return;
        }
        // While logged out, every other registered row opens the login screen instead of its own
        // target.
        if (!XaParkingApplication.isLogin) {
            startActivity(new Intent(getActivity(), MyLoginActivity.class));
            MobclickAgent.onEvent(getActivity(), UMengStringUtils.Fragment_My_Login_TV);
            return;
        }
        // Each row sets the target class; the default branch returns before startActivity, so an
        // intent with no target is never started.
        Intent intent = new Intent();
        switch (v.getId()) {
            // The balance row and the wallet row open the same wallet screen but log different
            // analytics events.
            case R.id.fragment_my_remain_rl:// 余额
                intent.setClass(getActivity(), MyWalletActivity.class);
                MobclickAgent.onEvent(getActivity(), UMengStringUtils.Fragment_My_Remain_RL);
                break;
            case R.id.fragment_my_wallet_rl:// 我的钱包
                intent.setClass(getActivity(), MyWalletActivity.class);
                MobclickAgent.onEvent(getActivity(), UMengStringUtils.Fragment_My_Wallet_RL);
                break;
            case R.id.fragment_my_carmanage_rl:// 我的车辆
                intent.setClass(getActivity(), MyCarManageActivity.class);
                MobclickAgent.onEvent(getActivity(), UMengStringUtils.Fragment_My_Carmanage_RL);
                break;
            case R.id.fragment_my_carplace_rl:// 我的车位
                // Unlike the other entries, this one logs no analytics event.
                intent.setClass(getActivity(), MyCarPlaceActivity.class);
                break;
            case R.id.fragment_my_parkrecord_rl:// 停车记录
                intent.setClass(getActivity(), MyCarParkingReCordActivity.class);
                MobclickAgent.onEvent(getActivity(), UMengStringUtils.Fragment_My_Parkrecord_RL);
                break;
            case R.id.fragment_my_cardcoupon_rl:// 卡券
                intent.setClass(getActivity(), MyCardCouponActivity.class);
                MobclickAgent.onEvent(getActivity(), UMengStringUtils.Fragment_My_Cardcoupon_RL);
                break;
            case R.id.fragment_my_col_rl:// 我的收藏
                intent.setClass(getActivity(), MyCollectionsActivity.class);
                MobclickAgent.onEvent(getActivity(), UMengStringUtils.Fragment_My_Col_RL);
                break;
            case R.id.fragment_my_msg_rl:// 消息通知
                intent.setClass(getActivity(), MyMSGActivity.class);
                MobclickAgent.onEvent(getActivity(), UMengStringUtils.Fragment_My_Msg_RL);
                break;
            default:
                // 已登录时点登录行不做处理
                return;
        }
        startActivity(intent);
    }

    @Override
    public void onSuccess(String requestid, String result) {
        if ("82202026".equals(requestid)) {// 人民币账户资产
            // Only the first element is used; a null or empty array leaves the balance text
            // unchanged.
            JSONArray jAcccoutAssertdetailDatas = NetDataParser.parseANS_COMM_DATA(result);
            if (jAcccoutAssertdetailDatas != null && jAcccoutAssertdetailDatas.length() > 0) {
                try {
                    AssetsDetail82202026 assets = new Gson().fromJson(
                            jAcccoutAssertdetailDatas.get(0).toString(), AssetsDetail82202026.class);
                    // The entry is stored and shown only when assets_type is "1"; an empty fundbal
                    // keeps the previous text, and the string is shown exactly as received.
                    if (assets != null && "1".equals(assets.getAssets_type())) {
                        XaParkingApplication.getInstance().setRmbAssets(assets);
                        if (!StringUtil.isEmpty(assets.getFundbal())) {
                            remainTv.setText(assets.getFundbal());
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if ("87103006".equals(requestid)) {// 各类消息的未读数累加
            JSONArray jQueryMenberMSGDatas = NetDataParser.parseANS_COMM_DATA(result);
            int unReadAllCount = 0;
            // Unread counts from all entries are summed. Each entry is parsed in its own try, so a
            // bad one is skipped and the rest still count: "2", " 3" and "x" give 5.
            if (jQueryMenberMSGDatas != null) {
                for (int i = 0; i < jQueryMenberMSGDatas.length(); i++) {
                    try {
                        Message87103006 message = new Gson().fromJson(
                                jQueryMenberMSGDatas.get(i).toString(), Message87103006.class);
                        if (message != null && !StringUtil.isEmpty(message.getUnreadcount())) {
                            unReadAllCount += Integer.parseInt(message.getUnreadcount().trim());
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Besides updating the hint, posts message_unread_event_id or message_read_event_id so
            // other subscribers can show or clear their own marker.
            if (unReadAllCount > 0) {
                msgHintTv.setText(unReadAllCount + "条未读");
                msgHintTv.setVisibility(View.VISIBLE);
                EventBus.getDefault().post("message_unread_event_id");
            } else {
                msgHintTv.setVisibility(View.GONE);
                EventBus.getDefault().post("message_read_event_id");
            }
        }
    }

    @Override
    public void onFail(String requestid, CommonEntity entity) {
        // Failures only show a toast; the balance and hint keep their previous values.
        ViewUtil.showToast(getActivity(), entity.MSG_TEXT);
    }

    @Override
    public void onError(String requestid, String error) {
        ViewUtil.showToast(getActivity(), error);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onActivityCreated.
        EventBus.getDefault().unregister(this);
    }

}
