/*
 * Full-screen image viewer that loads the url extra into a black-backed, fit-centered ImageView
 * and closes on tap; a static flag lets other code see whether a viewer is open.
 */
package com.selratra.fupin.activity.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.selratra.fupin.utils.ImageUtils;

/**
 * 大图预览：全屏显示extra "url"的图片，点击或返回关闭
 */
public class BigImageActivity extends BaseActivity {

	/** 打开时由调用者置为true，页面关闭时复位，避免重复打开 */
	public static boolean isActive = false;

	private ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set here and cleared in onDestroy, so the flag stays true from creation until the page
		// is destroyed.
		isActive = true;
		imageView = new ImageView(this);
		imageView.setBackgroundColor(Color.BLACK);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		setContentView(imageView);

		String url = getIntent().getStringExtra("url");
		ImageUtils.setImageViewBitmap(url, imageView);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		isActive = false;
		super.onDestroy();
	}
}
