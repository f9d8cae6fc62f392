/*
 * Lets the user write a notice with a title, up to 1000 characters of content and photos, then
 * submit it through WorkManager.addWorkNotice. Photos come from the camera (request 1) or the
 * gallery (request 2), picked from a CustomDialog. Each result adds a file to imgs for upload and
 * a small thumbnail to the UploadAdapter grid. A delete in the grid removes the same index from
 * imgs, so the two lists must stay in the same order. submitStatus blocks repeat submits while a
 * request is pending, and the top bar offers only a close button.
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
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.adapter.UploadAdapter;
import com.selratra.fupin.base.App;
import com.selratra.fupin.common.CustomDialog;
import com.selratra.fupin.entry.Result;
import com.selratra.fupin.http.NetCallBack;
import com.selratra.fupin.manager.WorkManager;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.IntentUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AddNoticeActivity extends MActivity implements View.OnClickListener, CustomDialog.OnOperationListener {
	private EditText workTitle, workContent;
	private TextView tv_count;
	private Button workSubmit;
	private String workTitleStr, workContentStr;
	CustomDialog customDialog;
	GridView gridView;
	/**
	 * Files to upload, index-aligned with the thumbnails in adapter. Both are appended in the same
	 * order in onActivityResult.
	 */
	List<File> imgs;
	ImageView uploadImage;
	private File picture2;
	private File picture;
	UploadAdapter adapter;
	/**
	 * Used by the length filter and the limit toast. The counter text in afterTextChanged has 1000
	 * written in directly.
	 */
	private int maxContentLength = 1000;
	List<RelativeLayout> uploadLayout;
	int position;
	LinkedList<Bitmap> store;
	ImageView deleteImage;
	/**
	 * Guards against duplicate submits. submitNotice clears it, and later calls do nothing while it
	 * is false; a failed submit sets it back, so the user can try again.
	 */
	private boolean submitStatus = true;
	/**
	 * setListener must follow initViews, because it uses gridView, adapter and workContent, which
	 * initViews assigns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTopTitle();
		initViews();
		setListener();
	}

	@Override
	protected void back() {

	}

	@Override
	protected void next() {

	}

	@Override
	protected View getCenterView() {
		return LayoutInflater.from(this).inflate(R.layout.addtask_layout, null);
	}

	@Override
	protected View getBottomView() {
		return null;
	}
	public void initViews() {
		workTitle = (EditText) findViewById(R.id.addworklog_task);
		workContent = (EditText) findViewById(R.id.addworklog_content);
		workSubmit = (Button) findViewById(R.id.addworklog_submit);
		tv_count = (TextView) findViewById(R.id.tv_count);
		customDialog = new CustomDialog(this);
		customDialog.setOperationListener(this);
		customDialog.setTitle(R.string.common_choice);
		customDialog.setMessage(getString(R.string.title_choice_picture));
		customDialog.setButtonsText(getString(R.string.common_camera),getString(R.string.common_album));
		uploadImage = (ImageView) findViewById(R.id.xwbl_upload_image_photo);
		gridView =(GridView) findViewById(R.id.xwbl_gridview);
		adapter = new UploadAdapter(this);
		imgs = new ArrayList<>();
		// Positions beyond the end of imgs are ignored, so a grid delete never throws here.
		adapter.setDeleteCallBack(new UploadAdapter.DeleteCallBack() {
			@Override
			public void doDelete(int position) {
				if (CheckUtils.isNoEmptyList(imgs)) {
					if (position < imgs.size()) {
						imgs.remove(position);
					}
				}
			}
		});
	}
	public void setListener() {
		gridView.setAdapter(adapter);
		if (workSubmit != null)
			workSubmit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Title and content are trimmed before the checks, so whitespace-only input is
					// checked as an empty string. The title is checked first, and only one message
					// is shown per tap.
					workTitleStr = workTitle.getText().toString().trim();
					workContentStr = workContent.getText().toString().trim();
					if (CheckUtils.isEmptyStr(workTitleStr)) {
						IntentUtils.displayMsg("标题不能为空!", AddNoticeActivity.this);
					} else if (CheckUtils.isEmptyStr(workContentStr)) {
						IntentUtils.displayMsg("内容不能为空!", AddNoticeActivity.this);
					} else {
						submitNotice(workTitleStr, workContentStr);
					}
				}
			});
		// The length filter caps the text at maxContentLength, so the "at most" message fires
		// exactly when the cap is reached.
		workContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxContentLength)});
		workContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start,
									  int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// For example, 37 characters show as "37/1000".
				tv_count.setText(s.length() + "/1000");
				if (s.length() == maxContentLength) {
					IntentUtils.displayMsg("最多输入"+maxContentLength+"个字", App.getInstance());
				}
			}
		});
	}
	/**
	 * The server reply counts as success only when the Result cast from object has code "1"; the
	 * activity then finishes. Any other code, a failure, or no network resets submitStatus and
	 * shows a message.
	 */
	public void submitNotice(String workTitle, String workContent) {
		if(submitStatus) {
			submitStatus = false;
			WorkManager.getInstance().addWorkNotice(workTitle, workContent, imgs, new NetCallBack() {
				@Override
				public void onSuccess(int tag, Object object, Result r) {
					if("1".equals(((Result) object).getCode())){
						IntentUtils.displayMsg("提交成功", AddNoticeActivity.this);
						AddNoticeActivity.this.finish();
					}else{
						submitStatus = true;
						IntentUtils.displayMsg("提交失败", AddNoticeActivity.this);
					}
				}

				@Override
				public void onFailure(int tag, Throwable t, Result r) {
					submitStatus = true;
					IntentUtils.displayMsg("提交失败", AddNoticeActivity.this);
				}

				@Override
				public void onNetworkUnavailable(int tag) {
					submitStatus = true;
					IntentUtils.displayMsg("网络不可用", AddNoticeActivity.this);
				}
			});
		}
	}
	/**
	 * imgs is rebuilt if it is null, so the adds below cannot fail on a null list. Cancelled picks
	 * (not RESULT_OK) add nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (imgs == null) {
			imgs = new ArrayList<>();
		}
		if (resultCode == RESULT_OK) {
			// Camera result. The photo was written by the camera app to the temp.jpg path given in
			// onLeftClick. It is moved to a timestamped file beside it, so the next shot does not
			// overwrite it, and that file is added to imgs with its thumbnail.
			if (requestCode == 1) {
				try {
					picture = new File(Environment.getExternalStorageDirectory() + "/temp" + System.currentTimeMillis() + ".jpg");
					new File(Environment.getExternalStorageDirectory(), "temp.jpg").renameTo(picture);
					picture2 = picture;
					Uri uri = Uri.fromFile(picture);
					ContentResolver cr = getContentResolver();  //可以用这个类截取URL的数据流，生成byte数组
					byte[] mContent = readStream(cr.openInputStream(Uri.parse(uri.toString())));//得到字节数组
					Bitmap bitmap = decodebitmap(mContent);
					adapter.addItem(bitmap);
					imgs.add(picture2);
				} catch (Exception e) {

				}
			}
			// Gallery result. The image is decoded with inSampleSize = longer side / 1000, so it stays
			// under 2000 pixels on that side and a high-resolution photo does not run out of memory,
			// and re-encoded as JPEG at quality 50 into a timestamped file, so each pick gets its
			// own file. The file goes into imgs only after it has been written.
			if (requestCode == 2) {
				if (intent != null) {
					try {
						Uri uri = intent.getData();
						ContentResolver cr = getContentResolver();  //可以用这个类截取URL的数据流，生成byte数组
						byte[] mContent = readStream(cr.openInputStream(Uri.parse(uri.toString())));//得到字节数组
						BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inJustDecodeBounds = true;
						getPicFromBytes(mContent, opts);
						// For example, a 4000x3000 photo gives 4, and an 800x600 one gives 0,
						// which BitmapFactory treats as 1.
						opts.inSampleSize = Math.max(opts.outWidth, opts.outHeight) / 1000;
						opts.inJustDecodeBounds = false;
						Bitmap scaled = getPicFromBytes(mContent, opts);
						picture2 = new File(Environment.getExternalStorageDirectory() + "/xwbl_temp2" + System.currentTimeMillis() + ".jpg");
						FileOutputStream fos = new FileOutputStream(picture2);
						scaled.compress(Bitmap.CompressFormat.JPEG, 50, fos);
						fos.flush();
						fos.close();
						// The grid thumbnail is decoded from the original bytes, not from the
						// re-encoded file.
						Bitmap bitmap = decodebitmap(mContent);
						adapter.addItem(bitmap);
						imgs.add(picture2);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1, then closes both streams. The
	 * whole image is held in memory.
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
	 * Returns null for null bytes. With bounds-only options, BitmapFactory returns null but fills
	 * outWidth and outHeight, which the gallery branch relies on.
	 */
	public static Bitmap getPicFromBytes(byte[] bytes, BitmapFactory.Options opts) {
		if (bytes != null)
			if (opts != null) {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
			} else {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

			}
		return null;
	}

	/**
	 * Reads the size first, then decodes with inSampleSize equal to the longer side divided by
	 * 100, with a minimum of 1. A 4000x3000 image gives 40; BitmapFactory rounds that down to 32,
	 * so the thumbnail is about 125x93. Images under 100 px are decoded at full size.
	 */
	public Bitmap decodebitmap(byte[] data) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		Bitmap bitmap = null;
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		int realwidth = opts.outWidth;
		int realheight = opts.outHeight;
		float longerSide;
		if (realheight > realwidth)
			longerSide = realheight;
		else
			longerSide = realwidth;
		int scal = (int) (longerSide / 100);
		if (scal <= 0)
			scal = 1;
		opts.inSampleSize = scal;
		opts.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		return bitmap;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.xwbl_paizhao_rl:
				// Both picker entries refuse when the grid already holds 3 thumbnails.
				if (adapter.getCount() != 3)
					onLeftClick();
				else {
					Toast.makeText(this, "最多只能上传3张相片", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.xwbl_bendi_rl:
				if (adapter.getCount() != 3)
					onRightClick();
				else {
					Toast.makeText(this, "最多只能上传3张相片", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.xwbl_upload_image_photo:
				customDialog.show();
				break;
			default:
				break;
		}
	}


	@Override
	public void onLeftClick() {
		// The camera app writes the photo to temp.jpg and replies with request code 1. The dialog
		// is dismissed once the intent is started.
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		// This path must match the one that onActivityResult moves for request code 1.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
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


	/**
	 * Empties imgs and the grid together, keeping them aligned, and drops the references to the
	 * last files written.
	 */
	public void submitFinish(){
		imgs = new ArrayList<>();
		adapter.deleteAll();
		picture2 = null;
		picture = null;
	}

	/**
	 * The back button is hidden and the inherited next button becomes a close icon that finishes
	 * the activity. This is why back() and next() do nothing here.
	 */
	public void initTopTitle() {
		setTitle("全部通知");
		hideBackBtn();
		changeNextImage(R.drawable.icon_close);
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
