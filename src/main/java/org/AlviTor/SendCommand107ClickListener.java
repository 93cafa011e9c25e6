package org.AlviTor;

import android.view.View;

final class SendCommand107ClickListener implements View.OnClickListener{

	final MapPanel panel;
	@Override
	public void onClick(View view) {
		// Sends the byte directly, with no confirmation step.
		panel.session.sendTripleByte((byte)0x95);
		
	}

	SendCommand107ClickListener(MapPanel panel) {
		this.panel = panel;
	}

}
