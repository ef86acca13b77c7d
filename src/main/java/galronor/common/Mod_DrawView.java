/*
 * Draws bitmaps and button text onto an Android Canvas. The bitmap helpers skip null or recycled
 * bitmaps and return whether they drew. drawText(Canvas, Paint, Btn) takes a size, color and
 * format code from one of two sets of button getters, turns the code into a text alignment and
 * anchor point, and passes the text to a line-splitting drawText. That method splits on CRLF and
 * shortens each line with getReducedStr to the button width scaled by Mod_Init.RateWidth. The
 * Paint passed in is changed (size, color, alignment) and is not restored afterwards.
 */
package galronor.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import galronor.model.Btn;

public class Mod_DrawView {

	/**
	 * Returns false without drawing when the bitmap is null or recycled, and true once
	 * Canvas.drawBitmap has been called.
	 */
	public static Boolean drawBitmap(Canvas canvas,Bitmap bitmap,float left,float top,Paint paint){
		Boolean resu = false;
		if (bitmap == null){
			resu = false;
		}else{
			if(bitmap.isRecycled()){
				resu = false;
			}else{	
				canvas.drawBitmap(bitmap, left, top, paint);
				resu = true;
			}
		}
		return resu;
	}
	
	
	/**
	 * Same null and recycled checks as the overload above; src selects the part of the bitmap that
	 * is scaled into dst.
	 */
	public static Boolean drawBitmap(Canvas canvas,Bitmap bitmap,Rect src,Rect dst,Paint paint){
		Boolean resu = false;
		if (bitmap == null){
			resu = false;
		}else{
			if(bitmap.isRecycled()){
				resu = false;
			}else{	
				canvas.drawBitmap(bitmap, src, dst, paint);
				resu = true;
			}
		}
		return resu;
	}

	public static void drawText(Canvas canvas,Paint paint,Btn btn){
		// Buttons with no text, or whose left edge lies beyond the screen width, are skipped
		// before the paint is touched.
		if(btn.getText()==null || btn.getRect().left > Mod_Init.ScreenWidth){
			return;
		}
		int ts = 0;
		int crColor = 0;
		String uFormat = "";
		// An image index of 2 takes size, color and format from the underscore getters; every
		// other index uses the plain getters.
		if(btn.getImgIndex() == 2){
			ts = btn.get_Size();
			crColor = btn.get_crColor();
			uFormat = btn.get_uFormat(); 
		}else{
			 ts = btn.getSize();
			 crColor = btn.getCrColor();
			 uFormat = btn.getuFormat();
		}
		
		paint.setTextSize(ts);
		paint.setColor(crColor);
		float Y = 0;
		float X = 0;
		
		// Format "1" centres horizontally, "2" right-aligns at the right edge; both put the
		// baseline one font height below the button top.
		if(uFormat.equals("1")){
			paint.setTextAlign(Paint.Align.CENTER);
			float fontHeight = Mod_Common.getFontHeight(paint);
			X = btn.getX() + btn.getW()/2;
			Y = btn.getY() + fontHeight;
		}else if(uFormat.equals("2")){
			paint.setTextAlign(Paint.Align.RIGHT);				
			float fontHeight = Mod_Common.getFontHeight(paint);
			X = btn.getX() + btn.getW();
			Y = btn.getY() + fontHeight;
		}else if(uFormat.equals("5") || uFormat.equals("0x25") || uFormat.equals("0x15") || uFormat.equals("15") || uFormat.equals("21")){
			paint.setTextAlign(Paint.Align.CENTER);
			float fontHeight = Mod_Common.getFontHeight(paint);
			X = btn.getX() + btn.getW()/2;
			Y = btn.getY() + btn.getH()/2 + fontHeight/2 -6;
		}else if(uFormat.equals("9")){
			paint.setTextAlign(Paint.Align.CENTER);
			X = btn.getX() + btn.getW()/2;
			Y = btn.getY() + btn.getH();
		}else if(uFormat.equals("16")){
			paint.setTextAlign(Paint.Align.CENTER);
			float fontHeight = Mod_Common.getFontHeight(paint);
			X = btn.getX() + btn.getW()/2;
			Y = btn.getY() + btn.getH()/2 + fontHeight/2 - 6;
		}else{
			paint.setTextAlign(Paint.Align.LEFT);				
			float fontHeight = Mod_Common.getFontHeight(paint);
			X = btn.getX();
			Y = btn.getY() + fontHeight;
			if(Y > (btn.getY() + btn.getH())){
				Y = btn.getY() + btn.getH() ;
			}
		}
		drawText(canvas,paint,btn.getText(),X,Y,btn);
	}
	
	/**
	 * Same line layout as the Btn overload below, but lines are drawn at full length with no
	 * truncation.
	 */
	public static void drawText(Canvas canvas,Paint paint,String t,float x,float y){
		// Both a real CRLF and the four-character escaped text are replaced by one marker, so that
		// one split handles both forms.
		if(t.indexOf("\r\n") > -1){
    		t = t.replace("\r\n", "-galronor-");
    	}
		if(t.indexOf("\\r\\n") > -1){
			t= t.replace("\\r\\n", "-galronor-");
    	}
		String[] tData = t.split("-galronor-");  
		// The line count comes from the trimmed text. Two lines sit half a font height above and
		// below y. Three lines go at y-fh, y and y+fh, so fontHeight 20 and y 100 give 80, 100,
		// 120. More than three lines run downward from y.
		String[] sData = t.trim().split("-galronor-");
    	if(sData.length == 1){
			canvas.drawText(tData[0], x, y, paint);
		}else if(sData.length == 2){
			float fontHeight = Mod_Common.getFontHeight(paint)/2;
			canvas.drawText(sData[0], x, (y - fontHeight), paint);
			canvas.drawText(sData[1], x, (y + fontHeight), paint);
		}else if(sData.length==3){
			float fontHeight = Mod_Common.getFontHeight(paint);
			canvas.drawText(sData[0], x, (y - fontHeight), paint);
			canvas.drawText(sData[1], x, (y), paint);
			canvas.drawText(sData[2], x, (y + fontHeight), paint);
		}else if(sData.length>3){
			float fontHeight = Mod_Common.getFontHeight(paint);
			for(int i=0;i<tData.length;i++){
				canvas.drawText(tData[i], x, y, paint);
				y+=fontHeight;
			}
		}
	}
	
	/**
	 * Layout as in the overload above, except that each line is first cut to the button width by
	 * getReducedStr.
	 */
	public static void drawText(Canvas canvas,Paint paint,String t,float x,float y,Btn btn){
		if(t.indexOf("\r\n") > -1){
    		t = t.replace("\r\n", "-galronor-");
    	}
		if(t.indexOf("\\r\\n") > -1){
			t= t.replace("\\r\\n", "-galronor-");
    	}
		String tt = "";
		String[] tData = t.split("-galronor-");

		String[] sData = t.trim().split("-galronor-");
    	if(sData.length == 1){
    		tt = getReducedStr(paint,tData[0],btn);
			canvas.drawText(tt, x, y, paint);
		}else if(sData.length == 2){
			float fontHeight = Mod_Common.getFontHeight(paint)/2;
			tt = getReducedStr(paint,sData[0],btn);
			canvas.drawText(tt, x, (y - fontHeight), paint);
			tt = getReducedStr(paint,sData[1],btn);
			canvas.drawText(tt, x, (y + fontHeight), paint);
		}else if(sData.length==3){
			float fontHeight = Mod_Common.getFontHeight(paint);
			tt = getReducedStr(paint,sData[0],btn);
			canvas.drawText(tt, x, (y - fontHeight), paint);
			tt = getReducedStr(paint,sData[1],btn);
			canvas.drawText(tt, x, (y), paint);
			tt = getReducedStr(paint,sData[2],btn);
			canvas.drawText(tt, x, (y + fontHeight), paint);
		}else if(sData.length>3){
			float fontHeight = Mod_Common.getFontHeight(paint);
			for(int i=0;i<tData.length;i++){
				tt = getReducedStr(paint,tData[i],btn);
				canvas.drawText(tt, x, y, paint);
				y+=fontHeight;
			}
		}
	}
	
	
	// Cuts the text so it fits the scaled button width; type "231" buttons keep the full text.
	public static String getReducedStr(Paint paint,String str,Btn btn){
		String outStr = "";
		if(str == null || str.length()==0){
			outStr = "";
			return outStr;
		}else{
			if(btn.getType().equals("231")){
				outStr = str;
				return outStr;
			}
		}
		// Builds the result one character at a time and stops at the first character whose width
		// would push it past btn.w*RateWidth. For example, w=100 and rate 1.5 give a limit of 150
		// pixels.
		for(int i=0 ;i < str.length();i++){
			
			float a = paint.measureText(outStr);
			float b = paint.measureText(str.toCharArray(),i ,1);
			if(a+b > btn.w*Mod_Init.RateWidth){
				break;
			}
			outStr += str.charAt(i);
			
		}
		return outStr;
	}
}
