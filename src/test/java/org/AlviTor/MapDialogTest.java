/*
 * Tests the map buttons and the page bridge. page() calls play the web page's side, url() reads
 * the last JavaScript the app loaded, and dialog() and press() work the latest alert dialog.
 * Commands are caught on a loopback socket at 55555 and matched by the code in byte 5; floats
 * inside them are little-endian. The address test changes the default Locale. After every test,
 * restore puts the Locale back and closes the socket, so the next test starts with the same locale
 * and a free port.
 */
package org.AlviTor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The map buttons plane (locate), flyto and yuntaisuoding, and the route length. */
public class MapDialogTest extends AppTest {
	/**
	 * Taken when the instance is made, before any test changes it, so restore can put it back.
	 */
	private final Locale locale = Locale.getDefault();
	private DatagramSocket drone;

	/** Map button, the given radio choice (0 = the default one), OK. */
	private void choose(android.widget.Button button, int choice) {
		button.performClick();
		if (choice != 0)
			((RadioButton) dialog().findViewById(choice)).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
	}

	private void type(String text) {
		((EditText) dialog().findViewById(R.id.edittextpos)).setText(text);
		press(DialogInterface.BUTTON_POSITIVE);
	}

	@After
	public void restore() {
		Locale.setDefault(locale);
		if (drone != null)
			drone.close();
	}

	private void drone() throws Exception {
		drone = new DatagramSocket(55555, InetAddress.getByName("127.0.0.1"));
		// Keeps each receive from blocking more than 1 ms.
		drone.setSoTimeout(1);
	}

	@Test
	public void flyToAFarTargetAsksFirstANearOneGoesAtOnce() throws Exception {
		start();
		drone();
		byte[] stp = new byte[98];
		// Gives the plane a position with the $STP frame: longitude 116.794 at byte 4 and latitude
		// 40 at byte 8.
		ByteBuffer.wrap(stp).order(ByteOrder.LITTLE_ENDIAN).put("$STP".getBytes()).putFloat(4, 116.794f).putFloat(8, 40f);
		drone.send(new DatagramPacket(stp, 98, InetAddress.getByName("127.0.0.1"), 9000));
		// Waits up to 3 s for the frame to set planeLat.
		for (long end = System.currentTimeMillis() + 3000; state.planeLat == 0 && System.currentTimeMillis() < end;)
			run(20);
		// The target is 0.0005° of latitude north, about 56 m, so it is sent at once without
		// asking.
		page().setFlyto(40.0005, 116.794);
		choose(state.flyToButton, 0);
		assertFalse(dialog().isShowing());
		// Code 81 carries the target latitude as a float at byte 6.
		assertEquals(40.0005f, floatAt(frame(81), 6), 0);

		page().setFlyto(40.01, 116.794);
		choose(state.flyToButton, 0);
		// 0.01° of latitude is about 1113 m, so the app first asks, with the distance in the
		// title, and sends nothing until OK.
		assertTrue(shadowOf(dialog()).getTitle().toString().contains("1113 m"));
		assertNull(frame(81, 300));
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(40.01f, floatAt(frame(81), 6), 0);
	}

	@Test
	public void lockTheTargetThenQuitPtt() throws Exception {
		start();
		drone();
		page().setFlyto(40.01, 116.8);
		// RadioButton01 locks the target: gpsMode becomes 1 and a code 92 frame carries latitude
		// at byte 6 and longitude at byte 10.
		choose(state.flyToButton, R.id.RadioButton01);
		assertEquals(1, state.gpsMode);
		byte[] lock = frame(92);
		assertEquals(40.01f, floatAt(lock, 6), 0);
		assertEquals(116.8f, floatAt(lock, 10), 0);
		// a locked target does not move
		page().setFlyto(41, 117);
		assertEquals(40.01f, state.targetLat, 0);

		// RadioButton02 only asks; gpsMode drops to 0 after the confirming OK, and the target can
		// move again.
		choose(state.flyToButton, R.id.RadioButton02);
		assertEquals(1, state.gpsMode);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, state.gpsMode);
		assertEquals(85, frame(85)[7]);
		page().setFlyto(41, 117);
		assertEquals(41f, state.targetLat, 0);
	}

	@Test
	public void searchAnAddressListsTheResultsAndCentresOnTheChosenOne() throws Exception {
		start();
		Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
		choose(state.planeButton, 0);
		type("shenzhen");
		// In a zh-CN locale the page is given the language 'zh'.
		assertEquals("javascript:gotoaddress('shenzhen','zh')", url());
		AlertDialog progress = dialog();
		assertTrue(progress.isShowing());
		// Results arrive as comma-separated groups of five (name, lat, lon, city, country), so two
		// groups make two list rows.
		page().getGeoCode("Futian,22.54,114.05,Shenzhen,China,Tianhe,23.13,113.26,Guangzhou,China");
		assertFalse(progress.isShowing());
		assertEquals(2, state.listView.getCount());
		// Position 1 is the second result, so the map centres on 23.13,113.26 and the list dialog
		// closes.
		state.listView.performItemClick(null, 1, 1);
		assertEquals("javascript:gotoaddress_really(23.13,113.26)", url());
		assertFalse(state.currentDialog.isShowing());

		// An empty answer shows the no-result dialog.
		page().getGeoCode("");
		assertEquals(app.getString(R.string.dlghint_Nosearchgeocode), shadowOf(dialog()).getTitle().toString());

		// outside zh-CN the page is asked with no language
		Locale.setDefault(Locale.US);
		choose(state.planeButton, 0);
		type("paris");
		assertEquals("javascript:gotoaddress('paris','')", url());
		// the page answers on the WebView's own thread
		Thread bridge = new Thread(() -> {
			page().getGeoCode("Louvre,48.86,2.34,Paris,France");
			page().setText("found");
		});
		bridge.start();
		bridge.join();
		// Runs what the bridge thread posted to the main looper, which is why the list and hint
		// are checked only after it.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(state.currentDialog.isShowing());
		assertEquals(1, state.listView.getCount());
		assertEquals("found", state.toolHintView.getText().toString());
	}

	@Test
	public void mapPositionsAreSavedInFiveSlotsAndRestoredAndTheMapCentresOnTheTarget() {
		start();
		SharedPreferences map = app.getSharedPreferences("map", 0);
		// Six saves wrap over five slots: place1..place5 fill slots 1..5, place6 overwrites slot 1
		// with lat 22+6 = 28, and npos holds 1.
		for (int i = 1; i <= 6; i++) {
			// the page reports each map move with setPosZoom
			page().setPosZoom(10 + i, 22 + i, 114 + i);
			choose(state.planeButton, R.id.RadioButton01);
			type("place" + i);
			assertEquals("javascript:getPosZoom()", url());
		}
		assertEquals("place6", map.getString("name1", ""));
		assertEquals(28f, map.getFloat("lat1", 0), 0);
		assertEquals("place5", map.getString("name5", ""));
		assertEquals(1, map.getInt("npos", 0));

		choose(state.planeButton, R.id.RadioButton02);
		// Item 2 is slot 3, saved from setPosZoom(13, 25, 117), hence centerAtZP(25.0,117.0,13).
		shadowOf(dialog()).clickOnItem(2);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("javascript:centerAtZP(25.0,117.0,13)", url());

		page().setFlyto(30.5, 110.25);
		// RadioButton05 centres the map on the flyto target.
		choose(state.planeButton, R.id.RadioButton05);
		assertEquals("javascript:centerAt(30.5,110.25)", url());
	}

	@Test
	public void gimbalAndSkywayControlButtonsSendTheirCommands() throws Exception {
		start();
		drone();
		state.gimbalLockButton.performClick();
		AlertDialog control = dialog();
		// The flag is 1 while the control dialog is open and goes back to 0 after its OK, as
		// checked at the end.
		assertEquals(1, state.gimbalLockDialogOpen);
		((EditText) control.findViewById(R.id.targetedit)).setText("30");
		control.findViewById(R.id.target).performClick();
		// Code 103 carries the typed value, 30, at byte 7.
		assertEquals(30, frame(103)[7]);
		((EditText) control.findViewById(R.id.targetedit)).setText("");
		control.findViewById(R.id.target).performClick();
		// An empty field shows the bad-number message and sends nothing.
		assertBadNumberShown();
		assertNull(frame(103, 200));
		control.findViewById(R.id.buttonHangxiangSuoDing).performClick();
		assertEquals((byte) 0x95, frame(0x95)[7]);
		control.findViewById(R.id.buttonHangxiangSuoDingQuit).performClick();
		assertEquals((byte) 0x96, frame(0x96)[7]);

		((EditText) control.findViewById(R.id.targeteditAlt)).setText("12");
		control.findViewById(R.id.targetAlt).performClick();
		// Altitude waits for a confirming OK; then 12 goes out as 120, ten times the typed value.
		assertNull(frame(106, 200));
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(120, frame(106)[7]);
		((EditText) control.findViewById(R.id.targeteditAlt)).setText("");
		control.findViewById(R.id.targetAlt).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		assertBadNumberShown();
		assertNull(frame(106, 200));

		// Each pair is a button id and the code it sends after confirmation; the code is also
		// repeated at byte 7.
		int[][] confirmed = {{R.id.buttontHhJl, 87}, {R.id.buttontAutoStatrt, 88}, {R.id.guanbihangxian, 123}};
		for (int[] c : confirmed) {
			control.findViewById(c[0]).performClick();
			press(DialogInterface.BUTTON_POSITIVE);
			assertEquals(c[1], frame(c[1])[7]);
		}
		// route on: start from the first point (122) or resume (-112)
		control.findViewById(R.id.kaiqihangxian).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(122, frame(122)[7]);
		control.findViewById(R.id.kaiqihangxian).performClick();
		// Item 1 picks resume instead of starting from the first point.
		shadowOf(dialog()).clickOnItem(1);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(-112, frame(-112)[7]);

		control.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, state.gimbalLockDialogOpen);
	}

	@Test
	public void routeLengthInKmIsShownOnTheTick() throws Exception {
		start();
		// Two points 0.01° of latitude apart, about 1.11 km.
		page().Addpt(40.0f, 116.794f);
		page().Addpt(40.01f, 116.794f);
		// The length view is filled on the tick, so the test waits for it for up to 3 s.
		for (long end = System.currentTimeMillis() + 3000; state.distanceView.length() == 0 && System.currentTimeMillis() < end;)
			run(50);
		assertEquals(String.format(app.getString(R.string.dlghint_pathlen), 1.11f), state.distanceView.getText().toString());
		// down to one point: no length is shown
		page().Select(1);
		shadowOf(dialog()).clickOnItem(2);
		press(DialogInterface.BUTTON_POSITIVE);
		press(DialogInterface.BUTTON_POSITIVE);
		for (long end = System.currentTimeMillis() + 3000; state.distanceView.length() != 0 && System.currentTimeMillis() < end;)
			run(50);
		assertEquals("", state.distanceView.getText().toString());
	}

	private static float floatAt(byte[] b, int at) {
		// Reads a little-endian float at the given byte offset, matching how frames carry
		// coordinates.
		return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN).getFloat(at);
	}

	private byte[] frame(int code) throws Exception {
		// Waits up to 4000 ms and fails naming the code if no such frame came.
		byte[] f = frame(code, 4000);
		if (f == null)
			fail("no frame " + code);
		return f;
	}

	/** Runs the app for up to ms and returns the first frame it sends the drone with this code at byte 5. */
	private byte[] frame(int code, long ms) throws Exception {
		return sentFrame(drone, code, ms);
	}
}
