package org.AlviTor;

import android.view.View;

final class WizardSkipListener implements View.OnClickListener {
	final MainActivity screen;

	WizardSkipListener(MainActivity mainActivity) {
		this.screen = mainActivity;
	}

	/**
	 * As Next, but usable whether or not the step is met.
	 */
	@Override
	public final void onClick(View v) {
		if (this.screen.installStep >= 15) {
			this.screen.installStep = 0;
			this.screen.installDialog.dismiss();
			return;
		}
		this.screen.installStep++;
		this.screen.flipper.showNext();
		this.screen.nextButton.setEnabled(false);
	}
}
