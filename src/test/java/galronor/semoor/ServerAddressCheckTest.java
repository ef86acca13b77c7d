package galronor.semoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import galronor.AppDriver;
import jp.galronor.semoorescort.R;

/** FormIPManage's address check: an empty address is refused, a typed one goes on to FormIPConfirm. */
@RunWith(RobolectricTestRunner.class)
public class ServerAddressCheckTest {

	private AppDriver app;

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void emptyAddressIsRefusedAndATypedOneIsConfirmed() throws Exception {
		app = new AppDriver();
		FormMain main = app.startMain();
		app.settings(main, 2);
		FormIPManage ip = app.await(FormIPManage.class);
		View udpField = ip.findViewById(R.id.changedipet);
		View httpField = ip.findViewById(R.id.http_et);
		ip.findViewById(R.id.btn_http).performClick();
		assertEquals(View.GONE, udpField.getVisibility());
		assertEquals(View.VISIBLE, httpField.getVisibility());
		// Udp is selected last, so the address goes in its field.
		ip.findViewById(R.id.btn_udp).performClick();
		assertEquals(View.VISIBLE, udpField.getVisibility());
		assertEquals(View.GONE, httpField.getVisibility());

		// the keypad opens on touch with the current address "127.0.0.1"; clear it all
		udpField.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Dialog keypad = ShadowDialog.getLatestDialog();
		for (int i = 0; i < "127.0.0.1".length(); i++) {
			keypad.findViewById(R.id.ini_clear_btn).performClick();
		}
		keypad.findViewById(R.id.okbtn).performClick();
		ip.findViewById(R.id.btn2).performClick();
		assertEquals(ip.getString(R.string.ipset_errmsg), ShadowToast.getTextOfLatestToast());
		// started reads all pending intents, so the later check sees only starts after this one.
		assertNull(started(FormIPConfirm.class));

		// The keypad reference from the first touch is clicked again.
		udpField.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		for (int id : new int[] { R.id.btn_1, R.id.btn_0, R.id.btn_point, R.id.btn_0, R.id.btn_point, R.id.btn_0,
				R.id.btn_point, R.id.btn_5 }) {
			keypad.findViewById(id).performClick();
		}
		keypad.findViewById(R.id.okbtn).performClick();
		ip.findViewById(R.id.btn2).performClick();
		Intent next = started(FormIPConfirm.class);
		assertEquals("10.0.0.5", next.getStringExtra("changedIP"));
		// The default is true, so false shows that the extra was set.
		assertFalse(next.getBooleanExtra("isHttp", true));
	}

	/** The last intent the app started for that activity (the startup update may open the map meanwhile). */
	private static Intent started(Class<?> type) {
		Intent found = null;
		Intent i;
		// Reads started intents until none are left and keeps the last one for the class; returns
		// null if none matched.
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (i.getComponent().getClassName().equals(type.getName())) {
				found = i;
			}
		}
		return found;
	}
}
