/*
 * Drives the compass calibration dialog through its steps by feeding $PAR, $MG1, $MG2 and $MG3
 * frames from a local socket. It checks the commands sent, the line view's samples and drawing,
 * and the flipper. Other tests check that the drone's text frames open titled dialogs, and that
 * speech follows the altitude interval chosen in settings. Frames are built and read with
 * ControlTest's static helpers.
 */
package org.AlviTor;

import static org.AlviTor.ControlTest.command;
import static org.AlviTor.ControlTest.frame;
import static org.AlviTor.ControlTest.next;
import static org.AlviTor.ControlTest.ok;
import static org.AlviTor.ControlTest.putFloat;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.widget.Spinner;
import android.widget.ViewFlipper;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.RenraRex.Packet;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * The compass calibration dialog, the drone's messages and the spoken alerts, against a test
 * socket at the drone address (frames as in ControlTest).
 */
public class CalibrationTest extends AppTest {
	DatagramSocket drone;

	void startWithDrone() throws Exception {
		// Bound before start, so the app's first frames to the drone address already have a
		// receiver; the 20 ms timeout keeps each receive in the helpers short.
		drone = new DatagramSocket(55555, InetAddress.getByName("127.0.0.1"));
		drone.setSoTimeout(20);
		start();
	}

	@After
	public void closeDrone() {
		if (drone != null)
			drone.close();
	}

	void tell(byte[] f) throws Exception {
		drone.send(new DatagramPacket(f, f.length, InetAddress.getByName("127.0.0.1"), 9000));
		// 400 ms of looper time lets the frame reach the app and be handled on the main looper
		// before the caller asserts.
		run(400);
	}

	AlertDialog openCalibration() {
		state.compassButton.performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static boolean enabled(AlertDialog dialog, int id) {
		return dialog.findViewById(id).isEnabled();
	}

	@Test
	public void laterChoicesUnlockAsTheDroneReportsProgressAndOkSendsTheChannelThenTheAck() throws Exception {
		startWithDrone();
		AlertDialog dialog = openCalibration();
		assertFalse(enabled(dialog, R.id.RadioButton02));
		assertFalse(enabled(dialog, R.id.RadioButton03));
		// With no progress reported by the drone yet, confirming the dialog sends no frame within
		// 300 ms.
		ok(dialog);
		assertNull(next(drone, 300));
		// $PAR byte 13 carries the calibration progress: 87 enables the second choice and shows
		// pub_mh, and 88 enables the third.
		tell(frame("$PAR", 44, 13, 87));
		assertEquals(app.getString(R.string.pub_mh), state.paramEdit.getText().toString());
		dialog = openCalibration();
		assertTrue(enabled(dialog, R.id.RadioButton02));
		assertFalse(enabled(dialog, R.id.RadioButton03));
		tell(frame("$PAR", 44, 13, 88));
		dialog = openCalibration();
		assertTrue(enabled(dialog, R.id.RadioButton03));
		dialog.findViewById(R.id.RadioButton02).performClick();
		ok(dialog);
		// Choice 02 sends 105, 105, then the pair 9, 88 three times, followed by a separate frame
		// with the 104 acknowledgment.
		assertArrayEquals(new int[] {105, 105, 9, 88, 9, 88, 9, 88}, command(drone, 8));
		assertArrayEquals(new int[] {104, 104, 104}, command(drone, 3));
	}

	@Test
	public void compassDataIsDrawnOnTheLineViewAndProgress3FinishesTheCalibration() throws Exception {
		startWithDrone();
		tell(frame("$PAR", 44, 13, 88));
		// Switching to another tab first lets the last assertion see the flipper go back to child
		// 0 when calibration ends.
		app.mainTab3.performClick();
		AlertDialog dialog = openCalibration();
		dialog.findViewById(R.id.RadioButton03).performClick();
		ok(dialog);
		assertArrayEquals(new int[] {105, 105, 9, 89, 9, 89, 9, 89}, command(drone, 8));
		assertArrayEquals(new int[] {104, 104, 104}, command(drone, 3));
		assertEquals(3, state.calibrationStep);

		byte[] mg1 = frame("$MG1", 25);
		// Five little-endian floats, 1 to 5, at bytes 4, 8, 12, 16 and 20.
		for (int i = 0; i < 5; i++)
			putFloat(mg1, 4 + 4 * i, i + 1);
		// Byte 24 is the sum of bytes 4..23, wrapping as a Java byte does.
		for (int i = 4; i < 24; i++)
			mg1[24] += mg1[i];
		tell(mg1);
		assertArrayEquals(new float[] {1, 2, 3, 4, 5}, new float[] {state.lineView.calibrationValue1, state.lineView.calibrationValue2,
				state.lineView.calibrationValue3, state.lineView.calibrationValue4, state.lineView.calibrationValue5}, 0);
		assertEquals(1, state.lineView.calibrationState);
		byte[] mg2 = frame("$MG2", 13);
		putFloat(mg2, 4, 3);
		putFloat(mg2, 8, -4);
		// Checksum at byte 12 over bytes 4..11, which hold the two floats 3 and -4.
		for (int i = 4; i < 12; i++)
			mg2[12] += mg2[i];
		tell(mg2);
		byte[] mg3 = mg2.clone();
		// Changing only the fourth tag byte turns it into an $MG3 frame with the same payload and
		// checksum.
		mg3[3] = '3';
		tell(mg3);
		// With the checksum now wrong, this resend must be ignored, which leaves one $MG2 sample.
		mg2[12]++;
		tell(mg2);
		assertEquals(1, state.lineView.mg2Samples.size());
		Packet a = (Packet) state.lineView.mg2Samples.get(0), b = (Packet) state.lineView.mg3Samples.get(0);
		// The same payload (3, -4) is stored as (3, -4) for $MG2 but as (-4, 3) for $MG3.
		assertArrayEquals(new float[] {3, -4, -4, 3}, new float[] {a.compassX, a.compassY, b.compassX, b.compassY}, 0);
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
		state.lineView.draw(canvas);
		ShadowLegacyCanvas drawn = (ShadowLegacyCanvas) Shadows.shadowOf(canvas);
		// Two circle draws, with one $MG2 sample and one $MG3 sample stored.
		assertEquals(2, drawn.getCirclePaintHistoryCount());

		// Progress 0 ends the calibration: step and samples are cleared, calibrationState becomes
		// 2, and the app sends 200 three times.
		tell(frame("$PAR", 44, 13, 0));
		assertEquals(0, state.calibrationStep);
		assertEquals(0, state.lineView.mg2Samples.size() + state.lineView.mg3Samples.size());
		assertEquals(2, state.lineView.calibrationState);
		assertArrayEquals(new int[] {200, 200, 200}, command(drone, 3));
		assertEquals(0, ((ViewFlipper) app.findViewById(R.id.flipper)).getDisplayedChild());
	}

	@Test
	public void theDronesMessagesAreShown() throws Exception {
		startWithDrone();
		String[] tags = {"$SETEN", "$SETEX", "$DOYMA", "$DOYMM"};
		int[] texts = {R.string.pub_setten, R.string.pub_settex, R.string.pub_sroll, R.string.pub_spitch};
		for (int i = 0; i < 4; i++) {
			// Each of these tags is six characters long and its frame is six bytes, so the frame
			// has no payload.
			tell(frame(tags[i], 6));
			// The tag doubles as the failure message, so a mismatch names the frame.
			assertEquals(tags[i], app.getString(texts[i]),
					Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		}
	}

	/** Sends a frame of the link, starts tick's speech step at speechCycleStep from and runs it. */
	void speechStep(int from) throws Exception {
		tell(frame("$STP", 98, 48, 123));
		state.speechCycleStep = from;
		// Stops as soon as speechCycleStep changes, that is once tick has handled that step, or
		// after 300 slices of 5 ms.
		for (int i = 0; i < 300 && state.speechCycleStep == from; i++)
			run(5);
	}

	@Test
	public void altitudeIsSpokenAtTheChosenIntervalAndAnAlertOnceAndNotWhileTheSettingsAreOpen() throws Exception {
		startWithDrone();
		ShadowTextToSpeech tts = Shadows.shadowOf(state.mainScreen.tts);
		tell(frame("$STP", 98, 48, 123, 78, 1));
		Menu menu = new RoboMenu(app);
		app.onCreateOptionsMenu(menu);
		assertTrue(app.onOptionsItemSelected(menu.findItem(R.id.set)));
		AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
		((Spinner) settings.findViewById(R.id.spinnerAlt)).setSelection(1);
		speechStep(9);
		assertEquals(1, state.altitudeSpeechInterval);
		assertEquals(0, tts.getSpokenTextList().size());
		ok(settings);
		app.mainTab1.performClick();
		speechStep(4);
		// Step 4 speaks the dlghint_vlow alert.
		assertEquals(app.getString(R.string.dlghint_vlow), tts.getLastSpokenText());
		speechStep(9);
		assertEquals(" " + String.format(app.getString(R.string.dlghint_alt), 12), tts.getLastSpokenText());
		// Two utterances in total: the alert spoken at step 4 is not repeated at step 9.
		assertEquals(2, tts.getSpokenTextList().size());
	}
}
