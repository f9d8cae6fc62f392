/*
 * Callbacks for changes of player state, each with a status code and the track concerned;
 * DDAudioManager.pause calls onStop with CODE_OK.
 */
package com.selratra.music.audio.interfaces;

import com.selratra.music.entry.Music;

/**
 * Changes of the player state, reported by DDAudioManager.
 */
public interface AudioStateChangeListener {

	void showNotify(boolean show);

	void onPlay(int code, Music music);

	void onNext(int code, Music nextMusic, boolean isNextPlay);

	void onStop(int code, Music music);

	void onResume(int code, Music music);

	void onComplete(int code, Music music);
}
