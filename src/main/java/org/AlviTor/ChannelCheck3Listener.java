package org.AlviTor;

import android.view.View;

final class ChannelCheck3Listener implements View.OnClickListener {
	final MainActivity screen;

	ChannelCheck3Listener(MainActivity mainActivity) {
		this.screen = mainActivity;
	}

	/**
	 * Step 13: PacketHandler labels this button modeSevenA while the drone is in mode 7 (setup)
	 * and modeSevenB otherwise. A press leaves setup (as buttontQuitSetup) or enters it (as
	 * buttontSetup) accordingly.
	 */
	@Override
	public final void onClick(View v) {
		if (this.screen.checked3Button.getText().toString().equals(this.screen.panel.session.modeSevenA)) {
			this.screen.panel.session.sendTripleByte((byte) 0x79);
		} else {
			this.screen.panel.session.sendTripleByte((byte) 0x78);
		}
	}
}
