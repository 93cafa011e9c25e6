/*
 * Sends four groups of eight per-axis parameters from the main screen to the vehicle when clicked.
 * It first parses every field returned by canshuFields and stops with a message if any of them is
 * not an integer. It then reads throttleEdit1-8, yawEdit1-8, pitchEdit1-8 and rollEdit1-8 in that
 * order. Each group is packed into one 16-byte payload and sent with command 0x8A, 0x8B, 0x8C or
 * 0x8D respectively, so the four commands go out in that order on every click that passes the
 * check.
 */
package org.AlviTor;

import android.view.View;
import android.widget.EditText;

final class ParamSendClickListener implements View.OnClickListener {

	final MainActivity screen;

	/**
	 * Keeps the activity so the click can reach its fields and its panel's session.
	 */
	ParamSendClickListener(MainActivity mainActivity) {
		this.screen = mainActivity;
	}

	@Override
	public final void onClick(View view)
	{
		// each group of 8 values is sent twice: bytes 0-7 and a copy in bytes 8-15
		byte payload[] = new byte[16];	
		int i;
		// Empty or non-numeric text in any field is reported before any group is sent, so no
		// group goes out alone.
		try {
			// The parsed results are discarded here, and each field is parsed again when its group
			// is packed.
			for (EditText field : this.screen.canshuFields())
				Integer.parseInt(field.getText().toString());
		} catch (NumberFormatException e) {
			this.screen.panel.showMessage(this.screen.panel.activity.getString(R.string.dlghint_badnumber));
			return;
		}
		// Each value is mapped into 0..255 before the cast. For example, -5 becomes 251 and is
		// stored as 0xFB, while 200 is stored as 0xC8. Values outside -256..255 keep only their
		// low eight bits, so 300 is sent as 44.
		int value = Integer.parseInt(this.screen.throttleEdit1.getText().toString());
		payload[0]   = (byte)(value<0?value+256:value);
		value = Integer.parseInt(this.screen.throttleEdit2.getText().toString());
		payload[1]   = (byte)(value<0?value+256:value);
		value = Integer.parseInt(this.screen.throttleEdit3.getText().toString());
		payload[2]   = (byte)(value<0?value+256:value);
		value = Integer.parseInt(this.screen.throttleEdit4.getText().toString());
		payload[3]   = (byte)(value<0?value+256:value);
		value = Integer.parseInt(this.screen.throttleEdit5.getText().toString());
		payload[4]   = (byte)(value<0?value+256:value);
		value = Integer.parseInt(this.screen.throttleEdit6.getText().toString());
		payload[5]   = (byte)(value<0?value+256:value);
		value = Integer.parseInt(this.screen.throttleEdit7.getText().toString());
		payload[6]   = (byte)(value<0?value+256:value);		
		value = Integer.parseInt(this.screen.throttleEdit8.getText().toString());
		payload[7]   = (byte)(value<0?value+256:value);
		// Bytes 8-15 repeat bytes 0-7, so a throttle group of 1..8 goes out as
		// 1,2,...,8,1,2,...,8.
		for (i=0;i<8;i++){ payload[8+i] = payload[i];}
		// The same payload array is refilled for the next group, so group B's values overwrite group
		// A's after this call.
		this.screen.panel.session.sendDataCommand((byte)0x8A,payload);
	
		// The yaw group reuses the same array. Every byte is overwritten: bytes 0-7 from the yaw
		// fields, and bytes 8-15 by the copy loop.
		value = Integer.parseInt(this.screen.yawEdit1.getText().toString());
		payload[0]   = (byte)(value<0?value+256:value);
		value = Integer.parseInt(this.screen.yawEdit2.getText().toString());
		payload[1]   = (byte)(value<0?value+256:value);
		value = Integer.parseInt(this.screen.yawEdit3.getText().toString());
		payload[2]   = (byte)(value<0?value+256:value);
		value = Integer.parseInt(this.screen.yawEdit4.getText().toString());
		payload[3]   = (byte)(value<0?value+256:value);
		value = Integer.parseInt(this.screen.yawEdit5.getText().toString());
		payload[4]   = (byte)(value<0?value+256:value);
		value = Integer.parseInt(this.screen.yawEdit6.getText().toString());
		payload[5]   = (byte)(value<0?value+256:value);
		value = Integer.parseInt(this.screen.yawEdit7.getText().toString());
		payload[6]   = (byte)(value<0?value+256:value);		
		value = Integer.parseInt(this.screen.yawEdit8.getText().toString());
		payload[7]   = (byte)(value<0?value+256:value);
		for (i=0;i<8;i++){ payload[8+i] = payload[i];}
		this.screen.panel.session.sendDataCommand((byte)0x8B,payload);

		// The pitch group is packed the same way and sent as 0x8C.
		value = Integer.parseInt(this.screen.pitchEdit1.getText().toString());
		payload[0]   = (byte)(value<0?value+256:value);
		value = Integer.parseInt(this.screen.pitchEdit2.getText().toString());
		payload[1]   = (byte)(value<0?value+256:value);
		value = Integer.parseInt(this.screen.pitchEdit3.getText().toString());
		payload[2]   = (byte)(value<0?value+256:value);
		value = Integer.parseInt(this.screen.pitchEdit4.getText().toString());
		payload[3]   = (byte)(value<0?value+256:value);
		value = Integer.parseInt(this.screen.pitchEdit5.getText().toString());
		payload[4]   = (byte)(value<0?value+256:value);
		value = Integer.parseInt(this.screen.pitchEdit6.getText().toString());
		payload[5]   = (byte)(value<0?value+256:value);
		value = Integer.parseInt(this.screen.pitchEdit7.getText().toString());
		payload[6]   = (byte)(value<0?value+256:value);		
		value = Integer.parseInt(this.screen.pitchEdit8.getText().toString());
		payload[7]   = (byte)(value<0?value+256:value);
		for (i=0;i<8;i++){ payload[8+i] = payload[i];}
		this.screen.panel.session.sendDataCommand((byte)0x8C,payload);

		// The roll group is the last of the four and is sent as 0x8D.
		value = Integer.parseInt(this.screen.rollEdit1.getText().toString());
		payload[0]   = (byte)(value<0?value+256:value);
		value = Integer.parseInt(this.screen.rollEdit2.getText().toString());
		payload[1]   = (byte)(value<0?value+256:value);
		value = Integer.parseInt(this.screen.rollEdit3.getText().toString());
		payload[2]   = (byte)(value<0?value+256:value);
		value = Integer.parseInt(this.screen.rollEdit4.getText().toString());
		payload[3]   = (byte)(value<0?value+256:value);
		value = Integer.parseInt(this.screen.rollEdit5.getText().toString());
		payload[4]   = (byte)(value<0?value+256:value);
		value = Integer.parseInt(this.screen.rollEdit6.getText().toString());
		payload[5]   = (byte)(value<0?value+256:value);
		value = Integer.parseInt(this.screen.rollEdit7.getText().toString());
		payload[6]   = (byte)(value<0?value+256:value);		
		value = Integer.parseInt(this.screen.rollEdit8.getText().toString());
		payload[7]   = (byte)(value<0?value+256:value);
		for (i=0;i<8;i++){ payload[8+i] = payload[i];}
		this.screen.panel.session.sendDataCommand((byte)0x8D,payload);
	}
}
