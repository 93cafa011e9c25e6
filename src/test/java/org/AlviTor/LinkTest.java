/*
 * Tests the link side of the app against real UDP sockets on 127.0.0.1. A test binds the drone,
 * server or relay port, starts the app, and drives it through the options menu, touch events on
 * the pad or sensor events. It then runs the app for a while and drains the datagrams that came
 * in. Helpers build expected $WIFI frames, read two-byte channels and write little-endian ints for
 * replies. Every bound socket is recorded so cleanUp can free its fixed port. Folders under
 * /mnt/sdcard that did not exist before the test are deleted afterwards.
 */
package org.AlviTor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.RenraRex.LineView;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;

/** The drone link: settings dialog, flying by touch, telemetry, 3G relay and quit. */
public class LinkTest extends AppTest {
	static final File SD = new File("/mnt/sdcard");
	/**
	 * JUnit makes a new instance for each test method, so these flags record the state before that
	 * test. cleanUp then removes only folders that test brought into being.
	 */
	private final boolean sdExisted = SD.exists();
	private final boolean hjExisted = new File(SD, "YShj").exists();
	/**
	 * Every socket from bind goes here, so the fixed ports can be bound again by the next test.
	 */
	private final List<DatagramSocket> sockets = new ArrayList<>();

	/** Closes the test's sockets and removes the data folder (or SD card folder) a test made. */
	@After
	public void cleanUp() {
		for (DatagramSocket s : sockets)
			s.close();
		// When YShj was absent: if the SD folder already existed, only YShj is removed; otherwise
		// SD itself goes, since it was not there before the test.
		if (!hjExisted)
			delete(sdExisted ? new File(SD, "YShj") : SD);
	}

	/**
	 * Depth-first, because File.delete fails on a non-empty folder. listFiles returns null for a
	 * plain file or a missing path, which ends the recursion.
	 */
	private static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				delete(c);
		f.delete();
	}

	private DatagramSocket bind(int port) throws Exception {
		// Binds on loopback at a port the caller fixes: 55555 as the drone, 55000 and 55001 as
		// server and relay.
		DatagramSocket s = new DatagramSocket(port, InetAddress.getByName("127.0.0.1"));
		// This timeout is what ends the drain loop in frames: the first receive that waits over
		// 100 ms throws SocketTimeoutException.
		s.setSoTimeout(100);
		sockets.add(s);
		return s;
	}

	/** Presses a dialog button; the dialog hands the click on through the main looper. */
	private void press(AlertDialog d, int which) {
		d.getButton(which).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses a mainmenu item the way the menu key does. */
	private void menu(int id) {
		// The menu is filled by the activity's own create and prepare callbacks before the item is
		// found and dispatched, so the item carries whatever state the app gave it.
		Menu menu = new RoboMenu(app);
		app.onCreateOptionsMenu(menu);
		app.onPrepareOptionsMenu(menu);
		app.onOptionsItemSelected(menu.findItem(id));
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the app for ms, then returns every datagram that came to s meanwhile. */
	private List<byte[]> frames(DatagramSocket s, long ms) throws Exception {
		// The app runs first while datagrams queue in the socket's receive buffer. The buffer is
		// then drained until a receive times out.
		run(ms);
		List<byte[]> got = new ArrayList<>();
		// 256 bytes holds every frame these tests expect (30-byte commands, the 88-byte
		// registration). A longer datagram would be cut to the buffer size.
		byte[] buf = new byte[256];
		try {
			while (true) {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				s.receive(p);
				// The buffer is shared by every receive, so each packet is copied out at its own
				// length.
				got.add(Arrays.copyOf(p.getData(), p.getLength()));
			}
		} catch (SocketTimeoutException e) {
			return got;
		}
	}

	/**
	 * Returns the latest frame of the window, which reflects the app's state at the end of it, and
	 * fails if none came.
	 */
	private byte[] last(DatagramSocket s, long ms) throws Exception {
		List<byte[]> got = frames(s, ms);
		assertFalse("no frame came", got.isEmpty());
		return got.get(got.size() - 1);
	}

	private void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		// Hands the event straight to the pad's onTouchEvent, skipping view dispatch. x and y are
		// in the pad's own coordinates.
		state.lineView.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private static int channel(byte[] f, int i) {
		// Big-endian unsigned 16 bits: bytes 0x05 and 0xDC give 5*256+220 = 1500.
		return (f[i] & 255) * 256 + (f[i + 1] & 255);
	}

	/**
	 * Builds a 30-byte frame: "$WIFI" in bytes 0..4, the given values from byte 5 on, and zeros
	 * after. The cast wraps values over 127 to negative bytes.
	 */
	private static byte[] wifi(int... bytes) {
		byte[] f = new byte[30];
		byte[] head = "$WIFI".getBytes();
		System.arraycopy(head, 0, f, 0, 5);
		for (int i = 0; i < bytes.length; i++)
			f[5 + i] = (byte) bytes[i];
		return f;
	}

	private static void putInt(byte[] f, int at, int v) {
		// Little-endian, lowest byte first: 55001 = 0xD6D9 is written as D9 D6 00 00.
		for (int i = 0; i < 4; i++)
			f[at + i] = (byte) (v >> (8 * i));
	}

	@Test
	public void settingsDialogSavesShowsAgainRestoresDefaultsAndCancelKeepsAll() {
		start();
		menu(R.id.set);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		EditText user = d.findViewById(R.id.EditTextUserName);
		EditText ip = d.findViewById(R.id.EditTextAPIP);
		assertEquals("admin", user.getText().toString());
		assertEquals("127.0.0.1", ip.getText().toString());
		user.setText("pilot");
		ip.setText("127.0.0.2");
		((EditText) d.findViewById(R.id.EditTextPassword)).setText("secret");
		((EditText) d.findViewById(R.id.EditTextApNo)).setText("2001");
		((EditText) d.findViewById(R.id.EditTextDomain)).setText("127.0.0.1");
		((CheckBox) d.findViewById(R.id.CheckBox3G)).setChecked(true);
		((Spinner) d.findViewById(R.id.spinnerAlt)).setSelection(3);
		((Spinner) d.findViewById(R.id.spinnerHand)).setSelection(1);
		// Runs what the edits and spinner selections posted to the main looper, before OK reads
		// the dialog.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		press(d, DialogInterface.BUTTON_POSITIVE);

		SharedPreferences pref = app.getSharedPreferences("netinfo", Activity.MODE_PRIVATE);
		assertEquals("pilot", pref.getString("UserName", ""));
		assertEquals("secret", pref.getString("Password", ""));
		assertEquals("2001", pref.getString("Apno", ""));
		assertEquals("127.0.0.1", pref.getString("P2PDomain", ""));
		assertEquals("127.0.0.2", pref.getString("APIP", ""));
		// A checked 3G box is stored as ConnMode 1. The spinner positions are stored as plain
		// ints.
		assertEquals(1, pref.getInt("ConnMode", 0));
		assertEquals(3, pref.getInt("TTSALT", 0));
		assertEquals(1, pref.getInt("HANDMODE", 0));
		assertEquals("pilot", state.session.userName);
		assertEquals("2001", state.session.apNumber);
		assertEquals("127.0.0.1", state.session.p2pDomain);
		assertEquals("127.0.0.2", state.session.apIp);
		// Saving also points remoteIp at the new APIP, so command frames follow the new address.
		assertEquals("127.0.0.2", state.session.remoteIp);
		assertEquals(1, state.session.connectionMode);
		assertEquals(3, state.altitudeSpeechInterval);

		menu(R.id.set);
		d = ShadowAlertDialog.getLatestAlertDialog();
		user = d.findViewById(R.id.EditTextUserName);
		CheckBox box = d.findViewById(R.id.CheckBox3G);
		Spinner alt = d.findViewById(R.id.spinnerAlt);
		assertEquals("pilot", user.getText().toString());
		assertEquals("secret", ((EditText) d.findViewById(R.id.EditTextPassword)).getText().toString());
		assertEquals("2001", ((EditText) d.findViewById(R.id.EditTextApNo)).getText().toString());
		assertEquals("127.0.0.2", ((EditText) d.findViewById(R.id.EditTextAPIP)).getText().toString());
		assertTrue(box.isChecked());
		assertEquals(3, alt.getSelectedItemPosition());
		assertEquals(1, ((Spinner) d.findViewById(R.id.spinnerHand)).getSelectedItemPosition());

		// ButtonMoRen only refills the fields with defaults. The Cancel press below shows that
		// neither the preferences nor the session lose the saved values.
		d.findViewById(R.id.ButtonMoRen).performClick();
		assertEquals("admin", user.getText().toString());
		assertEquals("admin", ((EditText) d.findViewById(R.id.EditTextPassword)).getText().toString());
		assertEquals("1000", ((EditText) d.findViewById(R.id.EditTextApNo)).getText().toString());
		assertEquals(state.session.defaultP2pDomain, ((EditText) d.findViewById(R.id.EditTextDomain)).getText().toString());
		assertEquals(state.session.defaultApIp, ((EditText) d.findViewById(R.id.EditTextAPIP)).getText().toString());
		assertFalse(box.isChecked());
		assertEquals(0, alt.getSelectedItemPosition());

		press(d, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("pilot", pref.getString("UserName", ""));
		assertEquals("127.0.0.2", pref.getString("APIP", ""));
		assertEquals(1, pref.getInt("ConnMode", 0));
		assertEquals("pilot", state.session.userName);
		assertEquals("127.0.0.2", state.session.apIp);
		assertEquals(1, state.session.connectionMode);
	}

	@Test
	public void padTouchesGoToTheApAddressAsRepeatingCommandFrames() throws Exception {
		// In these tests, loopback port 55555 receives the command frames sent to the AP address.
		DatagramSocket drone = bind(55555);
		start();
		menu(R.id.open);
		LineView pad = state.lineView;
		int cx = pad.centerX, cy = pad.centerY;
		// No finger: zero codes, still sent every poll while control is open.
		assertArrayEquals(wifi(0, 0, 0, 0, 0, 0, 0, 0), last(drone, 300));
		// Touch-down at the top edge: full up (code 5, 50 on both slots).
		touch(MotionEvent.ACTION_DOWN, cx, 0);
		assertArrayEquals(wifi(5, 5, 50, 50, 50, 50, 50, 50), last(drone, 300));
		// Dragged into the right arm: code 2.
		touch(MotionEvent.ACTION_MOVE, 2 * cx - 1, cy);
		// The amount scales the distance from centre onto 0..50 over cx. With cx = 240, x = 2cx-1
		// lies 239 px out, so 239*50/240 = 49 after integer division.
		int amount = (cx - 1) * 50 / cx;
		assertArrayEquals(wifi(2, 2, amount, amount, amount, amount, amount, amount), last(drone, 300));
		// Dragged to the lower left, outside the arms: diagonal 10, x and y amounts apart.
		touch(MotionEvent.ACTION_MOVE, cx - 100, cy + 60);
		byte[] f = last(drone, 300);
		// Outside the arms, x and y are scaled separately: 100 px left and 60 px down, with cx =
		// 240 and cy = 400, give 20 and 7.
		assertArrayEquals(wifi(10, 10, 100 * 50 / cx, 60 * 50 / cy, 100 * 50 / cx, 60 * 50 / cy,
				100 * 50 / cx, 60 * 50 / cy), f);
		// Lifting the finger brings back the all-zero command frame.
		touch(MotionEvent.ACTION_UP, cx, cy);
		assertArrayEquals(wifi(0, 0, 0, 0, 0, 0, 0, 0), last(drone, 300));
	}

	@Test
	public void attitudeModeSendsFourChannelsFromDragAndTilt() throws Exception {
		DatagramSocket drone = bind(55555);
		start();
		// R.id.operation switches the pad to the four-channel mode, whose frames begin "$IWFI".
		menu(R.id.operation);
		// Tilted 21.05 degrees in roll and -11.05 in pitch: offsets -200 and -100.
		double roll = Math.toRadians(21.05), pitch = Math.toRadians(-11.05);
		// Gravity is set with x/z = tan(roll) and y/z = tan(pitch), so the arctangent of each
		// ratio gives back 21.05 and -11.05 degrees.
		float[] g = {(float) Math.tan(roll), (float) Math.tan(pitch), 1};
		Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		Shadows.shadowOf(app.sensorManager).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(acc).setValues(g).build());
		// Dragged 150 px up from the touch-down point.
		touch(MotionEvent.ACTION_DOWN, 100, 200);
		touch(MotionEvent.ACTION_MOVE, 100, 50);
		byte[] f = last(drone, 300);
		assertEquals("$IWFI", new String(f, 0, 5));
		// Order 3, 4, 1, 2, each twice, then the sum of 5..27 and '*'.
		int[] want = {1500, 1400, 1300, 1200};
		for (int i = 0; i < 4; i++) {
			assertEquals(want[i], channel(f, 5 + 2 * i));
			assertEquals(want[i], channel(f, 13 + 2 * i));
		}
		// Checksum: bytes 5..27 are added as signed bytes, and only the low 8 bits are compared
		// with byte 28.
		int sum = 0;
		for (int i = 5; i < 28; i++)
			sum += f[i];
		assertEquals((byte) sum, f[28]);
		assertEquals('*', f[29]);
		// A sideways drag inside the 20 px dead band moves nothing.
		touch(MotionEvent.ACTION_MOVE, 115, 200);
		f = last(drone, 300);
		assertEquals(1500, channel(f, 5));
		assertEquals(1500, channel(f, 11));
	}

	@Test
	public void withControlClosedThePadSendsOnlyTheIdleFrame() throws Exception {
		DatagramSocket drone = bind(55555);
		start();
		// Control was never opened, so a full-up touch must not reach the drone.
		touch(MotionEvent.ACTION_DOWN, state.lineView.centerX, 0);
		// One poll in 21 at most, where an open control would send about 50 frames.
		List<byte[]> got = frames(drone, 3000);
		assertFalse(got.isEmpty());
		// A cap of 5 allows for timing slack while staying far below the roughly 50 frames an open
		// control sends in 3 s.
		assertTrue(got.size() <= 5);
		for (byte[] f : got)
			assertArrayEquals(new byte[30], f);
	}

	@Test
	public void telemetryFrameShowsOnTheViewsAndLandsInTheDataFile() throws Exception {
		// Gives the app a data folder to write the .hj file into; cleanUp removes the folder if
		// the test created it.
		new File(SD, "YShj").mkdirs();
		DatagramSocket drone = bind(55555);
		start();
		byte[] f = new byte[98];
		System.arraycopy("$STP".getBytes(), 0, f, 0, 4);
		f[24] = 9; // satellites
		f[49] = 0x04; f[48] = (byte) 0xD2; // altitude 1234 / 10
		f[71] = 0x08; f[70] = 0x00; // voltage 2048 / 4096 * 20
		f[78] = 1; // low voltage
		f[41] = 1; f[40] = 2; // EKF north 258
		f[55] = (byte) 130; // photos
		// Writes longitude and latitude as little-endian floats at bytes 4 and 8. They come back
		// as the first two arguments of setPlane on the map.
		java.nio.ByteBuffer.wrap(f, 4, 8).order(java.nio.ByteOrder.LITTLE_ENDIAN).putFloat(116.5f).putFloat(40.25f);
		// Stands for missed ticks; the frame must reset the count to 0, as checked below.
		state.ticksWithoutFrame = 2; // the "no link" toast is up
		// Sent to port 9000, where the app takes telemetry.
		drone.send(new DatagramPacket(f, 98, InetAddress.getByName("127.0.0.1"), 9000));
		run(300);
		assertEquals("9", state.gpsSatNum.getText().toString());
		// Altitude 0x04D2 = 1234 is shown as 123.4. Voltage 0x0800 = 2048 gives 2048/4096*20 =
		// 10.00 V.
		assertEquals("123.4", state.altText.getText().toString());
		assertEquals("10.00 V", state.droneVoltage.getText().toString());
		assertEquals("258", state.ekfVelX.getText().toString());
		assertEquals("130", state.photoCountText.getText().toString());
		assertEquals(Color.RED, ((ColorDrawable) state.droneVoltage.getBackground()).getColor());
		assertEquals(state.session.voltageLowText, state.session.pendingSpeechText);
		assertTrue(org.robolectric.Shadows.shadowOf(state.lineView.vibrator).isVibrating());
		assertTrue(org.robolectric.Shadows.shadowOf(state.mapView).getLastLoadedUrl().startsWith("javascript:setPlane(116.5,40.25,"));
		assertEquals(0, state.ticksWithoutFrame);
		File hj = new File(state.session.dataFilePath);
		assertTrue(hj.getName().endsWith(".hj"));
		RandomAccessFile in = new RandomAccessFile(hj, "r");
		byte[] tail = new byte[98];
		// The frame is appended unchanged, so the file's last 98 bytes must equal it byte for
		// byte.
		in.seek(in.length() - 98);
		in.readFully(tail);
		in.close();
		// The file is deleted before the comparison, so a failure still leaves no file behind.
		hj.delete();
		assertArrayEquals(f, tail);
		// The voltage turns green again once the flag is off.
		f[78] = 0;
		drone.send(new DatagramPacket(f, 98, InetAddress.getByName("127.0.0.1"), 9000));
		run(300);
		// 0xFF008800 is opaque green, the colour used when the low-voltage flag at byte 78 is 0.
		assertEquals(0xFF008800, ((ColorDrawable) state.droneVoltage.getBackground()).getColor());
	}

	@Test
	public void registrationReplySetsTheRelayAddress() throws Exception {
		// ConnMode 1 with the domain on loopback makes the app register with the server bound
		// below.
		RuntimeEnvironment.getApplication().getSharedPreferences("netinfo", Activity.MODE_PRIVATE).edit()
				.putString("P2PDomain", "127.0.0.1").putInt("ConnMode", 1).commit();
		DatagramSocket server = bind(55000);
		DatagramSocket relay = bind(55001);
		start();
		// Sent every 100 ticks.
		byte[] buf = new byte[256];
		DatagramPacket reg = new DatagramPacket(buf, buf.length);
		// Polls up to 51 times, each a 100 ms run plus a 100 ms receive timeout, and fails once i
		// reaches 50.
		for (int i = 0; ; i++) {
			run(100);
			try {
				server.receive(reg);
				break;
			} catch (SocketTimeoutException e) {
				assertTrue("no registration came", i < 50);
			}
		}
		// The registration is 88 bytes, with HEAD at 0 and TAIL at 84.
		assertEquals(88, reg.getLength());
		assertEquals("HEAD", new String(buf, 0, 4));
		assertEquals("TAIL", new String(buf, 84, 4));
		// The user name field is sent bit-rotated: rotating back gives "admin".
		byte[] name = new byte[5];
		for (int i = 0; i < 5; i++)
			name[i] = (byte) ((buf[12 + i] & 255) >> 5 | (buf[12 + i] << 3 & 0xF8));
		assertEquals("admin", new String(name));

		// Reply layout: HEAD at 0, mode as a little-endian int at 8, the relay IP as text at 12
		// padded with spaces, the port at 32, TAIL at 36.
		byte[] reply = new byte[40];
		Arrays.fill(reply, (byte) ' ');
		System.arraycopy("HEAD".getBytes(), 0, reply, 0, 4);
		putInt(reply, 8, 1);
		System.arraycopy("127.0.0.1".getBytes(), 0, reply, 12, 9);
		putInt(reply, 32, 55001);
		System.arraycopy("TAIL".getBytes(), 0, reply, 36, 4);
		// Sent back to the registration's source address, which is the app's own socket.
		server.send(new DatagramPacket(reply, 40, reg.getSocketAddress()));
		run(200);
		assertEquals("127.0.0.1", state.session.remoteIp);
		assertEquals(55001, state.session.remotePort);
		menu(R.id.open);
		// After the reply, the open control's frames reach the relay at 55001 instead of 55555.
		assertArrayEquals(wifi(0, 0, 0, 0, 0, 0, 0, 0), last(relay, 300));

		// Mode 100: the relay cannot find the drone, and says so.
		putInt(reply, 8, 100);
		server.send(new DatagramPacket(reply, 40, reg.getSocketAddress()));
		run(200);
		assertEquals(View.VISIBLE, state.apHint.getVisibility());
		assertEquals(state.session.relayNotFoundText, state.apHint.getText().toString());
	}

	@Test
	public void destroyGivesBackTheWakeLock() throws Exception {
		start();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		// Takes the activity through the rest of its lifecycle with the controller's calls.
		controller.pause().stop().destroy();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void quitClosesTheSessionWorkerAndFinishes() throws Exception {
		start();
		// The worker's thread is taken before quitting, so the test can check afterwards that it
		// has ended.
		Thread worker = state.session.bluetooth.worker.handler.getLooper().getThread();
		menu(R.id.quit);
		worker.join(1000);
		assertFalse(worker.isAlive());
		// Finishing may happen after the menu call returns, so the test polls for up to 100 × 10
		// ms.
		for (int i = 0; i < 100 && !app.isFinishing(); i++)
			Thread.sleep(10);
		assertTrue(app.isFinishing());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}
}
