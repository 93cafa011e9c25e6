/*
 * Cancel handler of the function-limit dialog; clearing functionOpen makes handleLimit drop any
 * "$LIM" frames that still arrive.
 */
package org.AlviTor;

import android.content.DialogInterface;

final class FunctionCancelListener implements DialogInterface.OnClickListener {
	final MainActivity screen;

	FunctionCancelListener(MainActivity mainActivity) {
		this.screen = mainActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.screen.functionOpen = 0;
	}
}
