package org.AlviTor;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

final class SendByteValueClickListener implements View.OnClickListener{
	private final EditText valueText;
	final MapPanel activity;
	@Override
	public void onClick(View view) {
		Editable editable = valueText.getText();
		String s = editable.toString();
		// The cast keeps only the low 8 bits, so 300 is sent as 44. Text that is no number is
		// reported and nothing is sent.
		try {
			activity.session.sendSimpleCommand((byte)Integer.parseInt(s));
		} catch (NumberFormatException e) {
			activity.showMessage(activity.activity.getString(R.string.dlghint_badnumber));
		}
		
	}

	SendByteValueClickListener(MapPanel activity, EditText editText) {
		this.activity = activity;
		this.valueText  = editText;
	}

}
