/*
 * OK handler of the gimbal-lock dialog. It sends no command and only clears the flag that marks
 * this dialog as open.
 */
package org.AlviTor;

import android.content.DialogInterface;

final class GimbalLockOkListener implements DialogInterface.OnClickListener {

	final MapPanel panel;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Resets gimbalLockDialogOpen only; dialogActive is left unchanged.
		panel.gimbalLockDialogOpen = 0;
	}

	GimbalLockOkListener(MapPanel panel) {
		this.panel = panel;
	}
}
