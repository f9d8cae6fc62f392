/*
 * Keeps the player state in one process-wide instance made by getInstance. Fields are read and
 * written under the instance's lock, but listener callbacks run after the lock is released. A
 * callback can therefore call back into the manager, and other threads are not held up while it
 * runs.
 */
package com.selratra.music.audio;

import android.content.Context;

import com.selratra.music.audio.interfaces.AudioStateChangeListener;
import com.selratra.music.entry.Music;

import java.util.ArrayList;

/**
 * The audio player state: play list, current track, playing or not, and the listener told of
 * changes. Works from any thread and needs no looper.
 */
public class DDAudioManager {

	/**
	 * Told when the player is ready to use.
	 */
	public interface OnServiceConnectedListener {
		void onServiceConnected();
	}

	/** 回调中的状态码：正常 */
	public static final int CODE_OK = 0;

	private static DDAudioManager instance;

	private Context context;
	private boolean connected;
	private boolean playing;
	private int currentIndex;
	private ArrayList<Music> musicList = new ArrayList<Music>();
	private AudioStateChangeListener audioStateChangeListener;

	private DDAudioManager(Context context) {
		// The application context is kept when there is one, so the singleton does not hold on to
		// the first caller's activity.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext()
				: context;
	}

	public static synchronized DDAudioManager getInstance(Context context) {
		if (instance == null) {
			instance = new DDAudioManager(context);
		}
		return instance;
	}

	/**
	 * The player runs in this process, so it is ready at once; the listener (may be null) is told
	 * straight away.
	 */
	public void connectService(OnServiceConnectedListener listener) {
		synchronized (this) {
			connected = true;
		}
		if (listener != null) {
			listener.onServiceConnected();
		}
	}

	public synchronized void setAudioStateChangeListener(AudioStateChangeListener listener) {
		this.audioStateChangeListener = listener;
	}

	public synchronized ArrayList<Music> getMusicList() {
		return musicList;
	}

	public synchronized boolean isPlaying() {
		return playing;
	}

	/** 暂停播放，并通知监听者停止 */
	public void pause() {
		AudioStateChangeListener listener;
		Music music;
		synchronized (this) {
			if (!playing) {
				return;
			}
			playing = false;
			listener = audioStateChangeListener;
			// An index past the end, as with an empty list, reports null as the track.
			music = currentIndex < musicList.size() ? musicList.get(currentIndex) : null;
		}
		// The listener copied inside the lock is the one told, even if another thread replaces it
		// in the meantime.
		if (listener != null) {
			listener.onStop(CODE_OK, music);
		}
	}
}
