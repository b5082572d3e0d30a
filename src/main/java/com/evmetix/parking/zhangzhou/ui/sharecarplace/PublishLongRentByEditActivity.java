/*
 * Lets the user publish a new shared long-rent parking space or edit an existing one. onCreate
 * reads an optional SeatRentalInfo83900001 and a from_page flag, fills the form and attaches
 * listeners. Pictures come back from RentPicUploadActivity and the parking lot comes back from
 * RentParkSearchActivity, both through onActivityResult. On submit, isEmpty validates the form and
 * getUpLoadImgs copies the picture list into six slots. A worker thread then uploads the local
 * pictures and messages the handler, which calls commitDatas on the main thread to send an update
 * or an insert request; the reply comes back through the NetCallBack methods.
 */
package com.evmetix.parking.zhangzhou.ui.sharecarplace;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evmetix.parking.zhangzhou.BaseActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.XaParkingApplication;
import com.evmetix.parking.zhangzhou.entities.SeatRentalInfo83900001;
import com.evmetix.parking.zhangzhou.http.CommonEntity;
import com.evmetix.parking.zhangzhou.http.HttpHelper;
import com.evmetix.parking.zhangzhou.http.HttpRequestClient;
import com.evmetix.parking.zhangzhou.http.NetCallBack;
import com.evmetix.parking.zhangzhou.http.NetDataParser;
import com.evmetix.parking.zhangzhou.util.AppUtil;
import com.evmetix.parking.zhangzhou.util.StringUtil;
import com.evmetix.parking.zhangzhou.util.ViewUtil;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class PublishLongRentByEditActivity extends BaseActivity implements NetCallBack {
	
	/**
	 * Message codes that the upload worker sends to handler; handleMessage acts only on these two
	 * values.
	 */
	private static final int UPLOAD_IMAGE_SUCCESS = 1002;
	private static final int UPLOAD_IMAGE_FAIL = 1003;
	
	private TextView title;
	private LinearLayout picUploadll;
	private FrameLayout picUploadfl;
	private ImageView picShowiv;
	private TextView picShownumber;
	private LinearLayout parkNamell;
	private TextView parkQuandName;
	private EditText parkTitle;
	private EditText parkNumber;
	private EditText parkMoney;
	private EditText personName;
	private EditText personPhone;
	private RadioGroup radioGroup;
	private RadioButton radioup;
	private RadioButton radiodown;
	private RadioButton radioSijia;
	private EditText parkDesc;
	private Button commitbtn;
	
	private Intent intent;
	
	/**
	 * Sets the title in initView and chooses the update request in commitDatas; any other value,
	 * including null, means a new space.
	 */
	private String from_page;//"1"：修改车位
	
	/**
	 * Location fields filled by a result with code 1016. In edit mode, initDatas sets adcode from
	 * seat_share_code, name from seat_area and address from seat_site. lng and lat stay 0 until a
	 * lot is chosen.
	 */
	private String adcode;
	private String park_code;
	private String address;
	private String name;	// 所属停车场名称
	private double lng = 0;
	private double lat = 0;
	
	/**
	 * Holds local file paths or server paths; index 0 is the previewed picture. isEmpty requires
	 * at least two entries before a submit.
	 */
	private ArrayList<String> mSelectPathForPark = new ArrayList<String>();//展示用的list
	private String seat_type = "1";//车位类型 1：地上车位（默认）；2：地下车位；3：四驾停车位
	
	/**
	 * Six slots mirroring the first six entries of mSelectPathForPark; an empty string marks an
	 * unused slot, which uploadImg skips.
	 */
	private String upLoadImg1 = "";
	private String upLoadImg2 = "";
	private String upLoadImg3 = "";
	private String upLoadImg4 = "";
	private String upLoadImg5 = "";
	private String upLoadImg6 = "";
	/**
	 * Server paths for submitting, filled in slot order by uploadImg; slots that fail to upload
	 * are left out, and then nothing is submitted.
	 */
	private ArrayList<String> mUpLoadSelectPathForPark = new ArrayList<String>();//上传成功后的图片，提交的时候用这个
	
	/**
	 * Null means a new space. A non-null value also stops the lot from being changed and supplies
	 * the ids and coordinates that the update request sends.
	 */
	private SeatRentalInfo83900001 seatRentalInfo83900001 = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_bytime);
		
		// Null when the caller passed no record, which leaves the screen in publish mode.
		seatRentalInfo83900001 = (SeatRentalInfo83900001) this.getIntent()
				.getSerializableExtra("mydatas");
		from_page = getIntent().getStringExtra("from_page");
		
		// Views must be found before initDatas writes into them; listeners attach last, so the
		// radio button that initDatas checks does not fire the seat-type listener.
		initView();
		initDatas();
		setListener();
	}
	
	
	
	private void initView() {
		title = (TextView) findViewById(R.id.view_common_bar_title);
		if ("1".equals(from_page)) {
			title.setText("修改车位");
		} else {
			title.setText("发布车位");
		}
		picUploadll = (LinearLayout) findViewById(R.id.pic_upload_ll);
		picUploadfl = (FrameLayout) findViewById(R.id.pic_upload_fl);
		imgSeatpuboutSmall = (ImageView) findViewById(R.id.img_seatpuboutsmall);
		picShowiv = (ImageView) findViewById(R.id.pic_show_iv);
		picShownumber = (TextView) findViewById(R.id.pic_show_number);
		parkQuandName = (TextView) findViewById(R.id.park_qu_and_name);
		parkNamell = (LinearLayout) findViewById(R.id.park_name_ll);
		parkTitle = (EditText) findViewById(R.id.park_title);
		parkNumber = (EditText) findViewById(R.id.park_number);
		parkMoney = (EditText) findViewById(R.id.park_money);
		personName = (EditText) findViewById(R.id.person_name);

		personPhone = (EditText) findViewById(R.id.person_phone);
		// Prefills the logged-in user's mobile number; in edit mode initDatas replaces it with the
		// record's phone.
		personPhone.setText(XaParkingApplication.getInstance().getUser_2()
				.getMobile());

		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		parkDesc = (EditText) findViewById(R.id.park_desc);
		commitbtn = (Button) findViewById(R.id.commit_btn);
		radioup = ((RadioButton) findViewById(R.id.radioup));
		radiodown = ((RadioButton) findViewById(R.id.radiodown));
		radioSijia=((RadioButton) findViewById(R.id.radioSijia));
		
		//设置泊位编号只输入数字和字母
		parkNumber.setInputType(InputType.TYPE_CLASS_NUMBER);  
        String digists = "0123456789abcdefghigklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        parkNumber.setKeyListener(DigitsKeyListener.getInstance(digists));
	}
	
	private ImageView imgSeatpuboutSmall;
	
	/**
	 * Runs only in edit mode and copies the record into the form, the picture list and seat_type.
	 */
	private void initDatas() {
		// 传入了车位信息时，回填到页面上
		if (seatRentalInfo83900001 != null) {
			commitbtn.setText("修改认证");
			//车位图片
			if (!StringUtil.isEmpty(seatRentalInfo83900001.getPicture1())) {
				picUploadll.setVisibility(View.GONE);
				picUploadfl.setVisibility(View.VISIBLE);
				AppUtil.ImageLoader(seatRentalInfo83900001.getPicture1(),
						picShowiv, 1);
				mSelectPathForPark.add(seatRentalInfo83900001.getPicture1());
			}
			if (!StringUtil.isEmpty(seatRentalInfo83900001.getPicture2())) {
				mSelectPathForPark.add(seatRentalInfo83900001.getPicture2());
			}
			if (!StringUtil.isEmpty(seatRentalInfo83900001.getPicture3())) {
				mSelectPathForPark.add(seatRentalInfo83900001.getPicture3());
			}
			if (!StringUtil.isEmpty(seatRentalInfo83900001.getPicture4())) {
				mSelectPathForPark.add(seatRentalInfo83900001.getPicture4());
			}
			if (!StringUtil.isEmpty(seatRentalInfo83900001.getPicture5())) {
				mSelectPathForPark.add(seatRentalInfo83900001.getPicture5());
			}
			if (!StringUtil.isEmpty(seatRentalInfo83900001.getPicture6())) {
				mSelectPathForPark.add(seatRentalInfo83900001.getPicture6());
				
			}
			// For example, a record with pictures 1, 2 and 4 set shows 已上传3张照片.
			picShownumber.setText("已上传" + mSelectPathForPark.size() + "张照片");
			
			parkTitle.setText(seatRentalInfo83900001.getSeat_title());
			parkQuandName.setText(seatRentalInfo83900001.getSeat_site());
			parkNumber.setText(seatRentalInfo83900001.getSeat_share_code());
			parkMoney.setText(seatRentalInfo83900001.getSeat_price());
			personName.setText(seatRentalInfo83900001.getContact_name());
			personPhone.setText(seatRentalInfo83900001.getPhone_number());
			parkDesc.setText(seatRentalInfo83900001.getSeat_desc());
	
			// The update request sends name and address but not adcode or park_code, so adcode
			// only matters for the insert request.
			adcode = seatRentalInfo83900001.getSeat_share_code();
			name = seatRentalInfo83900001.getSeat_area();
			address = seatRentalInfo83900001.getSeat_site();
			
			//车位类型
			if ("1".equals(seatRentalInfo83900001.getSeat_type())) {//地上车位
				radioup.setChecked(true);
				seat_type = "1";
			} else if ("2".equals(seatRentalInfo83900001.getSeat_type())) {//地下车位
				radiodown.setChecked(true);
				seat_type = "2";
			} else {//四驾停车位  3
				radioSijia.setChecked(true);
				seat_type = "3";
			}
		}
	}
	
	/**
	 * Resets all six slots and then fills them in list order. For example, with three pictures,
	 * slots 1 to 3 get the paths and slots 4 to 6 stay empty. Entries from index 6 on are never
	 * uploaded.
	 */
	private void getUpLoadImgs() {
		// 先清空上次提交留下的图片
		upLoadImg1 = "";
		upLoadImg2 = "";
		upLoadImg3 = "";
		upLoadImg4 = "";
		upLoadImg5 = "";
		upLoadImg6 = "";
		for (int i = 0; i < mSelectPathForPark.size(); i++) {
			if (i == 0) {
				upLoadImg1 = mSelectPathForPark.get(0);
			} else if ( 1 == i) {
				upLoadImg2 = mSelectPathForPark.get(1);
			} else if ( 2 == i) {
				upLoadImg3 = mSelectPathForPark.get(2);
			} else if ( 3 == i) {
				upLoadImg4 = mSelectPathForPark.get(3);
			} else if ( 4 == i) {
				upLoadImg5 = mSelectPathForPark.get(4);
			} else if ( 5 == i) {
				upLoadImg6 = mSelectPathForPark.get(5);
			}
		}
	}
	
	//上传图片到服务器上
	private void uploadImg() {
		new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                	if (!"".equals(upLoadImg1)) {
                		// newFile stays null for a server path, which skips the upload block
                		// below.
                		String newFile = null;
                		if (upLoadImg1.startsWith("ZZPark") || upLoadImg1.startsWith("http")) {
                			mUpLoadSelectPathForPark.add(upLoadImg1);//说明图片还是远程服务器上的，不需要上传，直接添加，需要提交
                		} else {
                			newFile = AppUtil.compressionImage(upLoadImg1);//压缩
                		}
                		// Also skipped when compression returns null or an empty string; the slot
                		// then adds nothing to the result list.
                		if (newFile != null && !"".equals(newFile))  {//走到这里，说明图片是手机中的图片，需要压缩上传至服务器
                			File file = new File(newFile);
                			String UploadResult = HttpHelper
                					.UploadImageByForm(
                							newFile,
                							file.getName(),
                							HttpRequestClient.OSS_SAVE_PATH
                									+ "/"
                									+ file.getName());
                			if (UploadResult != null) {
                				JSONObject js = new JSONObject(
                						UploadResult);
                				if ("1".equals(js.optString("result"))) {
                					js.optString("data");
                					String imageUrl1 = js.optString("img_url");
                					mUpLoadSelectPathForPark.add(imageUrl1);
                				}
                			}
                			//删除在客户端上压缩的文件
                			if (file.exists()) {
                				file.delete();
                			}
                		}
                	}
                	// Slots 2 to 6 repeat slot 1's steps with their own path.
                	if (!"".equals(upLoadImg2)) {
                		String newFile = null;
                		if (upLoadImg2.startsWith("ZZPark") || upLoadImg2.startsWith("http")) {
                			mUpLoadSelectPathForPark.add(upLoadImg2);//说明图片还是远程服务器上的，不需要上传，直接添加，需要提交
                		} else {
                			newFile = AppUtil.compressionImage(upLoadImg2);//压缩
                		}
	                	if (newFile != null && !"".equals(newFile)) {
	            			File file = new File(newFile);
	            			String UploadResult = HttpHelper
	            					.UploadImageByForm(
	            							newFile,
	            							file.getName(),
	            							HttpRequestClient.OSS_SAVE_PATH
	            									+ "/"
	            									+ file.getName());
	            			if (UploadResult != null) {
	            				JSONObject js = new JSONObject(
	            						UploadResult);
	            				if ("1".equals(js.optString("result"))) {
	            					js.optString("data");
	            					String imageUrl2 = js.optString("img_url");
	            					mUpLoadSelectPathForPark.add(imageUrl2);
	            				}
	            			}
	            			if (file.exists()) {
	            				file.delete();
	            			}
	                	}
                	}
                	if (!"".equals(upLoadImg3)) {
                		String newFile = null;
                		if (upLoadImg3.startsWith("ZZPark") || upLoadImg3.startsWith("http")) {
                			mUpLoadSelectPathForPark.add(upLoadImg3);//说明图片还是远程服务器上的，不需要上传，直接添加，需要提交
                		} else {
                			newFile = AppUtil.compressionImage(upLoadImg3);//压缩
                		}
	                	if (newFile != null && !"".equals(newFile)) {
	            			File file = new File(newFile);
	            			String UploadResult = HttpHelper
	            					.UploadImageByForm(
	            							newFile,
	            							file.getName(),
	            							HttpRequestClient.OSS_SAVE_PATH
	            									+ "/"
	            									+ file.getName());
	            			if (UploadResult != null) {
	            				JSONObject js = new JSONObject(
	            						UploadResult);
	            				if ("1".equals(js.optString("result"))) {
	            					js.optString("data");
	            					String imageUrl3 = js.optString("img_url");
	            					mUpLoadSelectPathForPark.add(imageUrl3);
	            				}
	            			}
	            			if (file.exists()) {
	            				file.delete();
	            			}
	                	}
                	}
                	if (!"".equals(upLoadImg4)) {
                		String newFile = null;
                		if (upLoadImg4.startsWith("ZZPark") || upLoadImg4.startsWith("http")) {
                			mUpLoadSelectPathForPark.add(upLoadImg4);//说明图片还是远程服务器上的，不需要上传，直接添加，需要提交
                		} else {
                			newFile = AppUtil.compressionImage(upLoadImg4);//压缩
                		}
	                	if (newFile != null && !"".equals(newFile)) {
	            			File file = new File(newFile);
	            			String UploadResult = HttpHelper
	            					.UploadImageByForm(
	            							newFile,
	            							file.getName(),
	            							HttpRequestClient.OSS_SAVE_PATH
	            									+ "/"
	            									+ file.getName());
	            			if (UploadResult != null) {
	            				JSONObject js = new JSONObject(
	            						UploadResult);
	            				if ("1".equals(js.optString("result"))) {
	            					js.optString("data");
	            					String imageUrl4 = js.optString("img_url");
	            					mUpLoadSelectPathForPark.add(imageUrl4);
	            				}
	            			}
	            			if (file.exists()) {
	            				file.delete();
	            			}
	                	}
                	}
                	if (!"".equals(upLoadImg5)) {
                		String newFile = null;
                		if (upLoadImg5.startsWith("ZZPark") || upLoadImg5.startsWith("http")) {
                			mUpLoadSelectPathForPark.add(upLoadImg5);//说明图片还是远程服务器上的，不需要上传，直接添加，需要提交
                		} else {
                			newFile = AppUtil.compressionImage(upLoadImg5);//压缩
                		}
	                	if (newFile != null && !"".equals(newFile)) {
	            			File file = new File(newFile);
	            			String UploadResult = HttpHelper
	            					.UploadImageByForm(
	            							newFile,
	            							file.getName(),
	            							HttpRequestClient.OSS_SAVE_PATH
	            									+ "/"
	            									+ file.getName());
	            			if (UploadResult != null) {
	            				JSONObject js = new JSONObject(
	            						UploadResult);
	            				if ("1".equals(js.optString("result"))) {
	            					js.optString("data");
	            					String imageUrl5 = js.optString("img_url");
	            					mUpLoadSelectPathForPark.add(imageUrl5);
	            				}
	            			}
	            			if (file.exists()) {
	            				file.delete();
	            			}
	                	}
                	}
                	if (!"".equals(upLoadImg6)) {
                		String newFile = null;
                		if (upLoadImg6.startsWith("ZZPark") || upLoadImg6.startsWith("http")) {
                			mUpLoadSelectPathForPark.add(upLoadImg6);//说明图片还是远程服务器上的，不需要上传，直接添加，需要提交
                		} else {
                			newFile = AppUtil.compressionImage(upLoadImg6);//压缩
                		}
	                	if (newFile != null && !"".equals(newFile)) {
	            			File file = new File(newFile);
	            			String UploadResult = HttpHelper
	            					.UploadImageByForm(
	            							newFile,
	            							file.getName(),
	            							HttpRequestClient.OSS_SAVE_PATH
	            									+ "/"
	            									+ file.getName());
	            			if (UploadResult != null) {
	            				JSONObject js = new JSONObject(
	            						UploadResult);
	            				if ("1".equals(js.optString("result"))) {
	            					js.optString("data");
	            					String imageUrl6 = js.optString("img_url");
	            					mUpLoadSelectPathForPark.add(imageUrl6);
	            				}
	            			}
	            			if (file.exists()) {
	            				file.delete();
	            			}
	                	}
                	}
                	// The message is sent only after all six slots have been tried, so commitDatas
                	// runs on the main thread with the complete list; a slot whose upload fails or
                	// returns a result other than "1" sends the failure instead.
                	if (mUpLoadSelectPathForPark.size() < StringUtil.countNotEmpty(upLoadImg1, upLoadImg2,
                			upLoadImg3, upLoadImg4, upLoadImg5, upLoadImg6)) {
                		handler.sendEmptyMessage(UPLOAD_IMAGE_FAIL);
                	} else {
                		handler.sendEmptyMessage(UPLOAD_IMAGE_SUCCESS);
                	}
                	ViewUtil.dismissProgressDialog();
				} catch (Exception e) {
					e.printStackTrace();
					ViewUtil.dismissProgressDialog();
				}
            }
		}).start();
	}

	/**
	 * UPLOAD_IMAGE_SUCCESS submits and UPLOAD_IMAGE_FAIL tells the user; other codes are ignored.
	 */
	private Handler	handler	= new Handler() {
									// The no-argument Handler binds to the looper of the thread
									// that builds the activity, so commitDatas and the toast run
									// on the main thread.
									@Override
									public void handleMessage(
											Message msg) {
										super.handleMessage(msg);
										switch (msg.what) {
										case UPLOAD_IMAGE_SUCCESS:
											commitDatas();
											break;
										case UPLOAD_IMAGE_FAIL:
											ViewUtil.showToast(PublishLongRentByEditActivity.this, "图片上传失败，请重试！");
											break;
										default:
											break;
										}
									}
								};

	/**
	 * Attaches the picture, berth-number, lot, seat-type and submit listeners. All of them rely on
	 * the views that initView found.
	 */
	private void setListener() {
		picUploadll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 1011 opens an empty picker; onActivityResult ignores request codes
				// and reacts to result code 1012.
				intent = new Intent(PublishLongRentByEditActivity.this,
						RentPicUploadActivity.class);
				startActivityForResult(intent, 1011);
			}
		});
		picUploadfl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Once pictures exist, the current list is passed as picdatas so the picker can
				// edit it.
				intent = new Intent(PublishLongRentByEditActivity.this,
						RentPicUploadActivity.class);
				// 已有图片时，将之前的传过去
				intent.putExtra("picdatas", mSelectPathForPark);
				startActivityForResult(intent, 1012);
			}
		});
		
		parkNumber.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only warns on each change that fails the check; the text is left as typed, and
				// isEmpty blocks the submit.
				if (s.length() > 0 && !AppUtil.isContainsLetterOrDigit(s.toString())) {
					ViewUtil.showToast(PublishLongRentByEditActivity.this, "只能输入字母和数字！");
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				
			}
		});
		
		parkNamell.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// In edit mode the lot cannot be changed, so a tap does nothing.
				if (seatRentalInfo83900001 == null) {
					intent = new Intent(PublishLongRentByEditActivity.this,
							RentParkSearchActivity.class);
					startActivityForResult(intent, 1013);
				}
			}
		});
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						// Maps the checked button by its label text: 地上车位 gives "1", 地下车位 gives
						// "2", and any other label gives "3".
						int radioButtonId = group
								.getCheckedRadioButtonId();
						// 根据ID获取RadioButton的实例
						RadioButton rb = (RadioButton) findViewById(radioButtonId);
						// 根据选中项更新车位类型
						if ("地上车位".equals(rb.getText())) {
							seat_type = "1";
						} else if ("地下车位".equals(rb.getText())) {
							seat_type = "2";
						} else {
							seat_type = "3";
						}
					}
				});
		commitbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Order matters. getUpLoadImgs takes the slot snapshot, then the result list is
				// emptied before the worker starts adding to it. Otherwise entries from an earlier
				// attempt could be resubmitted and could hide a failed count.
				if (!isEmpty()) {
					// The worker thread dismisses this dialog on both its normal and its exception
					// path.
					ViewUtil.progressDialog(PublishLongRentByEditActivity.this).show();
					getUpLoadImgs();
					mUpLoadSelectPathForPark.clear();
					uploadImg();
				}
			}
		});
	}
	
	/**
	 * Update mode sends the record's own id, node, customer, rental type, status and coordinates
	 * together with the current form values. Insert mode sends the logged-in user's custid, the
	 * converted lng and lat, adcode and park_code. Both send the uploaded picture list, and the
	 * reply arrives in onSuccess.
	 */
	private void commitDatas () {
		XaParkingApplication xaParkingApplication = XaParkingApplication
				.getInstance();
		String custID = xaParkingApplication.getUser_2()
				.getCustid();
		// This branch needs seatRentalInfo83900001 to be non-null, which holds when the caller
		// passes both the record and "1".
		if (!StringUtil.isEmpty(from_page) && "1".equals(from_page)) {
			HttpRequestClient.updateSeatRentalInfoById(
					PublishLongRentByEditActivity.this,
					PublishLongRentByEditActivity.this,
					seatRentalInfo83900001.getId(), 
					seatRentalInfo83900001.getNode_id(),
					seatRentalInfo83900001.getCust_id(),
					seatRentalInfo83900001.getRental_type(),
					seatRentalInfo83900001.getSeat_status(),
					seatRentalInfo83900001.getLng(),
					seatRentalInfo83900001.getLat(),
					seat_type, // 添加车位类型
					parkDesc.getText().toString(), 
					parkTitle.getText().toString(),//标题
					address, 
					parkMoney.getText().toString(), //价格
					personPhone.getText().toString(), 
					personName.getText().toString(),
					name, 
					parkNumber.getText().toString(),//车位编号
					mUpLoadSelectPathForPark);
		} else {
			HttpRequestClient.insertSeatRentalInfo(
					PublishLongRentByEditActivity.this,
					PublishLongRentByEditActivity.this,
					custID,
					"1", "1",
					AppUtil.parseGaodeLatitudeToServerLatitude(lng),
					AppUtil.parseGaodeLatitudeToServerLatitude(lat),
					seat_type, // 添加车位类型
					adcode, 
					park_code, 
					parkDesc.getText().toString(), 
					parkTitle.getText().toString(),//标题
					address, 
					parkMoney.getText().toString(), //价格
					personPhone.getText().toString(), 
					personName.getText().toString(),
					name, 
					parkNumber.getText().toString(),//车位编号
					mUpLoadSelectPathForPark);
		}
	}

	/**
	 * Returns true and shows only the toast of the first failing rule, checking in order. For
	 * example, one picture with an empty title shows just the picture message.
	 */
	boolean isEmpty() {
		// Two pictures are the minimum, matching the space photo and the ownership-proof photo
		// that the message asks for.
		if (mSelectPathForPark.size() < 2) {
			ViewUtil.showToast(PublishLongRentByEditActivity.this, "请添加车位照、产权证明照片！");
			return true;
		} else if (StringUtil.isEmpty(parkTitle.getText().toString())) {
			ViewUtil.showToast(PublishLongRentByEditActivity.this, "请填写标题！");
			return true;
		} else if (StringUtil.isEmpty(parkQuandName.getText().toString())) {
			ViewUtil.showToast(PublishLongRentByEditActivity.this,
					"请选择车位所在停车场！");
			return true;
		} else if (StringUtil.isEmpty(parkNumber.getText().toString())) {
			ViewUtil.showToast(PublishLongRentByEditActivity.this,
					"请填写泊位编号！");
			return true;
		} else if (!AppUtil.isContainsLetterOrDigit(parkNumber.getText().toString())) {
			ViewUtil.showToast(PublishLongRentByEditActivity.this,
					"泊位编号只能输入字母和数字！");
			return true;
		} else if (StringUtil.isEmpty(parkMoney.getText().toString())) {
			ViewUtil.showToast(PublishLongRentByEditActivity.this, "请填写金额！");
			return true;
		} else if (StringUtil.isEmpty(personName.getText().toString())) {
			ViewUtil.showToast(PublishLongRentByEditActivity.this, "请填写联系人姓名！");
			return true;
		} else if (StringUtil.isEmpty(personPhone.getText().toString())) {
			ViewUtil.showToast(PublishLongRentByEditActivity.this, "请填写联系人电话！");
			return true;
		} else if (!AppUtil.isMobileNumber(personPhone.getText().toString())) {
			ViewUtil.showToast(PublishLongRentByEditActivity.this,
					"请填写正确的电话号码！");
			return true;
		}
		return false;
	}

	/**
	 * Clears the text fields and both picture lists and shows the empty upload row again.
	 * seat_type, the radio buttons and the location fields are left unchanged.
	 */
	void cleanDatas() {
		if (!StringUtil.isEmpty(parkTitle.getText().toString())) {
			parkTitle.setText("");
		}
		if (!StringUtil.isEmpty(parkQuandName.getText().toString())) {
			parkQuandName.setText("");
		}
		if (!StringUtil.isEmpty(parkNumber.getText().toString())) {
			parkNumber.setText("");
		}
		if (!StringUtil.isEmpty(parkMoney.getText().toString())) {
			parkMoney.setText("");
		}
		if (!StringUtil.isEmpty(personName.getText().toString())) {
			personName.setText("");
		}
		if (!StringUtil.isEmpty(personPhone.getText().toString())) {
			personPhone.setText("");
		}
		if (!StringUtil.isEmpty(parkDesc.getText().toString())) {
			parkDesc.setText("");
		}
		mSelectPathForPark.clear();
		mUpLoadSelectPathForPark.clear();
		picUploadll.setVisibility(View.VISIBLE);
		picUploadfl.setVisibility(View.GONE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (1012 == resultCode) {
			// The returned list replaces the current one entirely. Image loader mode 1 is used for
			// server paths and mode 2 for local files.
			mSelectPathForPark = data.getStringArrayListExtra("pictures");
			// If the returned list is empty, the old preview and count stay on screen, but isEmpty
			// will reject the submit.
			if (mSelectPathForPark.size() > 0) {
				picUploadll.setVisibility(View.GONE);
				picUploadfl.setVisibility(View.VISIBLE);
				if (mSelectPathForPark.get(0).startsWith("ZZPark") || mSelectPathForPark.get(0).startsWith("http")) {
					AppUtil.ImageLoader(mSelectPathForPark.get(0),
							picShowiv, 1);
				} else {
					AppUtil.ImageLoader(mSelectPathForPark.get(0),
							picShowiv, 2);
				}
				// Drops one trailing empty entry after the preview is chosen. For example, [a, b,
				// ""] becomes [a, b] and shows a count of 2.
				if (StringUtil.isEmpty(mSelectPathForPark.get(mSelectPathForPark.size() - 1))) {
					mSelectPathForPark.remove(mSelectPathForPark.size() - 1);
				}
				picShownumber.setText("已上传" + mSelectPathForPark.size()
						+ "张照片");
			}
		} else if (1016 == resultCode) {
			adcode = data.getStringExtra("adcode");
			park_code = data.getStringExtra("park_code");
			// Double.parseDouble throws if the lng or lat extra is missing or not numeric.
			lng = Double.parseDouble(data.getStringExtra("lng"));
			lat = Double.parseDouble(data.getStringExtra("lat"));
			address = data.getStringExtra("address");
			name = data.getStringExtra("title");
			parkQuandName.setText(name);
		}
	}

	@Override
	public void onSuccess(String requestid, String result) {
		if(requestid == "83900002")//提交新建接口
		{			
			JSONArray datas = NetDataParser
					.parseANS_COMM_DATA(result);
			if (datas != null
					&& datas.length() > 0) {
				ViewUtil.showToast(
						PublishLongRentByEditActivity.this,
						"提交认证成功！");
				// Only the insert path clears the form before closing.
				cleanDatas();
				//发布成功后通过eventbus发送通知
				EventBus.getDefault().post("event_carplace_publish");
				finish();
			} else {
				ViewUtil.showToast(
						PublishLongRentByEditActivity.this,
						"提交认证失败！");
			}
		}else if(requestid == "83900003")//提交修改接口
		{
			JSONArray datas = NetDataParser
						.parseANS_COMM_DATA(result);
				if (datas != null
						&& datas.length() > 0) {
					ViewUtil.showToast(
							PublishLongRentByEditActivity.this,
							"修改认证成功！");
					//修改成功后通过eventbus发送通知
					EventBus.getDefault().post("event_carplace_publish");
					finish();
				} else {
					ViewUtil.showToast(
							PublishLongRentByEditActivity.this,
							"修改认证失败！");
				}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes pending messages so commitDatas cannot run after the screen is destroyed; a
		// running upload thread keeps going.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void onFail(String requestid, CommonEntity entity) {
		// Shows the server's message text from the failed reply, whichever request it was.
		ViewUtil.showToast(PublishLongRentByEditActivity.this,
				entity.MSG_TEXT);
	}

	@Override
	public void onError(String requestid, String error) {
		// Shows the raw error string for network or parsing errors.
		ViewUtil.showToast(PublishLongRentByEditActivity.this,
				error);
	}

}
