/*
 * Return button of the custom-parameter dialog: clearing canshuOpen first makes handleCanshu
 * ignore later "$CAN" frames, then the dialog closes.
 */
package org.AlviTor;

import android.view.View;

final class CanshuReturnListener implements View.OnClickListener {
	final MainActivity screen;

	CanshuReturnListener(MainActivity mainActivity) {
		this.screen = mainActivity;
	}

	@Override
	public final void onClick(View v) {
		this.screen.canshuOpen = 0;
		this.screen.canshuDialog.dismiss();
	}
}
