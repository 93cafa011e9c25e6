/*
 * Button handler that sends the stick-neutral command through the panel's session as soon as it is
 * pressed, with no dialog in between.
 */
package org.AlviTor;

import android.view.View;

final class ChannelAlignmentListener implements View.OnClickListener {
	final MainActivity screen;

	ChannelAlignmentListener(MainActivity mainActivity) {
		this.screen = mainActivity;
	}

	/**
	 * Captures the stick neutral, the same code 102 the neutral button sends after its confirm
	 * dialog; here it goes at once.
	 */
	@Override
	public final void onClick(View v) {
		this.screen.panel.session.sendCommand((byte) 102);
	}
}
