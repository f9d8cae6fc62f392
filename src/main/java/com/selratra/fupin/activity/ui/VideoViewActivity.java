/*
 * Plays one video full screen on a black FrameLayout built in code, with the title drawn over its
 * top edge. The URL is checked before any player is set up, and an empty one shows a message and
 * closes the screen at once. Completion and playback errors both end the activity, and onPause
 * pauses a running video so it does not keep playing in the background.
 */
package com.selratra.fupin.activity.ui;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.selratra.fupin.utils.IntentUtils;

/**
 * 视频播放：播放extra "video_url"，顶部显示"video_title"，播放完毕或返回时关闭
 */
public class VideoViewActivity extends BaseActivity {

	private VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout layout = new FrameLayout(this);
		layout.setBackgroundColor(Color.BLACK);
		videoView = new VideoView(this);
		layout.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		TextView titleView = new TextView(this);
		titleView.setTextColor(Color.WHITE);
		titleView.setPadding(20, 20, 20, 20);
		layout.addView(titleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
		setContentView(layout);

		String url = getIntent().getStringExtra("video_url");
		String title = getIntent().getStringExtra("video_title");
		// The title is set before the URL check; a missing title shows blank text instead of the
		// word null.
		titleView.setText(title == null ? "" : title);
		if (TextUtils.isEmpty(url)) {
			IntentUtils.displayMsg("视频地址无效", this);
			finish();
			return;
		}
		// The MediaController gives the user play, pause and seek controls that attach to this
		// VideoView.
		videoView.setMediaController(new MediaController(this));
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				IntentUtils.displayMsg("视频无法播放", VideoViewActivity.this);
				finish();
				// Returning true marks the error as handled, so VideoView shows no dialog of its
				// own and the completion listener is not also called.
				return true;
			}
		});
		videoView.setVideoURI(Uri.parse(url));
		videoView.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (videoView != null && videoView.isPlaying()) {
			videoView.pause();
		}
	}
}
