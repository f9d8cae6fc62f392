/*
 * Keeps CoverPageActivity's cover image and its layout, found once in the constructor, together
 * with redirect values and the haveAdv and clickAdv flags. Those values and flags are plain state
 * that callers set and read back through the accessors.
 */
package com.selratra.fupin.activity.act;

import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.ui.CoverPageActivity;

public class CoverAct {
	private CoverPageActivity context;

	private ImageView mCoverView;

	private RelativeLayout coverLayout;

	/**
	 * Starts as "0" rather than null, so getRedirect_type() returns a non-null string before any
	 * setter runs; redirect_url and redirect_id start null.
	 */
	private String redirect_type = "0";

	private String redirect_url;

	private String redirect_id;
	
	private boolean haveAdv;
	
	private boolean clickAdv;

	/**
	 * key and pDir are fixed: they have getters but no setters, so every instance returns these
	 * same two strings.
	 */
	private String key = "cover_key";

	private String pDir = "cover_dir";

	public CoverAct(CoverPageActivity context) {
		this.context = context;
		mCoverView = (ImageView) this.context.findViewById(R.id.cover);
		coverLayout = (RelativeLayout) this.context
				.findViewById(R.id.cover_layout);

		AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(1500);
	}

	public CoverPageActivity getContext() {
		return context;
	}

	public ImageView getmCoverView() {
		return mCoverView;
	}

	public RelativeLayout getCoverLayout() {
		return coverLayout;
	}

	public String getRedirect_type() {
		return redirect_type;
	}

	public void setRedirect_type(String redirect_type) {
		this.redirect_type = redirect_type;
	}

	public String getRedirect_url() {
		return redirect_url;
	}

	public void setRedirect_url(String redirect_url) {
		this.redirect_url = redirect_url;
	}

	public boolean isHaveAdv() {
		return haveAdv;
	}

	public void setHaveAdv(boolean haveAdv) {
		this.haveAdv = haveAdv;
	}

	public boolean isClickAdv() {
		return clickAdv;
	}

	public void setClickAdv(boolean clickAdv) {
		this.clickAdv = clickAdv;
	}

	public String getKey() {
		return key;
	}

	public String getpDir() {
		return pDir;
	}

	public String getRedirect_id() {
		return redirect_id;
	}

	public void setRedirect_id(String redirect_id) {
		this.redirect_id = redirect_id;
	}
}
