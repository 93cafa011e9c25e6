/*
 * Click handler for the wizard's flight-mode confirmation. Like the attitude check, it takes its
 * hint text from the panel's session and enables the activity's shared Next button.
 */
package org.AlviTor;

import android.view.View;

final class WizardModeCheckedListener implements View.OnClickListener {
	final MainActivity screen;

	WizardModeCheckedListener(MainActivity mainActivity) {
		this.screen = mainActivity;
	}

	/**
	 * Step 12 (flight mode switch): PacketHandler only shows the mode, so the user confirms it
	 * here. The step's hint is shown and Next is enabled.
	 */
	@Override
	public final void onClick(View v) {
		this.screen.panel.showMessage(this.screen.panel.session.modeSwitchCheckedText);
		this.screen.nextButton.setEnabled(true);
	}
}
