/*
 * Closes the install wizard from any page without sending anything. The flipper is left on its
 * current page; only installStep is reset.
 */
package org.AlviTor;

import android.view.View;

final class WizardReturnListener implements View.OnClickListener {
	final MainActivity screen;

	WizardReturnListener(MainActivity mainActivity) {
		this.screen = mainActivity;
	}

	/**
	 * Closes the wizard; installStep 0 stops PacketHandler writing to its views.
	 */
	@Override
	public final void onClick(View v) {
		this.screen.installStep = 0;
		this.screen.installDialog.dismiss();
	}
}
