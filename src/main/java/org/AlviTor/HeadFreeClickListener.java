/*
 * Button handler that sends command byte 0x96 through the panel's session; HeadLockClickListener
 * does the same with 0x95.
 */
package org.AlviTor;

import android.view.View;

final class HeadFreeClickListener implements View.OnClickListener{

	final MapPanel panel;
	@Override
	public void onClick(View view) {
		// Sends the byte directly, with no confirmation step.
		panel.session.sendCommand((byte)0x96);
		
	}

	HeadFreeClickListener(MapPanel panel) {
		this.panel = panel;
	}

}
