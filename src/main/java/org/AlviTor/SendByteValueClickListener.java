package org.AlviTor;

import android.view.View;
import android.widget.EditText;

final class SendByteValueClickListener implements View.OnClickListener{
	private final EditText valueText;
	final MapPanel panel;
	@Override
	public void onClick(View view) {
		String s = valueText.getText().toString();
		// The cast keeps only the low 8 bits, so 300 is sent as 44. Text that is no number is
		// reported and nothing is sent.
		try {
			panel.session.sendGoToPoint((byte)Integer.parseInt(s));
		} catch (NumberFormatException e) {
			panel.showMessage(panel.activity.getString(R.string.dlghint_badnumber));
		}
		
	}

	SendByteValueClickListener(MapPanel panel, EditText editText) {
		this.panel = panel;
		this.valueText  = editText;
	}

}
