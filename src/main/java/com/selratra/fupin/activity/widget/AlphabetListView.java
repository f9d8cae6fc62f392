/*
 * Wraps a ListView and a narrow letter bar in one FrameLayout, with the bar laid over the list's
 * right edge. The adapter and click listener are passed straight to the inner list, and
 * setAlphabetIndex supplies a letter-to-position map. The bar draws the 26 letters in equal cells
 * and maps each touch to a cell. selectLetter looks that letter up and scrolls the list there;
 * until a map is set, or for a letter missing from it, touches do nothing.
 */
package com.selratra.fupin.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.HashMap;

/**
 * A list with an A-Z letter bar on its right edge. Touching or sliding over a letter jumps the
 * list to the first entry of that letter, if the alphabet index has one.
 */
public class AlphabetListView extends FrameLayout {

	/**
	 * The bar's cell height and its touch mapping both divide by this length, so drawing and
	 * hit-testing stay in step.
	 */
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private ListView listView;
	/**
	 * Lookup is an exact map get on strings like "A", so a lower-case key is never found.
	 */
	private HashMap<String, Integer> alphaIndexer;

	public AlphabetListView(Context context) {
		super(context);
		init(context);
	}

	public AlphabetListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		listView = new ListView(context);
		// The list is added first, so the bar, added second, is drawn over it.
		addView(listView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		// 24 dp converted to pixels: at density 2 the bar is 48 px wide.
		int barWidth = Math.round(24 * getResources().getDisplayMetrics().density);
		addView(new LetterBar(context), new FrameLayout.LayoutParams(barWidth,
				LayoutParams.MATCH_PARENT, Gravity.RIGHT));
	}

	public void setAdapter(ListAdapter adapter) {
		listView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	/**
	 * Upper-case first letter to the position of the first entry with that letter.
	 */
	public void setAlphabetIndex(HashMap<String, Integer> alphaIndexer) {
		this.alphaIndexer = alphaIndexer;
	}

	private void selectLetter(String letter) {
		if (alphaIndexer != null) {
			Integer position = alphaIndexer.get(letter);
			if (position != null) {
				listView.setSelection(position);
			}
		}
	}

	/**
	 * The vertical A-Z bar.
	 */
	private class LetterBar extends View {
		private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		LetterBar(Context context) {
			super(context);
			paint.setColor(Color.GRAY);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(11 * getResources().getDisplayMetrics().density);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// Splits the height into 26 equal cells and puts each baseline at the cell top plus
			// half of (cell + text size). For example, a 520 px bar has 20 px cells, so with 22 px
			// text "B" sits at 20 + 21 = 41.
			float cell = (float) getHeight() / LETTERS.length;
			for (int i = 0; i < LETTERS.length; i++) {
				canvas.drawText(LETTERS[i], getWidth() / 2f,
						cell * i + (cell + paint.getTextSize()) / 2, paint);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Masking drops the pointer-index bits, so moves are recognised even while other
			// fingers are down.
			int action = event.getAction() & MotionEvent.ACTION_MASK;
			if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
				// Guards the division below before the bar has been laid out.
				if (getHeight() > 0) {
					// Scales y to a cell index: on a 520 px bar a touch at y=250 gives 250*26/520
					// = 12, the letter M. Indexes past either end, from a finger slid off the bar,
					// are ignored.
					int index = (int) (event.getY() * LETTERS.length / getHeight());
					if (index >= 0 && index < LETTERS.length) {
						selectLetter(LETTERS[index]);
					}
				}
			}
			// Always claims the event, so the bar keeps getting the moves of the same gesture and
			// its touches never reach the list below.
			return true;
		}
	}
}
