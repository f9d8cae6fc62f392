/*
 * One process-wide stopwatch for play time. startTimer marks a start and stopTimer adds the
 * elapsed wall-clock milliseconds to playedTime. The running flag makes a repeated call of either
 * one do nothing.
 */
package com.selratra.music.audio;

/**
 * Counts the time audio has been playing: started when a track plays or resumes, stopped when it
 * stops. Thread-safe.
 */
public class DDAudioTimer {

	private static DDAudioTimer instance;

	private long startTime;
	private long playedTime;
	private boolean running;

	private DDAudioTimer() {
	}

	public static synchronized DDAudioTimer getInstance() {
		if (instance == null) {
			instance = new DDAudioTimer();
		}
		return instance;
	}

	/** 开始计时；已在计时时不变 */
	public synchronized void startTimer() {
		if (!running) {
			running = true;
			startTime = System.currentTimeMillis();
		}
	}

	/** 停止计时，累计本次播放时长 */
	public synchronized void stopTimer() {
		if (running) {
			running = false;
			// Started at 1000 and stopped at 4500, this adds 3500 ms; a second stop adds nothing.
			playedTime += System.currentTimeMillis() - startTime;
		}
	}
}
