/*
 * Turns vertical drags over a Pullable child into pull-to-refresh and load-more gestures.
 * dispatchTouchEvent watches each gesture: a drag past the touch slop in a direction the child
 * allows starts PULLING, pull scrolls the whole layout so a label outside its bounds comes into
 * view, and release either snaps back or holds the label open and calls the listener. The state
 * field gates all of it: new pulls start only from INIT, and refreshFinish or loadmoreFinish move
 * to DONE, after which hideRunnable returns to INIT once the result has shown.
 */
package com.selratra.fupin.activity.widget.pulltorefreshwebview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Pull-to-refresh around a child implementing Pullable. A downward drag while the child can pull
 * down calls onRefresh; an upward drag while it can pull up calls onLoadMore. The content moves
 * with the finger and shows a label above or below it, which stays until refreshFinish or
 * loadmoreFinish. The pull is handled in dispatchTouchEvent, so an OnTouchListener set on this
 * layout still sees the events.
 */
public class PullToRefreshLayout extends RelativeLayout {

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	/**
	 * States: INIT idle, PULLING following the finger, REFRESHING or LOADING held open awaiting a
	 * finish call, DONE showing the result until hideRunnable runs.
	 */
	private static final int INIT = 0;
	private static final int PULLING = 1;
	private static final int REFRESHING = 2;
	private static final int LOADING = 3;
	private static final int DONE = 4;

	/** The finger travel is divided by this to give the offset of the content. */
	private static final float RATIO = 2.0f;
	/** How long the result of a refresh or load stays shown, in ms. */
	private static final int RESULT_SHOW_TIME = 1000;

	private OnRefreshListener mListener;
	private int state = INIT;
	private boolean isPullDown;
	private float downY;
	/** Current offset of the content: positive shows the header, negative the footer. */
	private int offsetY;
	private int touchSlop;
	/**
	 * Distance, 50 dp in pixels, the content must travel to trigger on release; also the label
	 * height and the held-open offset. At density 2 it is 100 px, which takes 200 px of finger
	 * travel with RATIO 2.
	 */
	private int holdDistance;
	private TextView headView;
	private TextView footView;

	/**
	 * showResult removes any pending copy before posting, so only one is ever queued.
	 */
	private Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			state = INIT;
			moveTo(0);
		}
	};

	public PullToRefreshLayout(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// holdDistance must be set before makeLabel runs, because it uses it for the label height.
		holdDistance = Math.round(50 * getResources().getDisplayMetrics().density);
		headView = makeLabel(context);
		footView = makeLabel(context);
		addView(headView);
		addView(footView);
	}

	private TextView makeLabel(Context context) {
		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		label.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, holdDistance));
		return label;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * Ends a refresh. 0 means it succeeded, any other value that it failed.
	 */
	public void refreshFinish(int refreshResult) {
		// Ignored unless a refresh is running, so a repeated call, or one made while loading,
		// changes nothing.
		if (state == REFRESHING) {
			headView.setText(refreshResult == 0 ? "刷新成功" : "刷新失败");
			showResult();
		}
	}

	/**
	 * Ends a load. 0 means it succeeded, any other value that it failed.
	 */
	public void loadmoreFinish(int refreshResult) {
		if (state == LOADING) {
			footView.setText(refreshResult == 0 ? "加载成功" : "加载失败");
			showResult();
		}
	}

	private void showResult() {
		state = DONE;
		removeCallbacks(hideRunnable);
		postDelayed(hideRunnable, RESULT_SHOW_TIME);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The labels sit just outside the layout and come into view when the content moves.
		int width = r - l;
		int height = b - t;
		headView.layout(0, -holdDistance, width, 0);
		footView.layout(0, height, width, height + holdDistance);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// Pull distances are measured from this point, touch slop included, so a pull
				// starts at about slop / RATIO rather than zero.
				downY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (state == INIT) {
					Pullable pullable = getPullable();
					float diff = ev.getY() - downY;
					if (pullable != null && diff > touchSlop && pullable.canPullDown()) {
						isPullDown = true;
						state = PULLING;
						headView.setText("下拉刷新");
					} else if (pullable != null && diff < -touchSlop && pullable.canPullUp()) {
						isPullDown = false;
						state = PULLING;
						footView.setText("上拉加载更多");
					}
				}
				// Once PULLING, every later move shifts the content and reaches the child as a
				// cancel.
				if (state == PULLING) {
					pull(ev.getY());
					// The content must not scroll while it is being pulled.
					ev.setAction(MotionEvent.ACTION_CANCEL);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (state == PULLING) {
					pull(ev.getY());
					release();
				}
				break;
		}
		super.dispatchTouchEvent(ev);
		// Returning true keeps the rest of the gesture coming to this layout even when no child
		// handles the down event.
		return true;
	}

	private void pull(float y) {
		float diff = y - downY;
		// Clamped at zero, so dragging back past the start leaves the content at rest instead of
		// pulling the other way; a 150 px downward drag gives 75.
		int distance = (int) (Math.max(0, isPullDown ? diff : -diff) / RATIO);
		moveTo(isPullDown ? distance : -distance);
		boolean far = distance >= holdDistance;
		if (isPullDown) {
			headView.setText(far ? "松开刷新" : "下拉刷新");
		} else {
			footView.setText(far ? "松开加载更多" : "上拉加载更多");
		}
	}

	private void release() {
		// With no listener the pull never opens and just snaps back.
		if (Math.abs(offsetY) >= holdDistance && mListener != null) {
			removeCallbacks(hideRunnable);
			if (isPullDown) {
				state = REFRESHING;
				headView.setText("正在刷新...");
				moveTo(holdDistance);
				mListener.onRefresh(this);
			} else {
				state = LOADING;
				footView.setText("正在加载...");
				moveTo(-holdDistance);
				mListener.onLoadMore(this);
			}
		} else {
			state = INIT;
			moveTo(0);
		}
	}

	private void moveTo(int offset) {
		offsetY = offset;
		// scrollTo takes the opposite sign: a positive offset scrolls to a negative y, moving the
		// content and header down into view.
		scrollTo(0, -offset);
	}

	/**
	 * First child that implements Pullable, or null, in which case no pull ever starts.
	 */
	private Pullable getPullable() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof Pullable) {
				return (Pullable) child;
			}
		}
		return null;
	}
}
