package org.AlviTor;

import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Two-group form of ModeGroupCheckListener. It stores 0 or 1 from the first group and 2 from the
 * second, and RouteConfirmClickListener reads the code.
 */
final class RouteModeCheckListener implements RadioGroup.OnCheckedChangeListener {
    final MapPanel activity;
    private final RadioGroup groupRoute1;
    private final RadioGroup groupRoute2;
    private final RadioButton routeButton;
    @SuppressWarnings("synthetic-access")
    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checkedId and updatingChecks guards stop the nested calls from clearCheck from
        // overwriting the code.
        if ((group != null) && (checkedId >= 0) && !activity.updatingChecks) {
            if (group == this.groupRoute1) {
                activity.updatingChecks = true;
                this.groupRoute2.clearCheck();
                activity.updatingChecks = false;
                if (this.routeButton.isChecked()) {
                    activity.pendingAction = 0;
                } else {
                    activity.pendingAction = 1;
                }
            } else if (group == this.groupRoute2) {
                activity.updatingChecks = true;
                this.groupRoute1.clearCheck();
                activity.updatingChecks = false;
                // Any check in the second group gives 2, whichever button was checked.
                activity.pendingAction = 2;
            }
        }
    }

RouteModeCheckListener(MapPanel activity, RadioGroup groupRoute1, RadioGroup groupRoute2,
        RadioButton routeButton) {

        this.activity = activity;
        this.groupRoute1 = groupRoute1;
        this.groupRoute2 = groupRoute2;
        this.routeButton = routeButton;
    }
}
