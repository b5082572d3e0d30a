/*
 * Shows and submits a form that offers a parking space for rent by time slot. The form is either
 * new or prefilled from a PubShortModel passed as the "datas" argument, which turns the submit
 * into a resubmission. The user picks photos and a car park through activities started for result,
 * and onActivityResult stores what they return. Submitting validates the form, copies up to six
 * photo paths into slots, and starts a worker thread that uploads local photos and collects image
 * references. The handler then calls commitDatas, and the NetCallBack methods report the server's
 * answer.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.XaParkingApplication;
import com.evmetix.parking.zhangzhou.entities.PubShortModel;
import com.evmetix.parking.zhangzhou.http.CommonEntity;
import com.evmetix.parking.zhangzhou.http.HttpHelper;
import com.evmetix.parking.zhangzhou.http.HttpRequestClient;
import com.evmetix.parking.zhangzhou.http.NetCallBack;
import com.evmetix.parking.zhangzhou.http.NetDataParser;
import com.evmetix.parking.zhangzhou.ui.BaseFragment;
import com.evmetix.parking.zhangzhou.util.AppUtil;
import com.evmetix.parking.zhangzhou.util.StringUtil;
import com.evmetix.parking.zhangzhou.util.ViewUtil;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发布按时段出租
 *
 */
public class PublishShareByTimeFragment extends BaseFragment implements NetCallBack{
    /**
     * The handler uses these message codes to learn whether the worker thread collected a
     * reference for every photo slot.
     */
    private static final int UPLOAD_IMAGE_SUCCESS = 1002;
    private static final int UPLOAD_IMAGE_FAIL = 1003;
    private FrameLayout picUploadfl;
    private LinearLayout picUploadll;
    private ImageView picShowiv;
    private TextView picShownumber;
    private LinearLayout parkNamell;
    private EditText parkNumber;
    private EditText parkDesc;
    private EditText personName;
    private EditText personPhone;
    private Button commitbtn;
    private Intent intent;
    private RadioGroup radioGroup;
    private RadioButton radioup;
    private RadioButton radiodown;
    private RadioButton radioSijia;
    private TextView parkQuandName;
    /**
     * Holds the photos the user chose, as local paths or as URLs from the model. It drives the
     * two-photo check in isEmpty, the preview and count text, and the six upload slots.
     */
    private ArrayList<String> mSelectPathForPark = new ArrayList<>();
    /**
     * Holds the seat type sent on submit: "1" above ground, "2" below ground, "3" anything else.
     * It stays "1" unless the model or a radio change sets it.
     */
    private String seat_type = "1";
    private String park_code;
    private String address;
    private double lng=0.0;
    private double lat=0.0;
    private String name;
    /**
     * Up to six photo slots that getUpLoadImgs fills from mSelectPathForPark; an empty string
     * marks an unused slot.
     */
    private String upLoadImg1="";
    private String upLoadImg2="";
    private String upLoadImg3="";
    private String upLoadImg4="";
    private String upLoadImg5="";
    private String upLoadImg6="";
    /**
     * Holds the image references sent to the server. The upload thread fills it in slot order, and
     * commitDatas reads it once the handler runs.
     */
    private ArrayList<String> mUpLoadSelectPathForPark = new ArrayList<>();
    /**
     * When this is non-null, the form was opened with an existing share, and commitDatas takes the
     * resubmit request instead of the add request.
     */
    private PubShortModel mPubShortModel=null;
    /**
     * Runs on the thread that created the fragment, so commitDatas touches views on the UI thread
     * even though the upload runs on a worker thread. UPLOAD_IMAGE_SUCCESS submits, UPLOAD_IMAGE_FAIL
     * tells the user.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getView() == null || getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case UPLOAD_IMAGE_SUCCESS:
                    commitDatas();
                    break;
                case UPLOAD_IMAGE_FAIL:
                    ViewUtil.showToast(getActivity(), "图片上传失败，请重试！");
                    break;

                default:
                    break;
            }
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must exist before initDatas writes into them. The listeners are attached
        // afterwards, so the radio button initDatas checks does not fire the change listener; that
        // is why initDatas sets seat_type itself.
        View view = inflater.inflate(R.layout.fragment_share_bytime, container, false);
        Bundle data=getArguments();
        if(data!=null){
            mPubShortModel= (PubShortModel) data.getSerializable("datas");
        }
        initView(view);
        initDatas();
        setListener();
        return view;
    }

    /**
     * Copies an existing share into the form. Every non-empty URL joins mSelectPathForPark, but
     * only a non-empty first URL swaps the upload row for the preview frame. Example: three URLs
     * give "已上传3张照片". A seat type other than "1" or "2", null included, selects the third radio
     * button and "3".
     */
    private void initDatas() {
        if(mPubShortModel!=null){
            if(!StringUtil.isEmpty(mPubShortModel.getUrl1())){
                picUploadll.setVisibility(View.GONE);
                picUploadfl.setVisibility(View.VISIBLE);
                AppUtil.ImageLoader(mPubShortModel.getUrl1(),picShowiv,1);
                mSelectPathForPark.add(mPubShortModel.getUrl1());
            }
            if(!StringUtil.isEmpty(mPubShortModel.getUrl2())){
                mSelectPathForPark.add(mPubShortModel.getUrl2());
            }
            if(!StringUtil.isEmpty(mPubShortModel.getUrl3())){
                mSelectPathForPark.add(mPubShortModel.getUrl3());
            }
            if(!StringUtil.isEmpty(mPubShortModel.getUrl4())){
                mSelectPathForPark.add(mPubShortModel.getUrl4());
            }
            if(!StringUtil.isEmpty(mPubShortModel.getUrl5())){
                mSelectPathForPark.add(mPubShortModel.getUrl5());
            }
            if(!StringUtil.isEmpty(mPubShortModel.getUrl6())){
                mSelectPathForPark.add(mPubShortModel.getUrl6());
            }
            picShownumber.setText("已上传"+mSelectPathForPark.size()+"张照片");
            parkQuandName.setText(mPubShortModel.getPark_name());
            parkNumber.setText(mPubShortModel.getSeat_share_code());
            personName.setText(mPubShortModel.getCust_name());
            personPhone.setText(mPubShortModel.getMobile());
            parkDesc.setText(mPubShortModel.getDescription());
            // The name and park_code come from the model here, so a resubmit works even if the
            // user never opens the park search.
            name=mPubShortModel.getPark_name();
            park_code=mPubShortModel.getPark_code();
            if("1".equals(mPubShortModel.getSeat_type())){
                radioup.setChecked(true);
                seat_type="1";
            }else if("2".equals(mPubShortModel.getSeat_type())){
                radiodown.setChecked(true);
                seat_type="2";
            }else{
                radioSijia.setChecked(true);
                seat_type="3";
            }
        }
    }

    /**
     * Looks up every view and fills the phone field with the logged-in user's mobile number;
     * initDatas overwrites that number when a model is present.
     */
    private void initView(View view) {
        picUploadll= (LinearLayout) view.findViewById(R.id.pic_upload_ll);
        picUploadfl= (FrameLayout) view.findViewById(R.id.pic_upload_fl);
        picShowiv= (ImageView) view.findViewById(R.id.pic_show_iv);
        picShownumber= (TextView) view.findViewById(R.id.pic_show_number);
        parkNamell= (LinearLayout) view.findViewById(R.id.park_name_ll);
        parkNumber= (EditText) view.findViewById(R.id.park_number);
        personName= (EditText) view.findViewById(R.id.person_name);
        personPhone= (EditText) view.findViewById(R.id.person_phone);
        personPhone.setText(XaParkingApplication.getInstance().getUser_2().getMobile());
        radioGroup= (RadioGroup) view.findViewById(R.id.radioGroup);
        parkDesc= (EditText) view.findViewById(R.id.park_desc);
        commitbtn= (Button) view.findViewById(R.id.commit_btn);
        parkQuandName= (TextView) view.findViewById(R.id.park_name);
        radioup= (RadioButton) view.findViewById(R.id.radioup);
        radiodown= (RadioButton) view.findViewById(R.id.radiodown);
        radioSijia= (RadioButton) view.findViewById(R.id.radioSijia);
        parkNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The key listener replaces the number-only input type's filter, so the field accepts
        // ASCII letters as well as digits.
        String digists = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        parkNumber.setKeyListener(DigitsKeyListener.getInstance(digists));
    }

    /**
     * 获取上传图片
     */
    private void getUpLoadImgs() {
        // All slots are reset first, so a shorter list on a retry cannot leave a path from an
        // earlier attempt in a higher slot.
        upLoadImg1 = upLoadImg2 = upLoadImg3 = upLoadImg4 = upLoadImg5 = upLoadImg6 = "";
        // Only indices 0 to 5 are mapped; a seventh or later path is ignored. Example: three paths
        // fill slots 1 to 3 and leave slots 4 to 6 empty.
        for (int i = 0; i < mSelectPathForPark.size(); i++) {
            if(i==0){
                upLoadImg1=mSelectPathForPark.get(0);
            }else if(1==i){
                upLoadImg2=mSelectPathForPark.get(1);
            }else if(2==i){
                upLoadImg3=mSelectPathForPark.get(2);
            }else if(3==i){
                upLoadImg4=mSelectPathForPark.get(3);
            }else if(4==i){
                upLoadImg5=mSelectPathForPark.get(4);
            }else if(5==i){
                upLoadImg6=mSelectPathForPark.get(5);
            }
        }
    }

    /**
     * 分享车位图片上传
     */
    private void uploadImg() {
        // Runs off the UI thread because compressing and uploading images blocks. Results reach
        // the UI only through handler messages.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String picpath=null;
                    File file=null;
                    // A path starting with "ZZPark" or "http" is treated as already stored and is
                    // added as it is. Any other path is compressed, uploaded by form, and its
                    // compressed file is deleted after the upload whatever the response.
                    if(!"".equals(upLoadImg1)){
                        if(upLoadImg1.startsWith("ZZPark")||upLoadImg1.startsWith("http")){
                            mUpLoadSelectPathForPark.add(upLoadImg1);
                        }else{
                            picpath = AppUtil.compressionImage(upLoadImg1);
                        }
                        if(picpath!=null&&!"".equals(picpath)){
                            file = new File(picpath);
                            String result = HttpHelper.UploadImageByForm(picpath, file.getName(),
                                    HttpRequestClient.OSS_SAVE_PATH + "/" + file.getName());
                            if (result!=null){
                                JSONObject js = new JSONObject(result);
                                String status = js.optString("result");
                                // The returned img_url is kept only when the result is "1". Any
                                // other status leaves this photo out, and then nothing is submitted.
                                if ("1".equals(status)) {
                                    String data = js.optString("data");
                                    String imgname = js.optString("img_url");
                                    mUpLoadSelectPathForPark.add(imgname);
                                }
                            }
                            if (file.exists()) {
                                file.delete();
                            }
                        }

                    }
                    // The second slot follows the same steps as the first, with its own locals.
                    // References are added in slot order, so their order matches the photo order.
                    if(!"".equals(upLoadImg2)){

                        String picpath2=null;
                        File file2=null;
                        if(upLoadImg2.startsWith("ZZPark")||upLoadImg2.startsWith("http")){
                            mUpLoadSelectPathForPark.add(upLoadImg2);
                        }else{
                            picpath2=AppUtil.compressionImage(upLoadImg2);
                        }
                        if(picpath2!=null&&!"".equals(picpath2)){
                            file2 = new File(picpath2);
                            String result2 =HttpHelper.UploadImageByForm(picpath2, file2.getName(), HttpRequestClient.OSS_SAVE_PATH + "/" + file2.getName());
                            if (result2!=null){
                                JSONObject js2 = new JSONObject(result2);
                                String status2 = js2.optString("result");
                                if ("1".equals(status2)) {
                                    String data2 = js2.optString("data");
                                    String imgname2 = js2.optString("img_url");
                                    mUpLoadSelectPathForPark.add(imgname2);
                                }
                            }
                            if (file2.exists()) {
                                file2.delete();
                            }
                        }

                    }

                    // The third slot follows the same steps as the first: reuse a stored
                    // reference, or compress, upload and keep img_url on result "1".
                    if(!"".equals(upLoadImg3)){

                        String picpath3=null;
                        File file3=null;
                        if(upLoadImg3.startsWith("ZZPark")||upLoadImg3.startsWith("http")){
                            mUpLoadSelectPathForPark.add(upLoadImg3);
                        }else{
                            picpath3=AppUtil.compressionImage(upLoadImg3);
                        }
                        if(picpath3!=null&&!"".equals(picpath3)){
                            file3 = new File(picpath3);
                            String result3 =HttpHelper.UploadImageByForm(picpath3, file3.getName(), HttpRequestClient.OSS_SAVE_PATH + "/" + file3.getName());
                            if (result3!=null){
                                JSONObject js3 = new JSONObject(result3);
                                String status3 = js3.optString("result");
                                if ("1".equals(status3)) {
                                    String data3 = js3.optString("data");
                                    String imgname3 = js3.optString("img_url");
                                    mUpLoadSelectPathForPark.add(imgname3);
                                }
                            }
                            if (file3.exists()) {
                                file3.delete();
                            }
                        }

                    }

                    // The fourth slot follows the same steps as the first.
                    if(!"".equals(upLoadImg4)){

                        String picpath4=null;
                        File file4=null;
                        if(upLoadImg4.startsWith("ZZPark")||upLoadImg4.startsWith("http")){
                            mUpLoadSelectPathForPark.add(upLoadImg4);
                        }else{
                            picpath4=AppUtil.compressionImage(upLoadImg4);
                        }
                        if(picpath4!=null&&!"".equals(picpath4)){
                            file4 = new File(picpath4);
                            String result4 =HttpHelper.UploadImageByForm(picpath4, file4.getName(), HttpRequestClient.OSS_SAVE_PATH + "/" + file4.getName());
                            if (result4!=null){
                                JSONObject js4 = new JSONObject(result4);
                                String status4 = js4.optString("result");
                                if ("1".equals(status4)) {
                                    String data4 = js4.optString("data");
                                    String imgname4 = js4.optString("img_url");
                                    mUpLoadSelectPathForPark.add(imgname4);
                                }
                            }
                            if (file4.exists()) {
                                file4.delete();
                            }
                        }

                    }

                    // The fifth slot follows the same steps as the first.
                    if(!"".equals(upLoadImg5)){

                        String picpath5=null;
                        File file5=null;
                        if(upLoadImg5.startsWith("ZZPark")||upLoadImg5.startsWith("http")){
                            mUpLoadSelectPathForPark.add(upLoadImg5);
                        }else{
                            picpath5=AppUtil.compressionImage(upLoadImg5);
                        }
                        if(picpath5!=null&&!"".equals(picpath5)){
                            file5 = new File(picpath5);
                            String result5 =HttpHelper.UploadImageByForm(picpath5, file5.getName(), HttpRequestClient.OSS_SAVE_PATH + "/" + file5.getName());
                            if (result5!=null){
                                JSONObject js5 = new JSONObject(result5);
                                String status5 = js5.optString("result");
                                if ("1".equals(status5)) {
                                    String data5 = js5.optString("data");
                                    String imgname5 = js5.optString("img_url");
                                    mUpLoadSelectPathForPark.add(imgname5);
                                }
                            }
                            if (file5.exists()) {
                                file5.delete();
                            }
                        }

                    }

                    // The sixth slot follows the same steps as the first.
                    if(!"".equals(upLoadImg6)){

                        String picpath6=null;
                        File file6=null;
                        if(upLoadImg6.startsWith("ZZPark")||upLoadImg6.startsWith("http")){
                            mUpLoadSelectPathForPark.add(upLoadImg6);
                        }else{
                            picpath6=AppUtil.compressionImage(upLoadImg6);
                        }
                        if(picpath6!=null&&!"".equals(picpath6)){
                            file6 = new File(picpath6);
                            String result6 =HttpHelper.UploadImageByForm(picpath6, file6.getName(), HttpRequestClient.OSS_SAVE_PATH + "/" + file6.getName());
                            if (result6!=null){
                                JSONObject js6 = new JSONObject(result6);
                                String status6 = js6.optString("result");
                                if ("1".equals(status6)) {
                                    String data6 = js6.optString("data");
                                    String imgname6 = js6.optString("img_url");
                                    mUpLoadSelectPathForPark.add(imgname6);
                                }
                            }
                            if (file6.exists()) {
                                file6.delete();
                            }
                        }

                    }
                    // Success needs at least as many collected references as the count
                    // StringUtil.countNotEmpty gives for the six slots. Example: if that count is
                    // three and one upload is refused, 2 < 3 sends UPLOAD_IMAGE_FAIL.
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
     * 监听事件
     */
    private void setListener() {
        // Opens the park search. Its answer comes back with result code 1016 in onActivityResult,
        // whatever request code was used.
        parkNamell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent =new Intent(getActivity(), RentParkSearchActivity.class);
                intent.putExtra("from_page","1");
                startActivityForResult(intent, 1013);
            }
        });
        // Starts picking photos from scratch. The upload row is shown only while no photos are
        // chosen, and the preview frame opens the same activity with the current list.
        picUploadll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent=new Intent(getActivity(), RentPicUploadActivity.class);
                startActivityForResult(intent, 1011);
            }
        });
        parkNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only warns while typing; the same check in isEmpty is what blocks a submit.
                if(s.length()>0){
                    if(!AppUtil.isContainsLetterOrDigit(s.toString())){
                        ViewUtil.showToast(getActivity(),"只能输入字母和数字！");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        picUploadfl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent=new Intent(getActivity(), RentPicUploadActivity.class);
                // Passes the current list so the picker starts from the photos already chosen,
                // including the model's URLs.
                intent.putExtra("picdatas",mSelectPathForPark);
                startActivityForResult(intent, 1012);
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button's label to seat_type: "地上车位" gives "1", "地下车位" gives
                // "2", and any other label gives "3". The button is looked up by id in the host
                // activity.
                int radioButtonId = group.getCheckedRadioButtonId();
                RadioButton rb = (RadioButton) getActivity().findViewById(radioButtonId);
                if("地上车位".equals(rb.getText())){
                    seat_type="1";
                }else if("地下车位".equals(rb.getText())){
                    seat_type="2";
                }else{
                    seat_type="3";
                }
            }
        });
        commitbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isEmpty returns true when a check fails, after showing that check's message, so
                // the upload runs only for a complete form.
                boolean isEmpty = isEmpty();
                if(!isEmpty){
                    ViewUtil.progressDialog(getActivity()).show();
                    getUpLoadImgs();
                    // Clears references from an earlier attempt. Without this, a retry would
                    // append to them: two left over plus three new would give five, and the count
                    // check and the request would see stale entries.
                    mUpLoadSelectPathForPark.clear();
                    uploadImg();
                }
            }
        });
    }

    /**
     * 提交数据
     */
    private void commitDatas() {

        String custID = XaParkingApplication.getInstance().getUser_2().getCustid();
        String cellPhoneNumber = XaParkingApplication.getInstance().getUser_2().getMobile();
        // Keeps only the part after "区-". Example: "A区-Lot" becomes "Lot". With two such markers,
        // the text between them is kept. The field itself is changed, so a later submit sees the
        // shortened name.
        if(name.contains("区-")){
            name=name.split("区-")[1];
        }
        // The model's presence decides between the resubmit request and the add request. Both send
        // the same form values, the seat type and the collected references, and both report back
        // through this fragment's NetCallBack methods.
        if(mPubShortModel!=null){
            HttpRequestClient.resubmitParkShareOwnerSeatInfo(getActivity(),this, cellPhoneNumber,custID,
                    personName.getText().toString(),personPhone.getText().toString(),
                    park_code,name,seat_type,parkNumber.getText().toString(),
                    parkDesc.getText().toString(), mUpLoadSelectPathForPark);
        }else{
            HttpRequestClient.addParkShareOwnerSeatInfo(getActivity(),this, cellPhoneNumber,custID,personName.getText().toString(),personPhone.getText().toString(),
                    park_code,name,seat_type,parkNumber.getText().toString(),parkDesc.getText().toString(), mUpLoadSelectPathForPark);
        }
    }

    /**
     * 检查数据是否为空
     *
     * @return false非空
     */
    boolean isEmpty() {
        // At least two photos are required, which the message asks for as a parking-space photo
        // and a proof-of-ownership photo. The checks run in order, and only the first failure is
        // shown.
        if(mSelectPathForPark.size()<2){
            ViewUtil.showToast(getActivity(), "请添加车位照、产权证明照片！");
            return true;
        }else if(StringUtil.isEmpty(parkQuandName.getText().toString())){
            ViewUtil.showToast(getActivity(),"请选择车位所在停车场！");
            return true;
        }else if (StringUtil.isEmpty(parkNumber.getText().toString())) {
            ViewUtil.showToast(getActivity(), "请填写泊位编号！");
            return true;
        } else if(!AppUtil.isContainsLetterOrDigit(parkNumber.getText().toString())){
            ViewUtil.showToast(getActivity(), "泊位编号只能输入字母和数字！");
            return true;
        }else if (StringUtil.isEmpty(personName.getText().toString())) {
            ViewUtil.showToast(getActivity(), "请填写联系人姓名！");
            return true;
        } else if (StringUtil.isEmpty(personPhone.getText().toString())) {
            ViewUtil.showToast(getActivity(), "请填写联系人电话！");
            return true;
        } else if (!AppUtil.isMobileNumber(personPhone.getText().toString())) {
            ViewUtil.showToast(getActivity(), "请填写正确的电话号码！");
            return true;
        }
        return false;
    }

    /**
     * 清除数据
     */
    void cleanDatas(){
        // Resets the form to its empty state: text fields blanked, first radio button and "1", no
        // photos, and the upload row shown again.
        if(!StringUtil.isEmpty(parkQuandName.getText().toString())){
            parkQuandName.setText("");
        }
        if(!StringUtil.isEmpty(parkNumber.getText().toString())){
            parkNumber.setText("");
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
        radioup.setChecked(true);
        seat_type="1";
        mSelectPathForPark.clear();
        picUploadll.setVisibility(View.VISIBLE);
        picUploadfl.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode, not requestCode. A result code of 1012 from either photo request
        // replaces mSelectPathForPark, and 1016 carries the chosen park.
        if (resultCode == 1012) {
            mSelectPathForPark = data.getStringArrayListExtra("pictures");
            if (mSelectPathForPark.size() > 0) {
                picUploadll.setVisibility(View.GONE);
                picUploadfl.setVisibility(View.VISIBLE);
                AppUtil.ImageLoader(mSelectPathForPark.get(0),picShowiv,2);
                // Only a trailing empty entry is dropped, and only one, before the count is shown.
                // Example: ["a","b",""] becomes two photos.
                if(StringUtil.isEmpty(mSelectPathForPark.get(mSelectPathForPark.size()-1))){
                    mSelectPathForPark.remove(mSelectPathForPark.size()-1);
                }
                picShownumber.setText("已上传"+mSelectPathForPark.size()+"张照片");
            }
        }else if(resultCode==1016){
            park_code = data.getStringExtra("park_code");
            address = data.getStringExtra("address");
            // lng and lat are parsed from strings, so the park search must return them as decimal
            // text.
            lng= Double.parseDouble(data.getStringExtra("lng"));
            lat= Double.parseDouble(data.getStringExtra("lat"));
            name = data.getStringExtra("title");
            parkQuandName.setText(name);
        }
    }

    @Override
    public void onSuccess(String requestid, String result) {
        // Success means the parsed data array is non-empty. Then a "event_share_carplace" event is
        // posted on the default EventBus, the form is cleared, and the host activity is closed;
        // any other reply only shows a failure toast.
        JSONArray datas = NetDataParser.parseANS_COMM_DATA(result);
        if(datas!=null&&datas.length()>0){
            ViewUtil.showToast(getActivity(), "提交认证成功！");
            EventBus.getDefault().post("event_share_carplace");
            cleanDatas();
            getActivity().finish();
        }else{
            ViewUtil.showToast(getActivity(),"提交认证失败！");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending UPLOAD_IMAGE_SUCCESS so that commitDatas does not run after the
        // fragment is destroyed; one the upload thread sends later finds no view.
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onFail(String requestid, CommonEntity entity) {
        // Shows the server's own message text from the CommonEntity.
        ViewUtil.showToast(getActivity(),entity.MSG_TEXT);
    }

    @Override
    public void onError(String requestid, String error) {
        // Shows the error text passed to this callback.
        ViewUtil.showToast(getActivity(),error);
    }
}
