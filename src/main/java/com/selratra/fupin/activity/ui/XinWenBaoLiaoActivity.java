/*
 * Builds a news tip form whose pictures are tracked twice: imgs holds the saved image files that
 * are sent, and UploadAdapter holds their thumbnails for the grid. Each camera or gallery result
 * is copied into a new, separately named file, so several pictures can be attached, and the
 * adapter count caps them at three. The grid's delete callback removes the file at the same
 * position, keeping both lists in step. On submit, the current field values and a copy of imgs go
 * to XWBLForumSubmitController.
 */
package com.selratra.fupin.activity.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.adapter.UploadAdapter;
import com.selratra.fupin.activity.controller.XWBLForumSubmitController;
import com.selratra.fupin.common.CustomDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 新闻爆料：姓名、电话、主题、内容和最多3张图片(拍照或相册，UploadAdapter)，提交给XWBLForumSubmitController(检查并发送)
 */
public class XinWenBaoLiaoActivity extends MActivity implements View.OnClickListener, CustomDialog.OnOperationListener {

	private EditText nameEt;
	private EditText phoneEt;
	private EditText titleEt;
	private EditText contentEt;
	private TextView countTv;
	private CustomDialog customDialog;
	private UploadAdapter adapter;
	/**
	 * Kept in the same order as the adapter's thumbnails, because each result adds to both and a
	 * delete removes the same index from both.
	 */
	private List<File> imgs = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String name = getIntent().getStringExtra("name");
		setTitle(name == null ? "新闻爆料" : name);
		hideNextBtn();

		nameEt = (EditText) findViewById(R.id.xwbl_name);
		phoneEt = (EditText) findViewById(R.id.xwbl_phone);
		titleEt = (EditText) findViewById(R.id.xwbl_title);
		contentEt = (EditText) findViewById(R.id.xwbl_content);
		countTv = (TextView) findViewById(R.id.xwbl_count);
		// Starts at zero and is updated after every edit, including the clearing done by
		// submitFinish.
		countTv.setText("0/1000");
		contentEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				countTv.setText(s.length() + "/1000");
			}
		});
		customDialog = new CustomDialog(this);
		customDialog.setOperationListener(this);
		customDialog.setTitle(R.string.common_choice);
		customDialog.setMessage(getString(R.string.title_choice_picture));
		customDialog.setButtonsText(getString(R.string.common_camera), getString(R.string.common_album));
		adapter = new UploadAdapter(this);
		adapter.setDeleteCallBack(new UploadAdapter.DeleteCallBack() {

			@Override
			public void doDelete(int position) {
				// The bound check ignores a position that imgs does not hold.
				if (position < imgs.size()) {
					imgs.remove(position);
				}
			}
		});
		((GridView) findViewById(R.id.xwbl_gridview)).setAdapter(adapter);
		Button submit = (Button) findViewById(R.id.xwbl_submit);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A copy is passed so that later deletes or submitFinish do not change the list
				// the controller is sending. When there are no pictures, null is passed instead of
				// an empty list.
				new XWBLForumSubmitController(XinWenBaoLiaoActivity.this).getData(imgs.isEmpty() ? null : new ArrayList<File>(imgs),
						nameEt.getText().toString().trim(), phoneEt.getText().toString().trim(),
						titleEt.getText().toString().trim(), contentEt.getText().toString().trim());
			}
		});
	}

	/** 图片栏(xwbl_upload_image_photo)、拍照、相册，布局里android:onClick="onClick" */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xwbl_upload_image_photo:
			customDialog.show();
			break;
		case R.id.xwbl_paizhao_rl:
		case R.id.xwbl_bendi_rl:
			// The limit is read from the thumbnails already in the grid, so once three are added
			// both buttons only show the toast.
			if (adapter.getCount() >= 3) {
				Toast.makeText(this, "最多只能上传3张相片", Toast.LENGTH_SHORT).show();
			} else if (v.getId() == R.id.xwbl_paizhao_rl) {
				onLeftClick();
			} else {
				onRightClick();
			}
			break;
		default:
			break;
		}
	}

	private File cameraFile() {
		// Each new photo overwrites this temporary file, which is why onActivityResult copies it
		// into a file of its own at once.
		return new File(Environment.getExternalStorageDirectory(), "xwbl_temp.jpg");
	}

	@Override
	public void onLeftClick() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile()));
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

	/** 拍的或选的图片存成各自的文件(每张一个)，缩略图加到图片栏 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The camera case needs no intent because the image is read back from cameraFile. The
		// gallery case needs the intent for its content URI.
		if (resultCode != RESULT_OK || (requestCode == 2 && intent == null)) {
			return;
		}
		try {
			InputStream in = requestCode == 1 ? new FileInputStream(cameraFile())
					: getContentResolver().openInputStream(intent.getData());
			byte[] bytes = AddNoticeActivity.readStream(in);
			// The time plus the current count keeps each name apart, for example the time followed
			// by _0 for the first picture and _1 for the second.
			File picture = new File(Environment.getExternalStorageDirectory(), "xwbl_" + System.currentTimeMillis() + "_" + imgs.size() + ".jpg");
			FileOutputStream out = new FileOutputStream(picture);
			out.write(bytes);
			out.close();
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// A sample size of 4 decodes the thumbnail at a quarter of each side, so a 4000 by
			// 3000 photo becomes 1000 by 750 and uses a sixteenth of the memory. The saved file
			// keeps the full bytes.
			opts.inSampleSize = 4;
			adapter.addItem(BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts));
			// The file is recorded after the thumbnail is added, so an exception before this point
			// leaves both lists unchanged.
			imgs.add(picture);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 提交成功后清空表单和图片 */
	public void submitFinish() {
		titleEt.setText("");
		contentEt.setText("");
		// A new list is assigned instead of clearing the old one, so a copy already handed to the
		// controller is not touched. Name and phone stay filled for the next tip.
		imgs = new ArrayList<File>();
		adapter.deleteAll();
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_xinwenbaoliao, null);
	}

	@Override
	protected View getBottomView() {
		return null;
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {
	}
}
