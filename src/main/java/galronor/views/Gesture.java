/*
 * Turns horizontal flings into moves between the activity classes listed in BascActivity.myClass.
 * onFling measures the X distance from the first down event to the last move event and reads the X
 * velocity, then compares both with fixed thresholds. A leftward fling moves the shared index
 * forward and a rightward fling moves it back. Each step is clamped to the array bounds and
 * written back to BascActivity.flag, and an activity starts only when the index actually changes.
 */
package galronor.views;

import android.content.Context;
import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;

import galronor.common.Mod_File;
import galronor.semoor.BascActivity;

/**
 * 处理手势类
 */
public class Gesture implements GestureDetector.OnGestureListener {
	/**
	 * Read from BascActivity once, when this object is created; onFling changes this copy and
	 * writes it back after every counted fling.
	 */
	int flag = BascActivity.flag;
	int length = BascActivity.myClass.length;
	Class[] myClass = BascActivity.myClass;
	Context context;
	// 滑动距离超过 500 像素或速度超过 5000 像素/s 时视为左右滑动

	private static int m_MoveX = 500;

	private static int m_VelocityX = 5000;

	public Gesture(Context context) {
		this.context = context;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * e1：第1个ACTION_DOWN MotionEvent  e2：最后一个ACTION_MOVE MotionEvent    velocityX：X轴上的移动速度，像素/秒
     velocityY：Y轴上的移动速度，像素/秒
	 * 
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		float moveDistanceX = e2.getX() - e1.getX();
		Mod_File.WriteLog("Fling", "x轴滑动 距离:" + moveDistanceX + " x轴速度：" + velocityX);
		// Either test is enough: a drag from x=800 to x=200 gives -600, which is below -500, so it
		// counts as a left fling even at low speed.
		if ((moveDistanceX < -m_MoveX) || velocityX < -m_VelocityX) {
			Mod_File.WriteLog("Fling", "Gesture:左滑动 ");
			flag++;
			// With length 3 and flag 2, the increment gives 3, which is clamped back to 2, and no
			// activity starts.
			if (flag >= length) {
				flag = length - 1;
				BascActivity.flag = flag;
			} else {
				BascActivity.flag = flag;
				Intent i = new Intent(context, myClass[flag]);
				// NO_HISTORY keeps the new activity out of the back stack, and REORDER_TO_FRONT
				// brings an existing instance forward.
				i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
						| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

				context.startActivity(i);
				Mod_File.WriteLog("Fling", "跳转的画面：" + myClass[flag]);
			}
			return true;
		}
		else if (moveDistanceX > m_MoveX || velocityX > m_VelocityX) {
			Mod_File.WriteLog("Fling", "Gesture:右滑动 ");
			flag--;
			if (flag < 0) {
				flag = 0;
				BascActivity.flag = flag;
			} else {
				BascActivity.flag = flag;
				Intent i = new Intent(context, myClass[flag]);
				i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
						| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				context.startActivity(i);
				Mod_File.WriteLog("Fling", "跳转的画面：" + myClass[flag]);
			}
			return true;
		}
		// A fling below both thresholds is still reported as handled.
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
