/*
 * Button handler that sends command byte 0x95 through the panel's session, the counterpart of
 * HeadFreeClickListener's 0x96.
 */
package org.AlviTor;

import android.view.View;

final class HeadLockClickListener implements View.OnClickListener{

	final MapPanel panel;
	@Override
	public void onClick(View view) {
		// Sends the byte directly, with no confirmation step.
		panel.session.sendCommand((byte)0x95);
		
	}

	HeadLockClickListener(MapPanel panel) {
		this.panel = panel;
	}

}
