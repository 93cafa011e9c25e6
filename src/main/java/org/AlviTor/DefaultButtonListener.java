/*
 * Defaults button of the network settings dialog. It refills the login, AP number, P2P domain and
 * AP address fields, clears the 3G box and resets the speech interval spinner; SaveNetInfoListener
 * does the saving on OK.
 */
package org.AlviTor;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

final class DefaultButtonListener implements View.OnClickListener {
	final MapPanel owner;
	private final EditText userEdit;
	private final EditText passwordEdit;
	private final EditText apNoEdit;
	private final EditText domainEdit;
	private final EditText apIpEdit;
	private final CheckBox box3G;
	private final Spinner altSpinner;

	DefaultButtonListener(MapPanel panel, EditText user, EditText password, EditText apNo, EditText domain,
			EditText apIp, CheckBox use3G, Spinner altSpinner) {
		this.owner = panel;
		this.userEdit = user;
		this.passwordEdit = password;
		this.apNoEdit = apNo;
		this.domainEdit = domain;
		this.apIpEdit = apIp;
		this.box3G = use3G;
		this.altSpinner = altSpinner;
	}

	/**
	 * Puts the defaults YSwifi loads with into the fields; nothing is saved until OK.
	 */
	@Override
	public final void onClick(View v) {
		this.userEdit.setText("admin");
		this.passwordEdit.setText("admin");
		this.apNoEdit.setText("1000");
		// The domain and AP address defaults are read from the session's default fields rather
		// than fixed here.
		String s = this.owner.session.defaultP2pDomain;
		this.domainEdit.setText(s.subSequence(0, s.length()));
		s = this.owner.session.defaultApIp;
		this.apIpEdit.setText(s.subSequence(0, s.length()));
		this.box3G.setChecked(false);
		// Position 0 is the first speech interval, not the off entry at position 6.
		this.altSpinner.setSelection(0);
	}
}
