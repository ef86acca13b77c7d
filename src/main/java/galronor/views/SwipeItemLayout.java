/*
 * Drag position is held as the row's own horizontal scroll, clamped between 0 and the menu's
 * width. As that scroll grows, the content slides left and the menu, laid out past the right edge,
 * slides in. Releases are animated by a Scroller that computeScroll steps frame by frame. Opening
 * also clears SwipeListView's shared closed flag.
 */
package galronor.views;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * A list row made of a content view and a menu view laid out to its right. A leftward drag, fed
 * in by SwipeListView through onSwipe, scrolls the row so the menu comes into view; on release it
 * snaps open or shut. The row's tag is left to the adapter.
 */
public class SwipeItemLayout extends FrameLayout {
	private View mContentView;
	private View mMenuView;
	private Interpolator mCloseInterpolator;
	private Interpolator mOpenInterpolator;
	private Scroller mScroller;
	private boolean mOpen = false;
	/**
	 * The finger x and scroll offset at ACTION_DOWN; each move sets an absolute position from
	 * these rather than adding to the previous move.
	 */
	private float mDownX;
	private int mDownScrollX;

	public SwipeItemLayout(View contentView, View menuView, Interpolator closeInterpolator, Interpolator openInterpolator) {
		super(contentView.getContext());
		mContentView = contentView;
		mMenuView = menuView;
		mCloseInterpolator = closeInterpolator;
		mOpenInterpolator = openInterpolator;
		addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mMenuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Handles one event of a horizontal swipe. count is the row's current quantity: while it is
	 * 0 or less there is nothing to subtract, so a closed menu does not open.
	 */
	public boolean onSwipe(MotionEvent ev, double count) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownScrollX = getScrollX();
			break;
		case MotionEvent.ACTION_MOVE:
			// An already open menu can still be dragged shut even when count is 0 or less.
			if (!mOpen && count <= 0) {
				break;
			}
			// Moving left makes ev.getX smaller than mDownX, so x grows: from closed (scroll 0), a
			// finger going down at 300 and moving to 220 gives 80, then clamped to 0..menu width.
			int x = mDownScrollX + (int) (mDownX - ev.getX());
			if (x < 0) {
				x = 0;
			} else if (x > mMenuView.getWidth()) {
				x = mMenuView.getWidth();
			}
			scrollTo(x, 0);
			break;
		case MotionEvent.ACTION_UP:
			// Integer half of the menu width decides: with a 200 px menu, a scroll of 101 opens
			// and 100 closes.
			if (getScrollX() > mMenuView.getWidth() / 2) {
				smoothOpenMenu();
			} else {
				smoothCloseMenu();
			}
			break;
		}
		// Always consumes the event, whatever its action.
		return true;
	}

	public boolean isOpen() {
		return mOpen;
	}

	public void smoothOpenMenu() {
		mOpen = true;
		// A static flag shared with SwipeListView; smoothCloseMenu does not set it back.
		SwipeListView.m_IsItemClosed = false;
		scrollSmoothly(mMenuView.getWidth(), mOpenInterpolator);
	}

	public void smoothCloseMenu() {
		mOpen = false;
		scrollSmoothly(0, mCloseInterpolator);
	}

	// A null interpolator gives the Scroller's default.
	private void scrollSmoothly(int toX, Interpolator interpolator) {
		// A new Scroller on every call, so an animation in progress is replaced, starting from
		// wherever the row is now.
		mScroller = new Scroller(getContext(), interpolator);
		mScroller.startScroll(getScrollX(), 0, toX - getScrollX(), 0);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// mScroller is null until the first smooth open or close. postInvalidate asks for another
		// frame while the Scroller still has one to give.
		if (mScroller != null && mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	// The row is as tall as its content; the menu takes that height and its own width.
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An UNSPECIFIED height lets the content take its natural height, which then fixes the
		// menu's height.
		mContentView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int height = mContentView.getMeasuredHeight();
		mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		// The row's width leaves out the menu, so the menu lies outside the row's bounds until the
		// row scrolls.
		setMeasuredDimension(mContentView.getMeasuredWidth(), height);
	}

	// The menu sits just right of the content, outside the row until the row is scrolled.
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = mContentView.getMeasuredWidth();
		int height = getMeasuredHeight();
		mContentView.layout(0, 0, width, height);
		mMenuView.layout(width, 0, width + mMenuView.getMeasuredWidth(), height);
	}
}
