/*
 * Click handler for the wizard's attitude-check button. It takes its hint from the panel's session
 * and enables the activity's shared nextButton, the same button the other wizard listeners toggle.
 */
package org.AlviTor;

import android.view.View;

final class WizardAttitudeCheckedListener implements View.OnClickListener {
	final MainActivity screen;

	WizardAttitudeCheckedListener(MainActivity mainActivity) {
		this.screen = mainActivity;
	}

	/**
	 * Step 15 (attitude): PacketHandler only shows the angles, so the user confirms them here.
	 * The step's hint is shown and Next is enabled.
	 */
	@Override
	public final void onClick(View v) {
		this.screen.panel.showMessage(this.screen.panel.session.attitudeCheckedText);
		this.screen.nextButton.setEnabled(true);
	}
}
