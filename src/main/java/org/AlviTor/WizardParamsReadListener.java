/*
 * Wizard button that only issues a parameter request through the panel's session. Nothing here
 * waits for the reply or enables Next.
 */
package org.AlviTor;

import android.view.View;

final class WizardParamsReadListener implements View.OnClickListener {
	final MainActivity screen;

	WizardParamsReadListener(MainActivity mainActivity) {
		this.screen = mainActivity;
	}

	/**
	 * Asks for the parameter block; at step 14 the "$PAR" reply fills the plane type, cell and
	 * declination fields of the page.
	 */
	@Override
	public final void onClick(View v) {
		this.screen.panel.session.requestParameters();
	}
}
