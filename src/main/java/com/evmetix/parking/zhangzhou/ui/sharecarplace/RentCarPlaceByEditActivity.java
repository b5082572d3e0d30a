/*
 * Builds or edits a parking-seat rental listing. An optional SeatRentalInfo83900001 from the
 * intent pre-fills the form and switches it into edit mode. The location comes back from
 * RentParkSearchActivity and the pictures from RentPicUploadActivity, both through
 * onActivityResult. On submit, isEmpty validates the form, getUpLoadImgs spreads the chosen paths
 * over six slots, and uploadImg compresses and uploads local files on a worker thread. The handler
 * then hands control back to the main thread, where commitDatas sends an insert or an update.
 * onSuccess reads the server reply, notifies other screens through EventBus and closes the
 * activity.
 */
package com.evmetix.parking.zhangzhou.ui.sharecarplace;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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

public class RentCarPlaceByEditActivity extends BaseActivity implements NetCallBack, View.OnClickListener{
    private TextView title;
    private RelativeLayout rlSeatimg;
    private EditText parkTitle;
    private LinearLayout parkPositionll;
    private TextView parkPosition;
    private EditText parkMoney;
    private EditText personName;
    private EditText personPhone;
    private ImageButton cleanpersonPhone;
    private EditText parkDesc;
    private Button commitbtn;
    /**
     * Region code sent only by the insert request; it comes from the stored listing in edit mode
     * or from the search result (result code 1016) for a new one.
     */
    private String adcode;
    /**
     * Set only from the search result, so it stays null in edit mode; only the insert request
     * sends it.
     */
    private String park_code;
    /**
     * Stay 0.0 until a search result arrives. The insert path converts these before sending, while
     * the update path sends the stored listing's own lng and lat instead.
     */
    private double lng = 0.0;
    private double lat = 0.0;
    private String address;
    /**
     * Non-null means an existing listing is being edited. It also blocks the position picker, and
     * commitDatas reads its ids when from_page is "1".
     */
    private SeatRentalInfo83900001 seatRentalInfo83900001 = null;
    private String from_page = "";//1：修改已有的车位信息，其他：新发布
    private ImageView img_seatpubout;
    private ImageView img_seatpuboutsmall;
    private ImageView img_show;
    private TextView tv_seatimg;
    /**
     * Paths chosen in the picture screen, replaced as a whole by each 1012 result. An entry may be
     * a local file path or an already remote path starting with "ZZPark" or "http".
     */
    private ArrayList<String> mSelectPathForPark = new ArrayList<>();
    /**
     * Six fixed picture slots filled by getUpLoadImgs; an empty string marks a slot as unused, and
     * uploadImg skips it.
     */
    private String upLoadImg1 = "";
    private String upLoadImg2 = "";
    private String upLoadImg3 = "";
    private String upLoadImg4 = "";
    private String upLoadImg5 = "";
    private String upLoadImg6 = "";
    /**
     * Final remote paths built by uploadImg, in slot order. It is cleared before each submit, so
     * running the upload again starts from an empty list.
     */
    private ArrayList<String> mUpLoadSelectPathForPark = new ArrayList<>();
    private String name;
    private RadioGroup radioGroup;
    private RadioButton radioup;
    private RadioButton radiodown;
    /**
     * "1" and "2" match the two radio buttons radioup and radiodown; any other choice, including
     * the default, is "3".
     */
    private String seat_type = "3";
    private RadioButton radioSijia;
    private LinearLayout radioGroupll;
    /**
     * Bridges the upload thread back to the main thread. UPLOAD_IMAGE_SUCCESS triggers the submit,
     * UPLOAD_IMAGE_FAIL tells the user.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPLOAD_IMAGE_SUCCESS:
                    commitDatas();
                    break;
                case UPLOAD_IMAGE_FAIL:
                    ViewUtil.showToast(RentCarPlaceByEditActivity.this, "图片上传失败，请重试！");
                    break;
            }
        }
    };
    /**
     * Message codes the upload thread sends to handler; they must match its switch cases.
     */
    private static final int UPLOAD_IMAGE_SUCCESS = 1002;
    private static final int UPLOAD_IMAGE_FAIL = 1003;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carplace_edit);
        // Null when a new listing is being created, which leaves initDatas with nothing to copy.
        seatRentalInfo83900001 = (SeatRentalInfo83900001)getIntent().getSerializableExtra("mydatas");
        from_page = getIntent().getStringExtra("from_page");
        // initView must run first, because initDatas and setListener both use the views it looks
        // up.
        initView();
        initDatas();
        setListener();

    }

    private void initView() {
        title = (TextView) findViewById(R.id.view_common_bar_title);
        title.setText("车位求租");
        rlSeatimg = (RelativeLayout) findViewById(R.id.ll_seatimg);
        parkTitle = (EditText) findViewById(R.id.park_title);
        parkPositionll = (LinearLayout) findViewById(R.id.park_position_ll);
        parkPosition = (TextView) findViewById(R.id.park_position);
        parkMoney = (EditText) findViewById(R.id.park_money);
        personName = (EditText) findViewById(R.id.person_name);
        personPhone = (EditText) findViewById(R.id.person_phone);
        // Pre-fills the phone with the logged-in user's mobile; in edit mode initDatas then
        // overwrites it with the listing's stored number.
        personPhone.setText(XaParkingApplication.getInstance().getUser_2().getMobile());
        cleanpersonPhone = (ImageButton) findViewById(R.id.clean_person_phone);
        parkDesc = (EditText) findViewById(R.id.park_desc);
        commitbtn = (Button) findViewById(R.id.commit_btn);
        img_seatpubout = (ImageView) findViewById(R.id.img_seatpubout);
        img_show = (ImageView) findViewById(R.id.img_show);
        tv_seatimg = (TextView) findViewById(R.id.tv_seatimg);
        img_seatpuboutsmall = (ImageView) findViewById(R.id.img_seatpuboutsmall);
        radioGroupll = (LinearLayout) findViewById(R.id.radioGroup_ll);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioup = (RadioButton) findViewById(R.id.radioup);
        radiodown = (RadioButton) findViewById(R.id.radiodown);
        radioSijia = (RadioButton) findViewById(R.id.radioSijia);
    }

    /**
     * Copies the stored listing into the form only in edit mode. lng, lat and park_code are not
     * filled from it, which is why the update request takes them from the stored listing instead.
     */
    private void initDatas() {
        if(seatRentalInfo83900001!=null){
            parkTitle.setText(seatRentalInfo83900001.getSeat_title());
            parkPosition.setText(seatRentalInfo83900001.getSeat_site());
            parkMoney.setText(seatRentalInfo83900001.getSeat_price());
            personName.setText(seatRentalInfo83900001.getContact_name());
            personPhone.setText(seatRentalInfo83900001.getPhone_number());
            cleanpersonPhone.setVisibility(View.VISIBLE);
            parkDesc.setText(seatRentalInfo83900001.getSeat_desc());
            adcode = seatRentalInfo83900001.getRegion_code();
            name = seatRentalInfo83900001.getSeat_area();
            address = seatRentalInfo83900001.getSeat_site();
            commitbtn.setText("修改提交");
            // Any seat type other than "1" or "2", including null, selects the third button and
            // falls back to "3".
            if("1".equals(seatRentalInfo83900001.getSeat_type())){
                radioup.setChecked(true);
                seat_type = "1";
            }else if("2".equals(seatRentalInfo83900001.getSeat_type())){
                radiodown.setChecked(true);
                seat_type = "2";
            }else{
                radioSijia.setChecked(true);
                seat_type = "3";
            }
        }
    }

    /**
     * Copies list entries into the slots by index, so a list of two paths fills upLoadImg1 and
     * upLoadImg2 only. Indices above 5 are ignored, so at most six pictures are handled.
     */
    private void getUpLoadImgs() {
        for(int i=0;i<mSelectPathForPark.size();i++){
            if(i == 0){
                upLoadImg1 = mSelectPathForPark.get(0);
            }else if(1 == i){
                upLoadImg2 = mSelectPathForPark.get(1);
            }else if(2 == i){
                upLoadImg3 = mSelectPathForPark.get(2);
            }else if(3 == i){
                upLoadImg4 = mSelectPathForPark.get(3);
            }else if(4 == i){
                upLoadImg5 = mSelectPathForPark.get(4);
            }else if(5 == i){
                upLoadImg6 = mSelectPathForPark.get(5);
            }
        }
    }

    /**
     * Runs on a new thread because compressing and uploading block. Slots are handled one after
     * another, so mUpLoadSelectPathForPark keeps slot order. The result goes back to the main
     * thread only through handler messages.
     */
    private void uploadImg() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //上传第一张照片
                    if(!"".equals(upLoadImg1)){
                        String newFile1 = null;
                        // A path already on the server is added as it is. newFile1 then stays
                        // null, so the upload block below is skipped for this slot.
                        if (upLoadImg1.startsWith("ZZPark") || upLoadImg1.startsWith("http")) {
                            mUpLoadSelectPathForPark.add(upLoadImg1);
                        } else {
                            // Compresses into a separate file. That file is uploaded and then
                            // deleted below, while the picture the user chose stays in place.
                            newFile1 = AppUtil.compressionImage(upLoadImg1);
                        }
                        if (newFile1 != null && !"".equals(newFile1)) {
                            File file = new File(newFile1);
                            // The stored name is the compressed file's name under
                            // HttpRequestClient.OSS_SAVE_PATH.
                            String json = HttpHelper.UploadImageByForm(newFile1, file.getName(), HttpRequestClient.OSS_SAVE_PATH + "/" + file.getName());
                            if (json != null) {
                                JSONObject jsonObject = new JSONObject(json);
                                String result = jsonObject.optString("result");
                                // Only a response whose "result" is "1" adds a URL. Any other
                                // response leaves this picture out, and then nothing is submitted.
                                if ("1".equals(result)) {
                                    JSONObject jsonObject2 = new JSONObject(json);
                                    String data = jsonObject2.optString("data");
                                    String imageUrl1 = jsonObject2.optString("img_url");
                                    mUpLoadSelectPathForPark.add(imageUrl1);
                                }
                            }
                            // The compressed copy is deleted whether or not the upload succeeded,
                            // so a retry compresses again from the picture the user chose.
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    }
                    //上传第二张照片
                    if(!"".equals(upLoadImg2)){
                        String newFile2 = null;
                        if (upLoadImg2.startsWith("ZZPark") || upLoadImg2.startsWith("http")) {
                            mUpLoadSelectPathForPark.add(upLoadImg2);
                        } else {
                            newFile2 = AppUtil.compressionImage(upLoadImg2);
                        }
                        if (newFile2 != null && !"".equals(newFile2)) {
                            File file = new File(newFile2);
                            String json = HttpHelper.UploadImageByForm(newFile2, file.getName(), HttpRequestClient.OSS_SAVE_PATH + "/" + file.getName());
                            if (json != null) {
                                JSONObject jsonObject = new JSONObject(json);
                                String result = jsonObject.optString("result");
                                if ("1".equals(result)) {
                                    JSONObject jsonObject2 = new JSONObject(json);
                                    String data = jsonObject2.optString("data");
                                    String imageUrl2 = jsonObject2.optString("img_url");
                                    mUpLoadSelectPathForPark.add(imageUrl2);
                                }
                            }
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    }
                    //上传第三张照片
                    if(!"".equals(upLoadImg3)){
                        String newFile3 = null;
                        if (upLoadImg3.startsWith("ZZPark") || upLoadImg3.startsWith("http")) {
                            mUpLoadSelectPathForPark.add(upLoadImg3);
                        } else {
                            newFile3 = AppUtil.compressionImage(upLoadImg3);
                        }
                        if (newFile3 != null && !"".equals(newFile3)) {
                            File file = new File(newFile3);
                            String json = HttpHelper.UploadImageByForm(newFile3, file.getName(), HttpRequestClient.OSS_SAVE_PATH + "/" + file.getName());
                            if (json != null) {
                                JSONObject jsonObject = new JSONObject(json);
                                String result = jsonObject.optString("result");
                                if ("1".equals(result)) {
                                    JSONObject jsonObject2 = new JSONObject(json);
                                    String data = jsonObject2.optString("data");
                                    String imageUrl3 = jsonObject2.optString("img_url");
                                    mUpLoadSelectPathForPark.add(imageUrl3);
                                }
                            }
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    }
                    //上传第四张照片
                    if(!"".equals(upLoadImg4)){
                        String newFile4 = null;
                        if (upLoadImg4.startsWith("ZZPark") || upLoadImg4.startsWith("http")) {
                            mUpLoadSelectPathForPark.add(upLoadImg4);
                        } else {
                            newFile4 = AppUtil.compressionImage(upLoadImg4);
                        }
                        if (newFile4 != null && !"".equals(newFile4)) {
                            File file = new File(newFile4);
                            String json = HttpHelper.UploadImageByForm(newFile4, file.getName(), HttpRequestClient.OSS_SAVE_PATH + "/" + file.getName());
                            if (json != null) {
                                JSONObject jsonObject = new JSONObject(json);
                                String result = jsonObject.optString("result");
                                if ("1".equals(result)) {
                                    JSONObject jsonObject2 = new JSONObject(json);
                                    String data = jsonObject2.optString("data");
                                    String imageUrl4 = jsonObject2.optString("img_url");
                                    mUpLoadSelectPathForPark.add(imageUrl4);
                                }
                            }
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    }
                    //上传第五张照片
                    if(!"".equals(upLoadImg5)){
                        String newFile5 = null;
                        if (upLoadImg5.startsWith("ZZPark") || upLoadImg5.startsWith("http")) {
                            mUpLoadSelectPathForPark.add(upLoadImg5);
                        } else {
                            newFile5 = AppUtil.compressionImage(upLoadImg5);
                        }
                        if (newFile5 != null && !"".equals(newFile5)) {
                            File file = new File(newFile5);
                            String json = HttpHelper.UploadImageByForm(newFile5, file.getName(), HttpRequestClient.OSS_SAVE_PATH + "/" + file.getName());
                            if (json != null) {
                                JSONObject jsonObject = new JSONObject(json);
                                String result = jsonObject.optString("result");
                                if ("1".equals(result)) {
                                    JSONObject jsonObject2 = new JSONObject(json);
                                    String data = jsonObject2.optString("data");
                                    String imageUrl5 = jsonObject2.optString("img_url");
                                    mUpLoadSelectPathForPark.add(imageUrl5);
                                }
                            }
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    }
                    //上传第六张照片
                    if(!"".equals(upLoadImg6)){
                        String newFile6 = null;
                        if (upLoadImg6.startsWith("ZZPark") || upLoadImg6.startsWith("http")) {
                            mUpLoadSelectPathForPark.add(upLoadImg6);
                        } else {
                            newFile6 = AppUtil.compressionImage(upLoadImg6);
                        }
                        if (newFile6 != null && !"".equals(newFile6)) {
                            File file = new File(newFile6);
                            String json = HttpHelper.UploadImageByForm(newFile6, file.getName(), HttpRequestClient.OSS_SAVE_PATH + "/" + file.getName());
                            if (json != null) {
                                JSONObject jsonObject = new JSONObject(json);
                                String result = jsonObject.optString("result");
                                if ("1".equals(result)) {
                                    JSONObject jsonObject2 = new JSONObject(json);
                                    String data = jsonObject2.optString("data");
                                    String imageUrl6 = jsonObject2.optString("img_url");
                                    mUpLoadSelectPathForPark.add(imageUrl6);
                                }
                            }
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    }
                    // Success needs one URL per non-empty slot. Example: three slots are filled
                    // and one upload returns a result other than "1"; the list then holds 2
                    // entries, 2 < 3, and the failure message is sent instead of submitting.
                    if (mUpLoadSelectPathForPark.size() < StringUtil.countNotEmpty(upLoadImg1, upLoadImg2,
                            upLoadImg3, upLoadImg4, upLoadImg5, upLoadImg6)) {
                        handler.sendEmptyMessage(UPLOAD_IMAGE_FAIL);
                    } else {
                        handler.sendEmptyMessage(UPLOAD_IMAGE_SUCCESS);
                    }
                    // The dialog is dismissed once a message is queued. On an exception no message
                    // is sent at all, so nothing is submitted and no toast is shown.
                    ViewUtil.dismissProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                    ViewUtil.dismissProgressDialog();
                }
            }
        }).start();

    }

    /**
     * Runs on the main thread after every picture has a remote path. from_page "1" updates the
     * stored listing: it keeps that listing's id, node, owner, rental type, status and coordinates
     * and sends the edited text fields. Any other from_page inserts a new listing for the current
     * user with the fixed values "2" and "1" and the converted search coordinates. Both send an
     * empty string and the uploaded URL list.
     */
    private void commitDatas() {
        String custID = XaParkingApplication.getInstance().getUser_2().getCustid();
        if("1".equals(from_page)){
            HttpRequestClient.updateSeatRentalInfoById(this,this,seatRentalInfo83900001.getId(),seatRentalInfo83900001.getNode_id(),seatRentalInfo83900001.getCust_id(),seatRentalInfo83900001.getRental_type(),seatRentalInfo83900001.getSeat_status(),seatRentalInfo83900001.getLng(),seatRentalInfo83900001.getLat(),seat_type,parkDesc.getText().toString(),parkTitle.getText().toString(),
                    address,parkMoney.getText().toString(),personPhone.getText().toString(),personName.getText().toString(),name,"",mUpLoadSelectPathForPark);
        }else{
            HttpRequestClient.insertSeatRentalInfo(this,this,custID,
                    "2","1",
                    AppUtil.parseGaodeLatitudeToServerLatitude(lng),
                    AppUtil.parseGaodeLatitudeToServerLatitude(lat),
                    seat_type,
                    adcode,
                    park_code,
                    parkDesc.getText().toString(),
                    parkTitle.getText().toString(),
                    address,
                    parkMoney.getText().toString(),
                    personPhone.getText().toString(),
                    personName.getText().toString(),
                    name, "", mUpLoadSelectPathForPark);
        }
    }

    private void setListener() {
        img_seatpubout.setOnClickListener(this);
        rlSeatimg.setOnClickListener(this);
        // Maps the checked button to seat_type by its visible label, not by its id. If a label
        // text changes, that choice falls through to "3".
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int radioButtonId = group.getCheckedRadioButtonId();
                RadioButton rb = (RadioButton)findViewById(radioButtonId);
                if("地上车位".equals(rb.getText())){
                    seat_type = "1";
                }else if("地下车位".equals(rb.getText())){
                    seat_type = "2";
                }else {
                    seat_type = "3";
                }
            }
        });
        cleanpersonPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                personPhone.setText("");
            }
        });
        // Keeps the clear button visible only while the phone field has text.
        personPhone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //判断是否有文字，来切换“清除”按钮的隐藏和显示状态
                if(s.length()>0){
                    cleanpersonPhone.setVisibility(View.VISIBLE);
                }else{
                    cleanpersonPhone.setVisibility(View.GONE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //车位地址
        parkPositionll.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The location picker opens only for a new listing, so an edited listing keeps its
                // stored site. The picked place comes back with result code 1016.
                if(seatRentalInfo83900001 == null){
                    Intent intent = new Intent(RentCarPlaceByEditActivity.this, RentParkSearchActivity.class);
                    startActivityForResult(intent,1015);
                }
            }
        });
        //提交
        commitbtn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Clearing the list before each submit stops a retry from appending to URLs
                // gathered by an earlier attempt. getUpLoadImgs must run before uploadImg because
                // the thread reads the slots.
                if(!isEmpty()){
                    ViewUtil.progressDialog(RentCarPlaceByEditActivity.this).show();
                    mUpLoadSelectPathForPark.clear();
                    getUpLoadImgs();
                    uploadImg();
                }
            }
        });
    }

    /**
     * Returns true at the first missing required field, showing a single toast for it. The
     * description and the pictures are optional.
     */
    boolean isEmpty() {
        if (StringUtil.isEmpty(parkTitle.getText().toString())) {
            ViewUtil.showToast(this, "请填写标题！");
            return true;
        }else if(StringUtil.isEmpty(parkPosition.getText().toString())){
            ViewUtil.showToast(this, "请选择车位位置！");
            return true;
        }else if(StringUtil.isEmpty(parkMoney.getText().toString())){
            ViewUtil.showToast(this, "请填写租金！");
            return true;
        }else if(StringUtil.isEmpty(personName.getText().toString())){
            ViewUtil.showToast(this, "请填写联系人姓名！");
            return true;
        }else if(StringUtil.isEmpty(personPhone.getText().toString())){
            ViewUtil.showToast(this, "请填写联系人电话！");
            return true;
        }
        return false;
    }

    /**
     * Resets only the text fields; the location variables, the pictures and seat_type are left as
     * they are.
     */
    void cleanDatas() {
        if(!StringUtil.isEmpty(parkTitle.getText().toString())){
            parkTitle.setText("");
        }
        if(!StringUtil.isEmpty(parkPosition.getText().toString())){
            parkPosition.setText("");
        }
        if(!StringUtil.isEmpty(parkMoney.getText().toString())){
            parkMoney.setText("");
        }
        if(!StringUtil.isEmpty(personName.getText().toString())){
            personName.setText("");
        }
        if(!StringUtil.isEmpty(personPhone.getText().toString())){
            personPhone.setText("");
        }
        if(!StringUtil.isEmpty(parkDesc.getText().toString())){
            parkDesc.setText("");
        }
    }


    /**
     * Called with mSelectPathForPark itself, so removing a trailing empty entry shrinks the same
     * list it reads. The first path becomes the preview. Remote paths load with mode 1 and local
     * paths with mode 2.
     */
    private void initImage(ArrayList<String> imgFiles) {
        if(imgFiles.size() > 0){
            String path = imgFiles.get(0);
            // Example: ["a", "b", ""] loses its last entry and becomes ["a", "b"], so the label
            // below reports 2 photos.
            if(StringUtil.isEmpty(mSelectPathForPark.get(mSelectPathForPark.size()-1))){
                mSelectPathForPark.remove(mSelectPathForPark.size() - 1);
            }
            if(!TextUtils.isEmpty(path)){
                img_show.setVisibility(View.VISIBLE);
                if(path.startsWith("http") || path.startsWith("ZZPark")){
                    AppUtil.ImageLoader(path,img_show,1);
                }else {
                    AppUtil.ImageLoader(path,img_show,2);
                }
                img_seatpubout.setVisibility(View.GONE);
                img_seatpuboutsmall.setVisibility(View.VISIBLE);
                tv_seatimg.setText("已上传" + mSelectPathForPark.size() + "张照片");
                tv_seatimg.setTextColor(getResources().getColor(R.color.white));

            }else{
                img_show.setVisibility(View.GONE);
                img_seatpubout.setVisibility(View.VISIBLE);
                img_seatpuboutsmall.setVisibility(View.GONE);
                tv_seatimg.setText("拍照可以更快出租哦");
                tv_seatimg.setTextColor(getResources().getColor(R.color.grey));

            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the result code the child screen sets rather than on the request code. 1012
        // carries the picture list and 1016 the picked place. data is used without a null check.
        if(resultCode == 1012){
            mSelectPathForPark = data.getStringArrayListExtra("pictures");
            initImage(mSelectPathForPark);
        }else if(resultCode == 1016){
            adcode = data.getStringExtra("adcode");
            park_code = data.getStringExtra("park_code");
            // parseDouble throws when the extra is missing or is not a number.
            lng = Double.parseDouble(data.getStringExtra("lng"));
            lat = Double.parseDouble(data.getStringExtra("lat"));
            address = data.getStringExtra("address");
            // The place title is shown in the position field and sent later as the seat area.
            name = data.getStringExtra("title");
            parkPosition.setText(name);
        }
    }

    /**
     * Either branch treats a non-empty data array as success. The 83900002 branch also clears the
     * form and posts "event_carplace_rent"; the 83900003 branch posts
     * "event_carplace_rent_update". Both close the screen after posting.
     */
    @Override
    public void onSuccess(String requestid, String result) {
        ViewUtil.dismissProgressDialog();
        if(requestid == "83900002"){
            JSONArray datas = NetDataParser.parseANS_COMM_DATA(result);
            if (datas != null && datas.length() > 0) {
                ViewUtil.showToast(RentCarPlaceByEditActivity.this, "发布成功！");
                cleanDatas();
                EventBus.getDefault().post("event_carplace_rent");
                finish();
            }else{
                ViewUtil.showToast(RentCarPlaceByEditActivity.this, "发布失败！");
            }
        }else if(requestid == "83900003"){
            JSONArray datas = NetDataParser.parseANS_COMM_DATA(result);
            if (datas != null && datas.length() > 0) {
                ViewUtil.showToast(RentCarPlaceByEditActivity.this, "修改发布成功！");
                EventBus.getDefault().post("event_carplace_rent_update");
                finish();
            }else{
                ViewUtil.showToast(RentCarPlaceByEditActivity.this, "修改发布失败！");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued upload messages so a late result cannot call commitDatas after the activity
        // is gone; the worker thread itself keeps running.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onFail(String requestid, CommonEntity entity) {
        // Shows the message text the server returned in the common entity.
        ViewUtil.showToast(this, entity.MSG_TEXT);
    }

    @Override
    public void onError(String requestid, String error) {
        ViewUtil.showToast(this, error);
    }

    /**
     * Passes the current selection so the picture screen opens with it; its reply comes back
     * through onActivityResult with result code 1012.
     */
    private void pubOutSelImg() {
        Intent intent = new Intent(this, RentPicUploadActivity.class);
        intent.putExtra("picdatas",mSelectPathForPark);
        startActivityForResult(intent,1012);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The picture area and the upload icon both open the picture screen; no other view
            // routes to this listener.
            case R.id.ll_seatimg:
            case R.id.img_seatpubout:
                pubOutSelImg();
                break;
            default:

                break;
        }
    }

}
