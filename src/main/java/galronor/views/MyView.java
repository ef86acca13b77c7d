/*
 * Draws a set of Btn objects, a training-mode notice and a signal icon, and routes touches to the
 * buttons. onTouchEvent hit-tests the buttons on down and keeps the pressed button in the shared
 * Mod_Init.OnMouseDownBtn. On up it releases that button, plays its sound and notifies the layout
 * listener. While the owning BascLayout is disabled, touches are consumed and ignored. A guard
 * drops a second press of the same button within one second.
 */
package galronor.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import galronor.common.Mod_Common;
import galronor.common.Mod_CommonSpe;
import galronor.common.Mod_DrawView;
import galronor.common.Mod_File;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Typeface;
import galronor.model.Btn;
import galronor.semoor.BascLayout;
import galronor.semoor.FormMain;

import org.dom4j.Element;

public class MyView extends View {
	private Mod_Interface.OnLayoutListener MyLayoutListener = null;
	/**
	 * Drawn in list order and hit-tested in the same order, so when buttons overlap, the first
	 * match in the list wins.
	 */
	public List<Btn> Btns = new ArrayList<Btn>();
	private Paint paint;
	/**
	 * The last action handled; the view redraws only when this changes.
	 */
	public int lastMotionEvent = -1;
	/**
	 * Time of the last accepted down, the start of the one-second repeat window.
	 */
	private long lastPauseTime;
	/**
	 * The last button released whose clickException is false.
	 */
	public Btn lastBtn;
	private BascLayout MyBascLayout;

	public MyView(Context context,
			Mod_Interface.OnLayoutListener listener, BascLayout bascLayout) {
		super(context);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTypeface(Mod_Typeface.getTypeface());
		setKeepScreenOn(true);
		MyLayoutListener = listener;
		MyBascLayout = bascLayout;
	}

	/**
	 * 获取当前网络类型名称，无连接时返回 unknown
	 */
	public static String getNetworkName(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();

			if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
				return networkInfo.getTypeName();
			}
		}
		return "unknown";
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		String s;
		for (int i = 0; i < Btns.size(); i++) {
			Btns.get(i).OnDraw(canvas, paint);
		}
		// 练习模式提示
		if (Mod_Common.TrainingMode < 2 && Mod_Common.showtrain) {
			paint.setColor(Color.RED);
			// One twelfth of the screen width, for example 60 px on a 720-px-wide screen.
			paint.setTextSize(Mod_Init.ScreenWidth / 12);
			paint.setTextAlign(Paint.Align.CENTER);
			s = Mod_Common.NLSTR("common/trainingMode");
			Mod_DrawView.drawText(canvas, paint, s, Mod_Init.ScreenWidth / 2,
					Mod_Init.ScreenHeight / 2);
		}

		if (Mod_Init.g_FormMain != null) {
			// The alpha is saved here and restored after the icon is drawn, so later drawing with
			// this paint is unaffected.
			int tmpalpha = paint.getAlpha();
			paint.setAlpha(255);
			paint.setAntiAlias(true);
			// The buckets are [0,20], (20,50], (50,75] and above 75; a negative value draws no
			// icon.
			if (FormMain.g_issu>=0&&FormMain.g_issu<=20) {
				Mod_DrawView.drawBitmap(canvas, Mod_Init.bmp_Signal0
						.getBitmap(),
						(Mod_Init.ScreenWidth - (Mod_Init.ScreenWidth / 320 + 1) * 20),
						0, paint);
			}else if (FormMain.g_issu>20&&FormMain.g_issu<=50) {
				Mod_DrawView.drawBitmap(canvas, Mod_Init.bmp_Signal1
						.getBitmap(),
						(Mod_Init.ScreenWidth - (Mod_Init.ScreenWidth / 320 + 1) * 20),
						0, paint);
			}else if (FormMain.g_issu>50&&FormMain.g_issu<=75) {
				Mod_DrawView.drawBitmap(canvas, Mod_Init.bmp_Signal2
						.getBitmap(),
						(Mod_Init.ScreenWidth - (Mod_Init.ScreenWidth / 320 + 1) * 20),
						0, paint);
			}else if (FormMain.g_issu>75){
				Mod_DrawView.drawBitmap(canvas, Mod_Init.bmp_Signal3
						.getBitmap(),
						(Mod_Init.ScreenWidth - (Mod_Init.ScreenWidth / 320 + 1) * 20),
						0, paint);
			}
			paint.setAlpha(tmpalpha);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!MyBascLayout.getEnabled()) {
			Mod_File.WriteLog("MyView.onTouchEvent.getEnabled.false->不响应点击");
			return true;
		}
		// 确保同一按钮在1秒内不能重复触发点击。
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			long downTime = System.currentTimeMillis();
			Btn lastOnMouseDownBtn = null;
			if (Mod_Init.OnMouseDownBtn != null) {
				lastOnMouseDownBtn = Mod_Init.OnMouseDownBtn;

			}
			Mod_Init.OnMouseDownBtn = OnMouseDown(event);
			// A second press of the last released button within 1000 ms of the last accepted down
			// is released at once and cleared. This skips onTouchBtnDown and all up handling.
			// Because lastPauseTime is not updated here, with an accepted down at t=0, a press at
			// t=700 is dropped and a press at t=1100 is accepted.
			if ((lastBtn != null) && (Mod_Init.OnMouseDownBtn != null)
					&& (lastBtn.equals(Mod_Init.OnMouseDownBtn))
					&& (downTime - lastPauseTime < 1000)) {
				Mod_Init.OnMouseDownBtn.OnMouseUp();
				Mod_Init.OnMouseDownBtn = null;
			} else {
				lastPauseTime = downTime;
				if ((Mod_Init.OnMouseDownBtn != null) && (MyLayoutListener != null)) {
					MyLayoutListener.onTouchBtnDown(Mod_Init.OnMouseDownBtn);
				}
			}
			break;

		}
		case MotionEvent.ACTION_UP: {
			if ((Mod_Init.OnMouseDownBtn != null)) {
				Mod_Init.OnMouseDownBtn.OnMouseUp();
				if (MyLayoutListener != null) {
					MyLayoutListener.onTouchBtnUp(Mod_Init.OnMouseDownBtn);
				}
				Mod_CommonSpe.PlaySound(Mod_Init.OnMouseDownBtn);

				// Buttons marked clickException are not recorded, so they are exempt from the
				// repeat guard.
				if (!Mod_Init.OnMouseDownBtn.clickException) {
					lastBtn = Mod_Init.OnMouseDownBtn;
				}
				Mod_Init.OnMouseDownBtn = null;
			}
			break;
		}
		}
		// Redrawing only on a change of action avoids a redraw for every repeated move event.
		if (lastMotionEvent != event.getAction()) {
			invalidate();
			lastMotionEvent = event.getAction();
		}
		// Returning true keeps this view receiving the rest of the gesture.
		return true;
	}

	/**
	 * Asks each button in order and stops at the first that reports a hit; returns null when none
	 * does.
	 */
	public Btn OnMouseDown(MotionEvent event) {
		Btn hit = null;
		for (int i = 0; i < Btns.size(); i++) {
			hit = Btns.get(i).OnMouseDown(event);

			if (hit != null) {
				break;
			}
		}
		return hit;
	}

	public void Release() {
		if (Btns != null) {
			Btns.clear();
		}
		Btns = null;
	}

	/**
	 * The listener is told only after the button is in Btns.
	 */
	public void add(Element _xmlObject, Btn btn) {
		Btns.add(btn);
		if (MyLayoutListener != null) {
			MyLayoutListener.onAddBtn(_xmlObject, btn);
		}
	}
}
