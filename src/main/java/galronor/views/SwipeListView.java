/*
 * A ListView whose SwipeItemLayout rows can be dragged sideways. onTouchEvent runs a small state
 * machine: after a down, the first move past a dp threshold sets the gesture as vertical or
 * horizontal. In the horizontal state, events go to the touched row's onSwipe with that position's
 * distance from ListNum, and are cancelled for the list so it neither scrolls nor clicks. On a
 * horizontal release while m_IsItemClosed is true, a fast or long rightward drag opens
 * FormGroupSelect.
 */
package galronor.views;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ListView;

import galronor.common.Mod_File;
import galronor.common.Mod_Init;
import galronor.semoor.FormGroupSelect;

public class SwipeListView extends ListView {

	/**
	 * Static, so it is shared by every instance; set back to true whenever the tracked row ends a
	 * swipe closed.
	 */
	public static boolean m_IsItemClosed = true;

	// 拖动距离阀值，当手指拖动距离大于这一阀值时启动手势
	private static int m_MoveX = Mod_Init.ScreenWidth / 2;
	/**
	 * In px/s, because the tracker computes velocity with units of 1000 ms.
	 */
	private static int SNAP_VELOCITY = 5000;

	// 若x，y轴的绝对值差大于手指触发的MAX值，则用户手势有效。
	private int MAX_Y = 5;
	/**
	 * Given in dp and converted to pixels in init; at density 2, MAX_Y becomes 10 px and MAX_X
	 * becomes 6 px.
	 */
	private int MAX_X = 3;

	private float mDownX;
	private float mDownY;
	/**
	 * Stays NONE after a down until a move passes a threshold.
	 */
	private int mTouchState;
	private static final int TOUCH_STATE_NONE = 0;
	private static final int TOUCH_STATE_X = 1;
	private static final int TOUCH_STATE_Y = 2;

	/**
	 * 控制此类的成员变量，指向一个速度分析器类，用于检测手指的滑动速度
	 */
	private VelocityTracker mVelocityTracker = null;

	/**
	 * The row receiving swipe events and its adapter position, or -1 when no row is tracked.
	 */
	private SwipeItemLayout mTouchView;
	private int mTouchPosition = -1;
	private Interpolator mCloseInterpolator;
	private Interpolator mOpenInterpolator;

	private Context m_context;

	/**
	 * Swipe distance for each position, passed to onSwipe; positions at or past its length get
	 * 0.0. It must be set through setItemNum before touches reach a row.
	 */
	public static double[] ListNum;

	public SwipeListView(Context context) {
		super(context);
		m_context = context;
		init();
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_context = context;
		init();
	}

	public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		m_context = context;
		init();
	}

	private void init() {
		MAX_X = dp2px(MAX_X);
		MAX_Y = dp2px(MAX_Y);
		mTouchState = TOUCH_STATE_NONE;
	}

	/**
	 * Item滑动距离
	 * 
	 * */
	public void setItemNum(double[] ItemNum) {
		ListNum = ItemNum;
	}
	
	public void setCloseInterpolator(Interpolator interpolator) {
		mCloseInterpolator = interpolator;
	}

	public void setOpenInterpolator(Interpolator interpolator) {
		mOpenInterpolator = interpolator;
	}

	public Interpolator getOpenInterpolator() {
		return mOpenInterpolator;
	}

	public Interpolator getCloseInterpolator() {
		return mCloseInterpolator;
	}

	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With no down and no tracked row, the list handles the event as usual.
		if (ev.getAction() != MotionEvent.ACTION_DOWN && mTouchView == null)
			return super.onTouchEvent(ev);
		try {
			if (mVelocityTracker == null) {
				mVelocityTracker = VelocityTracker.obtain();
			}
			mVelocityTracker.addMovement(ev);
			MotionEventCompat.getActionMasked(ev);
			float dy = 0;
			float dx = 0;

			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				int oldPos = mTouchPosition;
				mDownX = ev.getX();
				mDownY = ev.getY();
				mTouchState = TOUCH_STATE_NONE;
				mTouchPosition = pointToPosition((int) ev.getX(),
						(int) ev.getY());

				Mod_File.WriteLog("ACTION_DOWN", "mDownX: " + mDownX + " mDownY:"
						+ mDownY + " mTouchPosition:" + mTouchPosition);

				// Touching the same open row again puts it straight into the horizontal state, so
				// the drag keeps moving that row and the list never sees the down.
				if (mTouchPosition == oldPos && mTouchView != null
						&& mTouchView.isOpen()) {
					mTouchState = TOUCH_STATE_X;
					double d = 0.0;
					if (ListNum.length > mTouchPosition)
						d = ListNum[mTouchPosition];
					mTouchView.onSwipe(ev, d);
					return true;
				}

				Mod_File.WriteLog("ACTION_DOWN", "mTouchState:" + mTouchState);

				// The child index is the position minus the first visible position; position 7
				// with first visible 5 gives child 2.
				View view = getChildAt(mTouchPosition - getFirstVisiblePosition());

				// 点到其他位置时先收起已打开的菜单
				if (null != mTouchView && mTouchView.isOpen()) {
					mTouchView.smoothCloseMenu();
					mTouchView = null;
					return super.onTouchEvent(ev);
				}

				if (view instanceof SwipeItemLayout) {
					mTouchView = (SwipeItemLayout) view;
				}

				if (mTouchView != null) {
					double d = 0.0;
					if (ListNum.length > mTouchPosition)
						d = ListNum[mTouchPosition];
					mTouchView.onSwipe(ev, d);
				}

				break;
			}
			case MotionEvent.ACTION_UP: {
				if (mTouchState == TOUCH_STATE_X) {
					if (null != mTouchView) {
						double d = 0.0;
						if (ListNum.length > mTouchPosition)
							d = ListNum[mTouchPosition];
						mTouchView.onSwipe(ev, d);
						if (m_IsItemClosed) {
							final VelocityTracker velocityTracker = mVelocityTracker;
							// Positive X velocity means rightward. On a 1080-px screen m_MoveX is
							// 540, so a 600-px rightward drag opens the screen even when it is
							// slow.
							velocityTracker.computeCurrentVelocity(1000);
							int velocityX = (int) velocityTracker
									.getXVelocity();
							float moveDistanceX = ev.getX() - mDownX;
							Mod_File.WriteLog("Fling", "x轴滑动 距离:" + moveDistanceX
									+ " x轴速度：" + velocityX);
							if (((velocityX > SNAP_VELOCITY)
									|| (moveDistanceX > m_MoveX))) {
								Intent i = new Intent(m_context,FormGroupSelect.class);
								i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
										| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								m_context.startActivity(i);
							}
						}
						// Once the row has ended closed, tracking resets so the next down starts
						// fresh.
						if (!mTouchView.isOpen()) {
							mTouchPosition = -1;
							mTouchView = null;
							m_IsItemClosed = true;
						}
					}
					if (mVelocityTracker != null) {
						mVelocityTracker.recycle();
						mVelocityTracker = null;
					}
					// Rewriting the event as a cancel makes the ListView drop its pressed state
					// without performing a click.
					ev.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(ev);
					return true;
				}
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				dy = Math.abs((ev.getY() - mDownY));
				dx = Math.abs((ev.getX() - mDownX));

				if (mTouchState == TOUCH_STATE_X) {
					if (mTouchView != null) {
						double d = 0.0;
						if (ListNum.length > mTouchPosition)
							d = ListNum[mTouchPosition];
						mTouchView.onSwipe(ev, d);
					}
					Log.d("ACTION_MOVE", "dy:" + dy + " dx:" + dx);
					// 阻止响应Item的PerformClick事件
					getSelector().setState(new int[] { 0 });
					ev.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(ev);
					return true;
				} else if (mTouchState == TOUCH_STATE_NONE) {
					// Vertical is checked first: a move of 12 px down and 8 px across, with
					// thresholds of 10 and 6, becomes vertical and the row is not swiped.
					if (Math.abs(dy) > MAX_Y) {
						mTouchState = TOUCH_STATE_Y;
					} else if (dx > MAX_X) {
						mTouchState = TOUCH_STATE_X;
					}
				}
				break;
			}
			}

		} catch (Exception e) {
			// An error is only logged, and the event still reaches the ListView below.
			Log.e("SwipeListView onTouchEvent err", e.toString());
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Works only for visible positions: it closes any open row, then tracks and opens the given
	 * one.
	 */
	public void smoothOpenMenu(int position) {
		if (position >= getFirstVisiblePosition()
				&& position <= getLastVisiblePosition()) {
			View view = getChildAt(position - getFirstVisiblePosition());
			if (view instanceof SwipeItemLayout) {
				mTouchPosition = position;
				if (mTouchView != null && mTouchView.isOpen()) {
					mTouchView.smoothCloseMenu();
				}
				mTouchView = (SwipeItemLayout) view;
				mTouchView.smoothOpenMenu();
			}
		}
	}

	/**
	 * The result is truncated: 3 dp at density 1.5 gives 4.5, which becomes 4.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getContext().getResources().getDisplayMetrics());
	}
}
