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
		session.deviceName = this.userEdit.getText().toString();
		session.deviceModel = this.passwordEdit.getText().toString();
		session.deviceSerial = this.apNoEdit.getText().toString();
		session.tagText = this.domainEdit.getText().toString();
		session.targetHost = this.apIpEdit.getText().toString();
		// As at start: the relay address starts from the AP address until a reply sets it.
		session.remoteIp = session.targetHost;
		session.routeMode = this.box3G.isChecked() ? 1 : 0;
		SharedPreferences.Editor editor = this.owner.activity.getSharedPreferences("netinfo",
				Activity.MODE_PRIVATE).edit();
		editor.putString("UserName", session.deviceName);
		editor.putString("Password", session.deviceModel);
		editor.putString("Apno", session.deviceSerial);
		editor.putString("P2PDomain", session.tagText);
		editor.putString("APIP", session.targetHost);
		editor.putInt("ConnMode", session.routeMode);
		editor.putInt("TTSALT", this.owner.altMode);
		editor.putInt("HANDMODE", this.owner.handMode);
		editor.commit();
	}
}
