/*
 * Exercises the parameter tab and the command buttons end to end. Each test binds a socket at the
 * drone address, starts the app, and clicks views or feeds drone frames to port 9000. It then
 * checks the command frames the app sends back. The static helpers next, command, frame, putFloat
 * and ok are shared with CalibrationTest. Command frames start with a five-character tag, so their
 * payload begins at byte 5; drone frames are zero-filled to the fixed length of their tag, with
 * values placed at byte indexes.
 */
package org.AlviTor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The parameter tab and the command buttons, pressed on the app's own views; a test socket at the
 * drone address (127.0.0.1:55555) receives the frames the app sends and sends it the drone's
 * frames (tag, then payload, fixed length a tag).
 */
public class ControlTest extends AppTest {
	DatagramSocket drone;

	void startWithDrone() throws Exception {
		// Bound before start with a 20 ms timeout, so next can keep polling against its own
		// deadline.
		drone = new DatagramSocket(55555, InetAddress.getByName("127.0.0.1"));
		drone.setSoTimeout(20);
		start();
	}

	@After
	public void closeDrone() {
		if (drone != null)
			drone.close();
	}

	/** The next "$WIFI"/"$HFMR" command frame the app sent the drone within ms, or null. */
	static byte[] next(DatagramSocket drone, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		byte[] buf = new byte[256];
		while (System.currentTimeMillis() < end) {
			DatagramPacket p = new DatagramPacket(buf, buf.length);
			try {
				drone.receive(p);
			} catch (SocketTimeoutException e) {
				// A timeout only means nothing arrived in the last 20 ms; the loop keeps polling
				// until the deadline.
				continue;
			}
			// Only frames starting "$W" or "$H" count, so other datagrams the app sends to this
			// socket are skipped; the copy returned is cut to the datagram's length.
			if (buf[0] == '$' && (buf[1] == 'W' || buf[1] == 'H'))
				return Arrays.copyOf(buf, p.getLength());
		}
		return null;
	}

	/** Bytes 5.. of the next command frame, as unsigned values, n of them. */
	static int[] command(DatagramSocket drone, int n) throws Exception {
		// Waits up to 2 s and fails the test if no command frame arrives.
		byte[] f = next(drone, 2000);
		assertNotNull("no command frame", f);
		int[] c = new int[n];
		for (int i = 0; i < n; i++)
			c[i] = f[5 + i] & 0xff;
		return c;
	}

	/** A drone frame: tag, then zeros, with the given bytes at their frame indexes. */
	static byte[] frame(String tag, int length, int... indexValue) {
		byte[] f = new byte[length];
		// Tag bytes come first; e.g. frame("$PAR", 44, 13, 87) is "$PAR", then zeros, with 87 at
		// index 13. An odd number of trailing ints throws.
		System.arraycopy(tag.getBytes(), 0, f, 0, tag.length());
		for (int i = 0; i < indexValue.length; i += 2)
			f[indexValue[i]] = (byte) indexValue[i + 1];
		return f;
	}

	static void putFloat(byte[] f, int at, float v) {
		// Writes four little-endian bytes starting at at; the array must have room for them.
		ByteBuffer.wrap(f, at, 4).order(ByteOrder.LITTLE_ENDIAN).putFloat(v);
	}

	/** Sends the drone frame to the app's port 9000, then runs the main loop to handle it. */
	void tell(byte[] f) throws Exception {
		drone.send(new DatagramPacket(f, f.length, InetAddress.getByName("127.0.0.1"), 9000));
		run(400);
	}

	int shown(Object toast) {
		// Counts how often that exact toast object was shown, so one toast shown twice counts 2.
		return Collections.frequency(Shadows.shadowOf(app.getApplication()).getShownToasts(), toast);
	}

	static void ok(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the work the positive button posted before the caller checks what was sent.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	// $PAR byte index of each of the 20 bytes of the parameter block sendP builds
	static final int[] PAR_INDEX = {7, 33, 38, 12, 4, 6, 5, 42, 27, 34, 26, 24, 17, 23, 22, 32, 25, 28, 43, 9};

	@Test
	public void getFillsTheParameterTabFromParAndSendReturnsTheSameBlock() throws Exception {
		startWithDrone();
		state.paramEdit.setText("old");
		state.getParaButton.performClick();
		// Pressing get clears the tab's status text to a single space before any reply arrives.
		assertEquals(" ", state.paramEdit.getText().toString());
		assertArrayEquals(new int[] {'R', 'R', 'R'}, command(drone, 3));
		// getPButton sends the same 'R' request as two frames.
		state.getPButton.performClick();
		assertArrayEquals(new int[] {'R', 'R', 'R'}, command(drone, 3));
		assertArrayEquals(new int[] {'R', 'R', 'R'}, command(drone, 3));

		// values[i] goes to $PAR byte PAR_INDEX[i]; e.g. 200 lands at byte 33 and 0xb9 at byte 43.
		int[] values = {30, 200, 12, 40, 50, 60, 0x37, 0x25, 25, 10, 70, 80, -10, 20, 90, 150, 12, 34, 0xb9, 200};
		byte[] par = frame("$PAR", 44);
		for (int i = 0; i < 20; i++)
			par[PAR_INDEX[i]] = (byte) values[i];
		tell(par);
		// Values above 127, such as 200, come back unsigned in the fields.
		assertEquals("200", state.attitudeIEdit.getText().toString());
		assertEquals("7", state.brakeEdit.getText().toString());
		assertEquals(1, state.youmenMinSpinner.getSelectedItemPosition());
		assertEquals(1, state.manualModeSpinner.getSelectedItemPosition());
		assertEquals(2, state.controlSpinner.getSelectedItemPosition());
		assertEquals("2.5", state.magOffsetEdit.getText().toString());
		assertEquals(9, state.planeTypeSpinner.getSelectedItemPosition());
		assertEquals("-10", state.gimbalRollEdit.getText().toString());
		assertEquals(2, state.maxSpeedSpinner.getSelectedItemPosition());
		assertEquals("120", state.speedPEdit.getText().toString());
		assertEquals(1, state.servoRateSpinner.getSelectedItemPosition());
		assertEquals(1, state.vSpeedSpinner.getSelectedItemPosition());
		assertEquals(app.getString(R.string.pub_ms), state.paramEdit.getText().toString());

		state.sendPButton.performClick();
		byte[] f = next(drone, 2000);
		// The parameter frame carries 's', 's' at bytes 5 and 6, the 20-byte block at bytes 7..26
		// and a checksum at byte 27.
		assertArrayEquals(new byte[] {'s', 's'}, Arrays.copyOfRange(f, 5, 7));
		byte[] block = new byte[20];
		for (int i = 0; i < 20; i++)
			block[i] = par[PAR_INDEX[i]];
		assertArrayEquals(block, Arrays.copyOfRange(f, 7, 27));
		byte sum = 0;
		// The checksum covers only bytes 7..13, the first seven block bytes, summed with byte
		// wraparound.
		for (int i = 7; i < 14; i++)
			sum += f[i];
		assertEquals(sum, f[27]);
	}

	@Test
	public void maxSpeedOfTheUserOrOffGoesOutAsItsOwnByte() throws Exception {
		startWithDrone();
		// Byte 32 is block byte 15 (PAR_INDEX[15]), which is why the sent frame is read at 7 + 15.
		tell(frame("$PAR", 44, 32, 60));
		assertEquals(5, state.maxSpeedSpinner.getSelectedItemPosition());
		assertEquals("2.4", state.maxSpeedEdit.getText().toString());
		state.sendPButton.performClick();
		assertEquals(60, next(drone, 2000)[7 + 15]);
		// With 0 the switch spinner shows its second entry and the speed edit is hidden, and 0 is
		// what goes back out.
		tell(frame("$PAR", 44, 32, 0));
		assertEquals(1, state.youmenSwitchSpinner.getSelectedItemPosition());
		assertEquals(View.GONE, state.maxSpeedEdit.getVisibility());
		state.sendPButton.performClick();
		assertEquals(0, next(drone, 2000)[7 + 15]);
	}

	@Test
	public void aFieldThatHoldsNoNumberIsReportedAndNothingIsSent() throws Exception {
		startWithDrone();
		// A $PAR is received first so the tab holds the drone's values; one field is then emptied
		// before each press.
		tell(frame("$PAR", 44));
		state.attitudePEdit.setText("");
		state.sendPButton.performClick();
		assertBadNumberShown();
		state.targetEdit.setText("");
		state.targetButton.performClick();
		assertBadNumberShown();
		// Neither failed press produced a frame.
		assertNull(next(drone, 300));
	}

	@Test
	public void nineNineNineNineRevealsTheHiddenPanel() throws Exception {
		startWithDrone();
		state.brakeEdit.setText("999");
		state.getPButton.performClick();
		assertEquals(View.GONE, state.tableTop.getVisibility());
		state.brakeEdit.setText("9999");
		state.getPButton.performClick();
		assertEquals(View.VISIBLE, state.tableTop.getVisibility());
		assertEquals(1, state.passwordOk);
	}

	@Test
	public void defaultAsksFirstThenSendsTheRestoreAndTheAck() throws Exception {
		startWithDrone();
		state.defaultPButton.performClick();
		// Cancelling the confirmation must send nothing.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		run(10);
		assertNull(next(drone, 300));
		state.defaultPButton.performClick();
		ok(ShadowAlertDialog.getLatestAlertDialog());
		// The restore goes out under the "$HFMR" tag, and the 104 acknowledgment follows as the
		// next command frame.
		assertEquals("$HFMR", new String(next(drone, 2000), 0, 5));
		assertArrayEquals(new int[] {104, 104, 104}, command(drone, 3));
	}

	@Test
	public void eachCommandButtonSendsItsCommandAtOnceOrAfterItsConfirmation() throws Exception {
		startWithDrone();
		state.targetEdit.setText("300");
		state.targetAltEdit.setText("12");
		int[] gimbalRelease = new int[18];
		gimbalRelease[0] = 92;
		// The gimbal release payload is 18 bytes from byte 5: 92 at both ends and zeros in
		// between.
		gimbalRelease[17] = 92;
		// button, asks first, bytes 5.. of the frame it sends
		Object[][] table = {
			{state.returnButton, true, new int[] {86, 86, 86}},
			{state.landButton, true, new int[] {87, 87, 87}},
			{state.autoStartButton, true, new int[] {88, 88, 88}},
			{state.rcOnButton, false, new int[] {0x59, 0x59, 0x59}},
			{state.rcOffButton, true, new int[] {90, 90, 90}},
			{state.openRouteButton, true, new int[] {122, 122, 122}},
			{state.closeRouteButton, true, new int[] {123, 123, 123}},
			{state.neutralButton, true, new int[] {102, 102, 102}},
			{state.channelCalibrationButton, true, new int[] {117, 117, 117}},
			{state.zeroGyroButton, true, new int[] {100, 100, 100}},
			{state.zeroAltButton, true, new int[] {101, 101, 101}},
			{state.data1minButton, true, new int[] {0xc9, 0xc9, 0xc9}},
			{state.photoDataButton, true, new int[] {0x93, 0x93, 0x93}},
			{state.releaseSafetyButton, true, new int[] {0x89, 0x89, 0x89}},
			{state.stopMotorsButton, true, new int[] {124, 124, 124}},
			{state.openParachuteButton, true, new int[] {0x92, 0x92, 0x92}},
			{state.closeParachuteButton, true, new int[] {0x91, 0x91, 0x91}},
			{state.selectGpsButton, false, new int[] {0xdc, 0xdc, 0xdc}},
			{state.selectMagButton, false, new int[] {0xdd, 0xdd, 0xdd}},
			{state.selectImuButton, false, new int[] {0xde, 0xde, 0xde}},
			{state.setupButton, false, new int[] {0x78, 0x78, 0x78}},
			{state.quitSetupButton, false, new int[] {0x79, 0x79, 0x79}},
			{state.headingLockButton, false, new int[] {0x95, 0x95, 0x95}},
			{state.headingLockQuitButton, false, new int[] {0x96, 0x96, 0x96}},
			{state.targetButton, false, new int[] {103, 103, 44, 44}},
			{state.targetAltButton, true, new int[] {106, 106, 120, 0, 120, 0, 120, 0}},
			{state.manualShotButton, false, new int[] {0x94, 0x94, 0x94}},
			{state.gimbalLockButtonA, false, gimbalRelease},
		};
		for (Object[] row : table) {
			Button button = (Button) row[0];
			String name = app.getResources().getResourceEntryName(button.getId());
			// A confirmation is detected by the latest dialog changing identity across the click;
			// buttons that send at once leave it unchanged.
			AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
			button.performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(name, row[1], dialog != before);
			if (dialog != before)
				ok(dialog);
			int[] expected = (int[]) row[2];
			// Frames are read in click order, and any extra frame is caught by the check after the
			// loop.
			assertArrayEquals(name, expected, command(drone, expected.length));
		}
		assertNull(next(drone, 200));

		// the throttle travel's toast is shown again a second later
		long end = System.currentTimeMillis() + 2500;
		// Polls real time in 20 ms steps for up to 2.5 s, without running the looper, until the
		// same toast object has been shown twice.
		while (shown(state.longToast) < 2 && System.currentTimeMillis() < end)
			Thread.sleep(20);
		assertEquals(2, shown(state.longToast));
		assertEquals(app.getString(R.string.dlghint_channel1), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void followRelaysThePhonePositionEvery51TicksUntilTurnedOffWithoutAsking() throws Exception {
		startWithDrone();
		// Robolectric's location service reports GPS off, so the app never registers itself: the
		// fix goes to its listener method and the satellite count is set as its GPS listener would
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(22.5);
		here.setLongitude(114.25);
		app.onLocationChanged(here);
		state.satelliteCount = 4;
		state.followButton.performClick();
		// Turning following on needs a confirmation; turning it off below does not.
		ok(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(app.getString(R.string.dlghint_closetrack), state.followButton.getText().toString());
		run(700);
		// With 4 satellites no relay is sent within 700 ms.
		assertNull("relayed with 4 satellites", next(drone, 50));

		state.satelliteCount = 5;
		// ticks are counted by tick's own counters (100 a speechCycleStep step), back to the relay's
		// tick by the ticks gpsCounter has counted since
		int relays = 0, lastTick = 0;
		long end = System.currentTimeMillis() + 2000;
		while (System.currentTimeMillis() < end) {
			run(5);
			byte[] f = next(drone, 1);
			if (f == null)
				continue;
			ByteBuffer b = ByteBuffer.wrap(f).order(ByteOrder.LITTLE_ENDIAN);
			// Latitude and longitude go out as little-endian floats at bytes 6 and 10, after the
			// code 91 at byte 5.
			assertArrayEquals(new float[] {22.5f, 114.25f}, new float[] {b.getFloat(6), b.getFloat(10)}, 0);
			assertEquals(91, f[5]);
			int tick = state.speechCycleStep * 100 + state.tickCounter - state.gpsCounter;
			// The first relay only sets lastTick; each later one must come exactly 51 ticks after
			// the one before.
			if (relays++ > 0)
				assertEquals("ticks between relays", 51, tick - lastTick);
			lastTick = tick;
		}
		assertTrue("relays " + relays, relays >= 2);

		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		state.followButton.performClick();
		// The latest dialog is unchanged, so switching off did not ask.
		assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(app.getString(R.string.dlghint_opentrack), state.followButton.getText().toString());
		run(700);
		assertNull(next(drone, 50));
	}

	@Test
	public void oneMinuteDataCapturesIntoTmpThenKeepsItAsT1min() throws Exception {
		// A stale one-byte T-1min.hj is written first, so the test can see it deleted and then
		// replaced.
		File dir = new File("/mnt/sdcard/YShj");
		dir.mkdirs();
		File kept = new File(dir, "T-1min.hj");
		Files.write(kept.toPath(), new byte[] {1});
		startWithDrone();
		state.data1minButton.performClick();
		ok(ShadowAlertDialog.getLatestAlertDialog());
		assertArrayEquals(new int[] {0xc9, 0xc9, 0xc9}, command(drone, 3));
		String dataFile = state.session.dataFilePath;
		// Before the capture the app logs to a T file named with 14 digits.
		assertTrue(dataFile.matches("/mnt/sdcard/YShj/T\\d{14}\\.hj"));

		tell(frame("$1MIN", 5));
		// $1MIN switches logging to Tmp.hj and removes the earlier T-1min.hj.
		assertEquals("/mnt/sdcard/YShj/Tmp.hj", state.session.dataFilePath);
		assertFalse(kept.exists());
		assertEquals(app.getString(R.string.pub_1dataok), ShadowToast.getTextOfLatestToast());
		byte[] stp = frame("$STP", 98, 48, 123);
		File tmp = new File(dir, "Tmp.hj");
		captureMinute(stp, tmp, 98);
		assertEquals(dataFile, state.session.dataFilePath);
		assertFalse(tmp.exists());
		// The kept file holds exactly the one 98-byte $STP frame sent during the minute.
		assertArrayEquals(stp, Files.readAllBytes(kept.toPath()));

		// with the external module ($DBLE) the logger writes Tmp.hjext2, with the module's block
		File ext = new File(dir, "Tmp.hjext2");
		// Filled with one byte first; the kept file is compared byte for byte against 119 bytes,
		// so a leftover byte would fail the test.
		Files.write(ext.toPath(), new byte[] {1});
		byte[] dble = frame("$DBLE", 21, 5, 2);
		tell(dble);
		state.data1minButton.performClick();
		ok(ShadowAlertDialog.getLatestAlertDialog());
		command(drone, 3);
		tell(frame("$1MIN", 5));
		// 119 bytes is the 98-byte $STP frame followed by the 21-byte $DBLE frame.
		captureMinute(stp, ext, 119);
		assertFalse(ext.exists());
		byte[] both = Arrays.copyOf(stp, 119);
		System.arraycopy(dble, 0, both, 98, 21);
		assertArrayEquals(both, Files.readAllBytes(new File(dir, "T-1min.hjext2").toPath()));
	}

	/** Sends the frame, waits for the capture file to reach size, then ends the minute. */
	void captureMinute(byte[] frame, File capture, int size) throws Exception {
		tell(frame);
		// Waits up to 1 s for the capture to reach size bytes before cutting the minute short.
		for (int i = 0; i < 100 && capture.length() < size; i++)
			Thread.sleep(10);
		// the capture's minute is cut short: OneMinuteTask goes on when its sleep is interrupted
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof OneMinuteTask) {
				t.interrupt();
				// The join of up to 1 s lets the task finish before the caller checks the files.
				t.join(1000);
			}
	}

	@Test
	public void photoDownloadWritesEachQuzaLineAndSaysFinishedAtTheCount() throws Exception {
		new File("/mnt/sdcard/YShj").mkdirs();
		startWithDrone();
		// Deleted first so the file ends up holding only this test's two lines.
		File pic = new File(state.session.picFilePath);
		pic.delete();
		// $STP byte 55 = 2, the count that the second $QUZA line reaches.
		tell(frame("$STP", 98, 55, 2));
		state.photoDataButton.performClick();
		ok(ShadowAlertDialog.getLatestAlertDialog());
		assertArrayEquals(new int[] {0x93, 0x93, 0x93}, command(drone, 3));

		// $QUZA frame: line number at byte 5, latitude and longitude floats at 7 and 11, byte 15 =
		// 7, and floats at 19, 23 and 31; the float at 27 stays 0.
		byte[] quza = frame("$QUZA", 35, 5, 1);
		putFloat(quza, 7, 22.5f);
		putFloat(quza, 11, 114.25f);
		quza[15] = 7;
		putFloat(quza, 19, 30.5f);
		putFloat(quza, 23, 1.5f);
		putFloat(quza, 31, 2f);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		tell(quza);
		assertEquals(" " + app.getString(R.string.dlghint_downloaddingpic), state.paramEdit.getText().toString());
		// The first line opens no new dialog.
		assertEquals(confirm, ShadowAlertDialog.getLatestAlertDialog());
		quza[5] = 2;
		tell(quza);
		assertEquals(app.getString(R.string.dlghint_downloadfinish),
				Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(" ", state.paramEdit.getText().toString());
		// Each expected line is 47 bytes, so two lines make 94; the loop gives the writer up to 1
		// s.
		for (int i = 0; i < 100 && pic.length() < 94; i++)
			Thread.sleep(10);
		// Read back as GB2312; the fields are space-separated with fixed widths and each line ends
		// in CRLF.
		assertEquals("  1 22.500000 114.250000   7 30.5 1.5 0.0 2.0\r\n  2 22.500000 114.250000   7 30.5 1.5 0.0 2.0\r\n",
				new String(Files.readAllBytes(pic.toPath()), "GB2312"));
	}
}
