package galronor.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import galronor.common.Mod_File;

/**
 * 多了一个tag参数用于区分打印日志，ProcessDialog
 */
public class MyProgressDialog extends ProgressDialog {

	/**
	 * Bound to the looper of the thread that constructs the dialog, so the delayed dismiss runs on
	 * that thread.
	 */
	Handler mHandler = new Handler();

	private String m_tag = "";

	public MyProgressDialog(Context context, String tag) {
		super(context);
		m_tag = tag;
	}

	public void show() {
		Mod_File.WriteLog("ProgressDialog", m_tag + "->show");
		// Not cancelable, so the back key cannot close it. Only dismiss() does.
		setCancelable(false);
		super.show();
	}

	public void show(boolean flg) {
		Mod_File.WriteLog("ProgressDialog", m_tag + "->show");
		setCancelable(false);
		super.show();
		if (flg) {
			// With flg true the dialog closes itself after 5000 ms. dismiss removes this call, so
			// an earlier dismiss keeps it from closing a later showing.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					dismiss();
				}
			}, 5000);
		}
	}

	public void dismiss() {
		// Errors are logged and swallowed, never thrown to the caller.
		try {
			Mod_File.WriteLog("ProgressDialog", m_tag + "->dismiss in");
			mHandler.removeCallbacksAndMessages(null);
			if (super.isShowing()) {
				Mod_File.WriteLog("ProgressDialog", m_tag + "->dismiss");
				super.dismiss();
			}
		} catch (Exception ex) {
			Mod_File.WriteLog("ProgressDialog", " MyProcessDialog.dismiss error:"
					+ ex.getMessage());
		}
	}

}
