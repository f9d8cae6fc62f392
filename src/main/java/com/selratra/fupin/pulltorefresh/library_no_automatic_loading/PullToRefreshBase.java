/*
 * Turns vertical drags into pull-to-refresh gestures for a view that a subclass supplies.
 * onInterceptTouchEvent and onTouchEvent record where the finger went down. They ask the subclass,
 * through isReadyForPullStart or isReadyForPullEnd, whether an end of the view is showing. Once
 * the drag passes the touch slop, every move goes to pullEvent, which sizes the header or footer
 * and picks the state. setState changes mState and updates the labels; mFromStart, set when a pull
 * begins, decides which layout every later step touches.
 */
package com.selratra.fupin.pulltorefresh.library_no_automatic_loading;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A header, the refreshable view and a footer stacked in a vertical LinearLayout. A downward drag
 * that starts while the refreshable view is at its top pulls the header; in Mode.BOTH an upward
 * drag that starts while it is at its end pulls the footer. Releasing far enough calls the
 * OnRefreshListener once, and the header or footer stays in the refreshing state until
 * onRefreshComplete(). Nothing is loaded automatically when the last item becomes visible.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Which ends may be pulled. Without setMode only the header (PULL_FROM_START) can be pulled.
	 */
	public static enum Mode {
		PULL_FROM_START, BOTH
	}

	public static interface OnRefreshListener<V extends View> {
		/**
		 * Called once when a pull is released far enough. isHeaderShown() or isFooterShown() on
		 * the view says which end is refreshing.
		 */
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * These are the values of mState. After init only setState writes it, and a new pull may begin
	 * only in STATE_RESET.
	 */
	private static final int STATE_RESET = 0;
	private static final int STATE_PULL_TO_REFRESH = 1;
	private static final int STATE_RELEASE_TO_REFRESH = 2;
	private static final int STATE_REFRESHING = 3;

	/** The finger travel is divided by this to give the height of the pulled header or footer. */
	private static final float FRICTION = 2.0f;
	/** Finger travel beyond the touch slop that a release needs to start a refresh. */
	private static final int TRIGGER_DP = 40;

	private T mRefreshableView;
	/**
	 * Holds the refreshable view, and for lists the empty view too, so both share the weighted
	 * middle slot.
	 */
	private FrameLayout mRefreshableViewWrapper;
	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;
	private ILoadingLayout mLoadingLayoutProxy;

	private Mode mMode;
	private OnRefreshListener<T> mOnRefreshListener;
	private int mState;
	/** True while the current pull or refresh belongs to the header, false for the footer. */
	private boolean mFromStart;
	private boolean mIsBeingDragged;
	/**
	 * The Y of the last ACTION_DOWN. Every pull distance is measured from here, so the slop
	 * already travelled counts toward the trigger.
	 */
	private float mInitialMotionY;
	private int mTouchSlop;
	/**
	 * Computed once in init. Example: a touch slop of 16 px at density 2.0 gives 16 + 40 × 2 = 96
	 * px of finger travel.
	 */
	private int mTriggerDistance;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * Runs from the constructors, so createRefreshableView is reached before any subclass field
	 * initializer or constructor body has run. The children are added as header, wrapper, footer
	 * so the LinearLayout stacks them in that order.
	 */
	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		mMode = Mode.PULL_FROM_START;
		mState = STATE_RESET;
		mFromStart = true;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mTriggerDistance = mTouchSlop
				+ Math.round(TRIGGER_DP * getResources().getDisplayMetrics().density);

		// The XML attributes are handed on so that list or scroll attributes (divider, selector,
		// fillViewport ...) reach the inner view. Id, padding, background and visibility belong
		// to this wrapper only.
		mRefreshableView = createRefreshableView(context, attrs);
		// Only when attrs were given could those wrapper properties have been copied onto the
		// inner view, so only then are they cleared.
		if (attrs != null) {
			mRefreshableView.setPadding(0, 0, 0, 0);
			mRefreshableView.setBackgroundDrawable(null);
			mRefreshableView.setVisibility(View.VISIBLE);
		}

		mHeaderLayout = new LoadingLayout(context, true);
		mFooterLayout = new LoadingLayout(context, false);
		mRefreshableViewWrapper = new FrameLayout(context);
		mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		addViewInternal(mHeaderLayout, -1, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Zero height with weight 1 gives the wrapper all the space the header and footer leave. A
		// growing header therefore shrinks the list instead of making this view taller.
		addViewInternal(mRefreshableViewWrapper, -1, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
		addViewInternal(mFooterLayout, -1, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mHeaderLayout.setVisibility(View.GONE);
		mFooterLayout.setVisibility(View.GONE);

		mLoadingLayoutProxy = new LoadingLayoutProxy();
	}

	/**
	 * Creates the view that is wrapped, e.g. a ListView or ScrollView.
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * Whether the refreshable view shows its start, so a downward drag pulls the header.
	 */
	protected abstract boolean isReadyForPullStart();

	/**
	 * Whether the refreshable view shows its end, so an upward drag pulls the footer.
	 */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	protected FrameLayout getRefreshableViewWrapper() {
		return mRefreshableViewWrapper;
	}

	public final void setMode(Mode mode) {
		if (mode != null) {
			mMode = mode;
		}
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * The labels of both the header and the footer.
	 */
	public final ILoadingLayout getLoadingLayoutProxy() {
		return mLoadingLayoutProxy;
	}

	/**
	 * True while the header is pulled or refreshing.
	 */
	public final boolean isHeaderShown() {
		// mFromStart keeps its last value after a reset, so the state check is what makes this
		// false when nothing is shown.
		return mState != STATE_RESET && mFromStart;
	}

	/**
	 * True while the footer is pulled or refreshing.
	 */
	public final boolean isFooterShown() {
		return mState != STATE_RESET && !mFromStart;
	}

	/**
	 * Shows the header as refreshing without calling the listener; the caller is already
	 * loading. Does nothing while a refresh is shown.
	 */
	public final void setRefreshing() {
		if (mState != STATE_REFRESHING) {
			// Any drag in progress is dropped and the header is chosen, so the state change below
			// shows the header at its natural height.
			mIsBeingDragged = false;
			mFromStart = true;
			setState(STATE_REFRESHING);
		}
	}

	/**
	 * Hides the refreshing header or footer. Does nothing when no refresh is shown, so it may be
	 * called on every path.
	 */
	public final void onRefreshComplete() {
		if (mState == STATE_REFRESHING) {
			setState(STATE_RESET);
		}
	}

	/**
	 * Children given in XML go into the refreshable view (e.g. the single child of a ScrollView).
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		T refreshableView = getRefreshableView();
		// Children from XML, and calls to the other addView overloads, end up here. The header,
		// wrapper and footer are therefore added through addViewInternal instead. A refreshable
		// view that is not a ViewGroup cannot hold children.
		if (refreshableView instanceof ViewGroup) {
			((ViewGroup) refreshableView).addView(child, index, params);
		} else {
			throw new UnsupportedOperationException(
					"Refreshable View is not a ViewGroup so can't addView");
		}
	}

	private void addViewInternal(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		final int action = event.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsBeingDragged = false;
			return false;
		}
		// Once a pull has begun, later events are claimed without rechecking the slop, so the
		// child stops receiving them.
		if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
			return true;
		}
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				mInitialMotionY = event.getY();
				mIsBeingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				startDragIfReady(event.getY());
				break;
		}
		return mIsBeingDragged;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				// Reached when no child takes the touch, e.g. over an empty view.
				if (mState == STATE_RESET && (isReadyForPullStart()
						|| (mMode == Mode.BOTH && isReadyForPullEnd()))) {
					// The DOWN is claimed only in the reset state and with an end showing, so the
					// MOVE events come here; otherwise the touch is declined.
					mInitialMotionY = event.getY();
					return true;
				}
				return false;

			case MotionEvent.ACTION_MOVE:
				// When no child took the DOWN, the moves arrive only here, so the slop check has
				// to be made here as well.
				if (!mIsBeingDragged) {
					startDragIfReady(event.getY());
				}
				if (mIsBeingDragged) {
					pullEvent(event.getY());
					return true;
				}
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mIsBeingDragged) {
					mIsBeingDragged = false;
					// The release point updates the state one last time, so a final move past the
					// trigger still counts.
					pullEvent(event.getY());
					// Without a listener, even a pull past the trigger only resets. Example with a
					// 96 px trigger: releasing 120 px below the DOWN point starts a refresh, while
					// releasing at 90 px resets.
					if (mState == STATE_RELEASE_TO_REFRESH && mOnRefreshListener != null) {
						// The state is set before the listener runs, so a listener that calls
						// onRefreshComplete at once finds STATE_REFRESHING and resets it.
						setState(STATE_REFRESHING);
						mOnRefreshListener.onRefresh(this);
					} else {
						setState(STATE_RESET);
					}
					return true;
				}
				break;
		}
		return false;
	}

	/**
	 * A drag becomes a pull once it passes the touch slop towards an end that is showing. The
	 * readiness is read from the refreshable view now, not from its scroll listener.
	 */
	private void startDragIfReady(float y) {
		// No new pull starts during a pull or a refresh, so drags made then belong to the child.
		if (mState != STATE_RESET) {
			return;
		}
		float diff = y - mInitialMotionY;
		// The travel must be strictly greater than the slop; equal travel is not enough. The
		// header can be pulled in either mode, the footer only in Mode.BOTH.
		if (diff > mTouchSlop && isReadyForPullStart()) {
			mFromStart = true;
			mIsBeingDragged = true;
		} else if (diff < -mTouchSlop && mMode == Mode.BOTH && isReadyForPullEnd()) {
			mFromStart = false;
			mIsBeingDragged = true;
		}
	}

	private void pullEvent(float y) {
		// Travel toward the chosen end counts as positive. Moving back past the DOWN point clamps
		// the distance to 0 and collapses the layout.
		float diff = y - mInitialMotionY;
		int distance = (int) Math.max(0, mFromStart ? diff : -diff);
		LoadingLayout layout = mFromStart ? mHeaderLayout : mFooterLayout;
		layout.setVisibility(View.VISIBLE);
		// Example: 120 px of travel with a FRICTION of 2.0 gives a 60 px header, while the state
		// test below uses the full 120 px.
		layout.getLayoutParams().height = (int) (distance / FRICTION);
		layout.requestLayout();

		int state = distance >= mTriggerDistance ? STATE_RELEASE_TO_REFRESH : STATE_PULL_TO_REFRESH;
		if (state != mState) {
			setState(state);
		}
	}

	private void setState(int state) {
		mState = state;
		// mFromStart must already name the end; startDragIfReady or setRefreshing sets it before
		// any state other than reset.
		LoadingLayout layout = mFromStart ? mHeaderLayout : mFooterLayout;
		switch (state) {
			case STATE_PULL_TO_REFRESH:
				layout.pullToRefresh();
				break;
			case STATE_RELEASE_TO_REFRESH:
				layout.releaseToRefresh();
				break;
			case STATE_REFRESHING:
				layout.refreshing();
				// WRAP_CONTENT replaces the pulled height, so the refreshing layout snaps to its
				// natural size however far it was pulled.
				layout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
				layout.setVisibility(View.VISIBLE);
				layout.requestLayout();
				break;
			default:
				resetLayout(mHeaderLayout);
				resetLayout(mFooterLayout);
				break;
		}
	}

	private void resetLayout(LoadingLayout layout) {
		layout.pullToRefresh();
		// pullToRefresh restores the pull label and hides the spinner, then the layout is hidden
		// so it takes no space.
		layout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		layout.setVisibility(View.GONE);
	}

	/**
	 * Hands every label setter to both the header and the footer.
	 */
	private class LoadingLayoutProxy implements ILoadingLayout {

		@Override
		public void setTextTypeface(Typeface tf) {
			mHeaderLayout.setTextTypeface(tf);
			mFooterLayout.setTextTypeface(tf);
		}

		@Override
		public void setLoadingDrawable(Drawable imageDrawable) {
			mHeaderLayout.setLoadingDrawable(imageDrawable);
			mFooterLayout.setLoadingDrawable(imageDrawable);
		}

		@Override
		public void setPullLabel(CharSequence pullLabel) {
			mHeaderLayout.setPullLabel(pullLabel);
			mFooterLayout.setPullLabel(pullLabel);
		}

		@Override
		public void setRefreshingLabel(CharSequence refreshingLabel) {
			mHeaderLayout.setRefreshingLabel(refreshingLabel);
			mFooterLayout.setRefreshingLabel(refreshingLabel);
		}

		@Override
		public void setReleaseLabel(CharSequence releaseLabel) {
			mHeaderLayout.setReleaseLabel(releaseLabel);
			mFooterLayout.setReleaseLabel(releaseLabel);
		}

		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			mHeaderLayout.setLastUpdatedLabel(label);
			mFooterLayout.setLastUpdatedLabel(label);
		}
	}

	/**
	 * The header or footer: a spinner or image beside the state label and the "last updated" line.
	 */
	private static class LoadingLayout extends LinearLayout implements ILoadingLayout {
		private final ProgressBar mProgress;
		private final ImageView mImage;
		private final TextView mLabel;
		private final TextView mSubLabel;
		private CharSequence mPullLabel;
		private CharSequence mReleaseLabel;
		private CharSequence mRefreshingLabel;
		/**
		 * True from refreshing() until the next pullToRefresh(). The label setters use it to
		 * update only the text that is currently on screen.
		 */
		private boolean mRefreshing;

		LoadingLayout(Context context, boolean header) {
			super(context);
			setOrientation(LinearLayout.HORIZONTAL);
			setGravity(Gravity.CENTER);
			int pad = Math.round(10 * getResources().getDisplayMetrics().density);
			setPadding(pad, pad, pad, pad);

			mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			mImage = new ImageView(context);
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(LinearLayout.VERTICAL);
			texts.setGravity(Gravity.CENTER_HORIZONTAL);
			texts.setPadding(pad, 0, 0, 0);
			mLabel = new TextView(context);
			mSubLabel = new TextView(context);
			mSubLabel.setVisibility(View.GONE);
			texts.addView(mLabel);
			texts.addView(mSubLabel);
			addView(mProgress);
			addView(mImage);
			addView(texts);

			mPullLabel = header ? "下拉刷新" : "上拉加载更多";
			mReleaseLabel = header ? "松开刷新" : "松开加载更多";
			mRefreshingLabel = header ? "正在刷新..." : "正在加载...";
			// Called after the labels are assigned, so the first text shown is the pull label and
			// the spinner starts hidden.
			pullToRefresh();
		}

		void pullToRefresh() {
			mRefreshing = false;
			mProgress.setVisibility(View.GONE);
			mImage.setVisibility(mImage.getDrawable() != null ? View.VISIBLE : View.GONE);
			mLabel.setText(mPullLabel);
		}

		void releaseToRefresh() {
			mLabel.setText(mReleaseLabel);
		}

		void refreshing() {
			mRefreshing = true;
			mProgress.setVisibility(View.VISIBLE);
			mImage.setVisibility(View.GONE);
			mLabel.setText(mRefreshingLabel);
		}

		@Override
		public void setTextTypeface(Typeface tf) {
			mLabel.setTypeface(tf);
			mSubLabel.setTypeface(tf);
		}

		@Override
		public void setLoadingDrawable(Drawable imageDrawable) {
			mImage.setImageDrawable(imageDrawable);
			// During a refresh the spinner stands in for the image, so a new drawable stays hidden
			// until pullToRefresh runs.
			mImage.setVisibility(imageDrawable != null && !mRefreshing ? View.VISIBLE : View.GONE);
		}

		@Override
		public void setPullLabel(CharSequence pullLabel) {
			mPullLabel = pullLabel;
			if (!mRefreshing) {
				mLabel.setText(pullLabel);
			}
		}

		@Override
		public void setRefreshingLabel(CharSequence refreshingLabel) {
			mRefreshingLabel = refreshingLabel;
			if (mRefreshing) {
				mLabel.setText(refreshingLabel);
			}
		}

		@Override
		public void setReleaseLabel(CharSequence releaseLabel) {
			// Not shown now; releaseToRefresh reads it the next time a pull passes the trigger.
			mReleaseLabel = releaseLabel;
		}

		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			mSubLabel.setText(label);
			// An empty or null label hides the line so that it takes no space.
			mSubLabel.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
		}
	}
}
