/*
 * Scrolls one Btn's text leftward as a marquee. A Timer fires every 50 ms and posts mRunnable to
 * this view's Handler. The runnable moves the button 2 px left, or wraps it back to the right
 * edge, then requests a redraw. The timer is cancelled on detach.
 */
package galronor.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

import galronor.common.Mod_DrawView;
import galronor.common.Mod_Typeface;
import galronor.model.Btn;

public class TopView extends View{

	private Paint paint;
	private Btn btn;
	private Timer timer;
	private int width;
	private int height;

	public TopView(Context context,Btn btn,int bmpwidth,int bmpheight) {
		super(context);
		
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTypeface(Mod_Typeface.getTypeface());
		setKeepScreenOn(true);
		timer = new Timer("Top TImer ");
		// task, mHandler and mRunnable are field initializers, so they already exist when this
		// runs.
		timer.schedule(task, 50,50);
		this.btn=btn;
		width = bmpwidth;
		height = bmpheight;
	}

	/**
	 * 定义一个TimerTask对象
	 */
	TimerTask task = new TimerTask() {
		public void run() {
			mHandler.post(mRunnable);
		}
	};
	private final Handler mHandler = new Handler();
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
				//文字完全移出左侧后回到右侧重新滚动
				if((btn.getX()*-1)>btn.getW()){
					btn.setX(width);
				}
				else{
					btn.subX(2);
				}
			invalidate();
		}
	};
	
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A view attached again after a detach scrolls again on a new timer.
		if (timer == null) {
			timer = new Timer("Top TImer ");
			timer.schedule(new TimerTask() {
				public void run() {
					mHandler.post(mRunnable);
				}
			}, 50, 50);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		timer.cancel();
		timer = null;
		// Removing pending posts stops a tick that is already queued from running after detach.
		mHandler.removeCallbacks(mRunnable);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Mod_DrawView.drawText(canvas,paint,btn);
	}
}
