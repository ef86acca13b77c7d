/*
 * A ListView that passes every touch to a GestureDetector driven by Gesture, so flings across the
 * list switch screens.
 */
package galronor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

import galronor.semoor.BascActivity;

/**
 * 让ListView也能认识到滑动手势
 * 
 * 
 */
public class GestureList extends ListView {

	int flag = BascActivity.flag;
	Context context = null;
	GestureDetector gestureDetector;

	public GestureList(Context context) {
		super(context);
		this.context = context;
		gestureDetector = new GestureDetector(context, new Gesture(context));
	}

	public GestureList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		gestureDetector = new GestureDetector(context, new Gesture(context));
	}

	public GestureList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		gestureDetector = new GestureDetector(context, new Gesture(context));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Only a counted fling returns true, because onFling returns true and Gesture's other
		// callbacks return false; that event is kept from the ListView, and every other event
		// scrolls and clicks as usual.
		boolean result = gestureDetector.onTouchEvent(ev);
		if (result) {
			return true;
		} else {
			return super.onTouchEvent(ev);
		}
	}

}
