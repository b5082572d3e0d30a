/*
 * Builds and dispatches the app's server requests, one static method per operation. Each method
 * fills a String map with its arguments under the field names the server expects, turns the map
 * into JSON with AppUtil.parseToJson, and passes that JSON, a numeric service-code string, the
 * caller's Context and the NetCallBack to HttpReqHelper.sendRequest. Every method returns void, so
 * results can only reach the caller through the callback it supplied. Most methods start the map
 * from AppUtil.commHttpHead with the same code they later send; seven start from an empty HashMap.
 * The class keeps no instance state: shared inputs are the public static URL fields and the user
 * and asset objects read from XaParkingApplication.
 */
package com.evmetix.parking.zhangzhou.http;

import android.content.Context;

import com.evmetix.parking.zhangzhou.XaParkingApplication;
import com.evmetix.parking.zhangzhou.util.AppUtil;
import com.evmetix.parking.zhangzhou.util.StringUtil;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Has no instance fields or constructors of its own, and every member is static, so screens call
 * it with only a Context and a callback. Adding a request follows one pattern: choose the service
 * code, build the map, spell each key exactly as the server reads it, and pass the same code to
 * both commHttpHead and sendRequest. The optional String constants repeat those codes, but the
 * methods pass literals, so a constant and its literal must be edited together.
 */
public class HttpRequestClient {

	/**
	 * HOMEHOST is the only URL here declared final; it cannot be reassigned, unlike the payment,
	 * page and OSS address fields that follow.
	 */
	public static final String HOMEHOST = "http://parking-api.example:81/kesb_req";
	/**
	 * These address fields are public static but not final, so any code may reassign them at run
	 * time and every later reader sees the new value. No method in this class reads them; they
	 * only hold addresses for other code to use. The plain and _THREE_ variants for each payment
	 * channel point to different paths.
	 */
	public static String ALI_PAY_URL = "http://203.0.113.10:9097/ParkTransportServer/Park/AlipayService/AliAppPay";
	public static String ALI_PAY_THREE_URL = "http://203.0.113.10:9097/ParkTransportServer/Park/AlipayService/AliThreeAppPay";
	public static String WXPAY_PAY_URL = "http://203.0.113.10:9097/ParkTransportServer/Park/WeiXinAppService/WeiXinAppPay";
	public static String WXPAY_PAY_THREE_URL = "http://203.0.113.10:9097/ParkTransportServer/Park/WeiXinAppService/WeiXinThreeAppPay";
	public static String UNION_PAY_URL = "http://203.0.113.20:9069/ParkTransportServer/Park/CCBpayService/CCBpayApp";
	public static String UNION_PAY_THREE_URL = "http://203.0.113.20:9069/ParkTransportServer/Park/CCBpayService/CCBThreePayApp";
	/**
	 * The help-centre, download-page and agreement addresses share the same mutable public static
	 * form as the payment URLs above. Reassigning one affects every screen that reads it
	 * afterwards.
	 */
	public static String HELP_CENTER_URL = "http://203.0.113.30:9097/iSports/importTemplate/help.html";
	public static String USER_SPREAD_DOWNLOAD_URL = "http://203.0.113.30:9097/iSports/apk_download/index.html";
	public static String USER_AGREEMENT_URL = "http://192.168.10.71:81/yunpark/page/app/xieyi.html";



	// 注册账号发送短信验证码
	public static void acctSendSMSCode(Context context, NetCallBack netcallback, String mobileno, String datatype, String key, String token) {
		// Service code 82203043 appears twice in this method, here and in sendRequest, and both
		// must match. ACCT_SEND_SMS_CODE_TOKEN further down holds the same value but is not
		// referenced here.
		Map<String, String> commHttpHead = AppUtil.commHttpHead("82203043");
		commHttpHead.put("mobileno", mobileno);
		commHttpHead.put("datatype", datatype);
		// The caller's key is never sent as it is. A fixed suffix is appended and the combined
		// string is hashed with AppUtil.MD5. Changing the suffix or the concatenation order
		// changes every hashed value sent, so anything that checks this value must derive it the
		// same way.
		commHttpHead.put("key", AppUtil.MD5(key + "MD5_SALT_PLACEHOLDER"));
		commHttpHead.put("token", token);
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "82203043", netcallback, true);
	}
	
	// 注册账号
	public static void acctCustSMSRegister(Context context, NetCallBack netcallback, String mobileno, String datavalid, String checktoken, String datas) {
		// Sends the four registration fields exactly as given under code 82101030. No field is
		// checked or left out here, so empty or null arguments still produce their keys, and what
		// the JSON holds for them is decided by AppUtil.parseToJson.
		Map<String, String> commHttpHead = AppUtil.commHttpHead("82101030");
		commHttpHead.put("mobileno", mobileno);
		commHttpHead.put("datavalid", datavalid);
		commHttpHead.put("checktoken", checktoken);
		commHttpHead.put("datas", datas);
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "82101030", netcallback, true);
	}

	/**
	 * ACCT_CUST_SMS_REGISTER has the same value as the literal used by acctCustSMSRegister above.
	 * That method does not reference this constant.
	 */
	public static final String ACCT_CUST_SMS_REGISTER = "82101030";

	// 注册短信发送服务码
	public static final String ACCT_SEND_SMS_CODE_TOKEN = "82203043";

	// 登录
	public static void acctCustLogin(Context context, NetCallBack netcallback, String usr_code, String trade_pwd, String push_android_deviceid, boolean isShowDialog) {
		// Login fills two device fields itself instead of taking them as parameters. login_ip
		// comes from AppUtil.getLocalIpAddress and devinfos from AppUtil.getIMEI, both read at
		// call time. Only the account code, password, push device id and dialog flag come from the
		// caller.
		Map<String, String> commHttpHead = AppUtil.commHttpHead("82101003");
		commHttpHead.put("usr_code", usr_code);
		commHttpHead.put("trade_pwd", trade_pwd);
		commHttpHead.put("login_from_type", "1"); // 1 android
		commHttpHead.put("login_ip", AppUtil.getLocalIpAddress());
		commHttpHead.put("devinfos", AppUtil.getIMEI());
		commHttpHead.put("push_android_deviceid", push_android_deviceid);
		// Unlike most methods here, which fix the last sendRequest argument to true, login
		// forwards the caller's isShowDialog into that slot.
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "82101003", netcallback, isShowDialog);
	}
	
	public static final String ACCT_CUST_LOGIN = "82101003";
	
	//注销账号
	public static void acctCustQuitAccount(Context context, NetCallBack netcallback, String cust_id) {
		// Sends only cust_id under 82101010. ACCT_CUST_QUIT_ACCOUNT below repeats the code as a
		// constant.
		Map<String, String> commHttpHead = AppUtil.commHttpHead("82101010");
		commHttpHead.put("cust_id", cust_id);
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "82101010", netcallback, true);
	}
	
	public static final String ACCT_CUST_QUIT_ACCOUNT = "82101010";
	
	//获取用户信息
	public static void acctQueryCustPersonInfo(Context context, NetCallBack netcallback, String cust_id) {
		// Reads a customer's profile by cust_id alone under 82101006. The reply arrives through
		// netcallback, not as a return value.
		Map<String, String> commHttpHead = AppUtil.commHttpHead("82101006");
		commHttpHead.put("cust_id", cust_id);
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "82101006", netcallback, true);
	}
	
	public static final String ACCT_QUERY_CUST_PERSON_INFO = "82101006";

	//修改头像
	public static void acctUpdateCustPersonInfo(Context context, NetCallBack netcallback, String cust_id, String name, String nikename, String birthday, String gender, String photokey) {
		// This overload and the five-field one below share code 82101007. This one also sends
		// photokey. The other leaves the photokey key out entirely rather than sending it empty,
		// so the server can tell a profile edit without a photo apart from one that clears it.
		Map<String, String> commHttpHead = AppUtil.commHttpHead("82101007");
		commHttpHead.put("cust_id", cust_id);
		commHttpHead.put("name", name);
		commHttpHead.put("nikename", nikename);
		commHttpHead.put("birthday", birthday);
		commHttpHead.put("gender", gender);
		commHttpHead.put("photokey", photokey);
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "82101007", netcallback, true);
	}
	//修改用户资料
	public static void acctUpdateCustPersonInfo(Context context, NetCallBack netcallback, String cust_id, String name, String nikename, String birthday, String gender) {
		// The overload without photokey. Java picks it by argument count: five Strings after the
		// callback call this one, six call the photo version.
		Map<String, String> commHttpHead = AppUtil.commHttpHead("82101007");
		commHttpHead.put("cust_id", cust_id);
		commHttpHead.put("name", name);
		commHttpHead.put("nikename", nikename);
		commHttpHead.put("birthday", birthday);
		commHttpHead.put("gender", gender);
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "82101007", netcallback, true);
	}

	/**
	 * ACCT_SET_CUST_PERSON_INFO matches the code used by both acctUpdateCustPersonInfo overloads.
	 */
	public static final String ACCT_SET_CUST_PERSON_INFO = "82101007";

	/**
	 * SYSTEM_ADD_SUGGEST equals the literal code used by both systemAddSuggest overloads further
	 * down.
	 */
	public static final String SYSTEM_ADD_SUGGEST = "81706001";
	
	
	/**
	  * 消费明细
	  */
	public static final String QUERY_PARKING_HIS_ORDLIS = "87202007";
	/**
	 * Paged query of past parking orders. The stime and etime strings are forwarded unparsed, so
	 * their format is whatever the caller produced. pageno and pagecount are also Strings, so a
	 * number must be converted before the call.
	 */
	public static void queryParkingHisOrderLis(Context context, NetCallBack netcallback, String cust_id, String car_id, String stime, String etime, String pageno, String pagecount) {
			Map<String, String> commHttpHead = AppUtil.commHttpHead("87202007");
			commHttpHead.put("cust_id", cust_id);
			commHttpHead.put("car_id", car_id);
			commHttpHead.put("stime", stime);
			commHttpHead.put("etime", etime);
			commHttpHead.put("pageno", pageno);
			commHttpHead.put("pagecount", pagecount);
			HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "87202007", netcallback, true);
		}

	
	//查询指定类型所有资产和总汇总
	public static void queryAccountAssetsInfoforClient(Context context, NetCallBack netcallback, String cust_id, String assets_type) {
		// Passes false as the last sendRequest argument, the slot that acctCustLogin fills from
		// isShowDialog. queryAssetsCollect sends the same code 82202025 with an extra
		// security_account_code and passes true.
		Map<String, String> commHttpHead = AppUtil.commHttpHead("82202025");
		commHttpHead.put("cust_id", cust_id);
		commHttpHead.put("assets_type", assets_type);
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "82202025", netcallback, false);
	}
	// 查询指定资产账户资产详情列表
	public static final String QUERY_ACCOUNT_ASSETS_DETAIL = "82202026";
	public static void queryAccountAssertDetail(Context context, NetCallBack netcallback, String cust_id, String security_account_code, String assets_type, String pageno, String pagecount) {
		// Detail list for one asset account, paged. security_account_code selects the account and
		// assets_type the kind of asset. The last sendRequest argument is false, as in
		// queryAccountAssetsInfoforClient.
		Map<String, String> commHttpHead = AppUtil.commHttpHead("82202026");
		commHttpHead.put("cust_id", cust_id);
		commHttpHead.put("security_account_code", security_account_code);
		commHttpHead.put("assets_type", assets_type);
		commHttpHead.put("pageno", pageno);
		commHttpHead.put("pagecount", pagecount);
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "82202026", netcallback, false);
	}
	
	/**
	 * Both this constant and QUERY_ACCOUNT_ASSETS_COUNTS below hold 82202025, which two different
	 * methods send. Code that compares a service code against either constant cannot tell those
	 * two requests apart by code alone.
	 */
	public static final String SERVICE_ID_USER_QUIRE_ASSETS_COLLECT = "82202025";
	public static final String QUERY_ASSETS_RECHARGE = "82202002";
	/**
	 * NEW_ASSETS_RECHARGE matches the code that assetsRecharge sends. QUERY_ACCOUNT_CAR_INFO on
	 * the next line matches queryAccountCarInfo.
	 */
	public static final String NEW_ASSETS_RECHARGE = "82202001";
	public static final String QUERY_ACCOUNT_CAR_INFO = "82202019";
	// 意见反馈
	public static void systemAddSuggest(Context context, NetCallBack netcallback, String type, String content, String phone) {
		// The three-field feedback form: type, content and phone only. The wider overload below
		// sends the same code with park and photo fields added.
		Map<String, String> commHttpHead = AppUtil.commHttpHead("81706001");
		commHttpHead.put("type", type);
		commHttpHead.put("content", content);
		commHttpHead.put("phone", phone); 
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "81706001", netcallback, true);
	}
	
	// 意见反馈
	public static void systemAddSuggest(Context context,
			NetCallBack netcallback, String type, String content,
			String phone, String park_name, String park_code, String obj_id,
			String photo_type, String photo_url) {
		// The ten-argument overload adds park_name, park_code, obj_id, photo_type and photo_url to
		// the three base fields. Every key is put even when its argument is empty, unlike the
		// short overload, which leaves those keys out.
		Map<String, String> commHttpHead = AppUtil.commHttpHead("81706001");
		commHttpHead.put("type", type);
		commHttpHead.put("content", content);
		commHttpHead.put("phone", phone);
		commHttpHead.put("park_name", park_name);
		commHttpHead.put("park_code", park_code);
		commHttpHead.put("obj_id", obj_id);
		commHttpHead.put("photo_type", photo_type);
		commHttpHead.put("photo_url", photo_url);
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "81706001", netcallback, true);
	}

	//查询最新的订单
	public static final String QUERY_LASTEST_PARKING_TRACE = "87202013";
	public static void queryLastestParkingTrace(Context context, NetCallBack netcallback, String cust_id){
		// Latest parking order for cust_id under 87202013. The shared-space variant below differs
		// only in its code, 87202113, so the two results must be handled by code, not by the
		// request fields.
		Map<String, String> commHttpHead = AppUtil.commHttpHead("87202013");
		commHttpHead.put("cust_id", cust_id);
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "87202013", netcallback, true);
	}

	//查询最新的订单（共享车位）
	public static final String QUERY_LASTEST_PARKING_TRACESHARE = "87202113";
	public static void queryLastestParkingTraceShare(Context context, NetCallBack netcallback, String cust_id){
		// Same single cust_id field as queryLastestParkingTrace, sent under 87202113.
		Map<String, String> commHttpHead = AppUtil.commHttpHead("87202113");
		commHttpHead.put("cust_id", cust_id);
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "87202113", netcallback, true);
	}

	//查询停车的新闻列表
	public static final String QUERY_PARKING_NEWS_LIST = "6002804";
	public static void queryParkingNewsList(Context context, NetCallBack netcallback, String status, String pageno, String pagecount){
		// News list paged with pageno and pagecount, and filtered by a caller-chosen status
		// string.
		Map<String, String> commHttpHead = AppUtil.commHttpHead("6002804");
		commHttpHead.put("status", status);
		commHttpHead.put("pageno", pageno);
		commHttpHead.put("pagecount", pagecount);
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "6002804", netcallback, true);
	}

	//删除停车新闻
	public static final String DEL_PARKING_NEWS_LIST = "6002802";
	public static void delParkingNewsListItem(Context context, NetCallBack netcallback, String id){
		// Deletes one news item by id. The id must come from an earlier queryParkingNewsList
		// reply.
		Map<String, String> commHttpHead = AppUtil.commHttpHead("6002802");
		commHttpHead.put("id", id);
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "6002802", netcallback, true);
	}

	//检查版本更新
	public static final String CHECK_VERSION_UPDATE = "6002603";
	public static void checkVersionUpdate(Context context, NetCallBack netcallback, String platform_type, String current_version){
		// Sends platform_type and the app version to 6002603 and lets the callback decide whether
		// an update exists. No version comparison is done here.
		Map<String, String> commHttpHead = AppUtil.commHttpHead("6002603");
		commHttpHead.put("platform_type", platform_type);
		// The parameter named current_version goes out under the key version_num. Renaming the key
		// would change what the server receives.
		commHttpHead.put("version_num", current_version);
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "6002603", netcallback, true);
	}
	
	//查询评论
	public static final String PARK_QUERY_COMMENTINFO = "87103007";
	public static void parkQueryCommentInfo(Context context, NetCallBack netcallback, String objtype, String comment_objid, String pageno, String pagecount, String objid){
		// Sends both comment_objid and objid, plus objtype and paging. They are separate keys, so
		// passing a value in the wrong position compiles but queries the wrong object.
		Map<String, String> commHttpHead = AppUtil.commHttpHead("87103007");
		commHttpHead.put("objtype", objtype);
		commHttpHead.put("comment_objid", comment_objid);
		commHttpHead.put("pageno", pageno);
		commHttpHead.put("pagecount", pagecount);
		commHttpHead.put("objid", objid);
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "87103007", netcallback, true);
	}
	
	//添加评论
	public static final String PARK_ADD_COMMENT_INFO = "87103003";
	public static void parkAddCommentInfo(Context context, NetCallBack netcallback, String cust_id, String objtype, String objid, String score, String content){
		// score is a String like every other field. Any range or number format is left to the
		// caller and the server.
		Map<String, String> commHttpHead = AppUtil.commHttpHead("87103003");
		commHttpHead.put("cust_id", cust_id);
		commHttpHead.put("objtype", objtype);
		commHttpHead.put("objid", objid);
		commHttpHead.put("score", score);
		commHttpHead.put("content", content);
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "87103003", netcallback, true);
	}
	
	//查询签约账号列表
	public static final String QUERY_SIGN_ACCOUNT = "84204004";
	public static void querySignAccount(Context context, NetCallBack netcallback, String cust_id) {
		// Lists signed third-party accounts for cust_id. deleteSignAccount then removes one by the
		// id from this list, and addSignAccount creates one.
		Map<String, String> commHttpHead = AppUtil.commHttpHead("84204004");
		commHttpHead.put("cust_id", cust_id);
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "84204004", netcallback, true);
	}
	
	//删除签约账户
	public static final String DEL_SIGN_ACCOUNT = "84204003";
	public static void deleteSignAccount(Context context, NetCallBack netcallback, String id) {
		// Deletion takes the record id alone, with no cust_id, under 84204003.
		Map<String, String> commHttpHead = AppUtil.commHttpHead("84204003");
		commHttpHead.put("id", id);
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "84204003", netcallback, true);
	}
	
	//添加签约账户
	public static final String ADD_SIGN_ACCOUNT = "84204001";
	public static void addSignAccount(Context context, NetCallBack netcallback, String cust_id, String thirdtype, String thirdname, String thirdcode, String thirdstatus, String add_custid) {
		// All six sign-account fields are put unconditionally. add_custid is a separate key from
		// cust_id and takes its own argument.
		Map<String, String> commHttpHead = AppUtil.commHttpHead("84204001");
		commHttpHead.put("cust_id", cust_id);
		commHttpHead.put("thirdtype", thirdtype);
		commHttpHead.put("thirdname", thirdname);
		commHttpHead.put("thirdcode", thirdcode);
		commHttpHead.put("thirdstatus", thirdstatus);
		commHttpHead.put("add_custid", add_custid);
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "84204001", netcallback, true);
	}
	
	//查询账户资金流水
	public static final String QUERY_ACCOUNT_CAPITAL_SERIAL = "82202101";
	public static void queryAccountCapitalSerial(Context context, NetCallBack netcallback, String cust_id, String starttime, String endtime, String pageno, String pagecount) {
		// This service uses the keys starttime and endtime, while queryParkingHisOrderLis uses
		// stime and etime. Each request must keep its own spelling.
		Map<String, String> commHttpHead = AppUtil.commHttpHead("82202101");
		commHttpHead.put("cust_id", cust_id);
		commHttpHead.put("starttime", starttime);
		commHttpHead.put("endtime", endtime);
		commHttpHead.put("pageno",pageno);
		commHttpHead.put("pagecount", pagecount);
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "82202101", netcallback, true);
	}
	
	//计算订单费用
	public static final String CALC_PARKING_FEE = "87202006";
	public static void calcParkingFee(Context context, NetCallBack netcallback, String serialno) {
		// Asks the server to work out the fee for the order serialno. PayParkingOrderByBalance
		// uses the same serialno key when paying.
		Map<String, String> commHttpHead = AppUtil.commHttpHead("87202006");
		commHttpHead.put("serialno", serialno);
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "87202006", netcallback, true);
	}
	
	//OSS 附件
	public static final String QUERY_ACCT_CUST_IDENTITY_FILE  = "82303022";
	public static void queryAcctCustIdentityFile(Context context, NetCallBack netcallback, String object_id, String filetype){
		// Looks up a stored attachment by object_id and filetype under 82303022.
		Map<String, String> commHttpHead = AppUtil.commHttpHead("82303022");
		commHttpHead.put("object_id", object_id);
		commHttpHead.put("filetype", filetype);
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "82303022", netcallback, true);
	}
	
	//查询收藏的停车场
	public static final String QUERY_COLLECT_PARK_INFO = "87104003";
	public static void queryCollectParkInfo(Context context, NetCallBack netcallback, String cust_id, String collecttype, String collect_id, String pageno, String pagecount) {
		// Paged favourites query. collecttype and collect_id narrow the list, and both keys are
		// sent even when empty.
		Map<String, String> commHttpHead = AppUtil.commHttpHead("87104003");
		commHttpHead.put("cust_id", cust_id);
		commHttpHead.put("collecttype", collecttype);
		commHttpHead.put("collect_id", collect_id);
		commHttpHead.put("pageno", pageno);
		commHttpHead.put("pagecount", pagecount);
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "87104003", netcallback, true);
	}
	
	//通过停车场编号查询停车场
	public static final String PARK_QUERY_PARKING_INFO_BY_PARK_CODE = "85101015";
	public static void parkQueryParkingInfoByCode(Context context, NetCallBack netcallback, String park_code, String lng, String lat) {
		// Starts from an empty HashMap, not AppUtil.commHttpHead. Whatever entries commHttpHead
		// adds are therefore absent from this request, which carries only park_code, lng and lat.
		Map<String, String> commHttpHead = new HashMap<String, String>();
		commHttpHead.put("park_code", park_code);
		commHttpHead.put("lng", lng);
		commHttpHead.put("lat", lat);
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "85101015", netcallback, true);
	}
	
	//收藏停车场接口
	public static final String COLLECT_PARK_INFO = "87104001";
	public static void CollectParkInfo(Context context, NetCallBack netcallback, String cust_id, String collecttype, String collect_id) {
		// Adds a favourite with a fixed remark literal, so the caller cannot set the remark.
		// removeParkInfo undoes it by record id.
		Map<String, String> commHttpHead = AppUtil.commHttpHead("87104001");
		commHttpHead.put("cust_id", cust_id);
		commHttpHead.put("collecttype", collecttype);
		commHttpHead.put("collect_id", collect_id);
		commHttpHead.put("remark", "收藏");
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "87104001", netcallback, true);
	}
		
	// 资产充值
    // cust_id 用户id，security_account_code 资金账户，transamount 交易金额，transtime 交易时间，endtime终止时间，content 交易内容,transtate 交易状态
	public static void assetsRecharge(Context context, NetCallBack netcallback, String cust_id, String security_account_code, String payment_method, String money_password, String transamount, String transtime, String transtate, String endtime, String content) {
		// All nine arguments are Strings, so swapping two in a call still compiles and silently
		// sends values under the wrong keys. The order of the puts themselves does not matter,
		// since a HashMap keeps no order. money_password is forwarded exactly as the caller passed
		// it.
		Map<String, String> commHttpHead = AppUtil.commHttpHead("82202001");
		commHttpHead.put("cust_id", cust_id);
		commHttpHead.put("security_account_code", security_account_code);
		commHttpHead.put("money_password", money_password);
		commHttpHead.put("payment_method", payment_method);
		commHttpHead.put("transamount", transamount);
		commHttpHead.put("transtime", transtime);
		commHttpHead.put("transtate", transtate);
		commHttpHead.put("endtime", endtime);
		commHttpHead.put("content", content);
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "82202001", netcallback, true);
	}
	
	//查询账户车辆信息 
	public static void queryAccountCarInfo(Context context, NetCallBack netcallback,String cust_id, String car_id) {
		// Sends cust_id and car_id under 82202019, which equals QUERY_ACCOUNT_CAR_INFO.
		Map<String, String> commHttpHead = AppUtil.commHttpHead("82202019");
		commHttpHead.put("cust_id", cust_id);
		commHttpHead.put("car_id", car_id);
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "82202019", netcallback, true);
	}
	
	//添加账户车辆信息
	public static final String ADD_ACCOUNT_CAR_INFO = "82202016";
	public static void addAccountCarInfo(Context context, NetCallBack netcallback,String cust_id, String car_id, String car_type) {
		// Adds a car with a caller-supplied car_type. deleteAccountCarInfo below removes it by the
		// same cust_id and car_id pair.
		Map<String, String> commHttpHead = AppUtil.commHttpHead("82202016");
		commHttpHead.put("cust_id", cust_id);
		commHttpHead.put("car_id", car_id);
		commHttpHead.put("car_type", car_type);
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "82202016", netcallback, true);
	}

	//删除汽车
	public static final String DELETE_ACCOUNT_CAR_INFO = "82202018";
	public static void deleteAccountCarInfo(Context context, NetCallBack netcallback, String cust_id, String car_id){
		// Removes a car from the account by cust_id and car_id.
		Map<String, String> commHttpHead = AppUtil.commHttpHead("82202018");
		commHttpHead.put("cust_id", cust_id);
		commHttpHead.put("car_id", car_id);
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "82202018", netcallback, true);
	}
	
	//查询是否有未读消息
	public static final String QUERY_MEMBER_MSG = "87103006";
	public static void queryMemberMsg(Context context, NetCallBack netcallback,String cust_id, boolean isShowLoading) {
		// isShowLoading goes straight to sendRequest's last argument, so a background
		// unread-message check can run with that flag false.
		Map<String, String> commHttpHead = AppUtil.commHttpHead("87103006");
		commHttpHead.put("cust_id", cust_id);
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "87103006", netcallback, isShowLoading);
	}
	
	//设置信息设置已读
	public static final String SET_MEMBER_MSG_HAS_READ = "87103002";
	public static void setMemberMsgHasRead(Context context, NetCallBack netcallback,String id, String cust_id, String messagetype) {
		// Marks one message read. id selects it, and messagetype must match the type used when the
		// message list was read.
		Map<String, String> commHttpHead = AppUtil.commHttpHead("87103002");
		commHttpHead.put("id", id);
		commHttpHead.put("cust_id", cust_id);
		commHttpHead.put("messagetype", messagetype);
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "87103002", netcallback, true);
	}
	
	//查询消息详情
	public static final String QUERY_MEMBER_MSG_DETAILS = "87103001";
	public static void queryMemberMsgDetails(Context context, NetCallBack netcallback,String cust_id, String messageType, String pageno, String pagecount) {
		// The camel-case parameter messageType is sent under the lower-case key messagetype, the
		// same key setMemberMsgHasRead uses.
		Map<String, String> commHttpHead = AppUtil.commHttpHead("87103001");
		commHttpHead.put("cust_id", cust_id);
		commHttpHead.put("messagetype", messageType);
		commHttpHead.put("pageno", pageno);
		commHttpHead.put("pagecount", pagecount);
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "87103001", netcallback, true);
	}
	
	//取消收藏
	public static final String REMOVE_PARK_INFO = "87104002";
	public static void removeParkInfo(Context context, NetCallBack netcallback,String cust_id, String id) {
		// Removes a favourite by its record id, not by collect_id, so the id has to come from a
		// queryCollectParkInfo reply.
		Map<String, String> commHttpHead = AppUtil.commHttpHead("87104002");
		commHttpHead.put("cust_id", cust_id);
		commHttpHead.put("id", id);
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "87104002", netcallback, true);
	}
	
	//停车场搜索
	public static final String PARK_QUERY_PARKING_INFO = "85101004";
	/**
	 * Both queryParkingInfoByRegion overloads send this code, 85101005. PARK_QUERY_PARKING_INFO on
	 * the line above is not used by any method here.
	 */
	public static final String PARK_QUERY_PARKING_INFO_BY_REGION = "85101005";
	
	//通过区域编号搜索停车场
	public static void queryParkingInfoByRegion(Context context, NetCallBack netcallback, String radius, String lng, String lat,String orderby, String maxid, String maxcount, String status,String region_code, String positionlng, String positionlat,boolean isShowDialog,String park_pattern) {
		// Empty-HashMap start, as in parkQueryParkingInfoByCode. Every key is put even when its
		// argument is empty. maxid is sent as pageno and maxcount as pagecount, so the caller
		// passes a page number, not an id.
		Map<String, String> commHttpHead = new HashMap<String, String>();
		commHttpHead.put("radius", radius);
		commHttpHead.put("lng", lng);
		commHttpHead.put("lat", lat);
		commHttpHead.put("orderby", orderby);
		commHttpHead.put("pageno", maxid);
		commHttpHead.put("pagecount", maxcount);
		commHttpHead.put("status", status);  
		commHttpHead.put("region_code", region_code);
		commHttpHead.put("positionlng", positionlng);
		commHttpHead.put("positionlat", positionlat);
		commHttpHead.put("park_pattern", park_pattern);
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "85101005", netcallback, isShowDialog);
	}
	
	//通过区域编号搜索停车场新加开门状况
	public static void queryParkingInfoByRegion(Context context, NetCallBack netcallback,String region_code, String radius, String lng, String lat,String orderby, String maxid, String maxcount, String status, String positionlng, String positionlat,String park_pattern,String issupport,String share_state,boolean isShowDialog,String open_flag,String name) {
		// The longer overload lists its parameters in a different order, with region_code first
		// and the boolean near the end. Java tells the two overloads apart by count: 14 arguments
		// after the context call the first, 18 call this one.
		Map<String, String> commHttpHead = new HashMap<String, String>();
		// region_code, radius and name are optional here. When StringUtil.isEmpty reports them
		// empty the key is left out of the JSON, instead of being sent empty. The other fields are
		// always put.
		if (!StringUtil.isEmpty(region_code)) {
			commHttpHead.put("region_code", region_code);
		}
		if (!StringUtil.isEmpty(radius)) {
			commHttpHead.put("radius", radius);
		}
		commHttpHead.put("lng", lng);
		commHttpHead.put("lat", lat);
		commHttpHead.put("orderby", orderby);
		commHttpHead.put("pageno", maxid);
		commHttpHead.put("pagecount", maxcount);
		commHttpHead.put("status", status);  
		commHttpHead.put("positionlng", positionlng);
		commHttpHead.put("positionlat", positionlat);
		commHttpHead.put("park_pattern", park_pattern);
		commHttpHead.put("issupport", issupport);
		commHttpHead.put("share_state", share_state);
		commHttpHead.put("open_flag", open_flag);
		if (!StringUtil.isEmpty(name)) {
			commHttpHead.put("name", name);
		}
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "85101005", netcallback, isShowDialog);
	}
	
	//通过名称搜索停车场
	public static final String PARK_QUERY_PARKING_INFO_BY_NAME = "85101006";
	public static void queryParkingInfoByName(Context context, NetCallBack netcallback, String lng, String lat, String positionlng, String positionlat,String orderby, String pageno, String maxcount,  String name,boolean isShowDialog) {
		// The sort field goes out as order_by with an underscore, while the region search sends
		// orderby. The spelling belongs to each service and must not be made uniform.
		Map<String, String> commHttpHead = new HashMap<String, String>();
		commHttpHead.put("lng", lng);
		commHttpHead.put("lat", lat);
		commHttpHead.put("positionlng", positionlng);
		commHttpHead.put("positionlat", positionlat);
		commHttpHead.put("order_by", orderby);
		commHttpHead.put("pageno", pageno);
		commHttpHead.put("pagecount", maxcount);
		commHttpHead.put("name", name);
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "85101006", netcallback, isShowDialog);
	}
	
	//查询区域编码
	public static final String PARK_REGION = "81101003";
	public static void queryRegionCode(Context context, NetCallBack netcallback ) {
		// Sends an empty map, so the JSON holds no fields. The service code 81101003 alone selects
		// the operation.
		Map<String, String> commHttpHead = new HashMap<String, String>();
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "81101003", netcallback, true);
	}
	
	//查询字典
	public static final String QUERY_PARKING_DICTIONARY = "81001004";
	public static void queryDictionary(Context context, NetCallBack netcallback ) {
		// The only field is a fixed flag of "1". Callers cannot change it.
		Map<String, String> commHttpHead = new HashMap<String, String>();
		commHttpHead.put("flag", "1"); 
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "81001004", netcallback, true);
	}
	
	//查询收藏
	public static final String CHECK_PARKING_COLLECT = "87104004";
	public static void queryCollectByParkingCode(Context context, NetCallBack netcallback, String collecttype, String collect_id ) {
		// cust_id is read from the current user on XaParkingApplication, not from a parameter.
		// getUser_2() must already return a user, or getCustid() throws a NullPointerException
		// here before any request is sent.
		Map<String, String> commHttpHead = AppUtil.commHttpHead("87104004");
		commHttpHead.put("cust_id", XaParkingApplication.getInstance().getUser_2().getCustid());
		commHttpHead.put("collecttype", collecttype); 
		commHttpHead.put("collect_id", collect_id); 
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "87104004", netcallback, true);
	}
	
	//更新用户的区域码
	public static final String UPDATE_CUST_REGION_CODE = "82101012";
	public static void updateCustRegionCode(Context context, NetCallBack netcallback , String region_code, String push_android_deviceid) {
		// Like queryCollectByParkingCode, this needs a current user on XaParkingApplication.
		// push_android_userid is filled from AppUtil.getIMEI, the same source login uses for
		// devinfos.
		Map<String, String> commHttpHead = AppUtil.commHttpHead("82101012");
		commHttpHead.put("cust_id", XaParkingApplication.getInstance().getUser_2().getCustid());
		commHttpHead.put("region_code", region_code); 
		commHttpHead.put("push_android_deviceid", push_android_deviceid);
		commHttpHead.put("push_android_userid", AppUtil.getIMEI());
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "82101012", netcallback, true);
	}
	
	public static final String QUERY_MEMBER_INFO = "87401005";

	//支付停车费用 
	public static final String PAY_PARKING_ORDER_LIST = "87202005";
	public static void PayParkingOrderByBalance(Context context, NetCallBack netcallback, String serialno ,String payamt) {
		// Pays order serialno from the balance. cust_id, the asset code and security_account_code
		// all come from XaParkingApplication, so both getUser_2() and getRmbAssets() must return
		// objects or this method throws before sending.
		Map<String, String> commHttpHead = AppUtil.commHttpHead("87202005");
		commHttpHead.put("cust_id", XaParkingApplication.getInstance().getUser_2().getCustid());
		commHttpHead.put("serialno", serialno); 
		commHttpHead.put("payamt", payamt);
		// pay_code_num is fixed to "1", and exactly one indexed key, pay_code_0, is written below.
		// If more pay_code_N entries are ever added, the two must be changed together.
		commHttpHead.put("pay_code_num", "1"); 
		// Builds a pipe-joined string from a literal, the RMB asset code, a second literal and
		// payamt. With asset code "A01" and payamt "12.50" the value is "1|A01|1|12.50". payamt is
		// also sent on its own under payamt.
		commHttpHead.put("pay_code_0", "1|"+XaParkingApplication.getInstance().getRmbAssets().getAssets_code()+"|"+"1|"+payamt);
		// Read again from getRmbAssets() rather than from a local, so the asset object must still
		// be present at this point.
		commHttpHead.put("security_account_code", XaParkingApplication.getInstance().getRmbAssets().getSecurity_account_code()); 
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "87202005", netcallback, true);
	}
	

	//整体系统获取信息
	public static final String SYS_QUERY_PARAMETER = "81102002";
	public static void SysQueryParameter(Context context, NetCallBack netcallback) {
		// Empty-HashMap start. param_code is fixed to "app", and param_name_en is sent as an
		// explicit empty string, so the key is always present.
		Map<String, String> commHttpHead = new HashMap<String, String>();
		commHttpHead.put("param_code", "app"); 
		commHttpHead.put("param_name_en", "");
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "81102002", netcallback, true);
	}
	
	/**
	 * 通过多条件查询列表
	 * @param context
	 * @param cust_id
	 * @param maxid
	 * @param maxcount
	 */
	public static final String QUERY_SEATRENTAL_INFO = "83900001";
	public static void querySeatRentalInfo(Context context, NetCallBack netcallback, String rental_type, String region_code, String seat_status, String query_type,String cust_id,String key_word,String price_max,String price_min,String lng,String lat, String maxid, String maxcount) {
		// Seat rental search. region_code, key_word, price_max and price_min are only added when
		// StringUtil.isEmpty says they are not empty, so leaving a price bound blank drops it
		// instead of sending it. maxid and maxcount are sent as pageno and pagecount.
		Map<String, String> commHttpHead = AppUtil.commHttpHead("83900001");
		commHttpHead.put("rental_type", rental_type); 
		if (!StringUtil.isEmpty(region_code)) {
			commHttpHead.put("region_code", region_code); 
		}
		commHttpHead.put("seat_status", seat_status);
		commHttpHead.put("query_type", query_type); 
		commHttpHead.put("cust_id", cust_id);
		if (!StringUtil.isEmpty(key_word)) {
			commHttpHead.put("key_word", key_word);
		}
		if (!StringUtil.isEmpty(price_max)) {
			commHttpHead.put("price_max", price_max);
		}
		if (!StringUtil.isEmpty(price_min)) {
			commHttpHead.put("price_min", price_min);
		}
		commHttpHead.put("lng", lng);
		commHttpHead.put("lat", lat);
		commHttpHead.put("pageno", maxid);
		commHttpHead.put("pagecount", maxcount);
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "83900001", netcallback, true);
	}
	
	/**
	 * 服务码：83900002,插入一条停车位信息
	 * @param context
	 */
	public static final String INSERT_SEATRENTAL_INFO = "83900002";
	public static void insertSeatRentalInfo(Context context, NetCallBack netcallback,String cust_id, String rental_type, String seat_status, String lng, String lat, String seat_type, String region_code,String park_code, String seat_desc, String seat_title, String seat_site, String seat_price, String phone_number, String contact_name,String seat_area,String seat_share_code, ArrayList<String> pictures) {
		// Creates a rental seat listing. seat_type, park_code, seat_desc and seat_share_code are
		// optional and skipped when empty; the other fields are always sent. The last sendRequest
		// argument is false.
		Map<String, String> commHttpHead = AppUtil.commHttpHead("83900002");
		commHttpHead.put("cust_id", cust_id); 
		commHttpHead.put("rental_type", rental_type); 
		commHttpHead.put("seat_status", seat_status);
		commHttpHead.put("lng", lng);
		commHttpHead.put("lat", lat);
		
		if (!StringUtil.isEmpty(seat_type)) {
			commHttpHead.put("seat_type", seat_type);
		}
		commHttpHead.put("region_code", region_code); 
		
		if (!StringUtil.isEmpty(park_code)) {
			commHttpHead.put("park_code", park_code);
		}
		if (!StringUtil.isEmpty(seat_desc)) {
			commHttpHead.put("seat_desc", seat_desc);
		}
		commHttpHead.put("seat_title", seat_title);
		commHttpHead.put("seat_site", seat_site);
		commHttpHead.put("seat_price", seat_price);
		commHttpHead.put("phone_number", phone_number);
		commHttpHead.put("contact_name", contact_name);
		commHttpHead.put("seat_area", seat_area);
		if (!StringUtil.isEmpty(seat_share_code)) {
			commHttpHead.put("seat_share_code", seat_share_code);
		}
		// Copies up to six picture strings into picture1 to picture6 by index. With three entries
		// it writes picture1, picture2 and picture3. Entries after the sixth are ignored, an empty
		// list adds no keys, and a null list throws at pictures.size().
		for (int i = 0; i < pictures.size(); i++) {
			if (i == 0) {
				commHttpHead.put("picture1", pictures.get(0));
			} else if (i == 1) {
				commHttpHead.put("picture2", pictures.get(1));
			} else if (i == 2) {
				commHttpHead.put("picture3", pictures.get(2));
			} else if (i == 3) {
				commHttpHead.put("picture4", pictures.get(3));
			} else if (i == 4) {
				commHttpHead.put("picture5", pictures.get(4));
			} else if (i == 5) {
				commHttpHead.put("picture6", pictures.get(5));
			}
		}
		// Passes false in the last sendRequest slot, as updateSeatRentalInfoById does, while the
		// resubmit request passes true.
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "83900002", netcallback, false);
	}
	
	/**
	 * 服务码：83601011,添加车位信息
	 * @param context
	 */
	public static final String ADD_PARKSHARESEAT_PARKINGORDER = "83601036";
	/**
	 * ADDPARK_SHAREOWNER_SEATINFO holds 83601011, the code addParkShareOwnerSeatInfo sends.
	 * ADD_PARKSHARESEAT_PARKINGORDER on the line above belongs to addParkShareSeatParkingOrder
	 * much further down.
	 */
	public static final String ADDPARK_SHAREOWNER_SEATINFO = "83601011";
	public static void addParkShareOwnerSeatInfo(Context context, NetCallBack netcallback, String login_name, String cust_id,String cust_name, String  mobile,String park_code,String park_name,String seat_type, String seat_share_code, String description, ArrayList<String> pictures) {
		// An owner registers a shared seat. Identity fields are always sent, while seat_type,
		// seat_share_code and description are dropped when empty.
		Map<String, String> commHttpHead = AppUtil.commHttpHead("83601011");
		commHttpHead.put("login_name", login_name); 
		commHttpHead.put("cust_id", cust_id);
		commHttpHead.put("cust_name", cust_name);
		commHttpHead.put("mobile", mobile);
		commHttpHead.put("park_code", park_code);
		commHttpHead.put("park_name", park_name);
		if (!StringUtil.isEmpty(seat_type)) {
			commHttpHead.put("seat_type", seat_type);
		}
		if (!StringUtil.isEmpty(seat_share_code)) {
			commHttpHead.put("seat_share_code", seat_share_code);
		}
		if (!StringUtil.isEmpty(description)) {
			commHttpHead.put("description", description);
		}
		// Picture keys here are url1 to url6, not picture1 to picture6 as in the rental requests.
		// The same limit of six applies, and later entries are ignored.
		for (int i = 0; i < pictures.size(); i++) {
			if (i == 0) {
				commHttpHead.put("url1", pictures.get(0));
			} else if (i == 1) {
				commHttpHead.put("url2", pictures.get(1));
			} else if (i == 2) {
				commHttpHead.put("url3", pictures.get(2));
			} else if (i == 3) {
				commHttpHead.put("url4", pictures.get(3));
			} else if (i == 4) {
				commHttpHead.put("url5", pictures.get(4));
			} else if (i == 5) {
				commHttpHead.put("url6", pictures.get(5));
			}
		}
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "83601011", netcallback, false);
	}

	//提交停车位问题
	public static final String SERVICE_ID_SUBMIT_PARKING_PROBLEM = "83900004";
	
	/**
	 *  提交评论
	 * @param context
	 * @param cust_id
	 * @param order_id
	 * @param content
	 */
	public static final String SUBMIT_SEATRENTAL_COMMENT = "83900007";
	public static void submitSeatRentalComment(Context context, NetCallBack netcallback,String cust_id,  String order_id, String content) {
		// Comments on a rental order. Only cust_id, order_id and content are sent, with no score
		// field, unlike parkAddCommentInfo.
		Map<String, String> commHttpHead = AppUtil.commHttpHead("83900007");
		commHttpHead.put("cust_id", cust_id); 
		commHttpHead.put("order_id", order_id); 
		commHttpHead.put("content", content);
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "83900007", netcallback, true);
	}
	
	/**
	 * 服务码：83900008,查询评论记录
	 * @param context
	 * @param order_id
	 * @param maxid
	 * @param maxcount
	 */
	public static final String QUERY_SEATRENTAL_COMMENT = "83900008";
	public static void querySeatRentalComment(Context context, NetCallBack netcallback,String order_id, String maxid, String maxcount) {
		// Paged comments for one order. maxid is sent as pageno.
		Map<String, String> commHttpHead = AppUtil.commHttpHead("83900008");
		commHttpHead.put("order_id", order_id); 
		commHttpHead.put("pageno", maxid);
		commHttpHead.put("pagecount", maxcount);
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "83900008", netcallback, true);
	}
	
	/**
	 * 服务码：83601052,查询共享车位停车记录
	 * @param context
	 * @param cust_id
	 * @param seat_status
	 * @param maxid
	 * @param maxcount
	 */
	public static final String QRY_SHARESEATLIST = "83601052";
	public static void qryShareSeatList(Context context, NetCallBack netcallback,String cust_id, String seat_status, String maxid, String maxcount) {
		// Share-seat parking records for cust_id, filtered by seat_status and paged with pageno
		// and pagecount.
		Map<String, String> commHttpHead = AppUtil.commHttpHead("83601052");
		commHttpHead.put("cust_id", cust_id);
		commHttpHead.put("seat_status", seat_status);
		commHttpHead.put("pageno", maxid);
		commHttpHead.put("pagecount", maxcount);
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "83601052", netcallback, true);
	}
	
	/**
	 * 服务码：83601048,重新提交车位信息
	 * @param context
	 * @param login_name
	 * @param cust_id
	 * @param park_code
	 * @param pictures
	 */
	public static final String RESUBMIT_PARKSHARE_OWNERSEATINFO = "83601048";
	public static void resubmitParkShareOwnerSeatInfo(Context context, NetCallBack netcallback, String login_name, String cust_id,String cust_name, String  mobile,String park_code,String park_name,String seat_type, String seat_share_code, String description, ArrayList<String> pictures) {
		// Sends the same fields and url1 to url6 picture keys as addParkShareOwnerSeatInfo, but
		// under 83601048 and with true as the last sendRequest argument. A change to one field
		// list usually belongs in both methods.
		Map<String, String> commHttpHead = AppUtil.commHttpHead("83601048");
		commHttpHead.put("login_name", login_name); 
		commHttpHead.put("cust_id", cust_id);
		commHttpHead.put("cust_name", cust_name);
		commHttpHead.put("mobile", mobile);
		commHttpHead.put("park_code", park_code);
		commHttpHead.put("park_name", park_name);
		if (!StringUtil.isEmpty(seat_type)) {
			commHttpHead.put("seat_type", seat_type);
		}
		if (!StringUtil.isEmpty(seat_share_code)) {
			commHttpHead.put("seat_share_code", seat_share_code);
		}
		if (!StringUtil.isEmpty(description)) {
			commHttpHead.put("description", description);
		}
		for (int i = 0; i < pictures.size(); i++) {
			// Same index-to-key mapping as in addParkShareOwnerSeatInfo: index 0 becomes url1, and
			// so on up to index 5 becoming url6.
			if (i == 0) {
				commHttpHead.put("url1", pictures.get(0));
			} else if (i == 1) {
				commHttpHead.put("url2", pictures.get(1));
			} else if (i == 2) {
				commHttpHead.put("url3", pictures.get(2));
			} else if (i == 3) {
				commHttpHead.put("url4", pictures.get(3));
			} else if (i == 4) {
				commHttpHead.put("url5", pictures.get(4));
			} else if (i == 5) {
				commHttpHead.put("url6", pictures.get(5));
			}
		}
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "83601048", netcallback, true);
	}
	
	/**
	 * 服务码：83900003，根据id更新停车位信息
	 * @param context
	 */
	public static final String UPDATE_SEATRENTALINFO_BYID = "83900003";
	public static void updateSeatRentalInfoById(Context context, NetCallBack netcallback, String id, String node_id,String cust_id, String rental_type, String seat_status, String lng, String lat, String seat_type,String seat_desc, String seat_title, String seat_site, String seat_price, String phone_number, String contact_name,String seat_area, String seat_share_code,  ArrayList<String> pictures) {
		// The record is picked by id and node_id. Unlike the insert request, seat_type and
		// seat_desc are always sent, and region_code and park_code are not sent at all. Only
		// seat_share_code stays optional.
		Map<String, String> commHttpHead = AppUtil.commHttpHead("83900003");
		commHttpHead.put("id", id);
		commHttpHead.put("node_id", node_id); 
		commHttpHead.put("cust_id", cust_id); 
		commHttpHead.put("rental_type", rental_type);
		commHttpHead.put("seat_status", seat_status);
		commHttpHead.put("lng", lng);
		commHttpHead.put("lat", lat);
		commHttpHead.put("seat_type", seat_type);
		commHttpHead.put("seat_desc", seat_desc);
		commHttpHead.put("seat_title", seat_title);
		commHttpHead.put("seat_site", seat_site);
		commHttpHead.put("seat_price", seat_price);
		commHttpHead.put("phone_number", phone_number);
		commHttpHead.put("contact_name", contact_name);
		commHttpHead.put("seat_area", seat_area);
		if (!StringUtil.isEmpty(seat_share_code)) {
			commHttpHead.put("seat_share_code", seat_share_code);
		}
		// Picture keys follow the insert request's picture1 to picture6 scheme, with the same
		// six-entry cap.
		for (int i = 0; i < pictures.size(); i++) {
			if (i == 0) {
				commHttpHead.put("picture1", pictures.get(0));
			} else if (i == 1) {
				commHttpHead.put("picture2", pictures.get(1));
			} else if (i == 2) {
				commHttpHead.put("picture3", pictures.get(2));
			} else if (i == 3) {
				commHttpHead.put("picture4", pictures.get(3));
			} else if (i == 4) {
				commHttpHead.put("picture5", pictures.get(4));
			} else if (i == 5) {
				commHttpHead.put("picture6", pictures.get(5));
			}
		}
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "83900003", netcallback, false);
	}
	
	/**
	 * 服务码：83601031,发布车位共享申请
	 * @param context
	 * @param cust_id
	 * @param park_code
	 * @param seat_share_code
	 * @param login_name
	 * @param share_type
	 * @param share_day_array
	 * @param start_time
	 * @param end_time
	 */
	public static final String ISSUE_PARKSHARESEAT_INFO = "83601031";
	public static void issueParkShareSeatInfo(Context context, NetCallBack netcallback, String park_code, String park_name,String seat_share_code, String login_name, String cust_id, String share_type, String share_day_array,String start_time,String end_time) {
		// Publishes a sharing schedule. share_day_array is a single String, so the caller must
		// already have joined the days into whatever format the server reads. start_time and
		// end_time are also passed through unparsed.
		Map<String, String> commHttpHead = AppUtil.commHttpHead("83601031");
		commHttpHead.put("park_code", park_code); 
		commHttpHead.put("park_name", park_name); 
		commHttpHead.put("seat_share_code", seat_share_code);
		commHttpHead.put("login_name", login_name);
		commHttpHead.put("cust_id", cust_id);
		commHttpHead.put("share_type", share_type);
		commHttpHead.put("share_day_array", share_day_array); 
		commHttpHead.put("start_time", start_time);
		commHttpHead.put("end_time", end_time);
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "83601031", netcallback, true);
	}
	
	
	/**
	 * 服务码：83601046,修改车位共享信息
	 * @param context
	 * @param id
	 * @param share_type
	 * @param share_day_array
	 * @param start_time
	 * @param end_time
	 */
	public static final String MODIFY_PARKSHARESEAT_INFO = "83601046";
	public static void modifyParkShareSeatInfo(Context context, NetCallBack netcallback, String id, String share_type, String share_day_array,String start_time,String end_time) {
		// Full schedule update by id. The other overload below sends the same code with only
		// share_state, and Java picks between them by argument count (seven or four after the
		// context).
		Map<String, String> commHttpHead = AppUtil.commHttpHead("83601046");
		commHttpHead.put("id", id);
		commHttpHead.put("share_type", share_type);
		commHttpHead.put("share_day_array", share_day_array); 
		commHttpHead.put("start_time", start_time);
		commHttpHead.put("end_time", end_time);
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "83601046", netcallback, true);
	}
	/**
	 * 服务码：83601046,修改车位共享状态信息
	 * @param context
	 * @param id
	 * @param share_state
	 */
	public static void modifyParkShareSeatInfo(Context context, NetCallBack netcallback, String id, String share_state) {
		// Switches a share's state without touching its schedule. Only id and share_state go out,
		// so schedule fields on the server are not in this request.
		Map<String, String> commHttpHead = AppUtil.commHttpHead("83601046");
		commHttpHead.put("id", id);
		commHttpHead.put("share_state", share_state);
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "83601046", netcallback, true);
	}
	
	/**
	 * 服务码：83601014,查询共享车位申请信息（车主）
	 * @param context
	 * @param park_code
	 * @param seat_share_code
	 * @param login_name
	 * @param audit_flag
	 * @param maxid
	 * @param maxcount
	 */
	public static final String QRY_PARKSHARE_OWNERSEAT_INFO = "83601014";
	public static void qryParkShareOwnerSeatInfo(Context context, NetCallBack netcallback,String park_code,String seat_share_code,String login_name,String audit_flag,String maxid,String maxcount) {
		// Owner-side application query. audit_flag filters by review status, and paging is by
		// pageno and pagecount.
		Map<String, String> commHttpHead = AppUtil.commHttpHead("83601014");
		commHttpHead.put("park_code", park_code);
		commHttpHead.put("seat_share_code", seat_share_code); 
		commHttpHead.put("login_name", login_name);
		commHttpHead.put("audit_flag", audit_flag); 
		commHttpHead.put("pageno", maxid); 
		commHttpHead.put("pagecount", maxcount);
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "83601014", netcallback, true);
	}
	
	
	
	/**
	 * 服务码：83601033,查询车位共享申请信息（租用者）
	 * @param context
	 * @param park_code
	 * @param seat_share_code
	 * @param login_name
	 * @param share_type
	 * @param maxid
	 * @param maxcount
	 */
	public static final String QRY_PARKSHARESEAT_INFO = "83601033";
	public static void qryParkShareSeatInfo(Context context, NetCallBack netcallback,String park_code,String seat_share_code,String login_name,String share_type, String share_state,String maxid,String maxcount) {
		// Renter-side query. Alongside the fields of the owner query it sends share_type and
		// share_state, which qryParkShareOwnerSeatInfo does not send.
		Map<String, String> commHttpHead = AppUtil.commHttpHead("83601033");
		commHttpHead.put("park_code", park_code);
		commHttpHead.put("seat_share_code", seat_share_code); 
		commHttpHead.put("login_name", login_name);
		commHttpHead.put("share_type", share_type); 
		commHttpHead.put("share_state", share_state);
		commHttpHead.put("pageno", maxid); 
		commHttpHead.put("pagecount", maxcount);
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "83601033", netcallback, true);
	}
	
	/**
	 * 服务码：83601054,根据车位编号，停车场编号，查询停车场名称
	 * @param context
	 * @param share_seat_code
	 * @param park_code
	 */
	public static final String QRY_PARKINGINFO_BYSHARECODE = "83601054";
	public static void qryParkIngInfoByShareCode(Context context, NetCallBack netcallback,String share_seat_code,String park_code) {
		// The key here is share_seat_code, while the other requests use seat_share_code. The
		// spelling belongs to this service and must be kept as it is.
		Map<String, String> commHttpHead = AppUtil.commHttpHead("83601054");
		commHttpHead.put("share_seat_code", share_seat_code); 
		commHttpHead.put("park_code", park_code);
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "83601054", netcallback, true);
	}
	
	/**
	 * 服务码：83601021,系统内添加用户车牌号
	 * @param context
	 */
	public static final String ADD_PARKINNER_CARINFO = "83601021";
	public static void addParkInnerCarInfo(Context context, NetCallBack netcallback,String login_name,String cust_id,String cust_name, String  park_code,String park_name,String car_id, String assistant_info, String remark) {
		// Registers a plate inside a park. Every field, including assistant_info and remark, is
		// put even when empty.
		Map<String, String> commHttpHead = AppUtil.commHttpHead("83601021");
		commHttpHead.put("login_name", login_name); 
		commHttpHead.put("cust_id", cust_id);
		commHttpHead.put("cust_name", cust_name);
		commHttpHead.put("park_code", park_code);
		commHttpHead.put("park_name", park_name);
		 
		commHttpHead.put("car_id", car_id);
		commHttpHead.put("assistant_info", assistant_info);
		commHttpHead.put("remark", remark);
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "83601021", netcallback, true);
	}
	
	/**
	 * 服务码：83601024,查询停车场内用户车牌
	 * @param context
	 */
	public static final String QRY_PARKINNER_CARINFO = "83601024";
	public static void qryParkInnerCarInfo(Context context, NetCallBack netcallback,String car_id, String park_code,String park_name, String audit_flag, String maxid, String maxcount) {
		// Paged lookup of registered plates, filtered by car_id, park and audit_flag.
		Map<String, String> commHttpHead = AppUtil.commHttpHead("83601024");
		commHttpHead.put("car_id", car_id); 
		commHttpHead.put("park_code", park_code);
		commHttpHead.put("park_name", park_name);
		commHttpHead.put("audit_flag", audit_flag);
		
		commHttpHead.put("pageno", maxid); 
		commHttpHead.put("pagecount", maxcount);
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "83601024", netcallback, true);
	}
	
	/**
	 * 服务码：83601047,查询车位共享的列表信息
	 * @param context
	 */
	public static final String QRY_PARKSHARE_SEATINFOEX = "83601047";
	public static void qryParkShareSeatInfoEx(Context context, NetCallBack netcallback, String park_code, String maxid, String maxcount) {
		// Lists share seats for park_code, paged.
		Map<String, String> commHttpHead = AppUtil.commHttpHead("83601047");
		commHttpHead.put("park_code", park_code);
		commHttpHead.put("pageno", maxid); 
		commHttpHead.put("pagecount", maxcount);
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "83601047", netcallback, true);
	}
	
	/**
	 * 服务码：83601041,分享车位提现申请
	 * @param context
	 */
	public static final String ADD_ASSERTSWITHDRAW_RECORD = "83601041";
	public static void addAssetsWithDrawRecord(Context context, NetCallBack netcallback,String login_name,String cust_id,String trade_amt, String  fee_amt,String trade_type,String account_info) {
		// trade_amt and fee_amt are Strings passed through unchanged. This method does no
		// arithmetic or rounding, so the amounts must already be formatted.
		Map<String, String> commHttpHead = AppUtil.commHttpHead("83601041");
		commHttpHead.put("login_name", login_name); 
		commHttpHead.put("cust_id", cust_id);
		commHttpHead.put("trade_amt", trade_amt);
		commHttpHead.put("fee_amt", fee_amt);
		commHttpHead.put("trade_type", trade_type);
		commHttpHead.put("account_info", account_info);
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "83601041", netcallback, true);
	}
	
	
	
	/**
	 * 服务码：82202025,查询账户余额信息
	 * @param context
	 * @param cust_id
	 * @param security_account_code
	 * @param assets_type
	 */
	public static final String QUERY_ACCOUNT_ASSETS_COUNTS = "82202025";
	public static void queryAssetsCollect(Context context, NetCallBack netcallback,String cust_id,  String security_account_code, String assets_type) {
		// Sends the same code as queryAccountAssetsInfoforClient but adds security_account_code
		// and passes true as the last sendRequest argument.
		Map<String, String> commHttpHead = AppUtil.commHttpHead("82202025");
		commHttpHead.put("cust_id", cust_id);
		commHttpHead.put("security_account_code", security_account_code); 
		commHttpHead.put("assets_type", assets_type);
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "82202025", netcallback, true);
	}
	
	/**
	 * 服务码：83601043,查询提现申请记录（共享停车位）
	 * @param context
	 * @param login_name
	 * @param trade_flag
	 * @param maxid
	 * @param maxcount
	 */
	public static final String  QRY_ASSETSWITH_DRAWRECORD = "83601043";
	public static void qryAssetsWithDrawRecord(Context context, NetCallBack netcallback,String login_name, String trade_flag, String maxid, String maxcount) {
		// Withdrawal records are keyed by login_name, not cust_id, and filtered by trade_flag.
		Map<String, String> commHttpHead = AppUtil.commHttpHead("83601043");
		commHttpHead.put("login_name", login_name);
		commHttpHead.put("trade_flag", trade_flag); 
		commHttpHead.put("pageno", maxid);
		commHttpHead.put("pagecount", maxcount);
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "83601043", netcallback, true);
	}
	
	/**
	 * 服务码：83601049,查询停车楼层
	 * @param context
	 * @param park_code
	 */
	public static final String GET_PARKFLOOR_PLAN = "83601049";
	public static void getParkFloorPlan(Context context, NetCallBack netcallback, String park_code) {
		// Floor plan lookup for one park_code under 83601049.
		Map<String, String> commHttpHead = AppUtil.commHttpHead("83601049");
		commHttpHead.put("park_code", park_code);
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "83601049", netcallback, true);
	}

	/**
	 * 服务码：83601036,添加车位停车订单
	 * @param context
	 * @param login_name
	 * @param cust_id
	 * @param car_id
	 * @param seat_share_code
	 * @param create_time
	 * @param leave_time
	 * @param park_code
	 */
	public static void addParkShareSeatParkingOrder(Context context, NetCallBack netcallback, String login_name,String cust_id,String car_id, String  seat_share_code,String create_time,String leave_time,String park_code) {
		// Uses the literal 83601036, which ADD_PARKSHARESEAT_PARKINGORDER also holds. create_time
		// and leave_time are forwarded as the caller formatted them.
		Map<String, String> commHttpHead = AppUtil.commHttpHead("83601036");
		commHttpHead.put("login_name", login_name); 
		commHttpHead.put("cust_id", cust_id);
		commHttpHead.put("car_id", car_id);
		commHttpHead.put("seat_share_code", seat_share_code);
		commHttpHead.put("create_time", create_time);
		commHttpHead.put("leave_time", leave_time);
		// trade_amount is always "0" in this request. Callers have no parameter to set it.
		commHttpHead.put("trade_amount", "0");
		commHttpHead.put("park_code", park_code);
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "83601036", netcallback, true);
	}
	
	/**
	 * 服务码：83601053,取消共享位停车订单
	 * @param context
	 * @param id
	 */
	public static final String SET_SHARESEATPORDER_CANCLE = "83601053";
	public static void setShareSeatParkingOrderCancel(Context context, NetCallBack netcallback, String id) {
		// Cancels a share-seat parking order by id alone under 83601053.
		Map<String, String> commHttpHead = AppUtil.commHttpHead("83601053");
		commHttpHead.put("id", id);
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "83601053", netcallback, true);
	}
	
	/**
	 * 服务码：83910003,删除共享中的停车位信息
	 * @param context
	 * @param id
	 */
	public static final String DEL_SEATRENTALINFO = "83910003";
	public static void delSeatRentalInfo(Context context, NetCallBack netcallback, String id) {
		// Deletes a shared seat listing by id under 83910003.
		Map<String, String> commHttpHead = AppUtil.commHttpHead("83910003");
		commHttpHead.put("id", id);
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "83910003", netcallback, true);
	}
	
	/**
	 * 获取短信验证码
	 * @param context
	 * @param mobile
	 */
	public static final String ACCT_GETCHECKTOKEN = "82203044";
	/**
	 * One SecureRandom is created when the class loads and reused by every acctGetCheckToken call,
	 * instead of building a new generator per call.
	 */
	private static final SecureRandom CHECK_TOKEN_RANDOM = new SecureRandom();
	/**
	 * Sends the mobile number together with a code generated on the device, so each call produces
	 * a new code. Nothing in this class stores the generated code.
	 */
	public static void acctGetCheckToken(Context context, NetCallBack netcallback, String mobile) {
		Map<String, String> commHttpHead = AppUtil.commHttpHead("82203044");
		commHttpHead.put("mobile", mobile);
		// random 10-digit number; long keeps it from overflowing int
		String code = String.valueOf((long)((CHECK_TOKEN_RANDOM.nextDouble()*9.0+1.0)*1E09));
		// Worked example: if nextDouble returns 0.5, then 0.5 × 9 + 1 is 5.5, and 5.5 × 1E09 cast
		// to long is 5500000000, giving the string "5500000000". The smallest possible result is
		// 1000000000 and the largest is 9999999999.
		commHttpHead.put("code", code);
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "82203044", netcallback, true);
	}
	
	/**
	 * 获取订单时间
	 * @param context
	 * @param car_id
	 */
	public static final String GET_ORDERTIME = "70102001";
	/**
	 * Looks up order time for car_id under 70102001.
	 */
	public static void getOrderTime(Context context, NetCallBack netcallback, String car_id) {
		Map<String, String> commHttpHead = AppUtil.commHttpHead("70102001");
		commHttpHead.put("car_id", car_id);
		HttpReqHelper.sendRequest(context, AppUtil.parseToJson(commHttpHead), "70102001", netcallback, true);
	}
	
	/**
	 * ADD_THIRD_PAY_INFO is not sent by any method in this class.
	 */
	public static final String ADD_THIRD_PAY_INFO = "82202111";

	//OSS上传文件
	public static String OSS_PATH = "http://parking-api.example:9697/ParkTransportServer/Park/OssFileTransportRestService/OssMultipartFileUpload";
	
	/**
	 * OSS_SAVE_PATH and OSS_SAVE_URL are mutable like the other address fields. OSS_SAVE_URL ends
	 * with a slash, while OSS_SAVE_PATH has neither a leading nor a trailing slash, which matters
	 * to any code that joins them into a full address.
	 */
	public static String OSS_SAVE_PATH = "parkingInfoCollection/android";
	public static String OSS_SAVE_URL = "http://parking-oss.example/";
	
}
