/*
 * Click handler for the hold-time default button of the point dialog. It puts the shared default
 * label into the hold-time field, the same way AltDefaultListener does for altitude.
 */
package org.AlviTor;

import android.view.View;
import android.widget.EditText;

final class HoverDefaultListener implements View.OnClickListener {
	final MapPanel owner;
	private final String defaultText;
	private final EditText hoverEdit;

	HoverDefaultListener(MapPanel panel, String defaultLabel, EditText hoverEdit) {
		this.owner = panel;
		this.defaultText = defaultLabel;
		this.hoverEdit = hoverEdit;
	}

	/**
	 * The default label stands for hold time 65535 when PointSaveListener reads the field.
	 */
	@Override
	public final void onClick(View v) {
		this.hoverEdit.setText(this.defaultText.subSequence(0, this.defaultText.length()));
	}
}
