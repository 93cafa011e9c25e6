/*
 * Base class for the Robolectric tests. start launches the activity, and run pumps the main looper
 * in real time so that UDP and timer threads can deliver their work to it. The helpers read the
 * app's WebView, its dialogs and its outgoing frames. A subclass calls start once per test;
 * stopApp then closes the sender socket and stops every thread that appeared after start, so the
 * next test can bind the same ports.
 */
package org.AlviTor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts YSwifi as the launcher does, with the drone address (APIP) on this machine, and after
 * each test stops the threads start began and frees its UDP port 9000 for the next test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected YSwifi app;
	protected MapPanel state;
	protected ActivityController<YSwifi> controller;
	/**
	 * Threads alive before start, which stopApp leaves running; it stays null when a test never
	 * called start, and then stopApp does nothing.
	 */
	private Set<Thread> before;

	protected YSwifi start() {
		before = new HashSet<>(Thread.getAllStackTraces().keySet());
		// Written with commit before the activity is built, so the value is already stored when
		// the activity reads its preferences.
		RuntimeEnvironment.getApplication().getSharedPreferences("netinfo", Activity.MODE_PRIVATE).edit()
				.putString("APIP", "127.0.0.1").commit();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// setup drives the activity through create, start and resume.
		controller = Robolectric.buildActivity(YSwifi.class, intent).setup();
		app = controller.get();
		state = app.state;
		return app;
	}

	/** Runs the main looper (ticks, packets) for about ms milliseconds of real time. */
	protected void run(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		do {
			// idle runs every task already posted to the main looper; the 5 ms sleep gives
			// background threads time to post more.
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		} while (System.currentTimeMillis() < end);
		// One last pass handles messages posted during the final sleep.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** The page's side of the map: the object the app hands the WebView as "android". */
	protected MapJsInterface page() {
		// The cast assumes the object registered under "android" is a MapJsInterface.
		return (MapJsInterface) Shadows.shadowOf(state.mapView).getJavascriptInterface("android");
	}

	protected String url() {
		return Shadows.shadowOf(state.mapView).getLastLoadedUrl();
	}

	protected AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The latest dialog is the app's message that a field holds no number; it is closed. */
	protected void assertBadNumberShown() {
		AlertDialog shown = dialog();
		org.junit.Assert.assertTrue(shown.isShowing());
		org.junit.Assert.assertEquals(app.getString(R.string.dlghint_badnumber), Shadows.shadowOf(shown).getTitle());
		shown.dismiss();
	}

	protected void press(int button) {
		dialog().getButton(button).performClick();
		// Idling after the click runs anything it posted to the main looper, so its effects are
		// visible when press returns.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the app for up to ms and returns the first 30-byte frame it sends the drone (the
	 * socket, with a short receive timeout) with this code at byte 5, or null.
	 */
	protected byte[] sentFrame(DatagramSocket drone, int code, long ms) throws Exception {
		byte[] buf = new byte[128];
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end;) {
			run(20);
			try {
				// Drains every datagram queued on the socket and skips frames of another size or
				// code; the socket's receive timeout ends this inner loop and hands control back
				// to run.
				while (true) {
					DatagramPacket p = new DatagramPacket(buf, buf.length);
					drone.receive(p);
					if (p.getLength() == 30 && buf[5] == (byte) code)
						return Arrays.copyOf(buf, 30);
				}
			} catch (SocketTimeoutException e) {
			}
		}
		return null;
	}

	@After
	@SuppressWarnings("deprecation")
	public void stopApp() throws Exception {
		if (before == null)
			return;
		// The fields are private, so reflection reaches the socket through the sendWorker of
		// state.session.
		Field worker = org.RenraRex.DroneController.class.getDeclaredField("sendWorker");
		worker.setAccessible(true);
		Object sender = worker.get(state.session);
		Field socket = sender.getClass().getDeclaredField("socket");
		socket.setAccessible(true);
		((DatagramSocket) socket.get(sender)).close();
		for (Thread t : Thread.getAllStackTraces().keySet())
			while (!before.contains(t) && t.getName().matches("Thread-\\d+") && t.isAlive()) {
				t.stop();
				t.join(50);
			}
	}
}
