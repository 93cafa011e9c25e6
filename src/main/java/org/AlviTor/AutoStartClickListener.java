/*
 * Sets the panel's shared pendingCode to 88, then builds and shows a confirm dialog with the
 * auto-start hint.
 */
package org.AlviTor;

import android.view.View;

final class AutoStartClickListener implements View.OnClickListener{

	final MapPanel panel;
	@Override
	public void onClick(View view) {
		panel.pendingCode = 88;
		panel.createConfirmDialog(panel.activity.getString(R.string.dlghint_autostart).toString()).show();
		
	}

	AutoStartClickListener(MapPanel panel) {
		this.panel = panel;
	}

}
