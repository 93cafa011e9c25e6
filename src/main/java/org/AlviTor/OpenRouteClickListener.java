/*
 * Button handler that builds the skyway-mode dialog through MapPanel's static factory, titled with
 * the open-route hint, and shows it.
 */
package org.AlviTor;

import android.view.View;

final class OpenRouteClickListener implements View.OnClickListener{

	final MapPanel panel;
	@Override
	public void onClick(View view) {
		// Only shows information; pendingCode is left unchanged.
		MapPanel.createSkywayModeDialog(panel,panel.activity.getString(R.string.dlghint_openhangxian).toString()).show();		
	}

	OpenRouteClickListener(MapPanel panel) {
		this.panel = panel;
	}

}
