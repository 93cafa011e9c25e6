package org.AlviTor;

import android.view.View;

final class ChannelGetListener implements View.OnClickListener {
	final MainActivity screen;

	ChannelGetListener(MainActivity mainActivity) {
		this.screen = mainActivity;
	}

	/**
	 * Asks for the parameter block; at step 14 the "$PAR" reply fills the plane type, cell and
	 * declination fields of the page.
	 */
	@Override
	public final void onClick(View v) {
		this.screen.panel.session.sendCommandR();
	}
}
