/*
 * Reads the cover saved in a local file, shows it on the cover page and schedules the move to the
 * home screen. The constructor copies the key, directory, image view and activity from the
 * CoverAct. getData posts GetCoverByFile with them, and the listener passes the loaded Cover to
 * showView. showView records the redirect type, URL and id on the act, fades the image in over 1.5
 * seconds and posts a delayed jump home.
 */
package com.selratra.fupin.activity.controller;

import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.selratra.fupin.action.file.GetCoverByFile;
import com.selratra.fupin.activity.act.CoverAct;
import com.selratra.fupin.activity.ui.CoverPageActivity;
import com.selratra.fupin.controller.ActionController;
import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.Cover;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.ImageUtils;

import java.util.HashMap;
import java.util.Map;

public class CoverFileController {

	private CoverAct act;
	private ImageView mCoverView;
	private CoverPageActivity context;
	private Cover cover;
	private String key;
	private String pDir;

	public CoverFileController(CoverAct act) {
		this.act = act;
		key = act.getKey();
		pDir = act.getpDir();
		mCoverView = act.getmCoverView();
		context = act.getContext();
	}

	public void getData() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("key", key);
		params.put("path_dir", pDir);
		CoverFileResultListener resultListener = new CoverFileResultListener();
		ActionController.postFile(context, GetCoverByFile.class, params, resultListener);
	}

	class CoverFileResultListener implements IResultListener {

		@Override
		public void onStart() {

		}

		@Override
		public void onFinish(Map<String, Object> result) {
			cover = (Cover) result.get("detail_by_file");
			showView();
		}

		@Override
		public void onFail(int statusCode) {

		}

	}

	private void showView() {
		if (cover != null) {
			// A cover titled "offline" does nothing here: no redirect data is set and this
			// controller posts no delayed jump.
			if (!"offline".equals(cover.getTitle())) {
				act.setHaveAdv(true);
				act.setRedirect_type(cover.getRedirect_type());
				act.setRedirect_url(cover.getRedirect_url());
				act.setRedirect_id(cover.getId());
				String imgPath = cover.getImg().getUrl();
				// An empty show time keeps the default delay, as a zero one does.
				long showtimes = CoverPageActivity.DELAY_LOAD_TIME;
				if (CheckUtils.isNoEmptyStr(cover.getShowtimes())) {
					try {
						// Show times are given in seconds, so "3" becomes 3000 ms; text that isn't
						// a number falls back to DELAY_LOAD_TIME.
						showtimes = Long.parseLong(cover.getShowtimes()) * 1000;
					} catch (Exception e) {
						e.printStackTrace();
						showtimes = CoverPageActivity.DELAY_LOAD_TIME;
					}
					if(showtimes == 0){
						showtimes = CoverPageActivity.DELAY_LOAD_TIME;
					}
				}
				if (CheckUtils.isNoEmptyStr(imgPath)) {
					ImageUtils.setImageViewBitmap(imgPath, mCoverView);
					Animation fadeInAnimation = new AlphaAnimation(0f, 1f);
					fadeInAnimation.setDuration(1500);
					mCoverView.startAnimation(fadeInAnimation);
				}
				// The timer moves on only if the click flag is still unset. Setting the flag
				// afterwards stops any other check of it from opening home a second time.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						if (!act.isClickAdv()) {
							context.intoHomeActivity();
							act.setClickAdv(true);
						}
					}
				}, showtimes);
			}
		}
	}

}
