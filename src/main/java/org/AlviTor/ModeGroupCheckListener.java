/*
 * Turns a check in any of the mode dialog's radio groups into one action code in
 * panel.pendingAction, which ModeDialogOkListener reads when OK is pressed. Each branch raises the
 * panel's shared updatingChecks flag, clears the other groups and lowers the flag. It then reads
 * one marker button of the checked group to choose between that group's two codes.
 */
package org.AlviTor;

import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Keeps seven radio groups acting as one choice. A check in any group clears the other six and
 * stores a code in panel.pendingAction for the mode dialog's OK handler.
 */
final class ModeGroupCheckListener implements
		RadioGroup.OnCheckedChangeListener {
	/**
	 * The groups are matched with ==, so each must be the same instance this listener is
	 * registered on.
	 */
	private final RadioGroup mapModeGroup;
	private final RadioGroup uploadGroup;
	private final RadioGroup routeGroup;

	private final RadioGroup fileGroup;
	private final RadioGroup flyToGroup;
	private final RadioGroup downloadGroup;
	private final RadioGroup surveyGroup;
	/**
	 * One marker button per group: when it is checked, the group's first code is chosen, otherwise
	 * the second; the download group has no second code.
	 */
	private final RadioButton browseButton;
	private final RadioButton markUnsentButton;
	private final RadioButton uploadFromStartButton;
	private final RadioButton openFileButton;
	private final RadioButton showFlyToButton;
	private final RadioButton surveyRouteButton;
	private final RadioButton downloadButton;
	final MapPanel panel;
	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		// checkedId is -1 when a group is cleared, and updatingChecks is true while groups are
		// cleared here, so those clears never re-enter the branches. RouteModeCheckListener shares
		// the flag the same way.
		if ((group != null) && (checkedId >= 0) && !panel.updatingChecks) {
			if (group == this.mapModeGroup) {
				panel.updatingChecks = true;
				this.uploadGroup.clearCheck();
				this.routeGroup.clearCheck();
				this.fileGroup.clearCheck();
				this.flyToGroup.clearCheck();
				this.downloadGroup.clearCheck();
				this.surveyGroup.clearCheck();
				// The flag must be lowered before reading the marker, or every later user check
				// would be ignored.
				panel.updatingChecks = false;
				// Example: any mapModeGroup button other than browseButton gives 1.
				if (this.browseButton.isChecked()) {
					panel.pendingAction = 0;
				} else {
					panel.pendingAction = 1;
				}
			} else if (group == this.uploadGroup) {
				panel.updatingChecks = true;
				this.mapModeGroup.clearCheck();
				this.routeGroup.clearCheck();
				this.fileGroup.clearCheck();
				this.flyToGroup.clearCheck();
				this.downloadGroup.clearCheck();
				this.surveyGroup.clearCheck();
				panel.updatingChecks = false;
				// Upload group: 2 when markUnsentButton is checked, else 3.
				if (this.markUnsentButton.isChecked()) {
					panel.pendingAction = 2;
				} else {
					panel.pendingAction = 3;
				}
			} else if (group == this.routeGroup) {
				panel.updatingChecks = true;
				this.uploadGroup.clearCheck();
				this.mapModeGroup.clearCheck();
				this.fileGroup.clearCheck();
				this.flyToGroup.clearCheck();
				this.downloadGroup.clearCheck();
				this.surveyGroup.clearCheck();
				panel.updatingChecks = false;
				// Route group: 4 for uploadFromStartButton, else 5.
				if (this.uploadFromStartButton.isChecked()) {
					panel.pendingAction = 4;
				} else {
					panel.pendingAction =5;
				}
			} else if (group == this.fileGroup) {
				panel.updatingChecks = true;
				this.uploadGroup.clearCheck();
				this.routeGroup.clearCheck();
				this.mapModeGroup.clearCheck();
				this.flyToGroup.clearCheck();
				this.downloadGroup.clearCheck();
				this.surveyGroup.clearCheck();
				panel.updatingChecks = false;
				// File group: 6 opens the file picker in ModeDialogOkListener, 7 the find dialog.
				if (this.openFileButton.isChecked()) {
					panel.pendingAction = 6;
				} else {
					panel.pendingAction = 7;
				}
			}else if (group == this.flyToGroup) {
				panel.updatingChecks = true;
				this.uploadGroup.clearCheck();
				this.routeGroup.clearCheck();
				this.fileGroup.clearCheck();
				this.downloadGroup.clearCheck();
				this.mapModeGroup.clearCheck();
				this.surveyGroup.clearCheck();
				panel.updatingChecks = false;
				// Fly-to group: 8 flies to the target, 9 asks for a quit confirmation.
				if (this.showFlyToButton.isChecked()) {
					panel.pendingAction = 8;

				} else {
					panel.pendingAction = 9;
				}

			}else if (group ==this.surveyGroup) {
				panel.updatingChecks = true;
				this.uploadGroup.clearCheck();
				this.routeGroup.clearCheck();
				this.fileGroup.clearCheck();
				this.mapModeGroup.clearCheck();
				this.flyToGroup.clearCheck();
				this.downloadGroup.clearCheck();
				panel.updatingChecks = false;
				// Survey group: 20 or 21, the two parameter forms of ModeDialogOkListener.
				if (this.surveyRouteButton.isChecked()) {
					panel.pendingAction  = 20;
					
				} else {
					panel.pendingAction  = 21;
				}

			}else if(group ==this.downloadGroup){
				panel.updatingChecks = true;
				this.uploadGroup.clearCheck();
				this.routeGroup.clearCheck();
				this.fileGroup.clearCheck();
				this.mapModeGroup.clearCheck();
				this.flyToGroup.clearCheck();
				this.surveyGroup.clearCheck();
				panel.updatingChecks = false;
				// With downloadButton unchecked, pendingAction keeps its earlier value although
				// every other group was cleared.
				if (this.downloadButton.isChecked()) {
					panel.pendingAction  = 18;
				}
			}
		}
	}

	 /**
	  * Parameters pair by order: the n-th button is the marker of the n-th group, except that
	  * downloadButton follows surveyRouteButton while downloadGroup comes before surveyGroup.
	  */
	 ModeGroupCheckListener(MapPanel mapPanel, 
			 				RadioGroup mapModeGroup,
			 				RadioGroup uploadGroup, 
			 				RadioGroup routeGroup,
			 				RadioGroup fileGroup, 
			 				RadioGroup flyToGroup,
			 				RadioGroup downloadGroup, 
			 				RadioGroup surveyGroup,
			 				RadioButton browseButton,
							RadioButton markUnsentButton, 
							RadioButton uploadFromStartButton,
							RadioButton openFileButton,
							RadioButton showFlyToButton, 
							RadioButton surveyRouteButton,
							RadioButton downloadButton) {
		this.panel = mapPanel;
		this.mapModeGroup = mapModeGroup;
		this.uploadGroup = uploadGroup;
		this.routeGroup = routeGroup;
		this.fileGroup = fileGroup;
		this.flyToGroup = flyToGroup;
		this.downloadGroup = downloadGroup;
		this.surveyGroup =surveyGroup;
		this.browseButton = browseButton;
		this.markUnsentButton = markUnsentButton;
		this.uploadFromStartButton = uploadFromStartButton;
		this.openFileButton = openFileButton;
		this.showFlyToButton = showFlyToButton;
		this.surveyRouteButton = surveyRouteButton;
		this.downloadButton = downloadButton;
		
	}
}
