/*
 * Runs the app by hand instead of asserting anything. It stores the APIP preference, builds YSwifi
 * from a launcher intent, clicks one tab, then keeps pumping the main looper for a wall-clock
 * period so queued work goes on running. Optional button presses follow. Each button is looked up
 * by resource name, first on the main screen and then in the latest alert dialog, and is followed
 * by another pumping pause. Last, the window is drawn into a PNG, and every public non-Button
 * TextView field of MapPanel is read from app.state and printed.
 */
package org.AlviTor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start command (README): starts YSwifi as Android's launcher does, under Robolectric as the
 * host, with the netinfo APIP setting pointed at this machine; runs the main loop for
 * -Dlaunch.seconds (default 10) on tab -Dlaunch.tab (1..5, default 1), writes
 * target/main-screen.png and prints the telemetry views and parameter fields. -Dlaunch.press=a,b,..
 * then presses the buttons with those ids (on the main screen, else in the dialog on show), one a
 * second and a half.
 * Not part of the test run (surefire excludes it; -Dtest=Launch runs it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	@Test
	public void start() throws Exception {
		// The preference is committed synchronously before the activity is built, so it is already
		// stored when YSwifi is created.
		RuntimeEnvironment.getApplication().getSharedPreferences("netinfo", Activity.MODE_PRIVATE).edit()
				.putString("APIP", System.getProperty("launch.apip", "127.0.0.1")).commit();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		YSwifi app = Robolectric.buildActivity(YSwifi.class, intent).setup().get();
		Button[] tabs = {app.mainTab1, app.mainTab2, app.mainTab3, app.mainTab4, app.mainTab5};
		// The tab number is 1-based: 3 clicks tabs[2], mainTab3. Any value outside 1..5 indexes
		// past the array and ends the run.
		tabs[Integer.getInteger("launch.tab", 1) - 1].performClick();
		// Deadline in milliseconds: with the default 10 it is now plus 10000.
		long end = System.currentTimeMillis() + 1000L * Integer.getInteger("launch.seconds", 10);
		while (System.currentTimeMillis() < end) {
			// Each pass runs whatever the main looper has queued, including work that other
			// threads posted since the last pass. The short sleep keeps the loop from spinning.
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// An unset property splits to a single empty string, so nothing is pressed; a blank entry
		// such as "a,,b" is skipped the same way.
		for (String name : System.getProperty("launch.press", "").split(",")) {
			if (name.isEmpty())
				continue;
			// Names are id resource names, resolved at run time in the app's own package.
			int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
			View button = app.findViewById(id);
			if (button == null)
				button = ShadowAlertDialog.getLatestAlertDialog().findViewById(id);
			button.performClick();
			System.out.println("pressed " + name);
			// Pumps the looper for 1500 ms after each press, so the click's effects settle before
			// the next press or the screenshot.
			for (long wait = System.currentTimeMillis() + 1500; System.currentTimeMillis() < wait; Thread.sleep(10))
				Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		// Draws the whole decor view at its laid-out size; PNG is lossless, so the quality value
		// has no effect.
		View root = app.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, so a target folder must exist there.
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("main screen: target/main-screen.png");
		// getFields returns only public fields. They are read off app.state, and Buttons are
		// dropped because they are TextViews too.
		for (Field f : MapPanel.class.getFields()) {
			Object v = f.get(app.state);
			if (v instanceof TextView && !(v instanceof Button))
				System.out.println(f.getName() + ": " + ((TextView) v).getText());
		}
	}
}
