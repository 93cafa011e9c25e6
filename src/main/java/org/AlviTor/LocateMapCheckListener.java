/*
 * Makes three radio groups of the locate dialog act as one choice. Checking any button clears the
 * other groups and stores that choice's code in MapPanel.pendingAction.
 */
package org.AlviTor;

import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Three-group form of ModeGroupCheckListener for the locate dialog. The named button of each
 * group gives the even code (0, 2, 4) and the other button the odd code after it (the second
 * group has one button); LocateMapOkListener reads the code.
 */
final class LocateMapCheckListener implements RadioGroup.OnCheckedChangeListener {
	final MapPanel panel;
	private final RadioGroup group0;
	private final RadioGroup group1;
	private final RadioGroup group2;
	private final RadioButton button0;
	private final RadioButton button4;

	LocateMapCheckListener(MapPanel panel, RadioGroup group0, RadioGroup group1, RadioGroup group2,
			RadioButton button0, RadioButton button2, RadioButton button4) {
		this.panel = panel;
		this.group0 = group0;
		this.group1 = group1;
		this.group2 = group2;
		this.button0 = button0;
		this.button4 = button4;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		// As in the other group listeners, the guards stop the nested calls from clearCheck.
		if ((group != null) && (checkedId >= 0) && !panel.updatingChecks) {
			panel.updatingChecks = true;
			if (group != this.group0) {
				this.group0.clearCheck();
			}
			if (group != this.group1) {
				this.group1.clearCheck();
			}
			if (group != this.group2) {
				this.group2.clearCheck();
			}
			panel.updatingChecks = false;
			// The group that fired keeps its check, so the button tests below read the new choice.
			if (group == this.group0) {
				// Example: checking the second button of group0 clears groups 1 and 2; button0 is
				// then unchecked, so pendingAction becomes 1.
				panel.pendingAction = this.button0.isChecked() ? 0 : 1;
			} else if (group == this.group1) {
				panel.pendingAction = 2;
			} else if (group == this.group2) {
				panel.pendingAction = this.button4.isChecked() ? 4 : 5;
			}
		}
	}
}
