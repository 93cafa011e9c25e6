/*
 * Button in the custom-parameter dialog that asks the drone for its stored values; the reply
 * arrives as "$CAN" for handleCanshu.
 */
package org.AlviTor;

import android.view.View;

final class CanshuGetListener implements View.OnClickListener {
	final MainActivity screen;

	CanshuGetListener(MainActivity mainActivity) {
		this.screen = mainActivity;
	}

	/**
	 * Requests the custom parameters (command 0x97, one of the senders nothing else uses).
	 */
	@Override
	public final void onClick(View v) {
		this.screen.panel.session.requestCustomParameters();
	}
}
