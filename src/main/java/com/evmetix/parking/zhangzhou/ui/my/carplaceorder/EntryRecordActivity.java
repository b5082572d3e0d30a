/*
 * Shows one parking record from the intent as a single-row list and handles that row's actions:
 * fee detail, floor plan, navigation, order cancel and a "cannot park" report. onCreate adds the
 * record to cars and, unless its order state is "31", asks for the current fee, which onSuccess
 * writes back into the row. The adapter calls orderBtnClick and onChargeDetailClick. A report goes
 * through NoParkingFragment, whose onDismiss stores the report fields. A background thread then
 * uploads the photo and posts to the handler, which sends the feedback with the image URL.
 * onSuccess dispatches replies by request id and posts EventBus events after a cancel and after a
 * feedback.
 */
package com.evmetix.parking.zhangzhou.ui.my.carplaceorder;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.evmetix.parking.zhangzhou.BaseActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.XaParkingApplication;
import com.evmetix.parking.zhangzhou.adapter.EntryRecordAdapter;
import com.evmetix.parking.zhangzhou.entities.NoParkingBaseModel;
import com.evmetix.parking.zhangzhou.entities.ParkingImage82303022;
import com.evmetix.parking.zhangzhou.entities.Trace87202013;
import com.evmetix.parking.zhangzhou.http.CommonEntity;
import com.evmetix.parking.zhangzhou.http.HttpHelper;
import com.evmetix.parking.zhangzhou.http.HttpRequestClient;
import com.evmetix.parking.zhangzhou.http.NetCallBack;
import com.evmetix.parking.zhangzhou.http.NetDataParser;
import com.evmetix.parking.zhangzhou.ui.my.carplace.NoParkingFragment;
import com.evmetix.parking.zhangzhou.util.AppUtil;
import com.evmetix.parking.zhangzhou.util.ViewUtil;
import com.evmetix.parking.zhangzhou.widget.ActionSheetDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 进场记录
 * 
 */

public class EntryRecordActivity extends BaseActivity implements EntryRecordAdapter.OnErrorInfoBtnClickListener, NoParkingFragment.OnDismisListener, NetCallBack {
	
	protected static final String TAG = "EntryRecordActivity";
	private TextView title;
	private ListView lvEntryRecord;
	private TextView tvEntryRecordTip;
	private TextView tvEntryRecordNoBindedCar;
	private LinearLayout mListContainer;
	PopupWindow window;
	private EntryRecordAdapter recordsAdapter;
	/**
	 * Holds exactly the one record from the intent; adapter positions index into it, and the fee
	 * reply updates index 0.
	 */
	private List<Trace87202013> cars = new ArrayList<>();
	/**
	 * Set by onBtnClick and stays -1 until a row button reports a position.
	 */
	private int mClickPosition = -1;
	
	private TextView mTitle, mContent;
	private Dialog dialog2;
	// 提示框确认后是否关闭页面
	private boolean finishOnConfirm;
	private Dialog dialog4;
	/**
	 * Target of the cancel dialog, refreshed each time showTipsDialog4 opens, so the confirm
	 * listener, which is built only once, acts on the latest record.
	 */
	private Trace87202013 car;
	/**
	 * Record chosen when the "cannot park" sheet opened; its id, lot name and lot code are copied
	 * into the fragment's model.
	 */
	private Trace87202013 model;
	
	/**
	 * The fields from content to photo_type are filled in onDismiss and read later by the handler,
	 * so they must be set before the upload thread starts.
	 */
	private String content;
	private String phone;
	private String parkCode;
	private String parkName;
	private String devtype;
	private String obj_id;
	private String photoUrl;
	private String photo_type;
	private boolean isSendError = false;
	private String mBalance;// 充值余额
	private static final int UPLOAD_IMAGE_SUCCESS = 1002;
	private static final int UPLOAD_IMAGE_FAIL = 1003;
	/**
	 * Created without a Looper argument, so it runs on the thread that builds the activity, the
	 * main thread; the upload thread reports here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case UPLOAD_IMAGE_SUCCESS:
				// Only the uploaded file URL is sent, together with the report fields stored by
				// onDismiss.
				ParkingImage82303022 picobj = (ParkingImage82303022) msg.obj;
				//提交问题反馈
				HttpRequestClient.systemAddSuggest(EntryRecordActivity.this, EntryRecordActivity.this,
						devtype,
						content,
						phone,
						parkName,
						parkCode,
						obj_id,
						photo_type,
						picobj.getFile_url());
				break;
			case UPLOAD_IMAGE_FAIL:
				ViewUtil.showToast(EntryRecordActivity.this, "图片上传失败");
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_entry_record);
		Trace87202013 trace = (Trace87202013) getIntent().getSerializableExtra("parking_trace");
		cars.add(trace);
		// 获取当前预估 时长 和 费用
		if (!"31".equals(trace.getOrderstate())) {
			HttpRequestClient.calcParkingFee(this, this, trace.getSerialno());
		}
		findviews();
		initDatas();
	}

	protected void initDatas() {
		recordsAdapter = new EntryRecordAdapter(this, cars);
		recordsAdapter.setmListener(this);
		lvEntryRecord.setAdapter(recordsAdapter);
	}

	private void findviews() {
		
		// The balance goes into a static field on the adapter, shared by all its instances; an
		// empty balance leaves the earlier value in place.
		mBalance = XaParkingApplication.getInstance().getRmbAssets().getFundbal();
		if(!TextUtils.isEmpty(mBalance)){
			EntryRecordAdapter.mBalance = mBalance;
		}
		
		// 文本框
		title = (TextView) findViewById(R.id.view_common_bar_title);
		title.setText("进场记录");
		lvEntryRecord = (ListView) findViewById(R.id.lvEntryRecord);
		tvEntryRecordTip = (TextView) findViewById(R.id.tvEntryRecordTip);
		tvEntryRecordNoBindedCar = (TextView) findViewById(R.id.tvEntryRecordNoBindedCar);
		mListContainer = (LinearLayout) findViewById(R.id.list_container);
	}
	
	private void showTipsDialog(String title, String content, boolean confirm) {
		// Set on every call because the dialog and its listener are built once and reused.
		finishOnConfirm = confirm;
		// Built on the first call only; later calls just replace the title and content text.
		if (dialog2 == null) {
			dialog2 = new Dialog(this);
			LayoutInflater inflater = LayoutInflater.from(this);

			dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog2.getWindow().setBackgroundDrawable(new BitmapDrawable());
			View dialogView = inflater.inflate(R.layout.entry_record_dialog4, null);

			mTitle = (TextView) dialogView.findViewById(R.id.tvTitle);
			mContent = (TextView) dialogView.findViewById(R.id.tvContent);
			dialogView.findViewById(R.id.view1).setVisibility(View.GONE);
			dialogView.findViewById(R.id.cancel_btn).setVisibility(View.GONE);
			TextView confirmBtn = (TextView) dialogView.findViewById(R.id.sure_btn);
			confirmBtn.setText("确定");
			
			dialog2.setContentView(dialogView);

			confirmBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog2.dismiss();

					if (finishOnConfirm) {
						finish();
					}
				}
			});
		}

		mTitle.setText(title);
		mContent.setText(content);
		
		dialog2.show();
	}

	private void showTipsDialog4(final int position) {
		
		car = null;
		if(cars!=null && !cars.isEmpty()){
			car = cars.get(position);
		}
		
		// Built once; confirm sends the cancel and dismisses only when a record is present, while
		// the cancel button just closes the dialog.
		if (dialog4 == null) {
			dialog4 = new Dialog(this);
			LayoutInflater inflater = LayoutInflater.from(this);

			dialog4.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog4.getWindow().setBackgroundDrawable(new BitmapDrawable());
			View dialogView = inflater.inflate(R.layout.entry_record_dialog4, null);

			dialogView.findViewById(R.id.view1).setVisibility(View.GONE);
			dialogView.findViewById(R.id.tvContent).setVisibility(View.GONE);
			
			((TextView)dialogView.findViewById(R.id.sure_btn)).setText("确定");
			
			dialog4.setContentView(dialogView);

			dialogView.findViewById(R.id.sure_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(car !=null ){
						HttpRequestClient.setShareSeatParkingOrderCancel(EntryRecordActivity.this, 
								EntryRecordActivity.this,car.getId());
						dialog4.dismiss();
					}
				}
			});
			dialogView.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog4.dismiss();
				}
			});
		}

		dialog4.show();
	}

	@Override
	public void onBtnClick(int position) {
		mClickPosition = position;
	}

	@Override
	public void showPopWindow(View parent) {

	}

	@Override
	public void onChargeDetailClick(int position) {
		Trace87202013 model = recordsAdapter.getItem(position);
		// The fee description is shown with finishOnConfirm false, so confirming only closes the
		// dialog.
		showTipsDialog(getString(R.string.bill_detail), model.getFeedesc(), false);
	}

	/**
	 * 问题类别
	 */
	private String getProblemByType(int position) {
		String problem;
		// Positions 0 and 1 map to their own strings; any other position maps to the "other
		// problem" text.
		if (position == 0) {
			problem = getString(R.string.is_not_my_car);
		} else if (position == 1) {
			problem = getString(R.string.already_go);
		} else {
			problem = getString(R.string.other_problem);
		}

		return problem;
	}

	private void showProblemDialog() {
		ActionSheetDialog dialog = new ActionSheetDialog(this);

		dialog.builder().setTitle(getString(R.string.info_error)).setCancelable(true).setCanceledOnTouchOutside(true);

		for (int i = 0; i < 3; i++) {
			dialog.addSheetItem(getProblemByType(i), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {

					recordsAdapter.getItem(mClickPosition).getId();
					recordsAdapter.getItem(mClickPosition).getCust_id();
				}
			});
		}

		dialog.show();
	}

	private void showCanNotParkingDialog(final int position) {
		
		model = null;
		model = recordsAdapter.getItem(position);
		
		ActionSheetDialog dialog = new ActionSheetDialog(this);

		dialog.builder().setTitle(getString(R.string.can_not_parking)).setCancelable(true).setCanceledOnTouchOutside(true);
		// 共4种类型
		for (int i = 0; i < 4; i++) {
			dialog.addSheetItem(getCanNotParkingType(i), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
				
				@SuppressLint("NewApi")
				@Override
				public void onClick(int which) {
					// A which value of 3 starts the phone dialer. Any other value opens
					// NoParkingFragment tagged with getCanNotParkingType(which-1); for example,
					// which 1 gives the tag for position 0.
					if(which == 3 ){
						Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0000-0000000"));
						// A new task flag is set on the dial intent.
						it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(it);
					}else{
						NoParkingFragment fragment = new NoParkingFragment();
						fragment.show(getFragmentManager(), getCanNotParkingType(which-1));
						
						// The fragment gets the id, lot name and lot code of the record captured
						// when the sheet opened, and reports back to this activity's onDismiss.
						NoParkingBaseModel model = new NoParkingBaseModel();
						model.setId(EntryRecordActivity.this.model.getId());
						model.setPark_name(EntryRecordActivity.this.model.getParkname());
						model.setPark_code(EntryRecordActivity.this.model.getPark_code());
						fragment.setModel(model);
						fragment.setmListener(EntryRecordActivity.this);
					}
				}
			});
		}

		dialog.show();
	}

	/**
	 * 反馈类型
	 */
	private String getCanNotParkingType(int position) {
		// Any position outside 0 to 3 returns null.
		String string = null;
		switch (position) {
		case 0:
			string = "车位被占";
			break;
		case 1:
			string = "未找到此车位";
			break;
		case 2:
			string = "联系客服";
			break;
		case 3:
			string = "其它原因";
			break;
		default:
			break;
		}
		return string;
	}

	@Override
	public void orderBtnClick(int position, int what) {

		// This local record is separate from the field used by the cancel dialog.
		Trace87202013 car = null;
		if(cars!=null && !cars.isEmpty()){
			car = cars.get(position);
		}
		
		switch (what) {
		case 0:// 查看平面图
			if (car != null) {
				HttpRequestClient.getParkFloorPlan(this, this, car.getPark_code());
			}
			break;
		case 1:// 到这去
			
			if (car != null) {
				
				// The destination is stored in the application object, and navigation starts from
				// the user's stored position to the record's converted coordinates.
				XaParkingApplication.getInstance().setMyEndLat(AppUtil.parseServerLatitudeToGaodeLatitude(car.getLat()));
	            XaParkingApplication.getInstance().setMyEndLng(AppUtil.parseServerLatitudeToGaodeLatitude(car.getLng()));

	            AppUtil.starNaviActivity(this,
	                    XaParkingApplication.getInstance().getMyLat(),
	                    XaParkingApplication.getInstance().getMyLng(),
	                    AppUtil.parseServerLatitudeToGaodeLatitude(car.getLat()),
	                    AppUtil.parseServerLatitudeToGaodeLatitude(car.getLng()));
			}
			break;
		case 2:// 取消订单
			// Cancelling needs confirmation first; the request is sent from the dialog.
			showTipsDialog4(position);
			break;
		case 3:// 无法停车
			showCanNotParkingDialog(position);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDismiss(String id, String g_custid, String cust_id, String g_custsession, String problem_flag,
			String photo_url, String file_type, String remark, String park_name, String park_code,
			NoParkingBaseModel model1) {
		
		// With no logged-in user, nothing is stored, shown or uploaded.
		if (XaParkingApplication.getInstance().getUser_2() != null) {
			
			
			content = remark;
			phone = XaParkingApplication.getInstance().getUser_2().getMobile();
			
			devtype = problem_flag;
			obj_id = model1.getId();
			photo_type = file_type;
			photoUrl = photo_url;
			
			parkName = park_name;
			parkCode = park_code;

			// The progress dialog is shown on the UI thread, and the upload thread is started from
			// there.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					ViewUtil.progressDialog(EntryRecordActivity.this).show();

					uploadImg(photoUrl);
				}
			});
		}
	}

	private void uploadImg(final String photoUrl) {
		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					if (!"".equals(photoUrl)) {
						String newFile = AppUtil.compressionImage(photoUrl);
						// The compressed copy is uploaded under OSS_SAVE_PATH plus "/" plus its
						// file name.
						if (newFile != null && !"".equals(newFile)) {
							File file = new File(newFile);
							String json = HttpHelper.UploadImageByForm(newFile, file.getName(), HttpRequestClient.OSS_SAVE_PATH + "/" + file.getName());
							if (json != null) {
								JSONObject js = new JSONObject(json);
								// Only result "1" moves on to the feedback request; any other
								// result is reported as an upload failure.
								if ("1".equals(js.optString("result"))) {
									// The returned "data" key becomes the image id and "img_url"
									// its file URL.
									String key = js.optString("data");
									String imageUrl = js.optString("img_url");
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
							// The compressed file is deleted after the upload on both the success
							// and failure paths; an exception skips this step.
							if (file.exists()) {
								file.delete();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					ViewUtil.dismissProgressDialog();
				}
			}
		}).start();
	}

	@Override
	public void onSuccess(String requestid, String result) {
		// Replies are told apart by request id: 83601049 is the floor plan image, 83601053 the
		// cancel, 81706001 the feedback and 87202006 the fee.
		if ("83601049" == requestid) {
			JSONArray listDatas = NetDataParser.parseANS_COMM_DATA(result);
			if (listDatas != null && listDatas.length() > 0) {

				try {
					// The first element's url is opened in the image preview as a one-item list
					// starting at index 0.
					String imgurl = ((JSONObject) listDatas.get(0)).optString("url");
					ArrayList<String> imgUrlList = new ArrayList<>();
					imgUrlList.add(imgurl);
					AppUtil.starImagePreview(this, 0, false, 1, imgUrlList, 0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
			}else{
				ViewUtil.showToast(this, "暂无车位图片");
			}
			
		}else if ("83601053" == requestid) {
			JSONArray listDatas = NetDataParser.parseANS_COMM_DATA(result);
			if (listDatas != null && listDatas.length() > 0) {
				// Posts the string event on the default EventBus, then closes the page after a
				// toast.
				EventBus.getDefault().post("event_cancle_inpark");
				
				ViewUtil.showToast(this, "取消订单成功");
				finish();
			}
			
		}else if ("81706001" == requestid) {
			JSONArray listDatas = NetDataParser.parseANS_COMM_DATA(result);
			if (listDatas != null && listDatas.length() > 0) {
				EventBus.getDefault().post("event_cannot_park");
				
				String content = getResources().getString(R.string.entry_record_dialog2_tips);
				// finishOnConfirm is true here, so confirming the thank-you dialog also closes the
				// page.
				showTipsDialog(getString(R.string.thanks_for_feedback), content, true);
			}else{
				Toast.makeText(this, "反馈失败,请稍后再试", Toast.LENGTH_SHORT).show();
			}
		}else if("87202006".equals(requestid)){
			JSONArray listDatas = NetDataParser.parseANS_COMM_DATA(result);
			if (listDatas != null && listDatas.length() > 0) {
				
				try {
					// The amount is written to the only record and the list is redrawn; an empty
					// reply instead sets an error text on that record without a refresh call.
					String parkamt = ((JSONObject)listDatas.get(0)).optString("parkamt");
					
					cars.get(0).setParkamt(parkamt);
					recordsAdapter.notifyDataSetChanged();
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}else{
				cars.get(0).setParkamt("计费有误");
			}
		}
	}

	@Override
	public void onFail(String requestid, CommonEntity entity) {
		// Shows the server's message text.
		ViewUtil.showToast(this, entity.MSG_TEXT);
	}

	@Override
	public void onError(String requestid, String error) {

		// Shows the error text as a toast.
		ViewUtil.showToast(this, error);
	}
}
