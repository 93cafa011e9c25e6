/*
 * Sets the panel's shared pendingCode to 123, then builds and shows a confirm dialog with the
 * close-route hint.
 */
package org.AlviTor;

import android.view.View;

final class CloseRouteClickListener implements View.OnClickListener{

	final MapPanel panel;
	@Override
	public void onClick(View view) {
		panel.pendingCode = 123;
		panel.createConfirmDialog(panel.activity.getString(R.string.dlghint_closerhangxian).toString()).show();
		
	}

	CloseRouteClickListener(MapPanel panel) {
		this.panel = panel;
	}

}
