/*
 * OK handler of the network settings dialog. It copies the text fields and the 3G box into the
 * PacketHandler session, then stores them, along with MapPanel's speech interval and stick mode,
 * in a single preferences edit. The session values take effect at once; the stored ones are what
 * the next start loads.
 */
package org.AlviTor;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;

final class SaveNetInfoListener implements DialogInterface.OnClickListener {
	final MapPanel owner;
	private final EditText userEdit;
	private final EditText passwordEdit;
	private final EditText apNoEdit;
	private final EditText domainEdit;
	private final EditText apIpEdit;
	private final CheckBox box3G;

	SaveNetInfoListener(MapPanel owner, EditText userEdit, EditText passwordEdit, EditText apNoEdit,
			EditText domainEdit, EditText apIpEdit, CheckBox box3G) {
		this.owner = owner;
		this.userEdit = userEdit;
		this.passwordEdit = passwordEdit;
		this.apNoEdit = apNoEdit;
		this.domainEdit = domainEdit;
		this.apIpEdit = apIpEdit;
		this.box3G = box3G;
	}

	/**
	 * Puts the settings into the session at once and into the "netinfo" preferences under the keys
	 * YSwifi.onCreate reads, together with the speech interval and stick mode chosen in the
	 * dialog.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		PacketHandler session = this.owner.session;
		session.userName = this.userEdit.getText().toString();
		session.password = this.passwordEdit.getText().toString();
		session.apNumber = this.apNoEdit.getText().toString();
		session.p2pDomain = this.domainEdit.getText().toString();
		session.apIp = this.apIpEdit.getText().toString();
		// As at start: the relay address starts from the AP address until a reply sets it.
		session.remoteIp = session.apIp;
		// 1 when the 3G box is checked, 0 otherwise; the same number is saved as ConnMode.
		session.connectionMode = this.box3G.isChecked() ? 1 : 0;
		SharedPreferences.Editor editor = this.owner.activity.getSharedPreferences("netinfo",
				Activity.MODE_PRIVATE).edit();
		editor.putString("UserName", session.userName);
		editor.putString("Password", session.password);
		editor.putString("Apno", session.apNumber);
		editor.putString("P2PDomain", session.p2pDomain);
		editor.putString("APIP", session.apIp);
		editor.putInt("ConnMode", session.connectionMode);
		// These two values come from the spinner listeners, so they hold whatever was last
		// selected, even if the dialog's other fields were not touched.
		editor.putInt("TTSALT", this.owner.altitudeSpeechInterval);
		editor.putInt("HANDMODE", this.owner.handMode);
		// commit writes all the keys to storage before it returns.
		editor.commit();
	}
}
