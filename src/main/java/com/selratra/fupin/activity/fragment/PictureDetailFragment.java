/*
 * Shows one image, whose URL comes from the image_url argument, in a WebImageView that fills a
 * RelativeLayout. The host activity must implement WebImageViewTouchListener: onAttach casts it,
 * and that listener is given to the image view. The image view starts loading when the view is
 * created and is released when the view is destroyed.
 */
package com.selratra.fupin.activity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.widget.WebImageView;
import com.selratra.fupin.manager.SettingManager;

public class PictureDetailFragment extends BaseFragment {

	public static final String ARGUMENT_IMAGE_URL = "image_url";

	private WebImageView webImageView;

	private WebImageView.WebImageViewTouchListener listener;

	private Activity activity;

	private LayoutInflater inflate;

	private boolean isOnlyWifi;

	private RelativeLayout view;

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);

		isOnlyWifi = SettingManager.getWifiDownloadImage(activity);
		try {
			listener = (WebImageView.WebImageViewTouchListener) activity;
		} catch (ClassCastException e) {
			// The rethrown exception names the activity, so a host without the interface is easy
			// to identify.
			throw new ClassCastException(activity.toString()
					+ " must implement WebImageViewTouchListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		inflate = LayoutInflater.from(getActivity());
		view = (RelativeLayout) inflate.inflate(
				R.layout.layout_picture_fragment, null);
		webImageView = new WebImageView(getActivity(), getArguments()
				.getString(ARGUMENT_IMAGE_URL), listener);
		webImageView.loadImage();
		view.addView(webImageView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		return view;

	}

	@Override
	public void getData() {

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (webImageView != null) {
			// Releasing the image and clearing the reference ties its resources to the view's
			// lifetime; onCreateView builds a new one if the view is recreated.
			webImageView.releaseResource();
			webImageView = null;
		}
	}
}
