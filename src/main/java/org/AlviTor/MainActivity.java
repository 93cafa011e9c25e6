/*
 * Holds shared state and views for the map screen's dialogs and turns three kinds of incoming
 * packets into UI changes: "$LIM" colours the function rows, "$CAN" fills the parameter fields and
 * "$PUR" shows a toast. Each dialog has an open flag that its listeners clear on close. The
 * handlers return early while their flag is 0, so packets that arrive with the dialog shut change
 * nothing. None of the view fields is assigned in this class.
 */
package org.AlviTor;

import android.app.AlertDialog;
import android.speech.tts.TextToSpeech;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import org.RenraRex.GameGanView;
import org.RenraRex.Packet;

/**
 * Not an Activity: it holds the speech engine and the views of the three dialogs that
 * MainControlClickListener opens (installation wizard, custom parameters, function limits), so
 * that PacketHandler and the dialog listeners can reach them.
 */
public final class MainActivity {

	public MapPanel panel;

	public TextToSpeech tts;
	public String speechText = "";
	// 0 = speak
	public int speechOff = 0;

	// 0 = wizard closed, 10..15 = the step (flipper page) on show
	public int installStep = 0;
	public AlertDialog installDialog;
	public ViewFlipper flipper;
	public GameGanView gameGan;
	public Button nextButton;
	public Button skipButton;
	public Button returnButton;
	public Button setupModeButton;
	public TextView connectedText;
	public TextView connectionStatusText;
	public TextView textFlightMode1;
	public TextView textFlightMode3;
	public TextView textThrottle;
	public TextView wizardAttitudeText;
	public Spinner planeTypeSpinner;
	public EditText cellEdit;
	public EditText declinationEdit;

	/**
	 * Non-zero while the custom-parameter dialog is open; CanshuReturnListener sets it back to 0.
	 */
	public int canshuOpen = 0;
	public AlertDialog canshuDialog;
	public EditText throttleEdit1, throttleEdit2, throttleEdit3, throttleEdit4, throttleEdit5, throttleEdit6, throttleEdit7, throttleEdit8;
	public EditText yawEdit1, yawEdit2, yawEdit3, yawEdit4, yawEdit5, yawEdit6, yawEdit7, yawEdit8;
	public EditText pitchEdit1, pitchEdit2, pitchEdit3, pitchEdit4, pitchEdit5, pitchEdit6, pitchEdit7, pitchEdit8;
	public EditText rollEdit1, rollEdit2, rollEdit3, rollEdit4, rollEdit5, rollEdit6, rollEdit7, rollEdit8;

	/**
	 * Non-zero while the function-limit dialog is open; both its OK and its Cancel handler reset
	 * it to 0.
	 */
	public int functionOpen = 0;
	public TextView function0Text, function1Text, function2Text, function3Text, function4Text, function5Text,
			function6Text, function7Text, function8Text, function9Text, function10Text;

	public MainActivity(MapPanel mapPanel) {
		panel = mapPanel;
		// The engine is created with no init listener, so nothing here waits for it to be ready.
		tts = new TextToSpeech(panel.activity, null);
	}

	/**
	 * "$LIM": data[4 + i] is the state of function i. While the function dialog is open, each row
	 * turns green when its function is enabled (non-zero) and red when it is not.
	 */
	public final void handleLimit(Packet packet) {
		if (functionOpen == 0) {
			return;
		}
		// The rows are listed in function order, so rows[i] matches data[4 + i]. packet.data must
		// hold at least 15 bytes, or the loop throws ArrayIndexOutOfBoundsException.
		TextView[] rows = new TextView[] { function0Text, function1Text, function2Text, function3Text,
				function4Text, function5Text, function6Text, function7Text, function8Text, function9Text,
				function10Text };
		for (int i = 0; i < 11; i++) {
			if (packet.data[4 + i] != 0) {
				rows[i].setBackgroundColor(-16711936);
			} else {
				rows[i].setBackgroundColor(-65536);
			}
		}
	}

	/**
	 * "$CAN": the custom parameters the drone keeps, data[4 + 8 * g + i] the value i of group g
	 * (groups in the order Send sends them, 0x8A to 0x8D). While the dialog is open, the 32 fields
	 * show them as Send reads them back: 0 to 255.
	 */
	public final void handleCanshu(Packet packet) {
		if (canshuOpen == 0) {
			return;
		}
		// canshuFields lists the fields in group order, so field i takes data[4 + i]. Example: i =
		// 9 is yawEdit2, value 1 of group 1 (0x8B).
		EditText[] fields = canshuFields();
		for (int i = 0; i < 32; i++) {
			// Masking with 255 shows the signed byte as unsigned: byte -1 becomes 255.
			fields[i].setText(String.valueOf(packet.data[4 + i] & 255));
		}
	}

	/** The 32 custom parameter fields, groups 0x8A to 0x8D in order. */
	final EditText[] canshuFields() {
		return new EditText[] { throttleEdit1, throttleEdit2, throttleEdit3, throttleEdit4, throttleEdit5, throttleEdit6,
				throttleEdit7, throttleEdit8, yawEdit1, yawEdit2, yawEdit3, yawEdit4, yawEdit5, yawEdit6, yawEdit7, yawEdit8,
				pitchEdit1, pitchEdit2, pitchEdit3, pitchEdit4, pitchEdit5, pitchEdit6, pitchEdit7, pitchEdit8,
				rollEdit1, rollEdit2, rollEdit3, rollEdit4, rollEdit5, rollEdit6, rollEdit7, rollEdit8 };
	}

	/**
	 * "$PUR": data[4] is the purchase status (0 = not paid). It is only shown; nothing is unlocked
	 * here.
	 */
	public final void handlePurchase(Packet packet) {
		// Example: status 0 shows as the label followed by ": 0".
		String text = panel.activity.getString(R.string.function_flimit).toString() + ": "
				+ String.valueOf(packet.data[4]);
		// Duration 0 is Toast.LENGTH_SHORT.
		Toast.makeText(panel.activity.getApplicationContext(), text, 0).show();
	}
}
