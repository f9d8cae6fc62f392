/*
 * Draws a bar chart from an int array, with each bar's height set by its share of the largest
 * value and the number written above it. setProgressArray replaces the data and redraws. start
 * resets percent to 0 and posts growRunnable, which raises percent by step each frame and reposts
 * itself until it reaches 100; onDraw scales every bar by percent. Callbacks are removed on
 * restart and on detach, so only one growth runs and none outlives the window.
 */
package com.selratra.fupin.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A bar chart: one bar per value, scaled to the largest value, with the value written above
 * it. start(step) lets the bars grow from the base line by step percent per frame.
 */
public class HistogramView extends View {

	/**
	 * Delay between frames in milliseconds, about 60 frames per second.
	 */
	private static final int FRAME_DELAY = 16;

	/**
	 * Never null, because setProgressArray maps null to an empty array. The caller's array is kept
	 * as given, so later changes to it show on the next redraw.
	 */
	private int[] progressArray = new int[0];
	/** How much of each bar's height is drawn, 0 to 100. */
	private int percent = 100;
	/**
	 * start clamps this to at least 1, so growth always ends.
	 */
	private int step = 100;
	private Paint barPaint;
	private Paint textPaint;
	private Paint linePaint;

	private Runnable growRunnable = new Runnable() {
		@Override
		public void run() {
			// Capped at 100, so an uneven step ends exactly there: with step 30 the frames draw
			// 30, 60, 90, then 100.
			percent = Math.min(100, percent + step);
			invalidate();
			if (percent < 100) {
				postDelayed(this, FRAME_DELAY);
			}
		}
	};

	public HistogramView(Context context) {
		super(context);
		init();
	}

	public HistogramView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		barPaint.setColor(Color.rgb(0x4c, 0xaf, 0x50));
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.DKGRAY);
		textPaint.setTextSize(12 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint = new Paint();
		linePaint.setColor(Color.LTGRAY);
		linePaint.setStrokeWidth(density);
	}

	/**
	 * The values to draw, one bar each, in the given order.
	 */
	public void setProgressArray(int[] values) {
		progressArray = values == null ? new int[0] : values;
		invalidate();
	}

	/**
	 * Draws the bars growing from zero; step is the percentage added per frame (1 or more).
	 */
	public void start(int step) {
		// A step of 100 or more shows full bars on the first frame.
		this.step = Math.max(1, step);
		// Drops a growth still in progress, so two runnables never add to percent together.
		removeCallbacks(growRunnable);
		// Bars are drawn empty until the first frame fires.
		percent = 0;
		invalidate();
		postDelayed(growRunnable, FRAME_DELAY);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(growRunnable);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = progressArray.length;
		if (count == 0) {
			return;
		}
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int width = getWidth() - left - getPaddingRight();
		int bottom = getHeight() - getPaddingBottom();
		// Room kept above the tallest bar for its label: one and a half text sizes.
		float textHeight = textPaint.getTextSize() * 1.5f;
		float maxBarHeight = bottom - top - textHeight;
		// A view too small to fit a label above the base line draws nothing.
		if (width <= 0 || maxBarHeight <= 0) {
			return;
		}

		// max starts at 0, so if every value is zero or negative all bars are flat and only the
		// labels show.
		int max = 0;
		for (int value : progressArray) {
			max = Math.max(max, value);
		}
		// Each bar takes half of its slot, centred in it.
		float slot = (float) width / count;
		float barWidth = slot / 2;
		canvas.drawLine(left, bottom, left + width, bottom, linePaint);
		for (int i = 0; i < count; i++) {
			int value = progressArray[i];
			// Example: with values {2,4} and maxBarHeight 200, the bars are 100 and 200 px, and at
			// percent 50 they are drawn at 50 and 100 px; negative values draw as 0.
			float barHeight = max > 0 && value > 0 ? maxBarHeight * value / max : 0;
			barHeight = barHeight * percent / 100;
			// Slot i spans left+slot*i to left+slot*(i+1), and the bar is centred in it.
			float centerX = left + slot * i + slot / 2;
			float barTop = bottom - barHeight;
			canvas.drawRect(centerX - barWidth / 2, barTop, centerX + barWidth / 2, bottom,
					barPaint);
			// The label is placed from the bar's current top, so it rises with the bar during
			// growth.
			canvas.drawText(String.valueOf(value), centerX,
					barTop - textPaint.getTextSize() / 2, textPaint);
		}
	}
}
