/*
 * Checks the web for a newer app version and, if one is offered, takes the user through an update
 * dialog, a download and an install prompt. getData records the check type and posts
 * GetVersionByWeb through ActionController. The inner listener toggles the optional progress
 * layout, keeps the description and download URL from the returned Version, and then either shows
 * the dialog or a toast. Pressing update opens a progress dialog. A background thread then
 * downloads the file, starts the package installer and posts the outcome back to the UI thread,
 * where the progress dialog is closed.
 */
package com.selratra.fupin.activity.controller;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selratra.fupin.R;
import com.selratra.fupin.action.web.GetVersionByWeb;
import com.selratra.fupin.controller.ActionController;
import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.Version;
import com.selratra.fupin.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

public class CheckUpdateController {

	private RelativeLayout progress;
	private Activity context;
	/**
	 * Set by each getData call. Only the value "unauto" makes the listener show toasts for a
	 * failed check or for no update; any other value keeps those outcomes silent.
	 */
	private String type;
	/**
	 * Filled only when a Version arrives and read later by the update button, so the download
	 * always uses the URL from the most recent check that returned one.
	 */
	private String downLoadUrl;
	private String description;
	private Dialog settingDialog;
	private ProgressDialog dialog;

	public CheckUpdateController(Activity context, RelativeLayout progress) {
		this.context = context;
		this.progress = progress;
	}

	public void getData(String type) {
		this.type = type;
		GetVersionResultListener resultListener = new GetVersionResultListener();
		ActionController.postWeb(context, GetVersionByWeb.class, null, resultListener);
	}

	class GetVersionResultListener implements IResultListener {

		@Override
		public void onStart() {
			if (progress != null)
				progress.setVisibility(View.VISIBLE);
		}

		@Override
		public void onFinish(Map<String, Object> result) {
			if (progress != null)
				progress.setVisibility(View.GONE);
			// The Version comes under the "news_list_by_web" key. When it is missing, description
			// and downLoadUrl keep whatever an earlier check left in them.
			Version version = (Version) result.get("news_list_by_web");
			String versionType = "";
			if (version != null) {
				versionType = version.getType();
				description = version.getDescription();
				downLoadUrl = version.getDownload_url();
			}
			// type "1" means a newer version is available
			if ("1".equals(versionType)) {
				showUpdateDialog(context);
			} else if ("unauto".equals(type)) {
				Toast.makeText(context, R.string.check_update_fail, Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		public void onFail(int statusCode) {
			if (progress != null)
				progress.setVisibility(View.GONE);
			if ("unauto".equals(type)) {
				// Status 2000 shows error_web_notify_text and any other status shows
				// check_update_fail, both only for an "unauto" check.
				if (2000 == statusCode) {
					Toast.makeText(context, R.string.error_web_notify_text, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, R.string.check_update_fail, Toast.LENGTH_SHORT).show();
				}
			}

		}

	}

	/**
	 * Builds the dialog from update_notify_dialog and fills it with the stored description. The
	 * update button goes to mClickListener and the close button only cancels. Any exception during
	 * setup is swallowed, so no dialog appears.
	 */
	protected void showUpdateDialog(Context context) {
		try {
			settingDialog = new Dialog(context,
					R.style.dm_alert_dialog);
			settingDialog.getWindow().setContentView(R.layout.update_notify_dialog);
			TextView descriptionTv = (TextView) settingDialog.findViewById(R.id.content);
			Button updateButton = (Button) settingDialog.findViewById(R.id.update);
			updateButton.setOnClickListener(mClickListener);
			Button closeButton = ((Button) settingDialog.findViewById(R.id.close));
			closeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (settingDialog != null) {
						settingDialog.cancel();
					}
				}
			});
			descriptionTv.setText(description);
			if (settingDialog != null)
				settingDialog.show();
		} catch (Exception e) {

		}
	}

	/**
	 * Cancels the update dialog before opening the progress dialog. The progress dialog must exist
	 * before the download starts because the thread's callbacks dismiss it.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (settingDialog != null) {
				settingDialog.cancel();
			}
			showDownloadDialog();
			downLoadTheFile(downLoadUrl);
		}
	};

	protected void showDownloadDialog() {
		dialog = new ProgressDialog(context);
		dialog.setMessage("正在更新，请稍候...");
		dialog.setIndeterminate(true);
		// Being cancelable lets the user hide it while the download thread keeps running.
		dialog.setCancelable(true);
		dialog.show();
	}

	private void downLoadTheFile(final String path) {
		if (!URLUtil.isNetworkUrl(path)) {
			Toast.makeText(context, "服务器地址错误！", Toast.LENGTH_SHORT).show();
		} else {
			// The download runs off the UI thread. Both outcomes hop back with runOnUiThread
			// because toasts and dialog dismissal belong on the main thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					boolean result = downloadFile(path);
					if (!result) {
						context.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(context, "对不起，下载失败", Toast.LENGTH_SHORT).show();
								if (dialog != null) {
									dialog.dismiss();
								}
							}
						});

					} else {
						context.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(context, "下载成功", Toast.LENGTH_SHORT).show();
								if (dialog != null) {
									dialog.dismiss();
								}
							}
						});
					}
				}
			}).start();
		}
	}

	/**
	 * Streams the URL into the file given by FileUtils.getApkSDUrl in 128-byte chunks, then
	 * launches the installer. It returns true only if every step, including starting the install
	 * activity, finishes without an exception.
	 */
	private boolean downloadFile(String path) {

		boolean issuccess = false;

		InputStream is = null;
		FileOutputStream fos = null;
		try {
			// The name is the text between the last slash and the last dot, so a path ending in
			// /dl/app-2.apk gives app-2. A path with no dot after its last slash throws here, and
			// the download reports failure.
			String fileName = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
			URL myURL = new URL(path);
			URLConnection conn = myURL.openConnection();
			conn.connect();
			is = conn.getInputStream();
			if (is == null) {
				throw new RuntimeException("stream is null");
			}
			File myTempFile = FileUtils.getApkSDUrl(fileName);
			fos = new FileOutputStream(myTempFile);
			byte buf[] = new byte[128];
			do {
				int numread = is.read(buf);
				// read returns -1 at the end of the stream; a zero is treated the same way and
				// also ends the copy.
				if (numread <= 0) {
					break;
				}
				fos.write(buf, 0, numread);
			} while (true);
			fos.close();

			// The install starts from this background thread, before the success toast is posted
			// to the UI thread.
			installAPK(myTempFile);
			issuccess = true;
		} catch (Exception e) {

			issuccess = false;
		} finally {
			// Closing both streams here releases them even when an exception interrupts the copy.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return issuccess;
	}

	/**
	 * Opens the saved file with the package-archive MIME type, which hands it to the system
	 * installer. The new-task flag lets the activity start from this context.
	 */
	private void installAPK(File file) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		String type = "application/vnd.android.package-archive";
		intent.setDataAndType(Uri.fromFile(file), type);
		context.startActivity(intent);
	}

}
