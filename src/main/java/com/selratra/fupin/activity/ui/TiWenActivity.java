/*
 * Builds a question form whose choices are held in a TiWenAct. Picker screens are opened for
 * results under distinct request codes, and onActivityResult copies each returned id into act and
 * shows its name on the tapped row. A photo attachment comes either from the camera, which writes
 * straight to a fixed file on external storage, or from the gallery, whose stream is copied into
 * that same file. Submitting hands act to a new ForumSubmitController, so the controller sees
 * whatever fields have been set at that moment.
 */
package com.selratra.fupin.activity.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.act.TiWenAct;
import com.selratra.fupin.activity.controller.ForumSubmitController;
import com.selratra.fupin.common.CustomDialog;
import com.selratra.fupin.entry.AskDomains;
import com.selratra.fupin.entry.AskGovernment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 我要提问：标题、内容、姓名、电话，选择领导(SelectForumCityActivity，再选SelectForumActivity)、
 * 主题领域和类别(SortActivity)，可附一张图片(拍照或相册)，提交给ForumSubmitController(检查并发送)
 */
public class TiWenActivity extends MActivity implements View.OnClickListener, CustomDialog.OnOperationListener {

	/**
	 * Each picker gets its own code so onActivityResult can tell which screen returned. Domain and
	 * type both use SortActivity and differ only by this code and the type extra.
	 */
	private static final int REQUEST_FORUM = 11;
	private static final int REQUEST_DOMAIN = 12;
	private static final int REQUEST_TYPE = 13;
	private static final int REQUEST_CAMERA = 14;
	private static final int REQUEST_ALBUM = 15;

	private TiWenAct act;
	private CustomDialog customDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("我要提问");
		hideNextBtn();
		act = new TiWenAct(this);
		customDialog = new CustomDialog(this);
		customDialog.setOperationListener(this);
		customDialog.setTitle(R.string.common_choice);
		customDialog.setMessage(getString(R.string.title_choice_picture));
		customDialog.setButtonsText(getString(R.string.common_camera), getString(R.string.common_album));
		findViewById(R.id.tiwen_forum).setOnClickListener(this);
		findViewById(R.id.tiwen_domain).setOnClickListener(this);
		findViewById(R.id.tiwen_type).setOnClickListener(this);
		findViewById(R.id.tiwen_pic).setOnClickListener(this);
		findViewById(R.id.tiwen_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tiwen_forum:
			startActivityForResult(new Intent(this, SelectForumCityActivity.class), REQUEST_FORUM);
			break;
		case R.id.tiwen_domain:
			startActivityForResult(new Intent(this, SortActivity.class).putExtra("type", "domains"), REQUEST_DOMAIN);
			break;
		case R.id.tiwen_type:
			startActivityForResult(new Intent(this, SortActivity.class).putExtra("type", "types"), REQUEST_TYPE);
			break;
		case R.id.tiwen_pic:
			customDialog.show();
			break;
		case R.id.tiwen_submit:
			new ForumSubmitController(act).getData();
			break;
		default:
			break;
		}
	}

	/**
	 * Camera and gallery both use this one path, so a new picture replaces the earlier attachment
	 * rather than adding a second one.
	 */
	private File picFile() {
		return new File(Environment.getExternalStorageDirectory(), "ask_temp.jpg");
	}

	@Override
	public void onLeftClick() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera saves the full image to this file itself, which is why the
		// camera branch of onActivityResult does not need the returned intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picFile()));
		startActivityForResult(intent, REQUEST_CAMERA);
		customDialog.dismiss();
	}

	@Override
	public void onRightClick() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, REQUEST_ALBUM);
		customDialog.dismiss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or camera leaves every earlier choice as it was.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_FORUM && data != null) {
			AskGovernment forum = (AskGovernment) data.getSerializableExtra("forum");
			act.setFid(forum.getId());
			((TextView) findViewById(R.id.tiwen_forum)).setText("领导：" + forum.getName());
		} else if ((requestCode == REQUEST_DOMAIN || requestCode == REQUEST_TYPE) && data != null) {
			AskDomains sort = (AskDomains) data.getSerializableExtra("sort");
			if (requestCode == REQUEST_DOMAIN) {
				act.setDomainId(sort.getId());
				((TextView) findViewById(R.id.tiwen_domain)).setText("主题领域：" + sort.getName());
			} else {
				act.setTypeId(sort.getId());
				((TextView) findViewById(R.id.tiwen_type)).setText("主题类别：" + sort.getName());
			}
		} else if (requestCode == REQUEST_CAMERA || (requestCode == REQUEST_ALBUM && data != null)) {
			// The camera case is accepted without an intent because its image is already on disk.
			// The gallery case needs data for the content URI to copy from.
			File pic = picFile();
			try {
				if (requestCode == REQUEST_ALBUM) {
					// 相册的图片复制成附件文件
					InputStream in = getContentResolver().openInputStream(data.getData());
					OutputStream out = new FileOutputStream(pic);
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) != -1;) {
						out.write(buffer, 0, n);
					}
					in.close();
					out.close();
				}
				// The existence check leaves act and the row label unchanged when the camera
				// returned OK but no file was written. A copy error is only logged, so the form
				// keeps its previous state.
				if (pic.exists()) {
					act.setPic(pic);
					((TextView) findViewById(R.id.tiwen_pic)).setText("已添加图片");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_tiwen, null);
	}

	@Override
	protected View getBottomView() {
		return null;
	}

	@Override
	protected void back() {
		finish();
	}

	/**
	 * The submit button lives in the layout and the shared next button is hidden, so this hook has
	 * nothing to do.
	 */
	@Override
	protected void next() {
	}
}
