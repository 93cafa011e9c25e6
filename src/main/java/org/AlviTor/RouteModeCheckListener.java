/*
 * Keeps two radio groups exclusive through the panel's shared updatingChecks flag and
 * pendingAction field.
 */
package org.AlviTor;

import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Two-group form of ModeGroupCheckListener. It stores 0 or 1 from the first group and 2 from the
 * second, and FlyToOkListener reads the code.
 */
final class RouteModeCheckListener implements RadioGroup.OnCheckedChangeListener {
    final MapPanel panel;
    private final RadioGroup groupRoute1;
    private final RadioGroup groupRoute2;
    private final RadioButton routeButton;
    @SuppressWarnings("synthetic-access")
    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // clearCheck on the other group reports checkedId -1, and updatingChecks is held true
        // around it, so the clear never re-enters these branches.
        if ((group != null) && (checkedId >= 0) && !panel.updatingChecks) {
            if (group == this.groupRoute1) {
                panel.updatingChecks = true;
                this.groupRoute2.clearCheck();
                panel.updatingChecks = false;
                // Example: any first-group button other than routeButton gives 1.
                if (this.routeButton.isChecked()) {
                    panel.pendingAction = 0;
                } else {
                    panel.pendingAction = 1;
                }
            } else if (group == this.groupRoute2) {
                panel.updatingChecks = true;
                this.groupRoute1.clearCheck();
                panel.updatingChecks = false;
                // Every button in the second group gives 2; the button itself is not read.
                panel.pendingAction = 2;
            }
        }
    }

RouteModeCheckListener(MapPanel panel, RadioGroup groupRoute1, RadioGroup groupRoute2,
        RadioButton routeButton) {

        this.panel = panel;
        this.groupRoute1 = groupRoute1;
        this.groupRoute2 = groupRoute2;
        this.routeButton = routeButton;
    }
}
