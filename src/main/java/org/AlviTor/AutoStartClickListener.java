package org.AlviTor;

import android.view.View;

final class AutoStartClickListener implements View.OnClickListener{

	final MapPanel activity;
	@Override
	public void onClick(View view) {
		// Set before show() so confirming runs the auto-start action.
		activity.pendingCode = 88;
		activity.createConfirmDialog(activity.activity.getString(R.string.dlghint_autostart).toString()).show();
		
	}

	AutoStartClickListener(MapPanel activity) {
		this.activity = activity;
	}

}
