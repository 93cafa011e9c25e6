/*
 * Switches the drone's setup mode from the wizard by sending one command byte through the panel's
 * session, choosing the byte from the button's current label.
 */
package org.AlviTor;

import android.view.View;

final class WizardSetupModeListener implements View.OnClickListener {
	final MainActivity screen;

	WizardSetupModeListener(MainActivity mainActivity) {
		this.screen = mainActivity;
	}

	/**
	 * Step 13: PacketHandler labels this button quitSetupText while the drone is in mode 7 (setup)
	 * and enterSetupText otherwise. A press leaves setup (as buttontQuitSetup) or enters it (as
	 * buttontSetup) accordingly.
	 */
	@Override
	public final void onClick(View v) {
		// The choice rests on the label matching quitSetupText exactly; any other label sends
		// 0x78.
		if (this.screen.setupModeButton.getText().toString().equals(this.screen.panel.session.quitSetupText)) {
			this.screen.panel.session.sendCommand((byte) 0x79);
		} else {
			this.screen.panel.session.sendCommand((byte) 0x78);
		}
	}
}
