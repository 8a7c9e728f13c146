/*
 * Lays its children side by side, each as wide as the pager, and moves between them by changing
 * scrollX. Once a drag turns horizontal, touches are taken from the children. onTouchEvent drags
 * the content within bounds and, on release, picks a page by velocity or position and calls
 * snapToScreen. The snap runs on mScroller and is stepped by computeScroll, both from draws and
 * from mSnapRunnable. mSnapping makes the snap's end report onPagerSelected once, while
 * onScrollChanged reports every position as a page and pixel offset.
 */
package com.sytadex.go.launcherex.theme.classic;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Horizontal pager whose children are pages as wide as the pager. A drag past half a page, or a
 * fling, moves to the neighbouring page, and the scroller snaps to it.
 */
public class ScrollLayout extends ViewGroup {
	/** Fling speed in pixels per second that turns the page whatever the drag distance. */
	private static final int SNAP_VELOCITY = 600;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private OnPagerChangedListener mListener;
	/**
	 * Index of the page last snapped to, or the constructor's defaultPage before any snap;
	 * velocity snaps step from it.
	 */
	private int mCurScreen;
	private final int mTouchSlop;
	private float mLastMotionX;
	private float mLastMotionY;
	/** Set by snapToScreen and cleared when computeScroll reports the snap's end. */
	private boolean mSnapping;

	/**
	 * Steps the snap once a frame. Draws call computeScroll too, but a posted step keeps the snap
	 * going where no draw happens.
	 */
	private final Runnable mSnapRunnable = new Runnable() {
		@Override
		public void run() {
			computeScroll();
			if (mSnapping) {
				postOnAnimation(this);
			}
		}
	};

	public ScrollLayout(Context context, int defaultPage) {
		super(context);
		mScroller = new Scroller(context);
		mCurScreen = defaultPage;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setScroller(Scroller scroller) {
		mScroller = scroller;
	}

	public void setOnPageChangedListener(OnPagerChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Every child is forced to exactly the pager's size, so page i spans scrollX from i*width
		// to (i+1)*width.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		// Realigns only on a size change with no snap running, e.g. at width 720 on page 2 the
		// view scrolls to 1440.
		if (changed && mScroller.isFinished()) {
			scrollTo(mCurScreen * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			mLastMotionY = ev.getY();
			// A touch during a snap catches the page.
			return !mScroller.isFinished();
		case MotionEvent.ACTION_MOVE:
			// Horizontal drags past the slop are taken from the clickable pages.
			float dx = Math.abs(ev.getX() - mLastMotionX);
			// MOVE doesn't update mLastMotionX here, so dx is measured from the down point; a
			// mostly vertical drag stays with the child.
			return dx > mTouchSlop && dx > Math.abs(ev.getY() - mLastMotionY);
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Catches the page; the coming ACTION_UP snaps again.
			mScroller.forceFinished(true);
			mSnapping = false;
			removeCallbacks(mSnapRunnable);
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// Clamps the drag between the first and last page, e.g. 3 pages of width 720 allow
			// scrollX 0 to 1440.
			int maxScrollX = Math.max(0, (getChildCount() - 1) * getWidth());
			// A finger moving right makes x grow, which lowers scrollX, so the content follows the
			// finger.
			int scrollX = (int) (getScrollX() + mLastMotionX - x);
			scrollTo(Math.max(0, Math.min(maxScrollX, scrollX)), 0);
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocityX = mVelocityTracker.getXVelocity();
			// A positive velocity is a rightward fling and shows the previous page; snapToScreen
			// clamps the index, so a fling past either end stays on the end page.
			if (velocityX > SNAP_VELOCITY) {
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY) {
				snapToScreen(mCurScreen + 1);
			} else {
				// The page that shows more than half.
				int width = Math.max(1, getWidth());
				// Math.max keeps a zero width from dividing by zero; e.g. at width 720 and scrollX
				// 1100, (1100 + 360) / 720 = 2.
				snapToScreen((getScrollX() + width / 2) / width);
			}
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		default:
			break;
		}
		return true;
	}

	private void snapToScreen(int page) {
		mCurScreen = Math.max(0, Math.min(page, getChildCount() - 1));
		int dx = mCurScreen * getWidth() - getScrollX();
		// The duration comes from the current scroller's four-argument startScroll; a
		// FixedSpeedScroller set through setScroller makes it fixed.
		mScroller.startScroll(getScrollX(), 0, dx, 0);
		mSnapping = true;
		removeCallbacks(mSnapRunnable);
		postOnAnimation(mSnapRunnable);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
		} else if (mSnapping) {
			mSnapping = false;
			if (mListener != null) {
				mListener.onPagerSelected(mCurScreen);
			}
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		int width = getWidth();
		if (mListener != null && width > 0) {
			// Splits scrollX into page and remainder, e.g. 1100 at width 720 gives page 1 with
			// offset 380.
			mListener.onPagerScrolled(l / width, l % width);
		}
	}
}
