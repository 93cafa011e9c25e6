/*
 * Moves the install wizard one page forward. installStep and the flipper's displayed page advance
 * together by one per press, so the step number tells which page is showing.
 */
package org.AlviTor;

import android.view.View;

final class WizardNextListener implements View.OnClickListener {
	final MainActivity screen;

	WizardNextListener(MainActivity mainActivity) {
		this.screen = mainActivity;
	}

	/**
	 * Goes to the next page with Next disabled until that step is met; after step 15 the wizard
	 * closes.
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
