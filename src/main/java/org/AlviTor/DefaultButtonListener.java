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

	DefaultButtonListener(MapPanel h, EditText user, EditText pass, EditText apno, EditText p2pDomain,
			EditText apIp, CheckBox supper, Spinner spinner) {
		this.owner = h;
		this.userEdit = user;
		this.passwordEdit = pass;
		this.apNoEdit = apno;
		this.domainEdit = p2pDomain;
		this.apIpEdit = apIp;
		this.box3G = supper;
		this.altSpinner = spinner;
	}

	/**
	 * Puts the defaults YSwifi loads with into the fields; nothing is saved until OK.
	 */
	@Override
	public final void onClick(View v) {
		this.userEdit.setText("admin");
		this.passwordEdit.setText("admin");
		this.apNoEdit.setText("1000");
		String s = this.owner.session.serverHost;
		this.domainEdit.setText(s.subSequence(0, s.length()));
		s = this.owner.session.defaultIp;
		this.apIpEdit.setText(s.subSequence(0, s.length()));
		this.box3G.setChecked(false);
		this.altSpinner.setSelection(0);
	}
}
