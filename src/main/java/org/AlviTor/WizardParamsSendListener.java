/*
 * Pushes the wizard page's values into the map panel's parameter widgets and then fires that tab's
 * own send, so the wizard reuses one send path instead of building the block itself.
 */
package org.AlviTor;

import android.view.View;

final class WizardParamsSendListener implements View.OnClickListener {
	final MainActivity screen;

	WizardParamsSendListener(MainActivity mainActivity) {
		this.screen = mainActivity;
	}

	/**
	 * Copies the page's plane type, cell and declination into the parameter tab (the reverse of
	 * what PacketHandler does at step 14), sends the 20-byte block through the tab's own Send
	 * button, and enables Next.
	 */
	@Override
	public final void onClick(View v) {
		MapPanel panel = this.screen.panel;
		// Copies by spinner position, so both spinners must list the plane types in the same
		// order.
		panel.planeTypeSpinner.setSelection(this.screen.planeTypeSpinner.getSelectedItemPosition());
		String text = this.screen.cellEdit.getText().toString();
		panel.brakeEdit.setText(text.subSequence(0, text.length()));
		text = this.screen.declinationEdit.getText().toString();
		panel.magOffsetEdit.setText(text.subSequence(0, text.length()));
		// performClick runs the Send button's listener synchronously, after the fields above are
		// already set.
		panel.sendPButton.performClick();
		this.screen.nextButton.setEnabled(true);
	}
}
