/*
 * Rate-limits clicks by comparing the wall-clock time with the time of the last accepted click.
 */
package com.selratra.fupin.utils;

/**
 * Lets a click through at most once per interval, e.g. one SMS code request every 120 s.
 */
public class ClickFilter {

	private long interval;
	private long lastClickTime;
	private boolean clicked;

	/**
	 * @param interval 两次有效点击的最小间隔，毫秒
	 */
	public ClickFilter(long interval) {
		this.interval = interval;
	}

	/**
	 * True on the first call and when at least the interval has passed since the last accepted
	 * click; an accepted click starts a new interval.
	 */
	public boolean isClickable() {
		long now = System.currentTimeMillis();
		// Rejected clicks do not move lastClickTime. Example with 120000 ms: a click at t is
		// accepted, one at t + 119999 is rejected and one at t + 120000 is accepted.
		if (!clicked || now - lastClickTime >= interval) {
			clicked = true;
			lastClickTime = now;
			return true;
		}
		return false;
	}
}
