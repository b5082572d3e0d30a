/*
 * Holds only public static final String fields initialised from literals, with no methods or
 * state. Java therefore inlines these values into any code that reads them, and that code must be
 * recompiled when a value changes. Each value is mostly the field name in lower camel case without
 * underscores, but not in every case. Anything matching on these keys must use the value string,
 * not the field name.
 */
package com.evmetix.parking.zhangzhou.util;

/**
 * 友盟统计常量类
 */
public class UMengStringUtils {

    /*******************************************************************
     * 底部导航栏
     ******************************************************************/
    public static final String News_Fragment_Tab = "newsFragmentTab";
    /**
     * The four bottom navigation tab keys, starting with News_Fragment_Tab.
     */
    public static final String Map_Fragment_Tab = "mapFragmentTab";
    public static final String Parking_FeeFragment_Tab = "parkingFeeFragmentTab";
    public static final String My_Fragment_Tab = "myFragmentTab";

    /*******************************************************************
     * 新闻页
     ******************************************************************/
    public static final String Parknews_ListViewItem = "parknewsListViewItem";

    /*******************************************************************
     * 停车地图页
     ******************************************************************/
    public static final String ParkingMap_Condition = "parkingMapCondition";
    /**
     * ParkingMap_My_location maps to "parkingMapMylocation", with the underscore and the capital L
     * dropped.
     */
    public static final String ParkingMap_List = "parkingMapList";
    public static final String ParkingMap_My_location = "parkingMapMylocation";
    public static final String ParkingMap_Search_Parking = "parkingMapSearchParking";
    public static final String ParkingMap_Voice_Search = "parkingMapVoiceSearch";

    /**
     * The park-info keys share the "parkingMapParkInfo" prefix; the traffic and navigation keys
     * use only "parkingMap".
     */
    public static final String ParkingMap_ParkInfo_Detail = "parkingMapParkInfoDetail";
    public static final String parkingMap_ParkInfo_Navigation = "parkingMapParkInfoNavigation";
    public static final String ParkingMap_ParkInfo_Line = "parkingMapParkInfoLine";
    public static final String ParkingMap_Traffic = "parkingMapTraffic";
    public static final String ParkingMap_Navigation = "parkingMapNavigation";

    /*******************************************************************
     * 收费查询页
     ******************************************************************/
    public static final String ParkingList_FeeSearch = "parkingListFeeSearch";
    /**
     * Two keys for the fee list's searches, followed by the key for its list items.
     */
    public static final String ParkingList_NearSearch = "parkingListNearSearch";

    public static final String ParkingFee_ListViewItem = "parkingFeeListViewItem";
    /*******************************************************************
     * 详情页面
     ******************************************************************/
    public static final String ParkInfoDetail_Collect = "parkInfoDetailCollect";
    /**
     * The field name and its value both spell "Cancle", so any match must use that spelling.
     */
    public static final String ParkInfoDetail_Cancle_Collect = "parkInfoDetailCancleCollect";
    public static final String ParkInfoDetail_Voice = "parkInfoDetailVoice";

    /*******************************************************************
     * 停车支付页
     ******************************************************************/
    public static final String ParkingFeeDetail_Balance = "parkingFeeDetailBalance";
    public static final String ParkingFeeDetail_Alipay = "parkingFeeDetailAlipay";
    public static final String ParkingFeeDetail_WXPay = "parkingFeeDetailWXPay";
    public static final String ParkingFeeDetail_UNIONPay = "parkingFeeDetailWXPay";
    public static final String ParkingFeeDetail_CONSTRUCTIONPay = "parkingFeeDetailWXPay";
    public static final String ParkingFeeDetail_InPhotoRl = "parkingFeeDetailInPhotoRl";

    /*******************************************************************
     * 我的页面
     ******************************************************************/
    public static final String Fragment_My_Login_TV = "myFragmentLoginTv";
    public static final String Fragment_My_Msg_RL = "myFragmentMsgRl";
    public static final String Fragment_My_EditUserInfo_IV = "myFragmentEditUserInfoIv";
    public static final String Fragment_My_Parkrecord_RL = "myFragmentParkrecordRl";
    /**
     * The value spells "Colection" while the field says Col, so the two differ beyond case and
     * underscores.
     */
    public static final String Fragment_My_Col_RL = "myFragmentColectionRl";
    public static final String Fragment_My_Carmanage_RL = "myFragmentCarmanageRl";
    public static final String Fragment_My_Cardcoupon_RL = "myFragmentCardcouponRl";
    public static final String Fragment_My_Wallet_RL = "myFragmentWalletRl";
    public static final String Fragment_My_Remain_RL = "myFragmentRemainRl";
    public static final String Fragment_My_Set_RL = "myFragmentSetRl";

    /*******************************************************************
     * 钱包页面
     ******************************************************************/

    public static final String My_Wallet_Recharge_Btn = "myWalletRechargeBtn";
    /**
     * These values leave out the TV and LL parts found in the field names.
     */
    public static final String My_Wallet_Recharge_TV_Details = "myWalletRechargeDetails";
    public static final String My_Wallet_Recharge_LL_Pay = "myWalletRechargePay";
    public static final String My_Wallet_Recharge_LL_Coupons = "myWalletRechargeCoupons";

    /*******************************************************************
     * 充值页面
     ******************************************************************/
    public static final String Recharge_AliPay = "rechargeAliPay";
    /**
     * Recharge keys cover both payment choices and both outcomes.
     */
    public static final String Recharge_WXPay = "rechargeWXPay";
    public static final String Recharge_PAY_Success = "rechargePaySuccess";
    public static final String Recharge_PAY_Fail = "rechargePayFail";

    /*******************************************************************
     * 我的停车记录页面
     ******************************************************************/
    public static final String CarPark_Recording_Fragment = "carParkRecordingFragment";
    public static final String CarPark_Recorded_Fragment = "carParkRecordedFragment";

    /*******************************************************************
     * 我的消息页面
     ******************************************************************/
    public static final String MyMessage_ListViewItem = "myMessageListViewItem";

    /*******************************************************************
     * 我的停车记录页面
     ******************************************************************/
    public static final String CarParkingRecord_Add_CarNumber = "carParkingRecordAddCarNumber";
    /**
     * Add and unbind keys for car numbers on the parking record page.
     */
    public static final String CarParkingRecord_UnBind_CarNumber = "carParkingRecordUnBindCarNumber";

    /*******************************************************************
     * 车辆管理页面
     ******************************************************************/
    public static final String ActivityMyCarManage_Commit_AddNewCarNumberRl = "activityMyCarManageAddNewCarNumberCommitRl";

    /*******************************************************************
     * 我的收藏页面
     ******************************************************************/
    public static final String MyCollections_ListViewItem = "myCollectionsListViewItem";
    
    /*******************************************************************
     * 编辑页面
     ******************************************************************/
    public static final String Head_Edit = "headEdit";
    /**
     * Keys for editing the head, name and sex, plus committing the edit.
     */
    public static final String Name_Edit = "nameEdit";
    public static final String Sex_Edit = "sexEdit";
    public static final String Commit_Edit = "commitEdit";
    
    
    /*******************************************************************
     * 登录
     ******************************************************************/
    public static final String LOGIN_IN = "loginIn";
    
    /*******************************************************************
     * 设置首页
     ******************************************************************/
    public static final String MySet_Main_Checkupdate_RL = "mySetMainCheckupdate";
    /**
     * These values drop the _RL and _Btn suffixes found in the field names.
     */
    public static final String MySet_Main_Cleancache_RL = "mySetMainCleancache";
    public static final String MySet_Main_Feedback_RL = "mySetMainFeedback";
    public static final String MySet_Quit_Account_Btn = "mySetQuitAccount";
    
    
    /*******************************************************************
     * 反馈页面
     ******************************************************************/
    public static final String MySet_Main_Feedback_Commit = "mySetMainFeedbackCommit";
    
    
}
