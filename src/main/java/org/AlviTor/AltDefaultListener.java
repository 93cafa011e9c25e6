/*
 * Click handler for the altitude default button of the point dialog. It puts the default label
 * back into the altitude field, and PointSaveListener later turns that label into a number.
 */
package org.AlviTor;

import android.view.View;
import android.widget.EditText;

final class AltDefaultListener implements View.OnClickListener {
	final MapPanel owner;
	private final String defaultText;
	private final EditText altEdit;

	AltDefaultListener(MapPanel panel, String defaultLabel, EditText altEdit) {
		this.owner = panel;
		this.defaultText = defaultLabel;
		this.altEdit = altEdit;
	}

	/**
	 * The default label stands for altitude 9999 when PointSaveListener reads the field.
	 */
	@Override
	public final void onClick(View v) {
		this.altEdit.setText(this.defaultText.subSequence(0, this.defaultText.length()));
	}
}
