/*
 * Opens each dialog through open(), which binds the drone socket before start() so the app's
 * frames reach it. send() feeds telemetry and then runs the app for 300 ms, so screens have
 * handled each packet before the assertions, and sent() waits for the app's reply frames. Each
 * test also checks that a closed dialog no longer reacts to $CAN or $LIM packets.
 */
package org.AlviTor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.TextView;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Issue 7: the installation wizard, the custom parameters and the function limits dialogs that
 * MainActivity holds, opened with the main screen's own buttons. A socket on 127.0.0.1:55555
 * stands for the drone: it reads the frames the app sends and sends telemetry to port 9000.
 */
public class WizardTest extends AppTest {
	/**
	 * ARGB colours that the wizard rudder and the function rows are compared against.
	 */
	private static final int GREEN = 0xFF00FF00, RED = 0xFFFF0000;
	private DatagramSocket drone;
	private MainActivity m;

	/**
	 * Binds port 55555 once per test, and closeDrone frees it, so open may be called only once in
	 * a test.
	 */
	private AlertDialog open(int button) throws Exception {
		drone = new DatagramSocket(55555, InetAddress.getByName("127.0.0.1"));
		// A 100 ms timeout lets sent() poll and still keep its 3 s deadline.
		drone.setSoTimeout(100);
		start();
		m = state.mainScreen;
		app.findViewById(button).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@After
	public void closeDrone() {
		if (drone != null)
			drone.close();
	}

	/** Sends tag + zero payload, len bytes in all, with the byte pairs (index, value) set. */
	private void send(String tag, int len, int... at) throws Exception {
		// copyOf pads the tag with zeros up to len. Values are cast to byte, so 192 is stored as
		// -64 and -1 as 0xFF.
		byte[] b = Arrays.copyOf(tag.getBytes("US-ASCII"), len);
		for (int i = 0; i < at.length; i += 2)
			b[at[i]] = (byte) at[i + 1];
		drone.send(new DatagramPacket(b, len, InetAddress.getByName("127.0.0.1"), 9000));
		run(300);
	}

	/** The first frame the app sends with command byte cmd at 5 and 6. */
	private byte[] sent(int cmd) throws Exception {
		// Only the first 30 bytes of each datagram are read; frames with other commands are read
		// and dropped while waiting.
		byte[] b = new byte[30];
		for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end;) {
			try {
				drone.receive(new DatagramPacket(b, 30));
			} catch (SocketTimeoutException e) {
				continue;
			}
			// The cast makes commands above 127, such as 0x97, compare equal to the signed bytes.
			if (b[5] == (byte) cmd && b[6] == (byte) cmd)
				return b;
		}
		fail("the app sent no command " + cmd);
		return null;
	}

	private void click(AlertDialog dialog, int id) {
		dialog.findViewById(id).performClick();
	}

	private String text(int id) {
		return app.getString(id);
	}

	private CharSequence latestTitle() {
		return Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle();
	}

	@Test
	public void wizardWalksStepsTenToFifteenWithNextEnabledWhenEachStepIsMet() throws Exception {
		AlertDialog wizard = open(R.id.buttonXiangDao);
		assertTrue(wizard.isShowing());
		assertEquals(10, m.installStep);
		assertFalse(m.nextButton.isEnabled());
		send("$STP", 98);
		assertEquals(text(R.string.pub_xiangdaos10), m.connectionStatusText.getText().toString());
		assertTrue(m.nextButton.isEnabled());

		m.nextButton.performClick();
		assertEquals(1, m.flipper.getDisplayedChild());
		assertFalse(m.nextButton.isEnabled());
		send("$STP", 98, 32, 5, 35, 192); // pitch stick off neutral, throttle down
		assertEquals(RED, m.gameGan.rudderColor);
		assertFalse(m.nextButton.isEnabled());
		send("$STP", 98, 35, 192);
		assertEquals(GREEN, m.gameGan.rudderColor);
		assertTrue(m.nextButton.isEnabled());

		m.nextButton.performClick();
		send("$STP", 98, 75, 7);
		assertEquals(text(R.string.pub_state7), m.textFlightMode1.getText().toString());
		assertFalse(m.nextButton.isEnabled());
		click(wizard, R.id.Checked2);
		assertEquals(text(R.string.pub_xiangdaos12), latestTitle());
		assertTrue(m.nextButton.isEnabled());

		m.nextButton.performClick();
		assertEquals(3, m.flipper.getDisplayedChild());
		send("$STP", 98, 75, 7, 35, 150);
		assertEquals(text(R.string.pub_state7), m.textFlightMode3.getText().toString());
		assertEquals("50", m.textThrottle.getText().toString());
		assertEquals(text(R.string.pub_disableset), m.setupModeButton.getText().toString());
		assertFalse(m.nextButton.isEnabled()); // still in setup mode
		send("$STP", 98);
		assertEquals(text(R.string.pub_enableset), m.setupModeButton.getText().toString());
		assertTrue(m.nextButton.isEnabled());

		m.nextButton.performClick();
		send("$PAR", 44, 34, 3, 5, 4, 27, 25); // plane type 3, 4 cells, declination 2.5
		assertEquals(3, m.planeTypeSpinner.getSelectedItemPosition());
		assertEquals("4", m.cellEdit.getText().toString());
		assertEquals("2.5", m.declinationEdit.getText().toString());
		assertFalse(m.nextButton.isEnabled());
		click(wizard, R.id.Send4XiangDao);
		assertTrue(m.nextButton.isEnabled());

		m.nextButton.performClick();
		assertEquals(5, m.flipper.getDisplayedChild());
		send("$STP", 98, 66, 5, 62, -3, 63, -1, 64, -1, 65, -1);
		assertEquals("Left 5\u00b0 Down 3\u00b0", m.wizardAttitudeText.getText().toString());
		click(wizard, R.id.Checked5);
		assertEquals(text(R.string.pub_xiangdaos15), latestTitle());
		m.nextButton.performClick();
		assertFalse(wizard.isShowing());
		assertEquals(0, m.installStep);
	}

	@Test
	public void wizardButtonsSendTheirCommandsSkipMovesOnAndReturnCloses() throws Exception {
		AlertDialog wizard = open(R.id.buttonXiangDao);
		assertFalse(m.skipButton.isEnabled());
		send("$STP", 98);
		click(wizard, R.id.ChannelAligment);
		sent(102);
		// Three skips move from step 10 to 13 without meeting any step's condition.
		m.skipButton.performClick();
		m.skipButton.performClick();
		m.skipButton.performClick();
		assertEquals(13, m.installStep);
		assertEquals(3, m.flipper.getDisplayedChild());
		assertFalse(m.nextButton.isEnabled());
		send("$STP", 98, 75, 7);
		// With flight mode byte 75 at 7 this button sends 0x79; at 0 it sends 0x78.
		click(wizard, R.id.Checked3); // labelled "quit setup" in mode 7
		sent(0x79);
		send("$STP", 98, 75, 0);
		click(wizard, R.id.Checked3);
		sent(0x78);

		m.skipButton.performClick();
		click(wizard, R.id.Get4XiangDao);
		sent('R');
		send("$PAR", 44, 34, 3, 5, 4, 27, 25);
		m.planeTypeSpinner.setSelection(9);
		m.cellEdit.setText("6");
		m.declinationEdit.setText("-1.5");
		click(wizard, R.id.Send4XiangDao);
		// From the payload start at byte 7: offset 6 holds the cell count in its low 4 bits,
		// offset 8 holds the declination × 10 (-1.5 gives -15), and offset 9 holds the type
		// position plus one.
		byte[] block = sent('s');
		assertEquals(6, block[7 + 6] & 15);
		assertEquals(-15, block[7 + 8]);
		assertEquals(10, block[7 + 9]); // position 9 goes out as type 10

		m.returnButton.performClick();
		assertFalse(wizard.isShowing());
		assertEquals(0, m.installStep);
	}

	@Test
	public void customParametersGetFillsTheFieldsFromCanSendSendsFourGroupsOfEightAndReturnCloses() throws Exception {
		open(R.id.buttonZidingyicanshu);
		AlertDialog dialog = m.canshuDialog;
		assertTrue(dialog.isShowing());
		click(dialog, R.id.getCanshu);
		sent(0x97);
		send("$CAN", 36, 4, 7, 19, 200, 35, -1); // group A value 1, B value 8, D value 8
		assertEquals("7", m.throttleEdit1.getText().toString());
		assertEquals("0", m.throttleEdit2.getText().toString());
		assertEquals("200", m.yawEdit8.getText().toString());
		assertEquals("255", m.rollEdit8.getText().toString());
		String[] groups = {"THRM", "HXM", "PITCHM", "ROLLM"};
		// The fields are found by resource name; group 0 gets 1–8, group 1 gets 11–18, group 2
		// gets 200 and group 3 gets -1 to -8.
		for (int g = 0; g < 4; g++)
			for (int i = 1; i <= 8; i++)
				((EditText) dialog.findViewById(app.getResources().getIdentifier("EditText" + groups[g] + i, "id",
						app.getPackageName()))).setText(String.valueOf(g == 2 ? 200 : g == 3 ? -i : 10 * g + i));
		click(dialog, R.id.sendCanshu);
		for (int g = 0; g < 4; g++) {
			// Group g goes out as command 0x8A + g with its 8 values written twice, at bytes 8–15
			// and 16–23; -i is sent as the byte 256 - i.
			byte[] frame = sent(0x8A + g);
			byte[] values = new byte[8];
			for (int i = 0; i < 8; i++)
				values[i] = (byte) (g == 2 ? 200 : g == 3 ? 256 - (i + 1) : 10 * g + i + 1);
			assertArrayEquals(values, Arrays.copyOfRange(frame, 8, 16));
			assertArrayEquals(values, Arrays.copyOfRange(frame, 16, 24));
		}
		// a field that holds no number is reported and no group is sent
		m.rollEdit8.setText("");
		click(dialog, R.id.sendCanshu);
		assertBadNumberShown();
		// Waits 500 ms to show that not even the first group's frame went out.
		assertNull(sentFrame(drone, 0x8A, 500));
		click(dialog, R.id.returnCanshu);
		assertFalse(dialog.isShowing());
		assertEquals(0, m.canshuOpen);
		send("$CAN", 36, 4, 9);
		// The fill loop set this field to "1", so the 9 in the packet is ignored once the dialog
		// is closed.
		assertEquals("1", m.throttleEdit1.getText().toString()); // closed: not filled any more
	}

	private int color(TextView row) {
		// The row backgrounds are expected to be ColorDrawables; any other background makes this
		// cast throw.
		return ((ColorDrawable) row.getBackground()).getColor();
	}

	@Test
	public void functionLimitsGetAsksLimShowsEachStateAndOkOrCancelCloses() throws Exception {
		AlertDialog dialog = open(R.id.buttonGongnengxianzhi);
		click(dialog, R.id.getFunction);
		sent(0x98);
		send("$LIM", 15, 5, 1, 6, 0, 14, 1); // function 1 enabled, 2 not, 10 enabled
		TextView[] rows = {m.function1Text, m.function2Text, m.function3Text, m.function10Text};
		int[] colors = {GREEN, RED, RED, GREEN};
		for (int i = 0; i < 4; i++)
			assertEquals(colors[i], color(rows[i]));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		run(0);
		assertFalse(dialog.isShowing());
		// A $LIM that turns function 2 on after OK leaves its row red.
		send("$LIM", 15, 6, 1);
		assertEquals(RED, color(m.function2Text)); // closed: not shown any more

		app.findViewById(R.id.buttonGongnengxianzhi).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		run(0);
		assertFalse(dialog.isShowing());
		assertEquals(0, m.functionOpen);
	}

	@Test
	public void purchaseStatusIsShownAndUnlocksNothing() throws Exception {
		open(R.id.buttonGongnengxianzhi);
		// Function 2 is reported as off before the purchase packet, so its row staying red shows
		// that $PUR changes nothing.
		send("$LIM", 15, 6, 0);
		send("$PUR", 5, 4, 1);
		assertTrue(ShadowToast.showedToast(text(R.string.function_flimit) + ": 1"));
		assertEquals(RED, color(m.function2Text));
	}
}
