package org.AlviTor;

import android.view.View;

/**
 * Click handler that reads four groups of eight numeric fields (A to D) and sends each group as
 * its own 16-byte command, in the order 0x8A, 0x8B, 0x8C, 0x8D.
 */
final class ParamSendClickListener implements View.OnClickListener {

	final MainActivity screen;

	ParamSendClickListener(MainActivity mainActivity) {
		this.screen = mainActivity;
	}

	@Override
	public final void onClick(View view)
	{
		// each group of 8 values is sent twice: bytes 0-7 and a copy in bytes 8-15
		byte pd[] = new byte[16];	
		int i;
		// Integer.parseInt throws NumberFormatException on empty or non-numeric text. That ends
		// the handler, so groups already sent stay sent and later groups are not sent.
		int j = Integer.parseInt(this.screen.inputA0.getText().toString());
		// Only the low 8 bits survive the cast: 200 becomes 0xC8, -1 becomes 0xFF, and 300 becomes
		// 44.
		pd[0]   = (byte)(j<0?j+256:j);
		j = Integer.parseInt(this.screen.inputA1.getText().toString());
		pd[1]   = (byte)(j<0?j+256:j);
		j = Integer.parseInt(this.screen.inputA2.getText().toString());
		pd[2]   = (byte)(j<0?j+256:j);
		j = Integer.parseInt(this.screen.inputA3.getText().toString());
		pd[3]   = (byte)(j<0?j+256:j);
		j = Integer.parseInt(this.screen.inputA4.getText().toString());
		pd[4]   = (byte)(j<0?j+256:j);
		j = Integer.parseInt(this.screen.inputA5.getText().toString());
		pd[5]   = (byte)(j<0?j+256:j);
		j = Integer.parseInt(this.screen.inputA6.getText().toString());
		pd[6]   = (byte)(j<0?j+256:j);		
		j = Integer.parseInt(this.screen.inputA7.getText().toString());;
		pd[7]   = (byte)(j<0?j+256:j);
		for (i=0;i<8;i++){ pd[8+i] = pd[i];}
		// The same pd array is refilled for the next group, so group B's values overwrite group
		// A's after this call.
		this.screen.network.session.sendCommand((byte)0x8A,pd);
	
		j = Integer.parseInt(this.screen.inputB0.getText().toString());
		pd[0]   = (byte)(j<0?j+256:j);
		j = Integer.parseInt(this.screen.inputB1.getText().toString());
		pd[1]   = (byte)(j<0?j+256:j);
		j = Integer.parseInt(this.screen.inputB2.getText().toString());
		pd[2]   = (byte)(j<0?j+256:j);
		j = Integer.parseInt(this.screen.inputB3.getText().toString());
		pd[3]   = (byte)(j<0?j+256:j);
		j = Integer.parseInt(this.screen.inputB4.getText().toString());
		pd[4]   = (byte)(j<0?j+256:j);
		j = Integer.parseInt(this.screen.inputB5.getText().toString());
		pd[5]   = (byte)(j<0?j+256:j);
		j = Integer.parseInt(this.screen.inputB6.getText().toString());
		pd[6]   = (byte)(j<0?j+256:j);		
		j = Integer.parseInt(this.screen.inputB7.getText().toString());;
		pd[7]   = (byte)(j<0?j+256:j);
		for (i=0;i<8;i++){ pd[8+i] = pd[i];}
		this.screen.network.session.sendCommand((byte)0x8B,pd);

		j = Integer.parseInt(this.screen.inputC0.getText().toString());
		pd[0]   = (byte)(j<0?j+256:j);
		j = Integer.parseInt(this.screen.inputC1.getText().toString());
		pd[1]   = (byte)(j<0?j+256:j);
		j = Integer.parseInt(this.screen.inputC2.getText().toString());
		pd[2]   = (byte)(j<0?j+256:j);
		j = Integer.parseInt(this.screen.inputC3.getText().toString());
		pd[3]   = (byte)(j<0?j+256:j);
		j = Integer.parseInt(this.screen.inputC4.getText().toString());
		pd[4]   = (byte)(j<0?j+256:j);
		j = Integer.parseInt(this.screen.inputC5.getText().toString());
		pd[5]   = (byte)(j<0?j+256:j);
		j = Integer.parseInt(this.screen.inputC6.getText().toString());
		pd[6]   = (byte)(j<0?j+256:j);		
		j = Integer.parseInt(this.screen.inputC7.getText().toString());;
		pd[7]   = (byte)(j<0?j+256:j);
		for (i=0;i<8;i++){ pd[8+i] = pd[i];}
		this.screen.network.session.sendCommand((byte)0x8C,pd);

		j = Integer.parseInt(this.screen.inputD0.getText().toString());
		pd[0]   = (byte)(j<0?j+256:j);
		j = Integer.parseInt(this.screen.inputD1.getText().toString());
		pd[1]   = (byte)(j<0?j+256:j);
		j = Integer.parseInt(this.screen.inputD2.getText().toString());
		pd[2]   = (byte)(j<0?j+256:j);
		j = Integer.parseInt(this.screen.inputD3.getText().toString());
		pd[3]   = (byte)(j<0?j+256:j);
		j = Integer.parseInt(this.screen.inputD4.getText().toString());
		pd[4]   = (byte)(j<0?j+256:j);
		j = Integer.parseInt(this.screen.inputD5.getText().toString());
		pd[5]   = (byte)(j<0?j+256:j);
		j = Integer.parseInt(this.screen.inputD6.getText().toString());
		pd[6]   = (byte)(j<0?j+256:j);		
		j = Integer.parseInt(this.screen.inputD7.getText().toString());;
		pd[7]   = (byte)(j<0?j+256:j);
		for (i=0;i<8;i++){ pd[8+i] = pd[i];}
		this.screen.network.session.sendCommand((byte)0x8D,pd);
	}
}
