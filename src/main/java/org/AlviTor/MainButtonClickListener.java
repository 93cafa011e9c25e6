/*
 * Click handler shared by five main buttons: ButtonMain01 to ButtonMain05 select tabs 0 to 4 on
 * the activity, so a button selects its number minus one, e.g. ButtonMain03 selects tab 2.
 */
package org.AlviTor;

import android.view.View;

final class MainButtonClickListener implements View.OnClickListener {

    final YSwifi activity;

    MainButtonClickListener(YSwifi yswifi) {
        activity = yswifi;
    }

    public final void onClick(View v) {
        // Ids outside the five buttons are ignored.
        switch (v.getId()) {
            case R.id.ButtonMain05:
                activity.selectTab(4);
                break;
            case R.id.ButtonMain04:
                activity.selectTab(3);
                break;
            case R.id.ButtonMain03:
                activity.selectTab(2);
                break;
            case R.id.ButtonMain02:
                activity.selectTab(1);
                break;
            case R.id.ButtonMain01:
                activity.selectTab(0);
                break;
        }
    }

}
