/*
 * Collects a long-term parking space rental listing from a form, uploads its photos and submits it
 * to the server. Tapping the park row or either photo area opens a picker screen with request code
 * 1013, and onActivityResult reads the reply by result code: 1012 returns photo paths and 1016
 * returns the parking lot's location fields. The submit button runs the isEmpty checks and copies
 * up to six paths into fixed slots. It then starts a background thread that compresses and uploads
 * local photos, while paths beginning with "ZZPark" or "http" pass through unchanged. That thread
 * posts to the main-thread handler, which calls commitDatas to send the form with the collected
 * image addresses; the server reply arrives through the NetCallBack methods, and on success the
 * form is cleared and the host activity finished.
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
 * Acts as its own NetCallBack for the submit request, so onSuccess, onFail and onError below
 * receive the reply to the request made in commitDatas.
 */
public class PublishLongRentFragment extends BaseFragment implements NetCallBack {

    private EditText parkTitle; // 车位出租标题
    private TextView picShownumber; // 车位照片张数显示
    private LinearLayout parkNamell; // 停车场名称父布局
    private TextView parkQuandName; // 停车场区域名称
    private EditText parkNumber; // 车位编号
    private EditText  parkMoney; // 金额
    private EditText personName; // 联系人姓名
    private EditText personPhone; // 联系电话
    private RadioGroup radioGroup; //车库
    /**
     * Sent to the server as the space type; the radio group listener rewrites it on each change,
     * and cleanDatas sets it back to "1" while checking radioup.
     */
    private String seat_type = "1"; // 车库类型 // 1=地上，2=地下，3=其他
    private EditText parkDesc; // 描述
    private Button commitbtn; // 提交按钮

    private FrameLayout picUploadfl; // 上传图片点击显示
    private ImageView picShowiv; // 选择图片后显示
    private RadioButton radioSijia; // 是否私家车位

    // 上传图片
    private ArrayList<String> mSelectPathForPark =
            new ArrayList<String>();
    /**
     * Empty-state photo area, visible until the picker returns at least one photo; picUploadfl
     * takes its place once photos are chosen.
     */
    private LinearLayout picUploadll;
    private RadioButton radioup;
    private RadioButton radiodown;
    /**
     * Rebuilt on every picker launch, so the field only ever holds the most recent intent.
     */
    private Intent intent;

    /**
     * Coordinates of the chosen parking lot, parsed from the 1016 result; they stay 0 until a lot
     * is picked, and isEmpty blocks submission while the lot name is still empty.
     */
    private double lng = 0d;
    private double lat = 0d;

    /**
     * Six fixed slots filled by getUpLoadImgs on the main thread and read by the upload thread; an
     * empty string marks an unused slot, and the upload thread skips it.
     */
    private String upLoadImg1 = "";
    private String upLoadImg2 = "";
    private String upLoadImg3 = "";
    private String upLoadImg4 = "";
    private String upLoadImg5 = "";
    private String upLoadImg6 = "";

    /**
     * The what values the upload thread posts to handler; each selects one branch of
     * handleMessage.
     */
    private static final int UPLOAD_IMAGE_SUCCESS = 1002;
    private static final int UPLOAD_IMAGE_FAIL = 1003;
    /**
     * Set together from the park search result (code 1016) and passed unchanged to the submit
     * request; name is also shown as the lot label.
     */
    private String adcode;
    private String park_code;
    private String address;
    private String name;
    /**
     * Final image addresses sent with the listing, in slot order: remote paths kept as they are
     * plus URLs returned by uploads. It is cleared on the main thread before each upload run,
     * filled on the upload thread, and read by commitDatas after the success message.
     */
    private ArrayList<String> mUpLoadSelectPathForPark =  new ArrayList<String>();

    /**
     * This Handler is bound to the thread that creates the fragment, which is the main thread, so
     * commitDatas runs there after the upload thread finishes. onDestroyView removes pending
     * messages and a later one finds no view, so a finished upload after the view is gone never
     * submits.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getView() == null || getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case UPLOAD_IMAGE_SUCCESS:
                    // 图片上传完成后提交数据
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.fragment_rent_bylongtime,
                container, false);

        // initView must run before setListener, since every listener is attached to a field that
        // initView assigns.
        initView(view);

        setListener();

        return view;
    }

    private void initView(View view) {
        picUploadll = (LinearLayout) view.findViewById(R.id.pic_upload_ll);
        picUploadfl = (FrameLayout) view.findViewById(R.id.pic_upload_fl);
        picShowiv = (ImageView) view.findViewById(R.id.pic_show_iv);
        parkTitle = (EditText) view.findViewById(R.id.park_title);
        picShownumber = (TextView) view.findViewById(R.id.pic_show_number);
        parkNamell = (LinearLayout) view.findViewById(R.id.park_name_ll);
        parkNumber = (EditText) view.findViewById(R.id.park_number);
        parkMoney = (EditText) view.findViewById(R.id.park_money);
        personName = (EditText) view.findViewById(R.id.person_name);
        personPhone = (EditText) view.findViewById(R.id.person_phone);
        // Prefills the contact phone with the logged-in user's mobile number; the user can still
        // edit it, and cleanDatas empties it.
        personPhone.setText(XaParkingApplication.getInstance().getUser_2()
                .getMobile());

        radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        parkDesc = (EditText) view.findViewById(R.id.park_desc);
        commitbtn = (Button) view.findViewById(R.id.commit_btn);

        parkQuandName = (TextView) view.findViewById(R.id.park_name);

        radioup = (RadioButton) view.findViewById(R.id.radioup);
        radiodown = (RadioButton) view.findViewById(R.id.radiodown);
        radioSijia = (RadioButton) view.findViewById(R.id.radioSijia);

        // 泊位编号只允许输入字母和数字
        parkNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
        String digists = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        // The accepted set is 62 characters: the ten digits and the 26 Latin letters in lower and
        // upper case. The TextWatcher and isEmpty check the text again on top of this.
        parkNumber.setKeyListener(DigitsKeyListener.getInstance(digists));
    }

    private void setListener() {
        parkNamell.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The park row and both photo areas all use request code 1013; onActivityResult
                // tells the replies apart by result code (1016 for a lot, 1012 for photos), not by
                // request code.
                intent = new Intent(getActivity(),
                        RentParkSearchActivity.class);
                startActivityForResult(intent, 1013);
            }
        });

        // Opens the picker without the "picdatas" extra, so it starts with no photos.
        picUploadll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                intent = new Intent(getActivity(),
                        RentPicUploadActivity.class);
                startActivityForResult(intent, 1013);

            }
        });

        parkNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Runs after each edit and only shows a toast when the text fails
                // AppUtil.isContainsLetterOrDigit; it does not change or reject the text.
                if (s.length() > 0 && !AppUtil.isContainsLetterOrDigit(s.toString())) {
                    ViewUtil.showToast(getActivity(), "只能输入字母和数字！");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Once photos are shown, the picker opens with the current paths preloaded so the user can
        // edit the selection. The empty-state picUploadll above opens it with no photos.
        picUploadfl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                intent = new Intent(getActivity(),
                        RentPicUploadActivity.class);
                intent.putExtra("picdatas", mSelectPathForPark);
                startActivityForResult(intent, 1013);

            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The button is found through the activity's view tree and matched on its label
                // text, so a change to a label changes the mapping. Any label other than the two
                // named maps to "3".
                int radioButtonId = group.getCheckedRadioButtonId();
                // 根据ID获取RadioButton的实例
                RadioButton rb = (RadioButton) getActivity().findViewById(
                        radioButtonId);
                if ("地上车位".equals(rb.getText())) {
                    seat_type = "1";
                } else if ("地下车位".equals(rb.getText())) {
                    seat_type = "2";
                } else {
                    seat_type = "3";
                }
            }
        });

        // 提交按钮
        commitbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // isEmpty returns true when a check fails, and has already shown its toast, so
                // only a form that passes every check goes on to upload.
                if (!isEmpty()) {
                    // The upload thread dismisses this dialog when it finishes, both after posting
                    // a result and after an exception.
                    ViewUtil.progressDialog(getActivity()).show();
                    getUpLoadImgs();
                    // The slot copy must come before the thread starts, because the thread reads
                    // only the slots. Clearing the list here stops addresses from an earlier
                    // attempt from being sent a second time.
                    mUpLoadSelectPathForPark.clear();
                    uploadImg();
                }

            }
        });
    }

    /**
     * Empties the six fixed slots, then copies up to six selected paths into them. Paths past the
     * sixth are ignored, and slots past the selection stay empty.
     */
    private void getUpLoadImgs() {
        upLoadImg1 = upLoadImg2 = upLoadImg3 = upLoadImg4 = upLoadImg5 = upLoadImg6 = "";
        // For example, three selected paths fill slots 1 to 3 and leave 4 to 6 empty; eight paths
        // fill all six slots.
        for (int i = 0; i < mSelectPathForPark.size(); i++) {
            if (i == 0) {
                upLoadImg1 = mSelectPathForPark.get(0);
            } else if (1 == i) {
                upLoadImg2 = mSelectPathForPark.get(1);
            } else if (2 == i) {
                upLoadImg3 = mSelectPathForPark.get(2);
            } else if (3 == i) {
                upLoadImg4 = mSelectPathForPark.get(3);
            } else if (4 == i) {
                upLoadImg5 = mSelectPathForPark.get(4);
            } else if (5 == i) {
                upLoadImg6 = mSelectPathForPark.get(5);
            }
        }
    }

    private void uploadImg() {
        // Compression and upload block on file and network I/O, so they run on a new thread that
        // touches no views and reports back only through handler. Slots are handled one after
        // another in order, so the address list keeps slot order, minus any slot that produced no
        // URL.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {

                    // An empty slot adds nothing to the list, and the count check at the end does
                    // not count it either.
                    if (!"".equals(upLoadImg1)) {
                        String newFile = null;
                        // Remote paths are added as they are, with no compression or upload;
                        // newFile stays null for them, so the upload block below is skipped.
                        if(upLoadImg1.startsWith("ZZPark") || upLoadImg1.startsWith("http")){
                            mUpLoadSelectPathForPark.add(upLoadImg1);
                        }else{
                            // 压缩图片
                            newFile = AppUtil
                                    .compressionImage(upLoadImg1);
                        }

                        // A null or empty result from compression skips the upload and leaves this
                        // slot without an address, which the final count check turns into a
                        // failure.
                        if (newFile != null && !"".equals(newFile)) {
                            // The compressed file is uploaded as a form under its own name, with
                            // the storage key OSS_SAVE_PATH + "/" + that name; for example, a file
                            // named a.jpg is stored under OSS_SAVE_PATH + "/a.jpg".
                            File mnewFile = new File(newFile);

                            // 上传压缩后的图片，返回图片地址
                            String result = HttpHelper.UploadImageByForm(
                                    newFile,
                                    mnewFile.getName(),
                                    HttpRequestClient.OSS_SAVE_PATH+"/"+mnewFile.getName());
                            // Only a reply whose "result" equals "1" adds its img_url. A null
                            // reply or any other result adds nothing, and a reply that is not
                            // valid JSON makes the JSONObject constructor throw, which ends the
                            // whole thread in the catch.
                            if (result != null) {
                                JSONObject js = new JSONObject(
                                        result);
                                boolean iser = "1".equals(js
                                        .optString("result"));
                                if (iser) {
                                    js.optString("data");
                                    String imageUrl = js.optString("img_url");

                                    mUpLoadSelectPathForPark
                                            .add(imageUrl);
                                }
                            }

                            // The compressed copy is deleted after the attempt, whether the upload
                            // succeeded or not.
                            if (mnewFile.exists()) {
                                mnewFile.delete();
                            }
                        }

                    }
                    // Slots 2 to 6 repeat the slot 1 steps exactly, so a change to one block has
                    // to be made in all six.
                    if (!"".equals(upLoadImg2)) {
                        String newFile = null;
                        if(upLoadImg2.startsWith("ZZPark") || upLoadImg2.startsWith("http")){
                            mUpLoadSelectPathForPark.add(upLoadImg2);
                        }else {
                            // 压缩图片
                            newFile = AppUtil
                                    .compressionImage(upLoadImg2);
                        }
                        if (newFile != null && !"".equals(newFile)) {
                            File mnewFile = new File(newFile);

                            // 上传压缩后的图片，返回图片地址
                            String result = HttpHelper.UploadImageByForm(
                                    newFile,
                                    mnewFile.getName(),
                                    HttpRequestClient.OSS_SAVE_PATH+"/"+mnewFile.getName());
                            // 将返回结果添加到新的集合
                            if (result != null) {
                                JSONObject js = new JSONObject(
                                        result);
                                boolean iser = "1".equals(js
                                        .optString("result"));
                                if (iser) {
                                    js.optString("data");
                                    String imageUrl = js.optString("img_url");

                                    mUpLoadSelectPathForPark
                                            .add(imageUrl);
                                }
                            }

                            if (mnewFile.exists()) {
                                mnewFile.delete();
                            }
                        }
                    }

                    // Slot 3: same pass-through, compress, upload and delete steps as slot 1.
                    if (!"".equals(upLoadImg3)) {
                        String newFile = null;
                        if(upLoadImg3.startsWith("ZZPark") || upLoadImg3.startsWith("http")){
                            mUpLoadSelectPathForPark.add(upLoadImg3);
                        }else {
                            // 压缩图片
                            newFile = AppUtil
                                    .compressionImage(upLoadImg3);
                        }

                        if (newFile != null && !"".equals(newFile)) {
                            File mnewFile = new File(newFile);

                            // 上传压缩后的图片，返回图片地址
                            String result = HttpHelper.UploadImageByForm(
                                    newFile,
                                    mnewFile.getName(),
                                    HttpRequestClient.OSS_SAVE_PATH+"/"+mnewFile.getName());
                            // 将返回结果添加到新的集合
                            if (result != null) {
                                JSONObject js = new JSONObject(
                                        result);
                                boolean iser = "1".equals(js
                                        .optString("result"));
                                if (iser) {
                                    js.optString("data");
                                    String imageUrl = js.optString("img_url");

                                    mUpLoadSelectPathForPark
                                            .add(imageUrl);
                                }
                            }

                            if (mnewFile.exists()) {
                                mnewFile.delete();
                            }
                        }
                    }

                    // Slot 4: same steps as slot 1, appending after whatever the earlier slots
                    // added.
                    if (!"".equals(upLoadImg4)) {
                        String newFile = null;
                        if(upLoadImg4.startsWith("ZZPark") || upLoadImg4.startsWith("http")){
                            mUpLoadSelectPathForPark.add(upLoadImg4);
                        }else {
                            // 压缩图片
                            newFile = AppUtil
                                    .compressionImage(upLoadImg4);
                        }

                        if (newFile != null && !"".equals(newFile)) {
                            File mnewFile = new File(newFile);

                            // 上传压缩后的图片，返回图片地址
                            String result = HttpHelper.UploadImageByForm(
                                    newFile,
                                    mnewFile.getName(),
                                    HttpRequestClient.OSS_SAVE_PATH+"/"+mnewFile.getName());
                            // 将返回结果添加到新的集合
                            if (result != null) {
                                JSONObject js = new JSONObject(
                                        result);
                                boolean iser = "1".equals(js
                                        .optString("result"));
                                if (iser) {
                                    js.optString("data");
                                    String imageUrl = js.optString("img_url");

                                    mUpLoadSelectPathForPark
                                            .add(imageUrl);
                                }
                            }

                            if (mnewFile.exists()) {
                                mnewFile.delete();
                            }
                        }
                    }

                    // Slot 5: same steps as slot 1.
                    if (!"".equals(upLoadImg5)) {
                        String newFile = null;
                        if(upLoadImg5.startsWith("ZZPark") || upLoadImg5.startsWith("http")){
                            mUpLoadSelectPathForPark.add(upLoadImg5);
                        }else {
                            // 压缩图片
                            newFile = AppUtil
                                    .compressionImage(upLoadImg5);
                        }

                        if (newFile != null && !"".equals(newFile)) {
                            File mnewFile = new File(newFile);

                            // 上传压缩后的图片，返回图片地址
                            String result = HttpHelper.UploadImageByForm(
                                    newFile,
                                    mnewFile.getName(),
                                    HttpRequestClient.OSS_SAVE_PATH+"/"+mnewFile.getName());
                            // 将返回结果添加到新的集合
                            if (result != null) {
                                JSONObject js = new JSONObject(
                                        result);
                                boolean iser = "1".equals(js
                                        .optString("result"));
                                if (iser) {
                                    js.optString("data");
                                    String imageUrl = js.optString("img_url");

                                    mUpLoadSelectPathForPark
                                            .add(imageUrl);
                                }
                            }

                            if (mnewFile.exists()) {
                                mnewFile.delete();
                            }
                        }
                    }

                    // Slot 6, the last one; after it the thread compares the number of addresses
                    // with the number of filled slots.
                    if (!"".equals(upLoadImg6)) {
                        String newFile = null;
                        if(upLoadImg6.startsWith("ZZPark") || upLoadImg6.startsWith("http")){
                            mUpLoadSelectPathForPark.add(upLoadImg6);
                        }else {
                            // 压缩图片
                            newFile = AppUtil
                                    .compressionImage(upLoadImg6);
                        }

                        if (newFile != null && !"".equals(newFile)) {
                            File mnewFile = new File(newFile);

                            // 上传压缩后的图片，返回图片地址
                            String result = HttpHelper.UploadImageByForm(
                                    newFile,
                                    mnewFile.getName(),
                                    HttpRequestClient.OSS_SAVE_PATH+"/"+mnewFile.getName());
                            // 将返回结果添加到新的集合
                            if (result != null) {
                                JSONObject js = new JSONObject(
                                        result);
                                boolean iser = "1".equals(js
                                        .optString("result"));
                                if (iser) {
                                    js.optString("data");
                                    String imageUrl = js.optString("img_url");

                                    mUpLoadSelectPathForPark
                                            .add(imageUrl);
                                }
                            }

                            if (mnewFile.exists()) {
                                mnewFile.delete();
                            }
                        }
                    }
                    // The listing is submitted only when every slot produced a URL; otherwise a
                    // failure message is shown. If any step throws, the catch skips this
                    // message and nothing is submitted; the progress dialog is dismissed but no
                    // message is shown.
                    if (mUpLoadSelectPathForPark.size() < StringUtil.countNotEmpty(upLoadImg1, upLoadImg2,
                            upLoadImg3, upLoadImg4, upLoadImg5, upLoadImg6)) {
                        // For example, with four filled slots and one failed upload, the list
                        // holds three addresses against a count of four, so the failure toast is
                        // shown and nothing is submitted.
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
     * Runs on the main thread from handler once every slot has an address. It reads the form
     * fields at this moment, so edits made while the uploads ran are included. lng and lat both
     * pass through the same conversion helper before they are sent.
     */
    private void commitDatas() {
            String custID = XaParkingApplication.getInstance()
                    .getUser_2().getCustid();
            HttpRequestClient.insertSeatRentalInfo(getActivity(), this,
                    custID, "1", "1", AppUtil.parseGaodeLatitudeToServerLatitude(lng),
                    AppUtil.parseGaodeLatitudeToServerLatitude(lat),
                    seat_type, adcode, park_code, parkDesc.getText().toString(),
                    parkTitle.getText().toString(), address, parkMoney.getText().toString(),
                    personPhone.getText().toString(), personName.getText().toString(), name,
                    parkNumber.getText().toString(), mUpLoadSelectPathForPark);
    }

    /**
     * The checks run in a fixed order and stop at the first failure, so only one toast is shown;
     * true means a check failed. At least two photos are required, so a single photo fails even
     * when everything else is filled. The description is not checked and may be empty. The lot
     * name is set in the same 1016 branch as the location fields, so its check also covers them.
     */
    boolean isEmpty() {
        if (mSelectPathForPark.size() < 2) {
            ViewUtil.showToast(getActivity(), "请添加车位照、产权证明照片！");
            return true;
        }
        if (StringUtil.isEmpty(parkTitle.getText().toString())) {
            ViewUtil.showToast(getActivity(), "请填写标题！");
            return true;
        }
        if (StringUtil.isEmpty(parkQuandName.getText().toString())) {
            ViewUtil.showToast(getActivity(), "请选择车位所在停车场！");
            return true;
        }
        if (StringUtil.isEmpty(parkNumber.getText().toString())) {
            ViewUtil.showToast(getActivity(), "请填写泊位编号！");
            return true;
        }
        // Checks the final text again, because the TextWatcher only warns and lets the text stay.
        if(!AppUtil.isContainsLetterOrDigit(parkNumber.getText().toString())){
            ViewUtil.showToast(getActivity(), "泊位编号只能输入字母和数字！");
            return true;
        }
        if (StringUtil.isEmpty(parkMoney.getText().toString())) {
            ViewUtil.showToast(getActivity(), "请填写金额！");
            return true;
        }

        if (StringUtil.isEmpty(personName.getText().toString())) {
            ViewUtil.showToast(getActivity(), "请填写联系人姓名！");
            return true;
        }
        if (StringUtil.isEmpty(personPhone.getText().toString())) {
            ViewUtil.showToast(getActivity(), "请填写联系人电话！");
            return true;
        }

        return false;

    }

    /**
     * 把表单内容清空
     */
    void cleanDatas() {
        // Called after a successful submit. Each empty check only skips setText on a field that is
        // already empty. adcode, park_code, lng, lat, address and name are not reset here.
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

        // seat_type is also set directly, so it is "1" even when radioup was already checked and
        // no change event fires.
        radioup.setChecked(true);
        seat_type = "1";

        // With the photo list emptied and the empty-state area shown again, the next submit fails
        // the two-photo check until new photos are picked.
        mSelectPathForPark.clear();

        picUploadll.setVisibility(View.VISIBLE);
        picUploadfl.setVisibility(View.GONE);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // requestCode is not checked, and any result code other than 1012 or 1016, such as a
        // cancel, changes nothing.
        if (resultCode == 1012) {
            // 返回照片的地址
            mSelectPathForPark = data.getStringArrayListExtra("pictures");

            // The stored list is replaced even when it is empty; an empty list leaves the visible
            // photo area and count text as they were.
            if (mSelectPathForPark.size() > 0) {
                picUploadll.setVisibility(View.GONE);
                picUploadfl.setVisibility(View.VISIBLE);
                AppUtil.ImageLoader(mSelectPathForPark.get(0), picShowiv, 2);
                // The first entry is loaded as the preview before the count is taken. An empty
                // last entry is then dropped: for example, ["a","b",""] becomes two entries and
                // the label shows 2.
                if(StringUtil.isEmpty(mSelectPathForPark.get(mSelectPathForPark.size()-1))){
                    mSelectPathForPark.remove(mSelectPathForPark.size()-1);
                }
                picShownumber.setText("已上传"+mSelectPathForPark.size()+"张照片");
            }

        } else if (resultCode == 1016) {
            // 地址选择

            adcode = data.getStringExtra("adcode");
            // These fields are set together here, and commitDatas sends all of them; name also
            // becomes the lot label that isEmpty checks.
            park_code = data.getStringExtra("park_code");
            // Double.parseDouble throws on null or non-numeric text, so the search screen must
            // return lng and lat as numeric strings.
            lng = Double.parseDouble(data.getStringExtra("lng"));
            lat = Double.parseDouble(data.getStringExtra("lat"));
            address = data.getStringExtra("address");
            name = data.getStringExtra("title");

            parkQuandName.setText(name);

        }
    }

    @Override
    public void onSuccess(String requestid, String result) {
        // Success is judged by the parsed data array being non-null and non-empty, not by this
        // callback alone. A reply with no rows shows the failure toast and keeps the form. On
        // success the string event goes to EventBus subscribers, then the form is cleared and the
        // host activity finished.
        JSONArray result_data_ans_comm = NetDataParser
                .parseANS_COMM_DATA(result);
        if (result_data_ans_comm != null && result_data_ans_comm.length() > 0) {
            ViewUtil.showToast(getActivity(), "提交数据成功！");
            EventBus.getDefault().post("event_carplace_publish");
            cleanDatas();
            getActivity().finish();
        } else {
            ViewUtil.showToast(getActivity(), "提交数据失败！");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A null token removes every pending message and callback on this handler; the upload
        // thread itself keeps running and can still post.
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onFail(String requestid, CommonEntity entity) {
        // Shows the message text from the server entity and leaves the form as filled; a new
        // submit compresses and uploads the local photos again.
        ViewUtil.showToast(getActivity(), entity.MSG_TEXT);
    }

    @Override
    public void onError(String requestid, String error) {
        // Shows the error text as given; like onFail, it leaves the form and the photo list
        // unchanged.
        ViewUtil.showToast(getActivity(), error);
    }
}
