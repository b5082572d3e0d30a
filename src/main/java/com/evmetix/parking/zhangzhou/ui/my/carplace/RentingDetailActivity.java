/*
 * Shows the details of a rented shared parking space and lets the owner file an overtime-parking
 * complaint with a photo. The intent supplies the seat code, id and park code. getParkingInfo
 * queries the server, and updateUI fills the views and stores parkIngModel, which the click
 * handlers need. The evidence button opens NoParkingFragment. Its callback, onDismiss, stores the
 * complaint values in fields and starts uploadImg on a worker thread. A successful upload is
 * posted to the handler, which calls commitFeedBack. The suggestion request's result returns
 * through this class's own NetCallBack methods.
 */
package com.evmetix.parking.zhangzhou.ui.my.carplace;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.evmetix.parking.zhangzhou.BaseActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.XaParkingApplication;
import com.evmetix.parking.zhangzhou.entities.NoParkingBaseModel;
import com.evmetix.parking.zhangzhou.entities.ParkIngModel;
import com.evmetix.parking.zhangzhou.entities.ParkingImage82303022;
import com.evmetix.parking.zhangzhou.http.CommonEntity;
import com.evmetix.parking.zhangzhou.http.HttpHelper;
import com.evmetix.parking.zhangzhou.http.HttpRequestClient;
import com.evmetix.parking.zhangzhou.http.NetCallBack;
import com.evmetix.parking.zhangzhou.http.NetDataParser;
import com.evmetix.parking.zhangzhou.util.AppUtil;
import com.evmetix.parking.zhangzhou.util.ViewUtil;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模块-我的泊位，出租中的订单详情
 */
public class RentingDetailActivity extends BaseActivity implements
		View.OnClickListener, NoParkingFragment.OnDismisListener,NetCallBack {

	/**
	 * Intent extra keys. The main-table id is read under the literal key "id".
	 */
	public static final String SHARE_SEAT_CODE = "share_seat_code";
	public static final String PARK_CODE = "park_code";
	public static final String PARKING_MODEL = "parkIngModel";

	private TextView title;					// 标题
	private ImageView mIcon;				// 头像
	private TextView mTelephone;			// 电话号码
	private TextView mCarId;				// 车牌号
	private TextView mParkCode;				// 车位号
	private TextView mEnterTime;			// 入场时间
	private TextView mExitTime;				// 离场时间
	private TextView mIncome;				// 收益
	private TextView mParkName;				// 泊位名字
	private TextView mEviBtn;				// 举证按钮
	private ImageView mMakePhone;			// 呼叫电话
	private LinearLayout mRoot;				// 整个页面的根节点
	
	private String mShareCode;				// 共享车位的编码
	private String mId;						// 主表id
	private String parkCode;				// 停车场编码
	/**
	 * The fields from here through devtype are written by onDismiss and read later by
	 * commitFeedBack, after the upload has finished on another thread.
	 */
	private String content;					// 投诉原因
	private String photo_type;				// 图片类型，照片类型
	private String phone;					// 当前用户电话号码
	private String parkName;				// 停车场名称
	private String photoUrl;				// 照片url
	private String obj_id;					// 主表id
	private String devtype;					// 投诉类型
	/**
	 * Stays null until the detail query succeeds, so both click handlers do nothing before the
	 * data has loaded.
	 */
	private ParkIngModel parkIngModel;		// 出租数据model
	
	// 上传照片成功
	private static final int UPLOAD_IMAGE_SUCCESS = 1002;
	// 上传照片失败
	private static final int UPLOAD_IMAGE_FAIL = 1003;

	/**
	 * Created as a field on the main thread, so handleMessage runs on the main looper. This lets
	 * the upload thread pass results back to UI code. Only UPLOAD_IMAGE_SUCCESS is acted on.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 图片上传成功
			case UPLOAD_IMAGE_SUCCESS:
				ParkingImage82303022 picobj = (ParkingImage82303022) msg.obj;
				commitFeedBack(picobj);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_renting_detail);
		initView();
	}

	protected void initView() {
		// Missing extras stay null, and getParkingInfo then stops with a toast instead of sending
		// a request.
		mShareCode = getIntent().getStringExtra(SHARE_SEAT_CODE);
		mId = getIntent().getStringExtra("id");
		parkCode = getIntent().getStringExtra(PARK_CODE);

		// 页面标题初始化
		title = (TextView) findViewById(R.id.view_common_bar_title);
		title.setText("租用中");
		mIcon = (ImageView) findViewById(R.id.vivImg);
		mTelephone = (TextView) findViewById(R.id.vtvTelephone);
		mCarId = (TextView) findViewById(R.id.vtvCarid);
		mMakePhone = (ImageView)findViewById(R.id.take_phone);
		
		mParkCode = (TextView)findViewById(R.id.imgUn04_value);
		mEnterTime = (TextView) findViewById(R.id.tvEntryRecordEntryTime);
		mExitTime = (TextView) findViewById(R.id.tvIntoTime);
		mIncome = (TextView)findViewById(R.id.incom_value);
		mParkName = (TextView)findViewById(R.id.park_name_value);
		mEviBtn = (TextView)findViewById(R.id.vtv_evi);
		mRoot = (LinearLayout)findViewById(R.id.root);
		

		initViewData();
	}

	/**
	 * <p>
	 * Title: initViewData
	 * </p>
	 * <p>
	 * Description: 初始化界面的数据 设置界面标题、展示界面数据
	 * </p>
	 */
	private void initViewData() {
		mMakePhone.setOnClickListener(this);
		mEviBtn.setOnClickListener(this);
		getParkingInfo();
	}

	
	/**
	 * 访问接口获取数据
	 */
	private void getParkingInfo(){
		String share_seat_code;
		String msg;
		// The seat code is checked before the park code. Either one being empty shows its own
		// toast, and no request is made.
		if(TextUtils.isEmpty(mShareCode)){
			msg = "获取泊位编码有误";
			Toast.makeText(RentingDetailActivity.this, msg,
					Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(parkCode)) {
			msg = "获取停车场编码有误";
			Toast.makeText(RentingDetailActivity.this, msg,
					Toast.LENGTH_SHORT).show();
		}else{
			share_seat_code = mShareCode;
			HttpRequestClient.qryParkIngInfoByShareCode(this, new NetCallBack() {
				
				@Override
				public void onSuccess(String requestid, String result) {
					// Only the first element of the returned data array is used. A null or empty
					// array shows a failure toast.
					JSONArray datas = NetDataParser.parseANS_COMM_DATA(result);
					String no_data = "";
					if (datas == null || datas.length() <= 0) {
						no_data = "获取租用详情失败";
						Toast.makeText(RentingDetailActivity.this, no_data,
								Toast.LENGTH_SHORT).show();
					}else{
						try {
							// Parse errors only print a stack trace, which leaves the views blank
							// and parkIngModel null.
							ParkIngModel model = new Gson().fromJson(datas.get(0).toString(), ParkIngModel.class);
							updateUI(model);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				
				@Override
				public void onFail(String requestid, CommonEntity entity) {
					Toast.makeText(RentingDetailActivity.this, entity.MSG_TEXT,
							Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void onError(String requestid, String error) {
					Toast.makeText(RentingDetailActivity.this, error,
							Toast.LENGTH_SHORT).show();
				}
			}, share_seat_code, parkCode);
		}
	}

	/**
	 * View的点击事件
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// 免费举证
		case R.id.vtv_evi:
			
			// 当超时标示为2或者为0的时候可以弹出对话框
			if (parkIngModel != null && 
					(parkIngModel.getOvertime_flag().equals("2") || parkIngModel.getOvertime_flag().equals("0"))) {
				// 弹出举证Dialog
				final NoParkingFragment fragment = new NoParkingFragment();
				// This tag sets the dialog title, shows its text field, and makes parserTag return
				// "5".
				fragment.show(getFragmentManager(), "超时停车取证投诉");

				// The model and listener are set after show(). This still works because the
				// fragment reads them only when its confirm button is pressed. The id comes from
				// the intent extra.
				NoParkingBaseModel model = new NoParkingBaseModel();
				model.setId(mId);
				model.setPark_name(parkIngModel.getPark_name());
				model.setPark_code(parkIngModel.getPark_code());
				fragment.setModel(model);
				fragment.setmListener(this);
			}
			break;
		// 点击去打电话
		case R.id.take_phone:
			if (parkIngModel != null) {
				String phone = parkIngModel.getMobile();// 手机号
				// Requires at least 11 characters. ACTION_DIAL only opens the dialer with the
				// number filled in and does not place the call.
				if (!TextUtils.isEmpty(phone) && phone.length() >= 11) {
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:" + phone));
					startActivity(intent);
				} else {
					Toast.makeText(RentingDetailActivity.this, "电话格式不正确",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 更新界面的View
	 * 
	 * @param parkIngModel
	 */
	private void updateUI(ParkIngModel parkIngModel) {
		// Kept so that onClick can check the overtime flag and read the mobile number later.
		this.parkIngModel = parkIngModel;
		
		String telephone = parkIngModel.getMobile();
		String carId = parkIngModel.getCar_id();
		String count = parkIngModel.getUsing_cnt();
		
		// 加载头像
		AppUtil.ImageLoader(parkIngModel.getPhotokey(), mIcon, 1);
		mTelephone.setText(dealWithPhoneNumber(telephone));
		mCarId.setText(dealWithCarId(carId,count));
		mParkCode.setText(parkIngModel.getShare_seat_code());
		mEnterTime.setText(AppUtil.pareTimeToDateHistory(parkIngModel.getIntime()));
		mExitTime.setText(AppUtil.pareTimeToDateHistory(parkIngModel.getLeave_time()));
		mIncome.setText(parkIngModel.getPreamt() + "元");
		mParkName.setText(parkIngModel.getPark_name());
		
		// Flags "2" and "0" show the complaint label, and "1" shows the thank-you text. Any other
		// value leaves the button's text as the layout set it.
		if (parkIngModel.getOvertime_flag().equals("2") || parkIngModel.getOvertime_flag().equals("0")) {
			mEviBtn.setTextColor(getResources().getColor(
					R.color.renewal_bg));
			mEviBtn.setText("超时停车取证投诉");
		} else if (parkIngModel.getOvertime_flag().equals("1")) {
			mEviBtn.setTextColor(getResources().getColor(
					R.color.renewal1_bg));
			mEviBtn.setText("感谢反馈,如情况属实,我们会给予您一定金额补偿");
		}
	}
	
	/**
	 * 将手机号的中间4位转换为*号
	 * @param phone
	 * @return
	 */
	private String dealWithPhoneNumber(String phone){
		// Masks indices 3 to 6. For example, "12345678901" becomes "123****8901" and "1234567"
		// becomes "123****". Six characters or fewer, or an empty value, give "".
		if(!TextUtils.isEmpty(phone) && phone.length() > 6){
			StringBuilder sb = new StringBuilder();
			for(int i = 0;i < phone.length(); i++){
				char c = phone.charAt(i);
				if(i >= 3 && i <=6){
					sb.append('*');
				}else{
					sb.append(c);
				}
			}
			return sb.toString();
		}
		return "";
	}
	
	/**
	 * 将车牌号的第4到第6位变为*号，并附上租用次数
	 * @param PlateNumber
	 * @param count
	 * @return
	 */
	private String dealWithCarId(String PlateNumber, String count){
		// Masks indices 3 to 5 and appends the rental count. For example, "ABCDEFG" with count "3"
		// becomes "ABC***G    共租用3次". Five characters or fewer give the fixed error text.
		if(!TextUtils.isEmpty(PlateNumber) && PlateNumber.length() > 5){
			StringBuilder sb = new StringBuilder();
			for(int i = 0;i < PlateNumber.length(); i++){
				char c = PlateNumber.charAt(i);
				if(i >= 3 && i <= 5){
					sb.append('*');
				}else{
					sb.append(c);
				}
			}
			sb.append("    "+"共租用"+count+"次");
			return sb.toString();
		}
		return "车牌号不符合规范";
	}

	
	/**
	 * 压缩并上传图片
	 */
	private void uploadImg(final String photo_url) {
		// Compression and upload block, so they run off the main thread. The result reaches the UI
		// only through the handler, and the progress dialog is closed from here.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					if (!"".equals(photo_url)) {
						// Returns the path of a compressed copy. A null or empty result skips the
						// upload entirely.
						String newFile = AppUtil
								.compressionImage(photo_url);
						if (newFile != null && !"".equals(newFile)) {

							File file = new File(newFile);
							// The remote name is OSS_SAVE_PATH, a slash, and the compressed file's
							// own name.
							String result = HttpHelper.UploadImageByForm(
									newFile,
									file.getName(),
									HttpRequestClient.OSS_SAVE_PATH
											+ "/" + file.getName());
							// A response without result "1" sends UPLOAD_IMAGE_FAIL and closes the
							// progress dialog.
							if (result != null) {
								JSONObject js = new JSONObject(result);
								if ("1".equals(js.optString("result"))) {
									String key = js.optString("data");
									String imageUrl = js
											.optString("img_url");
									// On success the handler receives an object whose id is the
									// returned "data" key and whose file URL is "img_url".
									Message msg = Message.obtain();
									msg.what = UPLOAD_IMAGE_SUCCESS;
									ParkingImage82303022 img = new ParkingImage82303022();
									img.setId(key);
									img.setFile_url(imageUrl);
									msg.obj = img;
									handler.sendMessage(msg);
									ViewUtil.dismissProgressDialog();
								} else {
									handler.sendEmptyMessage(UPLOAD_IMAGE_FAIL);
									ViewUtil.dismissProgressDialog();
								}
							} else {
								handler.sendEmptyMessage(UPLOAD_IMAGE_FAIL);
								ViewUtil.dismissProgressDialog();
							}
							// The compressed copy is deleted after every completed attempt,
							// success or failure. The original camera file is not touched.
							if (file.exists()) {
								file.delete();
							}
						}
					}
				} catch (Exception e) {
					// Any exception, including a JSON parse error, is logged, and the progress
					// dialog is closed.
					e.printStackTrace();
					ViewUtil.dismissProgressDialog();
				}
			}
		}).start();
	}

	/**
	 * 反馈超时举证
	 */
	@Override
	public void onDismiss(String id, String g_custid, String cust_id,
			String g_custsession, String problem_flag, String photo_url,
			String file_type, String remark, String park_name,
			String park_code, NoParkingBaseModel model) {

		// 判断各个属性是否有值
		if (TextUtils.isEmpty(id)) {
			Toast.makeText(RentingDetailActivity.this, "未能获取到主表id",
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(park_name)) {
			Toast.makeText(RentingDetailActivity.this, "停车场名称未能获取到",
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(park_code)) {
			Toast.makeText(RentingDetailActivity.this, "停车场编码未能获取到",
					Toast.LENGTH_SHORT).show();
		} else {
			// These values are stored in fields because commitFeedBack runs later, from the
			// handler, once the upload succeeds.
			content = remark;
			photo_type = file_type;
			devtype = problem_flag;
			obj_id = model.getId();
			phone = XaParkingApplication.getInstance().getUser_2().getMobile();
			parkName = park_name;
			parkCode = park_code;
			photoUrl = photo_url;
			// 显示进度条
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// The progress dialog is shown on the UI thread before the upload thread
					// starts. The upload thread is responsible for dismissing it.
					ViewUtil.progressDialog(RentingDetailActivity.this)
							.show();
					uploadImg(photoUrl);
				}
			});
		}
	}

	/**
	 * 图片上传完毕，提交反馈
	 * @param picobj
	 */
	private void commitFeedBack(ParkingImage82303022 picobj){
		// 提交反馈结果信息
		HttpRequestClient.systemAddSuggest(this, this, devtype, content, phone, parkName, parkCode, obj_id, photo_type, picobj.getFile_url());
	}

	@Override
	public void onSuccess(String requestid, String result) {
		// Only request id "81706001" is handled. A non-empty data array shows success and switches
		// the button to the thank-you text. An empty array shows nothing.
		if ("81706001".equals(requestid)) {
			JSONArray jSuggestDatas = NetDataParser
					.parseANS_COMM_DATA(result);
			if (jSuggestDatas != null
					&& jSuggestDatas.length() > 0) {
				ViewUtil.showToast(RentingDetailActivity.this, "反馈成功");
				mEviBtn.setText("感谢反馈,如情况属实,我们会给予您一定金额补偿");
			}
		}
	}

	@Override
	public void onFail(String requestid, CommonEntity entity) {
		// Server-side failures and transport errors for the suggestion request are both shown as
		// toasts.
		ViewUtil.showToast(RentingDetailActivity.this, entity.MSG_TEXT);
	}

	@Override
	public void onError(String requestid, String error) {
		ViewUtil.showToast(RentingDetailActivity.this, error);
	}

}
