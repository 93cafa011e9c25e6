/*
 * Sets the panel's shared pendingCode to 87, then builds and shows a confirm dialog with the land
 * hint.
 */
package org.AlviTor;

import android.view.View;

final class LandClickListener implements View.OnClickListener{

	final MapPanel panel;
	@Override
	public void onClick(View view) {
		panel.pendingCode = 87;
		panel.createConfirmDialog(panel.activity.getString(R.string.dlghint_land).toString()).show();
		
	}

	LandClickListener(MapPanel panel) {
		this.panel = panel;
	}

}
