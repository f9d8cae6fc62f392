/*
 * Collects a household record for a poverty-relief list and submits it through FupinManager, with
 * one cropped head photo and up to three extra pictures. The head photo and the extra pictures
 * share one chooser dialog, and photoStyle records which of the two a camera, album or crop result
 * belongs to. Request codes tie the steps together: 1 is the camera, 2 is the album and 3 is the
 * crop. For the head photo, camera or album goes to crop, and crop writes toppicture2. For extra
 * pictures, camera or album adds a file to imgs and a thumbnail to the grid adapter. Submit
 * validates the fields in a fixed order and then builds a key/value map from the non-empty fields.
 */
package com.selratra.fupin.activity.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.adapter.UploadAdapter2;
import com.selratra.fupin.base.App;
import com.selratra.fupin.base.FileCache;
import com.selratra.fupin.common.CustomDialog;
import com.selratra.fupin.entry.Result;
import com.selratra.fupin.http.NetCallBack;
import com.selratra.fupin.manager.FupinManager;
import com.selratra.fupin.manager.UserManager;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.IdcardValidator;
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
 * Serves as the click listener for submit, the head photo and its delete icon, and as the dialog
 * listener whose left button opens the camera and right button opens the album.
 */
public class FupinAddActivity extends MActivity implements View.OnClickListener, CustomDialog.OnOperationListener {
	private ImageView uploadImage, upImagePhoto, upImageDelete;
	private Button submit;
	private RadioGroup domainRg;
	private RadioButton source1, source2, source3;
	private CheckBox action1, action2, action3, action4, action5, action6, action7;
	private CheckBox cause1, cause2, cause3, cause4, cause5, cause6, cause7, cause8, cause9, cause10, cause11, cause12;
	private EditText person_name, detail_id, detail_address, detail_phone, detail_cardno, detail_count, detail_member,
			detail_income1, detail_income2, detail_income3, detail_income4, detail_income, detail_otherdomain,
			detail_othercause, detail_otheraction, detail_bank, detail_response, detail_tel;
	/**
	 * picture and picture2 point at the latest extra-picture file, and toppicture and toppicture2
	 * at the raw and cropped head photo; submit requires toppicture2 to be non-null.
	 */
	private File picture, picture2, toppicture, toppicture2;
	private GridView gridView;
	private UploadAdapter2 adapter;
	/**
	 * Files sent with the submit, kept in the same order as the adapter's thumbnails so that a
	 * delete by position removes the matching file.
	 */
	private List<File> imgs;

	/**
	 * A single dialog shared by both photo targets; photoStyle must be set before it is shown so
	 * the result is routed correctly.
	 */
	CustomDialog customDialog;
	private int photoStyle = 0;// 图片类型 头像：0 上传图片：1
	/**
	 * Income source sent as "occupation", either one of three fixed radio labels or the free text
	 * typed into detail_otherdomain.
	 */
	private String domain = "";
	/**
	 * Filled in declaration order in initViews, so the joined cause and action strings follow
	 * checkbox order.
	 */
	private List<CheckBox> causeGroup, actionGroup;
	/**
	 * Timestamp picked when the camera starts for an extra picture; onActivityResult rebuilds the
	 * same file path from it, because the camera result does not carry the path.
	 */
	private String upload_file_name = "";

	/**
	 * Shared by every submit; on success it closes the screen, and on failure or no network it
	 * only shows a message and keeps the form.
	 */
	private NetCallBack netCallBack ;
	@Override
	public void onOptionsMenuClosed(Menu menu) {
		super.onOptionsMenuClosed(menu);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("增加扶贫对象");
		// This form has no next step, so the next button is hidden and next() does nothing.
		hideNextBtn();
		initViews();
		initListener();
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {
	}

	@Override
	protected View getCenterView() {
		// Inflated with no parent; the returned view is the form whose ids initViews looks up.
		return LayoutInflater.from(this).inflate(R.layout.add_fupinobj_layout2, null);
	}

	@Override
	protected View getBottomView() {
		return null;
	}

	/**
	 * Must run before initListener, which attaches listeners to the views found here and so needs
	 * them non-null.
	 */
	public void initViews() {
		person_name = (EditText) findViewById(R.id.add_fupinobj_hostname);
		detail_id = (EditText) findViewById(R.id.add_fupinobj_id);
		upImagePhoto = (ImageView) findViewById(R.id.add_fupinobj_upload_image_photo);
		upImageDelete = (ImageView) findViewById(R.id.add_fupinobj_upload_image_delete);
		detail_address = (EditText) findViewById(R.id.add_fupinobj_address);
		detail_count = (EditText) findViewById(R.id.add_fupinobj_count);
		detail_member = (EditText) findViewById(R.id.add_fupinobj_homemember);
		detail_otherdomain = (EditText) findViewById(R.id.add_fupinobj_incomesource);
		detail_income = (EditText) findViewById(R.id.add_fupinobj_income);
		detail_bank = (EditText) findViewById(R.id.add_fupinobj_bank);
		detail_cardno = (EditText) findViewById(R.id.add_fupinobj_cardno);
		detail_response = (EditText) findViewById(R.id.add_fupinobj_response);
		detail_tel = (EditText) findViewById(R.id.add_fupinobj_tel);
		detail_phone = (EditText) findViewById(R.id.add_fupinobj_phone);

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
		submit = (Button) findViewById(R.id.add_fupinobj_submit);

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

		// The dialog's first button text is the camera and the second is the album, matching
		// onLeftClick and onRightClick.
		customDialog = new CustomDialog(this);
		customDialog.setOperationListener(this);
		customDialog.setTitle(R.string.common_choice);
		customDialog.setMessage(getString(R.string.title_choice_picture));
		customDialog.setButtonsText(getString(R.string.common_camera), getString(R.string.common_album));

		uploadImage = (ImageView) findViewById(R.id.xwbl_upload_image_photo);
		gridView = (GridView) findViewById(R.id.xwbl_gridview);
		adapter = new UploadAdapter2(this);
		imgs = new ArrayList<File>();
		adapter.setDeleteCallBack(new UploadAdapter2.DeleteCallBack() {

			@Override
			public void doDelete(int position) {
				// The guard ignores a position beyond the list, so a thumbnail with no matching
				// file does not throw.
				if (CheckUtils.isNoEmptyList(imgs) && position < imgs.size()) {
					imgs.remove(position);
				}
			}
		});
		adapter.setAddCallBack(new UploadAdapter2.AddCallBack() {

			@Override
			public void doAdd() {
				// Tapping the grid's add cell opens the chooser in extra-picture mode.
				addPhotoCallBack();
			}
		});
		gridView.setAdapter(adapter);

	}

	public void initListener() {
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
		// Checks the ID number only when the field loses focus and is non-empty, so a partly typed
		// value is not flagged; doSubmit checks it again.
		detail_id.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus && CheckUtils.isNoEmptyStr(detail_id.getText().toString().trim())) {
					if (!IdcardValidator.isValidatedAllIdcard(detail_id.getText().toString().trim())) {
						IntentUtils.displayMsg(R.string.id_format_error, FupinAddActivity.this);
					}
				}
			}
		});
		detail_tel.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus && CheckUtils.isNoEmptyStr(detail_tel.getText().toString().trim())) {
					if (!Utils.isTelCorrect(detail_tel.getText().toString().trim())) {
						IntentUtils.displayMsg(R.string.id_phone_error, FupinAddActivity.this);
					}
				}
			}
		});
		// Shows the family-member field only for a positive count; for example "3" shows it, while
		// "0", an empty field, or text Integer.valueOf cannot parse (letters, or a number beyond
		// int range) hides it.
		detail_count.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any exception from parsing is caught below and treated like an invalid count.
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
				if (s != null) {
					String tempDomain = s.toString();
					// Only non-empty text replaces domain and unchecks the radios; clearing the
					// field leaves domain as it was, so the radio label survives the setText("")
					// that the check listener makes.
					if (CheckUtils.isNoEmptyStr(tempDomain)) {
						domain = tempDomain;
						source1.setChecked(false);
						source2.setChecked(false);
						source3.setChecked(false);
					}
				}

			}
		});

		// Choosing a radio sets domain to its label and clears the free text, so only one source
		// is ever shown as chosen.
		domainRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == -1 || !((RadioButton) group.findViewById(checkedId)).isChecked()) return; // RadioGroup also reports a button the free text unchecked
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
				default:
					break;
				}
				// Runs after any of the three radios, so typed text never stays next to a checked
				// radio.
				detail_otherdomain.setText("");
			}
		});
		submit.setOnClickListener(this);
		upImagePhoto.setOnClickListener(this);
		upImageDelete.setOnClickListener(this);
	}

	/**
	 * Stops at the first failed check and shows its message, in this order: name, head photo, ID
	 * number, household phone, income, responsible person's phone; nothing is sent until all of
	 * them pass.
	 */
	public void doSubmit() {
		if (CheckUtils.isEmptyStr(person_name.getText().toString().trim())) {
			IntentUtils.displayMsg("您忘记填户主名字了",FupinAddActivity.this);
			return;
		}
		// toppicture2 is set only after a crop result is written, and cleared by the delete icon.
		if (toppicture2==null) {
			IntentUtils.displayMsg("头像还没填",FupinAddActivity.this);
			return;
		}
		if (!IdcardValidator.isValidatedAllIdcard(detail_id.getText().toString().trim())) {
			IntentUtils.displayMsg(R.string.id_format_error, FupinAddActivity.this);
			return;
		}
		if (!Utils.isTelCorrect(detail_phone.getText().toString().trim())) {
			IntentUtils.displayMsg(R.string.id_phone_error2, FupinAddActivity.this);
			return;
		}

		if (CheckUtils.isEmptyStr(detail_income.getText().toString().trim())) {
			IntentUtils.displayMsg("人均年纯收入不能为空",FupinAddActivity.this);
			return;
		}
		if (!Utils.isTelCorrect(detail_tel.getText().toString().trim())) {
			IntentUtils.displayMsg(R.string.id_phone_error, FupinAddActivity.this);
			return;
		}

		// The head photo goes in its own list, separate from the extra pictures in imgs.
		List<File> list = new ArrayList<File>();
		if (toppicture2 != null) {
			list.add(toppicture2);
		}
		Map<String, String> params = getSubmitInfo();
		FupinManager.getInstance().addFupinObj(params, list, imgs, netCallBack);
	}

	/** 获得致贫原因 */
	public String getCause() {
		StringBuilder builder = new StringBuilder();
		for (CheckBox temp : causeGroup) {
			if (temp != null && temp.isChecked()) {
				builder.append(temp.getText().toString() + "、");
			}
		}
		String cause = builder.toString();
		if (cause.endsWith("、")) {
			cause = cause.substring(0, cause.length() - 1);
		}
		return cause;
	}

	/** 获得帮扶措施 */
	public String getAction() {
		StringBuilder builder = new StringBuilder();
		for (CheckBox temp : actionGroup) {
			if (temp != null && temp.isChecked()) {
				builder.append(temp.getText().toString() + "、");
			}
		}
		String action = builder.toString();
		if (action.endsWith("、")) {
			action = action.substring(0, action.length() - 1);
		}
		return action;
	}

	/**
	 * Adds a key only when its trimmed field is non-empty; the server then gets no key at all for
	 * blank optional fields.
	 */
	public Map<String, String> getSubmitInfo() {
		Map<String, String> infoMap = new HashMap<String, String>();
		// 名字
		if (CheckUtils.isNoEmptyStr(person_name.getText().toString().trim())) {
			infoMap.put("name", person_name.getText().toString().trim());
		}
		// 身份证号
		if (CheckUtils.isNoEmptyStr(detail_id.getText().toString().trim())) {
			infoMap.put("idcard", detail_id.getText().toString().trim());
		}
		// 家庭住址
		if (CheckUtils.isNoEmptyStr(detail_address.getText().toString().trim())) {
			infoMap.put("address", detail_address.getText().toString().trim());
		}
		// 联系电话
		if (CheckUtils.isNoEmptyStr(detail_phone.getText().toString().trim())) {
			infoMap.put("tel", detail_phone.getText().toString().trim());
		}
		// 家庭人口数
		if (CheckUtils.isNoEmptyStr(detail_count.getText().toString().trim())) {
			infoMap.put("fnum", detail_count.getText().toString().trim());
		}
		// 家庭成员姓名
		if (CheckUtils.isNoEmptyStr(detail_member.getText().toString().trim())) {
			infoMap.put("familyNames", detail_member.getText().toString().trim());
		}

		// 人均年纯收入
		if (CheckUtils.isNoEmptyStr(detail_income.getText().toString().trim())) {
			infoMap.put("income", detail_income.getText().toString().trim());
		}
		// 收入来源
		if (CheckUtils.isNoEmptyStr(domain)) {
			infoMap.put("occupation", domain);
		}
		// 致贫原因
		infoMap.put("pReason", getCause());
		// 帮扶措施
		infoMap.put("measure", getAction());

		if (CheckUtils.isNoEmptyStr(detail_othercause.getText().toString().trim())) {
			infoMap.put("prAddon", detail_othercause.getText().toString().trim());
		}

		if (CheckUtils.isNoEmptyStr(detail_otheraction.getText().toString().trim())) {
			infoMap.put("ocpmAddon", detail_otheraction.getText().toString().trim());
		}
		// 开户行
		if (CheckUtils.isNoEmptyStr(detail_bank.getText().toString().trim())) {
			infoMap.put("bank", detail_bank.getText().toString().trim());
		}
		// 卡号
		if (CheckUtils.isNoEmptyStr(detail_cardno.getText().toString().trim())) {
			infoMap.put("accountnum", detail_cardno.getText().toString().trim());
		}
		// 责任人
		if (CheckUtils.isNoEmptyStr(detail_response.getText().toString().trim())) {
			infoMap.put("resperson", detail_response.getText().toString().trim());
		}
		// 电话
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
		// userid is added on every submit, whatever the fields contain.
		infoMap.put("userid", UserManager.getUserId(App.getInstance()));
		return infoMap;
	}

	@Override
	public void onPanelClosed(int featureId, Menu menu) {
		super.onPanelClosed(featureId, menu);
	}

	@Override
	public void onLeftClick() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 指定调用相机拍照后照片的储存路径
		if (photoStyle == 0) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
					"tw_temp.jpg")));
		} else if (photoStyle == 1) {
			upload_file_name = System.currentTimeMillis() + "";
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
					"fp_temp" + upload_file_name + ".jpg")));
		}
		// Request code 1 marks a camera result; onActivityResult uses photoStyle to pick which
		// file to read back.
		startActivityForResult(intent, 1);
		customDialog.dismiss();
	}

	@Override
	public void onRightClick() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, 2);
		customDialog.dismiss();
	}

	@Override
	public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
		super.onWindowAttributesChanged(params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xwbl_paizhao_rl:
			photoStyle = 1;
			if (adapter.getImageSize() != 3) {
				onLeftClick();
			} else {
				Toast.makeText(this, "最多只能上传3张相片", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.xwbl_bendi_rl:
			photoStyle = 1;
			if (adapter.getImageSize() != 3) {
				onRightClick();
			} else {
				Toast.makeText(this, "最多只能上传3张相片", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.xwbl_upload_image_photo:
			photoStyle = 1;
			customDialog.show();
			break;
		case R.id.add_fupinobj_upload_image_photo:
			// photoStyle 0 sends the next camera or album result to the crop step for the head
			// photo.
			photoStyle = 0;
			customDialog.show();
			break;
		case R.id.add_fupinobj_upload_image_delete:
			// Clearing both head-photo fields makes submit ask for a head photo again.
			upImageDelete.setVisibility(View.GONE);
			toppicture = null;
			toppicture2 = null;
			upImagePhoto.setImageBitmap(null);
			break;
		case R.id.add_fupinobj_submit:
			doSubmit();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && photoStyle == 0 && resultCode == RESULT_OK) {
			// 如果是直接从相机获取
			try {
				// Rebuilds the same fixed path onLeftClick gave the camera, then sends it to crop;
				// an exception here is swallowed and the head photo stays unset.
				toppicture = new File(Environment.getExternalStorageDirectory() + "/tw_temp.jpg");
				startPhotoZoom(Uri.fromFile(toppicture));
			} catch (Exception e) {
			}

		} else if (requestCode == 2 && photoStyle == 0) {
			// 如果是从本地相册来获取图片的话
			if (data != null) {
				// The picked image URI goes straight to the crop step; a cancelled pick returns
				// null data and is skipped.
				startPhotoZoom(data.getData());
			}
		} else if (requestCode == 3 && photoStyle == 0) {
			if (data != null) {
				try {
					upImageDelete.setVisibility(View.VISIBLE);
					// Because the crop was asked for return-data, the cropped 150x150 bitmap
					// arrives in the extras under "data" rather than as a file.
					Bundle extras = data.getExtras();
					if (extras != null) {
						Bitmap photo = extras.getParcelable("data");
						// The timestamp gives each crop a fresh file in the work directory, so an
						// earlier head-photo file is not overwritten.
						toppicture2 = new File(FileCache.getWorkDataDirectory() + "/ask_temp2"
								+ System.currentTimeMillis() + ".jpg");
						FileOutputStream out = new FileOutputStream(toppicture2);
						photo.compress(Bitmap.CompressFormat.JPEG, 75, out);
						out.flush();
						out.close();
						upImagePhoto.setImageBitmap(photo);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			// Recreated if null so the adds below cannot throw.
			if (imgs == null) {
				imgs = new ArrayList<File>();
			}
			if (resultCode == RESULT_OK) {
				if (requestCode == 1 && photoStyle == 1) {
					try {
						// Same path onLeftClick built from upload_file_name; the file is added to
						// imgs before decoding, so a failure must take it out again.
						picture = new File(Environment.getExternalStorageDirectory() + "/fp_temp" + upload_file_name
								+ ".jpg");
						picture2 = picture;
						imgs.add(picture2);
						Uri originalUri = Uri.fromFile(picture);
						ContentResolver resolver = getContentResolver();
						byte[] mContent = readStream(resolver.openInputStream(Uri.parse(originalUri.toString())));
						// Decodes a downsampled copy and writes it back over the camera file at
						// quality 75, so the uploaded file is the reduced image, not the full
						// camera photo.
						Bitmap photo = decodebitmap(mContent);
						FileOutputStream out = new FileOutputStream(picture2);
						photo.compress(Bitmap.CompressFormat.JPEG, 75, out);
						out.flush();
						out.close();
						gridView.setVisibility(View.VISIBLE);
						adapter.addItem(photo);
					} catch (Exception e) {
						e.printStackTrace();
						imgs.remove(picture2); // the grid did not get it either
					}
				}

				if (requestCode == 2 && photoStyle == 1 && data != null) {
					try {
						Uri originalUri = data.getData();
						ContentResolver resolver = getContentResolver();
						byte[] mContent = readStream(resolver.openInputStream(Uri.parse(originalUri.toString())));
						// With null options the full-size image is decoded; null bytes or bytes
						// that are not an image give null.
						Bitmap photo = getPicFromBytes(mContent, null);
						if (photo == null) {
							return; // not a picture
						}
						// The chosen picture is copied into the work directory at quality 50 under
						// a timestamped name; the album original is not touched.
						picture2 = new File(FileCache.getWorkDataDirectory() + "/xwbl_temp2"
								+ System.currentTimeMillis() + ".jpg");
						FileOutputStream out = new FileOutputStream(picture2);
						photo.compress(Bitmap.CompressFormat.JPEG, 50, out);
						out.flush();
						out.close();
						// The grid gets a separate downsampled decode, while the file keeps the
						// full-size pixels.
						photo = decodebitmap(mContent);
						gridView.setVisibility(View.VISIBLE);
						adapter.addItem(photo);
						// The file is added after the thumbnail, so an exception before this line
						// adds neither and the two lists stay aligned.
						imgs.add(picture2);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Decodes only the size first, then samples by the longer side divided by 100; for example a
	 * 1200x800 image gives inSampleSize 12, which BitmapFactory rounds down to 8 for a 150x100
	 * result, and a side under 100 gives 1.
	 */
	public Bitmap decodebitmap(byte[] data) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// 只读取图片尺寸
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int realwidth = options.outWidth;
		int realheight = options.outHeight;
		if (realheight <= realwidth)
			realheight = realwidth;
		int scal = realheight / 100;
		if (scal <= 0)
			scal = 1;
		options.inSampleSize = scal;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1 and then closes it; the whole
	 * content is held in memory.
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		inStream.close();
		return data;
	}

	/**
	 * Returns null when bytes is null; otherwise it decodes with opts if given, or with default
	 * options.
	 */
	public static Bitmap getPicFromBytes(byte[] bytes, BitmapFactory.Options opts) {
		Bitmap bitmap = null;
		if (bytes != null)
			if (opts != null)
				bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
			else
				bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		return bitmap;
	}

	/**
	 * Asks a crop activity for a 1:1 crop scaled to 150x150 and returned as a bitmap, with request
	 * code 3; the result is handled only while photoStyle is 0.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 下面这个crop=true是设置在开启的Intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1); // 剪裁时的aspectX：aspectY比例,这里是1:1
		intent.putExtra("aspectY", 1);
		// outputX，outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		// return-data: 若为true，则直接返回bitmap；若为false，则不返回，另需用MediaStore.EXTRA_OUTPUT指定一个URI
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * Called from the grid's add cell; it sets extra-picture mode before the dialog opens, so the
	 * result lands in imgs and the grid.
	 */
	public void addPhotoCallBack() {
		photoStyle = 1;
		customDialog.show();
	}
}
