package org.AlviTor;

import android.view.View;

final class ChannelCheck5Listener implements View.OnClickListener {
	final MainActivity screen;

	ChannelCheck5Listener(MainActivity mainActivity) {
		this.screen = mainActivity;
	}

	/**
	 * Step 15 (attitude): PacketHandler only shows the angles, so the user confirms them here.
	 * The step's hint is shown and Next is enabled.
	 */
	@Override
	public final void onClick(View v) {
		this.screen.panel.showMessage(this.screen.panel.session.spareTextC);
		this.screen.nextButton.setEnabled(true);
	}
}
