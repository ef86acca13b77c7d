/*
 * A Dialog base that ignores the Back key and hides the soft keyboard when any view registered
 * through setAllOnClick is clicked. setAllOnClick walks nested LinearLayouts and registers the
 * dialog itself as the click listener.
 */
package galronor.semoor;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Dialog基本処理
 *
 */
public class BaseDialog extends Dialog implements View.OnClickListener{

    private Context m_context ;
    private int m_theme;

	public BaseDialog(Context context ) {
		super(context);
	    m_context = context ;

	}

	public BaseDialog(Context context, int theme) {
		super(context, theme);
	    m_context = context ;
		m_theme = theme;

	}

	public void onDestroy(){
    }

	// Backキーを無効にする
    @Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
   	 	switch (keyCode) {
   	 	// BACK対処
	    case KeyEvent.KEYCODE_BACK:
	    	return false ;
		}

    	return true;
	}

	/**
	 * Hides the keyboard for whichever view has focus. Nothing happens without a context or a
	 * focused view.
	 */
	@Override
	public void onClick(View v) {

		if( m_context != null ){

            InputMethodManager im = (InputMethodManager) m_context.getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = getCurrentFocus();
            if( view != null ){
            	im.hideSoftInputFromWindow(view.getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
            }

     }
	}

	/**
	 * Recurses into nested LinearLayouts and registers those layouts too. EditText and AdapterView
	 * children are skipped, and other container types are not searched.
	 */
	public void setAllOnClick(LinearLayout v){

		for(int i = 0 ; i < v.getChildCount() ; i++) {

			View child = v.getChildAt(i);
			if( child instanceof LinearLayout) {
				setAllOnClick((LinearLayout) child);
				child.setOnClickListener(this);
			}else if( child instanceof EditText || child instanceof AdapterView){
				// 入力欄とリストにはリスナーを設定しない
			}else{
				child.setOnClickListener(this);
			}
		}
	}


}
