/*
 * Edits an existing person record. onCreate reads the record and its display strings from the
 * launching intent and fills the form with them. Only after that does it attach the listeners, so
 * the pre-fill fires no watcher. The shared field domain holds the income source, and the radio
 * group and the free-text field overwrite it in turn; the cause and action check boxes are joined
 * into, and split from, strings separated by "、". Photos are kept twice, as adapter bitmaps for
 * the grid and as imgs files for upload, and come from camera results, album results and downloads
 * of the record's existing image URLs. Submit checks both phone fields, builds a map from the
 * filled inputs and passes it with imgs to FupinManager, and a successful reply closes the screen.
 */
package com.selratra.fupin.activity.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.adapter.UploadAdapter2;
import com.selratra.fupin.base.App;
import com.selratra.fupin.base.FileCache;
import com.selratra.fupin.common.CustomDialog;
import com.selratra.fupin.entry.PersonEntry;
import com.selratra.fupin.entry.Result;
import com.selratra.fupin.http.NetCallBack;
import com.selratra.fupin.manager.FupinManager;
import com.selratra.fupin.manager.SettingManager;
import com.selratra.fupin.manager.UserManager;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.ImageUtils;
import com.selratra.fupin.utils.IntentUtils;
import com.selratra.fupin.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class is its own click listener for the photo and submit controls, and the chooser dialog's
 * listener, whose left button opens the camera and right button opens the album.
 */
public class FupinUpdateActivity extends MActivity implements View.OnClickListener, CustomDialog.OnOperationListener {

    private TextView person_name;
    private TextView detail_id;
    private ImageView person_pic;
    private EditText detail_address;
    private EditText detail_count;
    private EditText detail_member;
    private EditText detail_otherdomain;
    private EditText detail_income;
    private EditText detail_bank;
    private EditText detail_cardno;
    private EditText detail_response;
    private EditText detail_tel;
    private EditText detail_phone;
    private EditText detail_income1;
    private EditText detail_income2;
    private EditText detail_income3;
    private EditText detail_income4;
    private RadioGroup domainRg;
    private RadioButton source1;
    private RadioButton source2;
    private RadioButton source3;

    private CheckBox cause1;
    private CheckBox cause2;
    private CheckBox cause3;
    private CheckBox cause4;
    private CheckBox cause5;
    private CheckBox cause6;
    private CheckBox cause7;
    private CheckBox cause8;
    private CheckBox cause9;
    private CheckBox cause10;
    private CheckBox cause11;
    private CheckBox cause12;

    private CheckBox action1;
    private CheckBox action2;
    private CheckBox action3;
    private CheckBox action4;
    private CheckBox action5;
    private CheckBox action6;
    private CheckBox action7;
    private EditText detail_othercause;
    private EditText detail_otheraction;
    private Button submit;

    /**
     * Both lists keep the order set in initViews, so getCause and getAction join checked labels in
     * that fixed order, not in the order of the stored string.
     */
    private List<CheckBox> causeGroup;
    private List<CheckBox> actionGroup;
    /**
     * Record id taken from the intent and sent back unchanged under the key "id".
     */
    private String id = "";
    private String name = "";
    private String idcard = "";
    private String picture = "";
    /**
     * The four prefill values from the intent, shown in detail_income1..4 and submitted under the
     * same keys s1..s4.
     */
    private String s1 = "";
    private String s2 = "";
    private String s3 = "";
    private String s4 = "";

    /**
     * Current income-source label: seeded from the record, replaced by a radio choice or by
     * non-empty free text, and sent as "occupation" only when non-empty.
     */
    private String domain = "";
    private NetCallBack netCallBack;
    /**
     * Comma-separated URLs of the record's existing images, downloaded by initPhoto.
     */
    private String images = "";
    private PersonEntry person;

    private ImageView uploadImage;
    private GridView gridView;
    /**
     * Files uploaded with the update; the delete callback removes by adapter position, so entries
     * are meant to stay in the same order as the grid items.
     */
    private List<File> imgs;
    private UploadAdapter2 adapter;

    private ImageView upImagePhoto;
    private ImageView upImageDelete;

    /**
     * On the camera path both fields point to the same file; on the album path only picture2 is
     * set.
     */
    private File picture1;
    private File picture2;
    /**
     * Millisecond timestamp kept between starting the camera and its result, so onActivityResult
     * can rebuild the same output path.
     */
    private String upload_file_name = "";
    CustomDialog customDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before initViews, which reads the fields it sets. initListener comes
        // last, so the setText and setChecked calls made during pre-fill trigger no watcher or
        // radio listener.
        super.onCreate(savedInstanceState);
        hideNextBtn();
        setTitle("修改扶贫对象");
        initData();
        initViews();
        initListener();
    }

    @Override
    protected void back() {
        // Leaves without saving; edited fields are dropped.
        finish();
    }

    @Override
    protected void next() {

    }

    protected View getCenterView() {
        // Inflated with no parent; this layout supplies every view that initViews looks up.
        return LayoutInflater.from(this).inflate(R.layout.modify_fupinobj_layout, null);
    }

    protected View getBottomView() {
        return null;
    }

    public void initData() {

        // If the extra is missing, person is null and initViews skips the whole record-dependent
        // block, including the photo grid setup.
        person = (PersonEntry) getIntent().getSerializableExtra("person");
        id = getIntent().getStringExtra("id");
        if (CheckUtils.isNoEmptyStr(getIntent().getStringExtra("name"))) {
            // For example, a name extra of "Li" gives the hostname label, then ":  ", then "Li";
            // without the extra only the label and separator remain.
            name = getString(R.string.hostname) + ":  " + getIntent().getStringExtra("name");
        } else {
            name = getString(R.string.hostname) + ":  ";
        }
        if (CheckUtils.isNoEmptyStr(getIntent().getStringExtra("idcard"))) {
            idcard = getString(R.string.hostId) + ":  " + getIntent().getStringExtra("idcard");
        } else {
            idcard = getString(R.string.hostId) + ":  ";
        }

        // Both extras may be null; initPhoto tests images with isNoEmptyStr before splitting.
        picture = getIntent().getStringExtra("picture");
        images = getIntent().getStringExtra("images");

        // These may be null as well; initViews checks each with isEmptyStr before writing it into
        // its field.
        s1 = getIntent().getStringExtra("s1");
        s2 = getIntent().getStringExtra("s2");
        s3 = getIntent().getStringExtra("s3");
        s4 = getIntent().getStringExtra("s4");
    }

    public void initViews() {
        person_name = (TextView) findViewById(R.id.modify_fupinobj_hostname);
        detail_id = (TextView) findViewById(R.id.modify_fupinobj_id);
        person_pic = (ImageView) findViewById(R.id.modify_fupinobj_pic);
        detail_address = (EditText) findViewById(R.id.modify_fupinobj_address);
        detail_count = (EditText) findViewById(R.id.modify_fupinobj_count);
        detail_member = (EditText) findViewById(R.id.modify_fupinobj_homemember);
        detail_otherdomain = (EditText) findViewById(R.id.add_fupinobj_incomesource);
        detail_income = (EditText) findViewById(R.id.modify_fupinobj_income);
        detail_bank = (EditText) findViewById(R.id.modify_fupinobj_bank);
        detail_cardno = (EditText) findViewById(R.id.modify_fupinobj_cardno);
        detail_response = (EditText) findViewById(R.id.modify_fupinobj_response);
        detail_tel = (EditText) findViewById(R.id.modify_fupinobj_tel);
        detail_phone = (EditText) findViewById(R.id.modify_fupinobj_phone);
        detail_income1 = (EditText) findViewById(R.id.modify_fupinobj_income1);
        detail_income2 = (EditText) findViewById(R.id.modify_fupinobj_income2);
        detail_income3 = (EditText) findViewById(R.id.modify_fupinobj_income3);
        detail_income4 = (EditText) findViewById(R.id.modify_fupinobj_income4);
        domainRg = (RadioGroup) findViewById(R.id.add_fupinobj_incomerg);
        source1 = (RadioButton) findViewById(R.id.source1);
        source2 = (RadioButton) findViewById(R.id.source2);
        source3 = (RadioButton) findViewById(R.id.source3);

        cause1 = (CheckBox) findViewById(R.id.cause1);
        cause2 = (CheckBox) findViewById(R.id.cause2);
        cause3 = (CheckBox) findViewById(R.id.cause3);
        cause4 = (CheckBox) findViewById(R.id.cause4);
        cause5 = (CheckBox) findViewById(R.id.cause5);
        cause6 = (CheckBox) findViewById(R.id.cause6);
        cause7 = (CheckBox) findViewById(R.id.cause7);
        cause8 = (CheckBox) findViewById(R.id.cause8);
        cause9 = (CheckBox) findViewById(R.id.cause9);
        cause10 = (CheckBox) findViewById(R.id.cause10);
        cause11 = (CheckBox) findViewById(R.id.cause11);
        cause12 = (CheckBox) findViewById(R.id.cause12);

        action1 = (CheckBox) findViewById(R.id.action1);
        action2 = (CheckBox) findViewById(R.id.action2);
        action3 = (CheckBox) findViewById(R.id.action3);
        action4 = (CheckBox) findViewById(R.id.action4);
        action5 = (CheckBox) findViewById(R.id.action5);
        action6 = (CheckBox) findViewById(R.id.action6);
        action7 = (CheckBox) findViewById(R.id.action7);

        detail_othercause = (EditText) findViewById(R.id.add_fupinobj_cause_other);
        detail_otheraction = (EditText) findViewById(R.id.add_fupinobj_action_other);
        submit = (Button) findViewById(R.id.modify_fupinobj_submit);

        // Adding the boxes in a fixed order here fixes the joining order used by getCause and
        // getAction.
        causeGroup = new ArrayList<CheckBox>();
        actionGroup = new ArrayList<CheckBox>();
        causeGroup.add(cause1);
        causeGroup.add(cause2);
        causeGroup.add(cause3);
        causeGroup.add(cause4);
        causeGroup.add(cause5);
        causeGroup.add(cause6);
        causeGroup.add(cause7);
        causeGroup.add(cause8);
        causeGroup.add(cause9);
        causeGroup.add(cause10);
        causeGroup.add(cause11);
        causeGroup.add(cause12);

        actionGroup.add(action1);
        actionGroup.add(action2);
        actionGroup.add(action3);
        actionGroup.add(action4);
        actionGroup.add(action5);
        actionGroup.add(action6);
        actionGroup.add(action7);

        person_name.setText(name);
        detail_id.setText(idcard);
        ImageUtils.loadBitmapOnlyWifi(picture, person_pic, SettingManager.getWifiDownloadImage(this),
                R.drawable.sliding_account_avatar);
        // Intent values go into the four income fields first, without depending on person.
        if (!CheckUtils.isEmptyStr(s1)) {
            detail_income1.setText(s1);
        }
        if (!CheckUtils.isEmptyStr(s2)) {
            detail_income2.setText(s2);
        }
        if (!CheckUtils.isEmptyStr(s3)) {
            detail_income3.setText(s3);
        }
        if (!CheckUtils.isEmptyStr(s4)) {
            detail_income4.setText(s4);
        }
        // Everything that follows needs the record, including initUploadViews, which creates the
        // adapter, imgs and the chooser dialog.
        if (person != null) {

            if (!CheckUtils.isEmptyStr(person.getAddress())) {

                detail_address.setText(person.getAddress());
            }


            if (!CheckUtils.isEmptyStr("" + person.getFamily_num())) {

                detail_count.setText("" + person.getFamily_num());
            }


            if (!CheckUtils.isEmptyStr(person.getIncome())) {

                detail_income.setText(person.getIncome());
            }


            if (!CheckUtils.isEmptyStr(person.getBank())) {

                detail_bank.setText(person.getBank());
            }


            if (!CheckUtils.isEmptyStr(person.getAccount_num())) {

                detail_cardno.setText(person.getAccount_num());
            }


            if (!CheckUtils.isEmptyStr(person.getResponsible_person())) {

                detail_response.setText(person.getResponsible_person());
            }

            if (!CheckUtils.isEmptyStr(person.getPhone_num())) {

                detail_tel.setText(person.getPhone_num());
            }

            // The count watcher is not attached yet, so the member field is made visible here
            // directly whenever names exist.
            if (!CheckUtils.isEmptyStr(person.getFamilyNames())) {

                detail_member.setVisibility(View.VISIBLE);
                detail_member.setText(person.getFamilyNames());
            }
            if (!CheckUtils.isEmptyStr(person.getTel())) {

                detail_phone.setText(person.getTel());
            }
            if (!CheckUtils.isEmptyStr(person.getOccupation())) {
                // domain is set here directly because the radio and text listeners that would set
                // it are attached only after initDomainView has run.
                domain = person.getOccupation();
            }
            // initUploadViews must come before initPhoto, because each download adds to the
            // adapter and to imgs.
            initDomainView();
            initCauseViews();
            initActionViews();
            initUploadViews();
            initPhoto(images);
        }

    }

    public void initListener() {
        // The toasts use the application context, so the success message still shows after finish
        // closes the screen. On failure or with no network the screen stays open with its inputs
        // so the user can submit again.
        netCallBack = new NetCallBack() {

            @Override
            public void onSuccess(int tag, Object object, Result result) {
                IntentUtils.displayMsg("提交成功", App.getInstance());
                finish();
            }

            @Override
            public void onFailure(int tag, Throwable t, Result result) {
                IntentUtils.displayMsg("提交失败", App.getInstance());
            }

            @Override
            public void onNetworkUnavailable(int tag) {
                IntentUtils.displayMsg("网络不可用", App.getInstance());
            }
        };

        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doSubmit();
            }
        };

        // Only a non-empty landline value is checked, and only when focus leaves; doSubmit checks
        // it again without the empty test.
        detail_tel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (CheckUtils.isNoEmptyStr(detail_tel.getText().toString().trim())) {
                        if (!Utils.isTelCorrect(detail_tel.getText().toString().trim())) {
                            IntentUtils.displayMsg(R.string.id_phone_error, FupinUpdateActivity.this);
                        }
                    }
                }
            }
        });

        detail_count.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Examples: "3" shows the member field; "0", an empty string, "abc" or a value too
                // large for int all hide it, the last two through the exception handler. INVISIBLE
                // keeps the field's space, and its text is still submitted.
                if (s != null) {
                    try {
                        String countStr = s.toString();
                        if (CheckUtils.isNoEmptyStr(countStr)) {
                            int count = Integer.valueOf(countStr);
                            if (count > 0) {
                                detail_member.setVisibility(View.VISIBLE);
                            } else {
                                detail_member.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            detail_member.setVisibility(View.INVISIBLE);
                        }
                    } catch (Exception e) {
                        detail_member.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        detail_otherdomain.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text becomes the occupation and clears the three radios. An emptied
                // field leaves domain at its last non-empty value, which is what lets the radio
                // handler's setText("") keep the label it just chose.
                if (s != null) {

                    String tempDomain = s.toString();
                    if (CheckUtils.isNoEmptyStr(tempDomain)) {
                        domain = tempDomain;
                        source1.setChecked(false);
                        source2.setChecked(false);
                        source3.setChecked(false);
                    }
                }
            }
        });

        domainRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == -1 || !((RadioButton) group.findViewById(checkedId)).isChecked()) return; // RadioGroup also reports a button the free text unchecked
                // Each radio id maps to a fixed label. Clearing the free text afterwards fires its
                // watcher with an empty string, which changes nothing, so the radio label stays in
                // domain.
                switch (checkedId) {
                    case R.id.source1:
                        domain = "一产";
                        break;
                    case R.id.source2:
                        domain = "二产";
                        break;
                    case R.id.source3:
                        domain = "三产";
                        break;
                }
                detail_otherdomain.setText("");
            }
        });

        submit.setOnClickListener(onClickListener);
    }

    public void doSubmit() {

        // The mobile field is checked first and the landline second; the first failure shows its
        // message and stops, so only one error appears per tap.
        if (!Utils.isTelCorrect(detail_phone.getText().toString().trim())) {
            IntentUtils.displayMsg(R.string.id_phone_error2, this);
            return;
        }
        if (!Utils.isTelCorrect(detail_tel.getText().toString().trim())) {
            IntentUtils.displayMsg(R.string.id_phone_error, this);
            return;
        }
        // imgs holds the files for new camera and album photos and the re-saved copies of
        // downloaded existing photos, so all of them go with this request.
        Map<String, String> params = getSubmitInfo();
        FupinManager.getInstance().updateFupinObj(params, imgs, netCallBack);
    }

    public String getCause() {

        // Example: if only cause2 and cause5 are checked, this builds "label2、label5、" and then
        // drops the final separator; with none checked the result is "".
        StringBuilder builder = new StringBuilder();
        for (CheckBox box : causeGroup) {
            if (box != null && box.isChecked()) {
                builder.append(box.getText().toString() + "、");
            }
        }
        String cause = builder.toString();
        if (cause.endsWith("、")) {
            cause = cause.substring(0, cause.length() - 1);
        }

        return cause;
    }

    public String getAction() {

        // Same joining rule as getCause, applied to the seven action boxes.
        StringBuilder builder = new StringBuilder();
        for (CheckBox box : actionGroup) {
            if (box != null && box.isChecked()) {
                builder.append(box.getText().toString() + "、");
            }
        }
        String action = builder.toString();
        if (action.endsWith("、")) {
            action = action.substring(0, action.length() - 1);
        }

        return action;
    }

    public Map<String, String> getSubmitInfo() {
        // Text fields are trimmed and added only when non-empty, so blank inputs are left out of
        // the request, not sent as empty values.
        Map<String, String> infoMap = new HashMap<String, String>();
        if (CheckUtils.isNoEmptyStr(detail_address.getText().toString().trim())) {
            infoMap.put("address", detail_address.getText().toString().trim());
        }
        if (CheckUtils.isNoEmptyStr(detail_count.getText().toString().trim())) {
            infoMap.put("fnum", detail_count.getText().toString().trim());
        }
        // The text is read even when the field is hidden by the count watcher.
        if (CheckUtils.isNoEmptyStr(detail_member.getText().toString().trim())) {
            infoMap.put("familyNames", detail_member.getText().toString().trim());
        }
        if (CheckUtils.isNoEmptyStr(detail_income.getText().toString().trim())) {
            infoMap.put("income", detail_income.getText().toString().trim());
        }

        // detail_phone is sent under "tel" and detail_tel under "phone", and the error messages in
        // doSubmit follow the same pairing.
        if (CheckUtils.isNoEmptyStr(detail_phone.getText().toString().trim())) {
            infoMap.put("tel", detail_phone.getText().toString().trim());
        }
        if (CheckUtils.isNoEmptyStr(domain)) {
            infoMap.put("occupation", domain);
        }
        // Unlike the text fields, both joined strings are always put, so "" is sent when no box is
        // checked.
        infoMap.put("pReason", getCause());
        infoMap.put("measure", getAction());
        if (CheckUtils.isNoEmptyStr(detail_othercause.getText().toString().trim())) {
            infoMap.put("prAddon", detail_othercause.getText().toString().trim());
        }
        if (CheckUtils.isNoEmptyStr(detail_otheraction.getText().toString().trim())) {
            infoMap.put("ocpmAddon", detail_otheraction.getText().toString().trim());
        }
        if (CheckUtils.isNoEmptyStr(detail_bank.getText().toString().trim())) {
            infoMap.put("bank", detail_bank.getText().toString().trim());
        }
        if (CheckUtils.isNoEmptyStr(detail_cardno.getText().toString().trim())) {
            infoMap.put("accountnum", detail_cardno.getText().toString().trim());
        }
        if (CheckUtils.isNoEmptyStr(detail_response.getText().toString().trim())) {
            infoMap.put("resperson", detail_response.getText().toString().trim());
        }
        if (CheckUtils.isNoEmptyStr(detail_tel.getText().toString().trim())) {
            infoMap.put("phone", detail_tel.getText().toString().trim());
        }
        if (CheckUtils.isNoEmptyStr(detail_income1.getText().toString().trim())) {
            infoMap.put("s1", detail_income1.getText().toString().trim());
        }
        if (CheckUtils.isNoEmptyStr(detail_income2.getText().toString().trim())) {
            infoMap.put("s2", detail_income2.getText().toString().trim());
        }
        if (CheckUtils.isNoEmptyStr(detail_income3.getText().toString().trim())) {
            infoMap.put("s3", detail_income3.getText().toString().trim());
        }
        if (CheckUtils.isNoEmptyStr(detail_income4.getText().toString().trim())) {
            infoMap.put("s4", detail_income4.getText().toString().trim());
        }
        // userid and id are added for every submit, whatever the form holds.
        infoMap.put("userid", UserManager.getUserId(App.getInstance()));
        infoMap.put("id", id);

        return infoMap;
    }

    public void initCauseViews() {
        if (person != null) {
            String poor_reason = person.getPoor_reason();
            if (CheckUtils.isNoEmptyStr(poor_reason)) {
                // Each piece must equal a box label exactly to check it. For "A、X" with only A
                // among the labels, A is checked and X is ignored; it does not move into the
                // free-text field.
                String[] causes = poor_reason.split("、");
                if (causes != null && causes.length > 0) {
                    for (int i = 0; i < causes.length; i++) {
                        for (CheckBox box : causeGroup) {
                            if (box != null) {
                                if (causes[i].equals(box.getText().toString())){
                                    box.setChecked(true);
                                }
                            }
                        }
                    }
                }
            }

            // The extra cause text goes back into the field that getSubmitInfo sends as prAddon.
            if (CheckUtils.isNoEmptyStr(person.getPrAddon())) {
                detail_othercause.setText(person.getPrAddon());
            }
        }
    }

    public void initActionViews() {
        if (person != null) {
            String action = person.getOvercome_poverty_measure();
            if (CheckUtils.isNoEmptyStr(action)) {
                // Uses the same exact-label matching as initCauseViews, applied to the action
                // boxes.
                String[] actions = action.split("、");
                if (actions != null && actions.length > 0) {
                    for (int i = 0; i < actions.length; i++) {
                        for (CheckBox box : actionGroup) {
                            if (box != null) {
                                if (actions[i].equals(box.getText().toString())){
                                    box.setChecked(true);
                                }
                            }
                        }
                    }
                }
            }

            // Fills the field that getSubmitInfo sends as ocpmAddon.
            if (CheckUtils.isNoEmptyStr(person.getOcpmAddon())) {
                detail_otheraction.setText(person.getOcpmAddon());
            }
        }
    }

    public void initUploadViews(){
        // The dialog's left and right buttons are labeled camera and album, and reach onLeftClick
        // and onRightClick through setOperationListener.
        customDialog = new CustomDialog(FupinUpdateActivity.this);
        customDialog.setOperationListener(this);
        customDialog.setTitle(R.string.common_choice);
        customDialog.setMessage(getString(R.string.title_choice_picture));
        customDialog.setButtonsText(getString(R.string.common_camera), getString(R.string.common_album));
        uploadImage = (ImageView) findViewById(R.id.xwbl_upload_image_photo);
        gridView = (GridView) findViewById(R.id.xwbl_gridview);
        adapter = new UploadAdapter2(this);
        imgs = new ArrayList<File>();
        // Removing by adapter position only works while imgs holds its files in the same order as
        // the grid items.
        adapter.setDeleteCallBack(new UploadAdapter2.DeleteCallBack() {
            @Override
            public void doDelete(int position) {
                // The size check keeps remove from throwing when the grid and imgs differ in
                // length.
                if(CheckUtils.isNoEmptyList(imgs) && position < imgs.size()){
                    imgs.remove(position);
                }
            }
        });
        // The adapter's add cell opens the same camera/album chooser.
        adapter.setAddCallBack(new UploadAdapter2.AddCallBack() {
            @Override
            public void doAdd() {
                addPhotoCallBack();
            }
        });
        gridView.setAdapter(adapter);
    }

    @Override
    public void onLeftClick() {
        // 指定调用相机拍照后照片的存储路径
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Stored in a field because onActivityResult rebuilds the same path from it; a second
        // launch before the result would overwrite it.
        upload_file_name = "" + System.currentTimeMillis();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
                .getExternalStorageDirectory(), "tw_temp" + upload_file_name + ".jpg")));
        // Request code 1 selects the camera branch in onActivityResult.
        startActivityForResult(intent, 1);
        customDialog.dismiss();
    }

    @Override
    public void onRightClick() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        // The result comes back with the chosen image's content URI in data; request code 2
        // selects the album branch.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 2);
        customDialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.xwbl_paizhao_rl:
                // The cap compares the adapter's count with 3 for equality before opening the
                // camera or the album.
                if (adapter.getCount() != 3) {
                    onLeftClick();
                } else {
                    Toast.makeText(FupinUpdateActivity.this, "最多只能上传3张相片", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.xwbl_bendi_rl:
                if (adapter.getCount() != 3) {
                    onRightClick();
                } else {
                    Toast.makeText(FupinUpdateActivity.this, "最多只能上传3张相片", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.xwbl_upload_image_photo:
                // Both upload-image ids open the same chooser dialog.
                customDialog.show();
                break;

            case R.id.add_fupinobj_upload_image_photo:
                customDialog.show();
                break;

            case R.id.add_fupinobj_upload_image_delete:
                upImageDelete.setVisibility(View.GONE);
                picture1 = null;
                picture2 = null;
                ImageUtils.setImageViewBitmap(null, upImagePhoto, 0);
                break;

            // This id uses the same submit path as the listener set on the submit button.
            case R.id.add_fupinobj_submit:
                doSubmit();
                break;
            default:
                break;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // imgs is otherwise created only in initUploadViews, which runs only when a record was
        // passed.
        if(imgs == null){

            imgs = new ArrayList<File>();
        }
        // Cancelled or failed picks return a code other than RESULT_OK and are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                try {
                    // The camera writes to the EXTRA_OUTPUT file and the result intent is not
                    // read. That same file is then overwritten with a downscaled JPEG at quality
                    // 50, so the upload is the shrunk image. Any exception is swallowed without a
                    // message, and the file leaves imgs again.
                    picture1 = new File(Environment.getExternalStorageDirectory() + "/tw_temp"
                            + upload_file_name + ".jpg");
                    picture2 = picture1;
                    imgs.add(picture2);
                    Uri originalUri = Uri.fromFile(picture1);
                    ContentResolver resolver = getContentResolver();
                    byte[] mContent = readStream(resolver.openInputStream(Uri.parse(originalUri.toString())));
                    Bitmap photo = decodebitmap(mContent);
                    FileOutputStream out = new FileOutputStream(picture2);
                    photo.compress(Bitmap.CompressFormat.JPEG, 50, out);
                    out.flush();
                    out.close();
                    gridView.setVisibility(View.VISIBLE);
                    adapter.addItem(photo);
                } catch (Exception e) {
                    imgs.remove(picture2); // the grid did not get it either
                }
            }

            if(requestCode == 2){
                // Gallery results carry the picked image's URI in data.
                if (data != null) {
                    try {
                        Uri originalUri = data.getData();
                        ContentResolver resolver = getContentResolver();
                        byte[] mContent = readStream(resolver.openInputStream(Uri.parse(originalUri.toString())));
                        // A full decode with no options is used only to test whether the bytes are
                        // an image; a null result means they are not, and it returns before
                        // anything is written or added.
                        Bitmap photo = getPicFromBytes(mContent, null);
                        if (photo == null) {
                            return; // not a picture
                        }
                        // Unlike the camera branch, this branch writes the upload file under
                        // FileCache's work directory, at JPEG quality 50, from the full-size
                        // bitmap.
                        picture2 = new File(FileCache.getWorkDataDirectory() + "/xwbl_temp2" + System.currentTimeMillis() + ".jpg");
                        FileOutputStream out = new FileOutputStream(picture2);
                        photo.compress(Bitmap.CompressFormat.JPEG, 50, out);
                        out.flush();
                        out.close();
                        // The grid gets a downscaled copy, while the file on disk stays at full
                        // pixel size.
                        photo = decodebitmap(mContent);
                        gridView.setVisibility(View.VISIBLE);
                        adapter.addItem(photo);
                        // The file is added last, so an exception in any earlier step leaves imgs
                        // unchanged.
                        imgs.add(picture2);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            }
        }
    }

    /**
     * Decodes at a reduced size so the longer side comes out near 100 pixels. The first pass reads
     * only the dimensions.
     */
    public Bitmap decodebitmap(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);

        int realwidth = options.outWidth;
        int realheight = options.outHeight;
        // Uses the longer side. For example, 4000x3000 keeps 4000, while 3000x4000 keeps its
        // height of 4000.
        if (realheight <= realwidth) {
            realheight = realwidth;
        }
        // Example: 4000 / 100 gives 40, and the decoder rounds that down to the power of two 32,
        // giving about 125x93. Images under 100 pixels give 0, which is raised to 1, meaning no
        // downsampling.
        int scal = realheight / 100;
        if (scal <= 0) {
            scal = 1;
        }
        options.inSampleSize = scal;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * Decodes at full size after a bounds pass; inSampleSize keeps its default, so no pixels are
     * dropped.
     */
    public Bitmap decodeFullBitmap(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;

        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * Copies the stream into memory 1024 bytes at a time until read returns -1, then closes both
     * streams. An empty stream gives an empty array.
     */
    public static byte[] readStream(InputStream inStream) throws Exception {
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        int len = -1;
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        byte[] data = outStream.toByteArray();
        outStream.close();
        inStream.close();
        return data;
    }

    /**
     * 从字节数组获取图片
     */

    public static Bitmap getPicFromBytes(byte[] bytes, BitmapFactory.Options opts) {
        // Returns null for null bytes. BitmapFactory also returns null when the bytes cannot be
        // decoded, which is what the album branch tests for.
        if (bytes != null) {
            if (opts != null) {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
            } else {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        }

        return null;

    }

    /**
     * Starts a square crop of the given image with request code 3.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的Intent中设置显示的View可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例，这里设置正方形
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        // Asks the crop activity to return the cropped bitmap in the result intent, not to write
        // it to a file.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    /**
     * Example: "a.jpg,,b.jpg" splits into three parts, and the empty middle one is skipped, so two
     * downloads start.
     */
    public void initPhoto(String images) {
        if (CheckUtils.isNoEmptyStr(images)) {
            String[] urls = images.split(",");
            for (int i = 0; i < urls.length; i++) {
                if (CheckUtils.isNoEmptyStr(urls[i])) {
                    addPhoto(urls[i]);
                }
            }
        }
    }


    /**
     * Downloads the image off the main thread. onPostExecute then runs on the main thread, where
     * it may touch the grid and the adapter.
     */
    public void addPhoto(String url) {
        new AsyncTask<Void, Void, byte[]>() {
            @Override
            protected byte[] doInBackground(Void... params) {
                if (CheckUtils.isNoEmptyStr(url)) {
                    return ImageUtils.getImageBytes(url);
                }
                return null;
            }

            @Override
            protected void onPostExecute(byte[] result) {
                super.onPostExecute(result);
                // A null or empty download adds nothing to the grid or to imgs.
                if (result != null && result.length > 0) {
                    try {
                        Bitmap photo = decodeFullBitmap(result);
                        gridView.setVisibility(View.VISIBLE);
                        adapter.addItem(photo);

                        // The downloaded image is re-encoded at JPEG quality 100 into a new file
                        // on external storage, so existing photos are uploaded again alongside new
                        // ones when the record is submitted.
                        File tempPicture = new File(Environment.getExternalStorageDirectory() + "/xwbl_temp2" + System.currentTimeMillis() + ".jpg");
                        FileOutputStream out = new FileOutputStream(tempPicture);
                        photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                        out.close();
                        // The file is added after the grid item, so if writing it fails the grid
                        // shows an image that has no matching entry in imgs.
                        imgs.add(tempPicture);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }

    public void initDomainView() {
        // A label matching one of the three fixed labels checks that radio; any other label goes
        // into the free-text field. No listener is attached yet, so neither call changes domain,
        // which was already set in initViews.
        if (person != null && CheckUtils.isNoEmptyStr(person.getOccupation())) {
            if ("一产".equals(person.getOccupation())) {
                source1.setChecked(true);
            } else if ("二产".equals(person.getOccupation())) {
                source2.setChecked(true);
            } else if ("三产".equals(person.getOccupation())) {
                source3.setChecked(true);
            } else {
                detail_otherdomain.setText(person.getOccupation());
            }
        }
    }

    /**
     * Used by the adapter's add cell; it shows the chooser without the three-photo check that
     * onClick performs.
     */
    public void addPhotoCallBack() {
        customDialog.show();
    }
}
