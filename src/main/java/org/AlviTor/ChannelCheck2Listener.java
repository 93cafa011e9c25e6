package org.AlviTor;

import android.view.View;

final class ChannelCheck2Listener implements View.OnClickListener {
	final MainActivity screen;

	ChannelCheck2Listener(MainActivity mainActivity) {
		this.screen = mainActivity;
	}

	/**
	 * Step 12 (flight mode switch): PacketHandler only shows the mode, so the user confirms it
	 * here. The step's hint is shown and Next is enabled.
	 */
	@Override
	public final void onClick(View v) {
		this.screen.panel.showMessage(this.screen.panel.session.spareTextB);
		this.screen.nextButton.setEnabled(true);
	}
}
