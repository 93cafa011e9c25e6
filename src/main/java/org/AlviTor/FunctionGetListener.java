/*
 * Button in the function-limit dialog. The click only sends a request; the rows change colour
 * later, when the reply is handled.
 */
package org.AlviTor;

import android.view.View;

final class FunctionGetListener implements View.OnClickListener {
	final MainActivity screen;

	FunctionGetListener(MainActivity mainActivity) {
		this.screen = mainActivity;
	}

	/**
	 * Requests the function limits (command 0x98); the drone answers with "$LIM", which
	 * handleLimit shows while the dialog is open.
	 */
	@Override
	public final void onClick(View v) {
		this.screen.panel.session.sendCommandNeg104();
	}
}
