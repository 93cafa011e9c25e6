package org.AlviTor;

import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Keeps seven radio groups acting as one choice. A check in any group clears the other six and
 * stores a code in activity.pendingAction for the mode dialog's OK handler.
 */
final class ModeGroupCheckListener implements
		RadioGroup.OnCheckedChangeListener {
	private final RadioGroup groupMode1;
	private final RadioGroup groupMode2;
	private final RadioGroup groupMode3;

	private final RadioGroup groupMode4;
	private final RadioGroup groupMode5;
	private final RadioGroup groupMode6;
	private final RadioGroup groupMode7;
	private final RadioButton buttonMode1;
	private final RadioButton buttonMode2;
	private final RadioButton buttonMode3;
	private final RadioButton buttonMode4;
	private final RadioButton buttonMode5;
	private final RadioButton buttonMode6;
	private final RadioButton buttonMode7;
	final MapPanel activity;
	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		// clearCheck on the other groups calls this listener again with checkedId -1. The
		// checkedId test and updatingChecks stop those nested calls from overwriting
		// pendingAction.
		if ((group != null) && (checkedId >= 0) && !activity.updatingChecks) {
			if (group == this.groupMode1) {
				// Set the flag before the first clearCheck and reset it only after the last one.
				activity.updatingChecks = true;
				this.groupMode2.clearCheck();
				this.groupMode3.clearCheck();
				this.groupMode4.clearCheck();
				this.groupMode5.clearCheck();
				this.groupMode6.clearCheck();
				this.groupMode7.clearCheck();
				activity.updatingChecks = false;
				// Each group yields two codes. The named button gives the even code (0, 2, 4, 6,
				// 8) and any other button in the group gives the odd code after it.
				if (this.buttonMode1.isChecked()) {
					activity.pendingAction = 0;
				} else {
					activity.pendingAction = 1;
				}
			} else if (group == this.groupMode2) {
				activity.updatingChecks = true;
				this.groupMode1.clearCheck();
				this.groupMode3.clearCheck();
				this.groupMode4.clearCheck();
				this.groupMode5.clearCheck();
				this.groupMode6.clearCheck();
				this.groupMode7.clearCheck();
				activity.updatingChecks = false;
				if (this.buttonMode2.isChecked()) {
					activity.pendingAction = 2;
				} else {
					activity.pendingAction = 3;
				}
			} else if (group == this.groupMode3) {
				activity.updatingChecks = true;
				this.groupMode2.clearCheck();
				this.groupMode1.clearCheck();
				this.groupMode4.clearCheck();
				this.groupMode5.clearCheck();
				this.groupMode6.clearCheck();
				this.groupMode7.clearCheck();
				activity.updatingChecks = false;
				if (this.buttonMode3.isChecked()) {
					activity.pendingAction = 4;
				} else {
					activity.pendingAction =5;
				}
			} else if (group == this.groupMode4) {
				activity.updatingChecks = true;
				this.groupMode2.clearCheck();
				this.groupMode3.clearCheck();
				this.groupMode1.clearCheck();
				this.groupMode5.clearCheck();
				this.groupMode6.clearCheck();
				this.groupMode7.clearCheck();
				activity.updatingChecks = false;
				if (this.buttonMode4.isChecked()) {
					activity.pendingAction = 6;
				} else {
					activity.pendingAction = 7;
				}
			}else if (group == this.groupMode5) {
				activity.updatingChecks = true;
				this.groupMode2.clearCheck();
				this.groupMode3.clearCheck();
				this.groupMode4.clearCheck();
				this.groupMode6.clearCheck();
				this.groupMode1.clearCheck();
				this.groupMode7.clearCheck();
				activity.updatingChecks = false;
				if (this.buttonMode5.isChecked()) {
					activity.pendingAction = 8;

				} else {
					activity.pendingAction = 9;
				}

			}else if (group ==this.groupMode7) {
				activity.updatingChecks = true;
				this.groupMode2.clearCheck();
				this.groupMode3.clearCheck();
				this.groupMode4.clearCheck();
				this.groupMode1.clearCheck();
				this.groupMode5.clearCheck();
				this.groupMode6.clearCheck();
				activity.updatingChecks = false;
				if (this.buttonMode6.isChecked()) {
					activity.pendingAction  = 20;
					
				} else {
					activity.pendingAction  = 21;
				}

			}else if(group ==this.groupMode6){
				activity.updatingChecks = true;
				this.groupMode2.clearCheck();
				this.groupMode3.clearCheck();
				this.groupMode4.clearCheck();
				this.groupMode1.clearCheck();
				this.groupMode5.clearCheck();
				this.groupMode7.clearCheck();
				activity.updatingChecks = false;
				// Only the checked case stores a code (18). Otherwise pendingAction keeps its
				// previous value.
				if (this.buttonMode7.isChecked()) {
					activity.pendingAction  = 18;
				}
			}
		}
	}

	 ModeGroupCheckListener(MapPanel activity, 
			 				RadioGroup groupMode1,
			 				RadioGroup groupMode2, 
			 				RadioGroup groupMode3,
			 				RadioGroup groupMode4, 
			 				RadioGroup groupMode5,
			 				RadioGroup groupMode6, 
			 				RadioGroup groupMode7,
			 				RadioButton buttonMode1,
							RadioButton buttonMode2, 
							RadioButton buttonMode3,
							RadioButton buttonMode4,
							RadioButton buttonMode5, 
							RadioButton buttonMode6,
							RadioButton buttonMode7) {
		this.activity = activity;
		this.groupMode1 = groupMode1;
		this.groupMode2 = groupMode2;
		this.groupMode3 = groupMode3;
		this.groupMode4 = groupMode4;
		this.groupMode5 = groupMode5;
		this.groupMode6 = groupMode6;
		this.groupMode7 =groupMode7;
		this.buttonMode1 = buttonMode1;
		this.buttonMode2 = buttonMode2;
		this.buttonMode3 = buttonMode3;
		this.buttonMode4 = buttonMode4;
		this.buttonMode5 = buttonMode5;
		this.buttonMode6 = buttonMode6;
		this.buttonMode7 = buttonMode7;
		
	}
}
