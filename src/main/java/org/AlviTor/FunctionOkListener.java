/*
 * OK handler of the function-limit dialog. It does the same as the Cancel handler: both only clear
 * functionOpen, and neither sends anything to the drone.
 */
package org.AlviTor;

import android.content.DialogInterface;

final class FunctionOkListener implements DialogInterface.OnClickListener {
	final MainActivity screen;

	FunctionOkListener(MainActivity mainActivity) {
		this.screen = mainActivity;
	}

	/**
	 * The dialog only shows states, so OK just closes it; "$LIM" frames are ignored afterwards.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.screen.functionOpen = 0;
	}
}
