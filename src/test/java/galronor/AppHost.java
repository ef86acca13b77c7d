/*
 * Drives startup one step at a time. Start is built directly, the language dialog is confirmed if
 * it shows, and then each started activity is opened in turn until one of them is the table map.
 * Every screen goes through show, whose running counter numbers the image files in the order the
 * screens appeared.
 */
package galronor;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import galronor.model.MyButton;
import galronor.semoor.FormTableActivity;
import galronor.semoor.SelectLanguage;
import galronor.semoor.Start;
import jp.galronor.semoorescort.R;

/**
 * Does the host's part for a run of the app against the stand-in store server (stubs/): creates
 * Start, runs its looper and opens each activity that the app starts, as Android would, until the
 * table map shows. Prints each screen's visible texts and writes it as target/screens/NN-Name.png.
 * Not a test: run it with `mvn test -Dtest=AppHost` (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

	private int shot;

	@Test
	public void run() throws Exception {
		AppDriver app = new AppDriver();
		try {
			Activity screen = Robolectric.buildActivity(Start.class).setup().get();
			show(screen.getWindow().getDecorView(), "Start");
			app.idleFor(2500);
			Dialog dialog = ShadowDialog.getLatestDialog();
			// The dialog can show here because this run writes no FIRSTRUN value, unlike
			// AppDriver.startMain.
			if (dialog instanceof SelectLanguage && dialog.isShowing()) {
				show(dialog.getWindow().getDecorView(), "SelectLanguage");
				System.out.println("(the person at the terminal confirms the language shown)");
				dialog.findViewById(R.id.license_checkbtn).performClick();
			}
			while (!(screen instanceof FormTableActivity)) {
				final Activity[] next = { null };
				// The assignment inside the condition keeps the activity next built; waitFor fails
				// after 20 s if the app starts nothing more.
				app.waitFor("the next screen", () -> (next[0] = app.next()) != null);
				screen = next[0];
				// Gives the new screen time to load its data before it is captured.
				app.idleFor(1500);
				if (screen instanceof FormTableActivity) {
					View map = screen.getWindow().getDecorView();
					// The map is captured only after its table buttons exist, so the image shows
					// the tables.
					app.waitFor("tables on the map", () -> !AppDriver.find(map, MyButton.class).isEmpty());
				}
				show(screen.getWindow().getDecorView(), screen.getClass().getSimpleName());
			}
		} finally {
			// Stops the server even when a wait timed out.
			app.stop();
		}
	}

	private void show(View root, String name) throws Exception {
		List<String> texts = new ArrayList<>();
		for (TextView t : AppDriver.find(root, TextView.class)) {
			// Only shown, non-empty texts are kept; line breaks become spaces, so each screen
			// prints on a single line.
			if (t.isShown() && t.getText().length() > 0) {
				texts.add(t.getText().toString().replace('\n', ' '));
			}
		}
		System.out.println("== " + name + ": " + String.join(" | ", texts));
		int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		// The counter is zero-padded to two digits, so the third screen saved as FormMain becomes
		// 03-FormMain.png.
		File png = new File(dir, String.format("%02d-%s.png", ++shot, name));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   " + png.getPath());
	}
}
