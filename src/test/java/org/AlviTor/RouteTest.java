package org.AlviTor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

import org.RenraRex.MapPoint;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Route planning on the map: points as the page reports them, the tool dialog, upload, route files. */
public class RouteTest extends AppTest {
	/**
	 * Stays null except in the upload test, and closeDrone relies on that to know whether there is
	 * a socket to close.
	 */
	private DatagramSocket drone;

	/** Map button "tool", the given choice, OK. */
	private void tool(int choice) {
		// The radio id must belong to the tool dialog that this click opens; pressing OK applies
		// the choice, and that may open a further dialog that the next calls then act on.
		state.toolButton.performClick();
		((RadioButton) dialog().findViewById(choice)).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
	}

	/**
	 * Points are numbered in the order Addpt added them and move down after a delete: once point 0
	 * is deleted, the point at 40.002 becomes index 0.
	 */
	private MapPoint pt(int i) {
		return state.pointList.getPoint(i);
	}

	/**
	 * The id must be in the layout of the dialog shown at that moment, since the field is looked
	 * up on the latest dialog each time.
	 */
	private void set(int id, String text) {
		((EditText) dialog().findViewById(id)).setText(text);
	}

	/**
	 * JUnit runs this after every test, including a failing one, so port 55555 is free for the
	 * next test that binds it.
	 */
	@After
	public void closeDrone() {
		if (drone != null)
			drone.close();
	}

	/**
	 * The first point gets holdTime 0xffff and later points get 0; Updatept(…, 1) moves point 1 in
	 * place, so the count stays at 2 and point 1 takes the new coordinates.
	 */
	@Test
	public void skywayModeTapAddsAPointAndDragMovesIt() {
		start();
		tool(R.id.RadioButton01);
		assertEquals("javascript:setmapMode(1)", url());
		assertEquals(app.getString(R.string.dlghint_skyway), state.toolHintView.getText().toString());
		page().Addpt(40.001f, 116.791f);
		page().Addpt(40.002f, 116.792f);
		page().Updatept(40.003f, 116.793f, 1);
		assertEquals(2, state.pointList.points.size());
		assertEquals(0xffff, pt(0).holdTime);
		assertEquals(0, pt(1).holdTime);
		assertEquals(90, pt(1).speed);
		assertEquals(40.003f, pt(1).latitude, 0);
		assertEquals(116.793f, pt(1).longitude, 0);
		// Addpt still adds a third point in mode 0, and the firmware-dependent defaults are read
		// when that point is created.
		tool(R.id.RadioButton00);
		assertEquals("javascript:setmapMode(0)", url());
		// firmware below 120910 takes a point at 100 m with speed 0
		state.session.firmwareVersion = 120909;
		page().Addpt(40.004f, 116.794f);
		assertEquals(100, pt(2).altitude);
		assertEquals(0, pt(2).speed);
	}

	/**
	 * Select opens a menu for the point, and OK on its default item opens the edit dialog; in the
	 * current layout, speed spinner position 2 gives 150 and type spinner position 5 gives 100.
	 */
	@Test
	public void editUsesTheDialogOfTheDronesFirmware() {
		start();
		page().Addpt(40.001f, 116.791f);
		page().Select(0);
		press(DialogInterface.BUTTON_POSITIVE);
		// from 120910 on: ptinfo120910, defaults shown as the label
		String label = app.getString(R.string.dlghint_default);
		assertEquals(label, ((EditText) dialog().findViewById(R.id.EditTextAlt)).getText().toString());
		assertEquals(label, ((EditText) dialog().findViewById(R.id.EditTextxuanting)).getText().toString());
		set(R.id.EditTextLat, "40.005");
		set(R.id.EditTextAlt, "50");
		((Spinner) dialog().findViewById(R.id.spinnerV)).setSelection(2);
		((Spinner) dialog().findViewById(R.id.spinner)).setSelection(5);
		// Applying the edit moves the marker on the page with AddPt at the new latitude and the
		// unchanged longitude.
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(40.005f, pt(0).latitude, 1e-6);
		assertEquals(50, pt(0).altitude);
		// The hold field was left showing the default label, so the first point keeps its 65535.
		assertEquals(65535, pt(0).holdTime);
		assertEquals(150, pt(0).speed);
		assertEquals(100, pt(0).pointType);
		assertEquals("javascript:AddPt(40.005,116.791)", url());
		// a field that is no number is reported and the point is left as it was
		page().Select(0);
		press(DialogInterface.BUTTON_POSITIVE);
		set(R.id.EditTextLat, "41");
		set(R.id.EditTextAlt, "");
		// The edit is rejected as a whole, so the valid latitude 41 is not applied alongside the
		// empty altitude.
		press(DialogInterface.BUTTON_POSITIVE);
		assertBadNumberShown();
		assertEquals(40.005f, pt(0).latitude, 1e-6);
		assertEquals(50, pt(0).altitude);

		// Lowering the firmware version changes the next edit dialog to the older layout, which
		// has the hover check box.
		state.session.firmwareVersion = 120909;
		page().Select(0);
		press(DialogInterface.BUTTON_POSITIVE);
		// below 120910: ptinfo, speed is the hover check box
		assertNotNull(dialog().findViewById(R.id.CheckBoxXuanting));
		((CheckBox) dialog().findViewById(R.id.CheckBoxXuanting)).setChecked(true);
		set(R.id.EditTextAlt, "30");
		set(R.id.EditTextxuanting, "7");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(30, pt(0).altitude);
		assertEquals(7, pt(0).holdTime);
		// With hover checked, the point's speed becomes 1 and the typed hold time, 7, is stored.
		assertEquals(1, pt(0).speed);
	}

	/**
	 * Menu item 1 sets point 1's type to 2 and redraws its marker as setkywayptimg(1,1); item 2
	 * deletes the point only after a confirm dialog.
	 */
	@Test
	public void updateResendsAPointAndDeleteAsksFirst() {
		start();
		page().Addpt(40.001f, 116.791f);
		page().Addpt(40.002f, 116.792f);
		page().Select(1);
		shadowOf(dialog()).clickOnItem(1);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("javascript:setkywayptimg(1,1)", url());
		assertEquals(2, pt(1).pointType);

		page().Select(0);
		shadowOf(dialog()).clickOnItem(2);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(app.getString(R.string.dlghint_delpt), shadowOf(dialog()).getTitle().toString());
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, state.pointList.points.size());
		page().Select(0);
		shadowOf(dialog()).clickOnItem(2);
		press(DialogInterface.BUTTON_POSITIVE);
		// The first OK accepts the menu and the second confirms the delete; the point that moves
		// to the front carries the first point's hold time of 65535.
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, state.pointList.points.size());
		assertEquals(40.002f, pt(0).latitude, 0);
		assertEquals(65535, pt(0).holdTime);
		assertEquals("javascript:delskywaypt(0)", url());
	}

	/**
	 * Each radio choice goes through the same tool dialog: 02 resets point states and redraws, 04
	 * marks an upload as started and clears routeStep, 09 asks before clearing gpsMode, and 05
	 * asks before clearing the route.
	 */
	@Test
	public void toolChoicesResetStartDeleteTargetAndQuitPtt() {
		start();
		page().Addpt(40.001f, 116.791f);
		page().Addpt(40.002f, 116.792f);
		pt(0).sendState = 2;
		pt(0).displayState = 2;
		tool(R.id.RadioButton02);
		assertEquals(1, pt(0).sendState);
		assertEquals(0, pt(0).displayState);
		assertEquals("javascript:setkywayptimg(1,0)", url());

		state.session.routeStep = 3;
		tool(R.id.RadioButton04);
		assertEquals(1, state.uploadState);
		assertEquals(0, state.session.routeStep);
		// No drone answers in this test, so uploadState is put back to 0 by hand before the next
		// choice.
		state.uploadState = 0;

		tool(R.id.RadioButton08);
		assertEquals("javascript:setFlyto(40.0,116.794)", url());

		state.gpsMode = 1;
		tool(R.id.RadioButton09);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, state.gpsMode);

		tool(R.id.RadioButton05);
		// Clearing waits for its confirm dialog, so both points are still there until OK.
		assertEquals(2, state.pointList.points.size());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, state.pointList.points.size());
		assertEquals("javascript:clearSkyway()", url());
	}

	/**
	 * With three points, the dialog is only the dlghint_autoskyway4p notice and OK leaves the
	 * route as it was; with four, an empty spacing is reported and the route is also kept.
	 */
	@Test
	public void surveyRouteNeedsFourPointsAndReplacesTheRoute() {
		start();
		page().Addpt(40.000f, 116.000f);
		page().Addpt(40.000f, 116.002f);
		page().Addpt(40.002f, 116.002f);
		tool(R.id.RadioButton20);
		assertEquals(app.getString(R.string.dlghint_autoskyway4p), shadowOf(dialog()).getTitle().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(3, state.pointList.points.size());

		page().Addpt(40.002f, 116.000f);
		tool(R.id.RadioButton20);
		set(R.id.EditTextJianGe, "");
		press(DialogInterface.BUTTON_POSITIVE);
		assertBadNumberShown();
		assertEquals(4, state.pointList.points.size());
		tool(R.id.RadioButton20);
		set(R.id.EditTextJianGe, "40");
		set(R.id.EditTextYanChang, "10");
		set(R.id.EditTextAlt, "5");
		((Spinner) dialog().findViewById(R.id.spinnerV)).setSelection(1);
		// Spacing 40, extension 10, altitude 5 and speed position 1 give the twelve points checked
		// below, each at speed 120.
		press(DialogInterface.BUTTON_POSITIVE);
		// 222 m across at 40 m spacing: 6 lines of two points, altitude below 10 taken as 100
		assertEquals(12, state.pointList.points.size());
		for (int i = 0; i < 12; i++) {
			assertEquals(100, pt(i).altitude);
			assertEquals(120, pt(i).speed);
		}
		MapPoint last = pt(11);
		// The page's last call adds the final generated point, with coordinates printed by Java's
		// float-to-string conversion.
		assertEquals("javascript:AddPt(" + last.latitude + "," + last.longitude + ")", url());
	}

	/**
	 * The altitude field must hold a whole number, so 12.5 is rejected, dialogActive returns to 0
	 * and no point changes; with firmware below 120910, a later altitude of 80 is not applied.
	 */
	@Test
	public void pointParametersGoToEveryPointFromFirmware120910() {
		start();
		page().Addpt(40.001f, 116.791f);
		page().Addpt(40.002f, 116.792f);
		int altitude = pt(1).altitude;
		tool(R.id.RadioButton21);
		set(R.id.EditTextAlt, "12.5");
		press(DialogInterface.BUTTON_POSITIVE);
		assertBadNumberShown();
		assertEquals(0, state.dialogActive);
		assertEquals(altitude, pt(1).altitude);
		tool(R.id.RadioButton21);
		set(R.id.EditTextAlt, "5");
		((Spinner) dialog().findViewById(R.id.spinnerV)).setSelection(5);
		set(R.id.EditTextMaxSpeedDefineV, "5.0");
		// An altitude of 5 is stored as 10 here, and spinner position 5 with "5.0" in the custom
		// speed field gives speed 125 for every point.
		press(DialogInterface.BUTTON_POSITIVE);
		for (int i = 0; i < 2; i++) {
			assertEquals(10, pt(i).altitude);
			assertEquals(125, pt(i).speed);
		}
		state.session.firmwareVersion = 120909;
		tool(R.id.RadioButton21);
		set(R.id.EditTextAlt, "80");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(10, pt(1).altitude);
	}

	/**
	 * The socket must be bound before the upload starts. Frame 83 carries the 1-based point index
	 * at byte 6, the latitude float at 7 and the hold time as a short at 19; byte 21 holds 2.
	 */
	@Test
	public void uploadSendsEachPointAndTheCountOnceTheDroneEchoesThem() throws Exception {
		start();
		drone = new DatagramSocket(55555, InetAddress.getByName("127.0.0.1"));
		// A 1 ms timeout lets receive poll, so the test keeps running the app between reads.
		drone.setSoTimeout(1);
		page().Addpt(40.001f, 116.791f);
		page().Addpt(40.002f, 116.792f);
		tool(R.id.RadioButton03);
		byte[] first = frame(83);
		assertEquals(1, first[6]);
		assertEquals(40.001f, le(first).getFloat(7), 0);
		assertEquals(0xffff, le(first).getShort(19) & 0xffff);
		assertEquals(2, first[21]);
		send(echo(first, 1));
		// This gives the app time to handle the echo whose altitude is off by one, which must not
		// mark point 0 as sent.
		run(100);
		assertNotEquals(2, pt(0).sendState);
		send(echo(first, 0));
		byte[] second = frame(83);
		assertEquals(2, second[6]);
		send(echo(second, 0));
		// Once both echoes match, the app sends frame 84 with the point count, 2, at byte 6 and
		// marks both points as shown.
		byte[] count = frame(84);
		assertEquals(2, count[6]);
		assertEquals(2, pt(0).displayState);
		assertEquals(2, pt(1).displayState);
		assertEquals(2, state.uploadState);
		// the drone reports that it holds 2 points: the upload ends
		byte[] stp = new byte[98];
		le(stp).put("$STP".getBytes()).putFloat(4, 116.79f).putFloat(8, 40f).put(31, (byte) 2).putShort(96, (short) 30320);
		send(stp);
		// The loop waits up to 3 s for the $STP report, which gives the count 2 at byte 31, to end
		// the upload.
		for (long end = System.currentTimeMillis() + 3000; state.uploadState != 0 && System.currentTimeMillis() < end;)
			run(50);
		assertEquals(0, state.uploadState);
	}

	@Test
	public void routeIsSavedToAFileAndReadBackOntoTheMap() throws Exception {
		// Each saved line holds longitude and latitude to five decimals, then altitude, speed, a
		// further field and the hold time. The file is GB2312 text with CRLF line ends.
		File dir = new File("/mnt/sdcard");
		boolean made = dir.mkdirs();
		File file = new File(dir, "t5route.rw");
		// Making t5route.rw.tmp a folder is what makes the second save fail.
		File blocked = new File(dir, "t5route.rw.tmp/x");
		Locale locale = Locale.getDefault();
		// a comma-decimal locale: the file still has dot decimals and reads back the same
		Locale.setDefault(Locale.GERMANY);
		try {
			start();
			page().Addpt(40.001f, 116.791f);
			page().Addpt(40.002f, 116.792f);
			tool(R.id.RadioButton07);
			set(R.id.edittextpos, "t5route");
			press(DialogInterface.BUTTON_POSITIVE);
			String saved = "116.79100 40.00100 9999 90 0 65535\r\n116.79200 40.00200 9999 90 0 0\r\n";
			assertEquals(saved, new String(Files.readAllBytes(file.toPath()), "GB2312"));

			// a save that cannot be written is reported and keeps the old file
			blocked.mkdirs();
			page().Addpt(40.003f, 116.793f);
			tool(R.id.RadioButton07);
			set(R.id.edittextpos, "t5route");
			press(DialogInterface.BUTTON_POSITIVE);
			assertEquals(app.getString(R.string.dlghint_savefailed), shadowOf(dialog()).getTitle().toString());
			assertEquals(saved, new String(Files.readAllBytes(file.toPath()), "GB2312"));
			// The unsaved third point is removed so that the route matches the file again before
			// it is cleared and reloaded.
			state.pointList.points.remove(2);

			tool(R.id.RadioButton05);
			press(DialogInterface.BUTTON_POSITIVE);
			// This choice starts OpenFileActivity for a result with request code 1004, which the
			// app must see again in receiveResult.
			tool(R.id.RadioButton06);
			ShadowActivity.IntentForResult open = shadowOf(app).getNextStartedActivityForResult();
			assertEquals(1004, open.requestCode);
			OpenFileActivity files = Robolectric.buildActivity(OpenFileActivity.class, open.intent).setup().get();
			int at = 0;
			while (!files.adapter.getFile(at).name.equals("t5route.rw"))
				at++;
			files.listView.performItemClick(null, at, at);
			// a folder that cannot be listed shows as empty
			files.loadDirectory(new File(dir, "t5none"));
			assertEquals(1, files.adapter.getCount());
			Intent chosen = shadowOf(files).getResultIntent();
			// Robolectric does not deliver activity results by itself, so the picker's result is
			// handed back to the app here.
			shadowOf(app).receiveResult(open.intent, shadowOf(files).getResultCode(), chosen);
			assertEquals(2, state.pointList.points.size());
			assertEquals(116.792f, pt(1).longitude, 0);
			assertEquals(40.002f, pt(1).latitude, 0);
			assertEquals(65535, pt(0).holdTime);
			assertEquals(90, pt(1).speed);
			// After loading, the map centres on the first point of the file.
			assertEquals("javascript:centerAt(40.001,116.791)", url());

			// a file under 20 bytes leaves the route
			Files.write(file.toPath(), "1 2 3 4 5 6\r\n".getBytes());
			// The same chosen intent is reused each time while the file is rewritten underneath
			// it, so each load reads the new contents.
			shadowOf(app).receiveResult(open.intent, shadowOf(files).getResultCode(), chosen);
			assertEquals(2, state.pointList.points.size());

			// a doubled space or a field that is no whole number leaves the point's default
			Files.write(file.toPath(), "116.5 40.5 30  90 0 0\r\n116.6 40.6 x 90 1 2\r\n".getBytes());
			shadowOf(app).receiveResult(open.intent, shadowOf(files).getResultCode(), chosen);
			assertEquals(2, state.pointList.points.size());
			assertEquals(0, pt(0).speed);
			assertEquals(9999, pt(1).altitude);
			assertEquals(90, pt(1).speed);
		} finally {
			// The default locale is restored and the files are removed even when an assertion
			// fails; the card folder is walked and deleted only if this test created it.
			Locale.setDefault(locale);
			blocked.delete();
			blocked.getParentFile().delete();
			file.delete();
			// start adds YShj to a card it finds
			if (made)
				for (Object f : Files.walk(dir.toPath()).sorted(Comparator.reverseOrder()).toArray())
					((Path) f).toFile().delete();
		}
	}

	/**
	 * ByteBuffer.wrap shares the array, so puts through this view write straight into the frame,
	 * in the little-endian order the frames use.
	 */
	private static ByteBuffer le(byte[] b) {
		return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
	}

	/** The drone's "$SETD" answer to a sendWaypoint frame; altitude changed by altOffset. */
	private static byte[] echo(byte[] s, int altOffset) {
		// The layout is "$SETD" in bytes 0–4 and the index at 5, then latitude at 6, longitude at
		// 10, altitude as an int at 14 and hold time at 18. Bytes 24–25 copy frame bytes 21–22,
		// and bytes 22–23 stay zero.
		byte[] e = new byte[27];
		le(e).put("$SETD".getBytes()).put(s[6]).putFloat(le(s).getFloat(7)).putFloat(le(s).getFloat(11))
				.putInt((int) le(s).getFloat(15) + altOffset).putInt(le(s).getShort(19) & 0xffff)
				.put(24, s[21]).put(25, s[22]);
		return e;
	}

	private void send(byte[] b) throws Exception {
		// Port 9000 is where the app receives the drone's packets.
		drone.send(new DatagramPacket(b, b.length, InetAddress.getByName("127.0.0.1"), 9000));
	}

	/** Runs the app until it sends the drone a frame with this code at byte 5. */
	private byte[] frame(int code) throws Exception {
		// sentFrame gives up after 4000 ms and returns null, which is turned into a failure that
		// names the missing code.
		byte[] f = sentFrame(drone, code, 4000);
		if (f == null)
			fail("no frame " + code);
		return f;
	}
}
