/*
 * OK handler of the map's action dialog that acts on MapPanel.pendingAction. Code 0 sends a fly-to
 * target, asking for confirmation first when the target lies more than 100 m from the plane. Code
 * 1 sets gpsMode and sends the target with sendGimbalTarget. Code 2 asks to leave PTT mode. Each
 * confirm dialog it opens carries its reason in pendingCode (81 or 85).
 */
package org.AlviTor;

import android.content.DialogInterface;

final class FlyToOkListener implements DialogInterface.OnClickListener {

    final MapPanel panel;

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        double lat1Rad;
        double lat2Rad;
        double deltaLng;
        double distance;
        String message;
        // The dialog is marked closed before any branch runs, including the branches that open a
        // new confirm dialog.
        panel.dialogActive = 0;
        
        // pendingAction is reset to 0 after every branch, including codes with no case.
        switch (panel.pendingAction) {
        default: break;
        case 0:
            // 当前点与目标点之间的球面距离(米)
            lat1Rad = (panel.planeLat * Math.PI / 180D);
            // Haversine: d = 2R·asin(√(sin²(Δφ/2) + cosφ1·cosφ2·sin²(Δλ/2))), where R = 6378137 m
            // is the WGS84 equatorial radius.
            lat2Rad = (panel.targetLat * Math.PI / 180D);
            // deltaLng is the plane's longitude minus the target's; its sign is lost once it is
            // squared below.
            deltaLng = (panel.planeLng * Math.PI / 180D)
                    - (panel.targetLng * Math.PI / 180D);
            // Example along longitude: at latitude 60°, 0.001° of longitude gives cosProduct 0.25
            // and sinHalfLngSq ≈ 7.6e-11. asin(√1.9e-11) × 2 × 6378137 ≈ 56 m, so the target is
            // sent without confirmation.
            double sinHalfLatSq = Math.pow(Math.sin((lat1Rad - lat2Rad) / 2D), 2D);
            double cosProduct = Math.cos(lat1Rad) * Math.cos(lat2Rad);
            double sinHalfLngSq = Math.pow(Math.sin(deltaLng / 2D), 2D);
            distance = 2D * Math.asin(Math.sqrt(sinHalfLatSq + cosProduct * sinHalfLngSq));
            distance *= 6378137D;
            // Example: targets 0.001° of latitude apart are about 111 m apart. Beyond 100 m the
            // user must confirm (pendingCode 81); within 100 m the target is sent at once.
            if (distance > 100D) {
                panel.pendingCode = 81;
                message = String.format(panel.activity.getString(R.string.dlghint_juli).toString(),
                        distance);
                panel.createConfirmDialog(message).show();
            } else // 没有偏移 直接发送GPS数据
            {
                panel.session.sendFlyToTarget(panel.targetLat, panel.targetLng);
            }
            break;
        case 1:
            // gpsMode is set before the secondary send.
            panel.gpsMode = 1;
            panel.session.sendGimbalTarget(panel.targetLat, panel.targetLng);
            break;
        case 2: // 确认退出PTT模式
            panel.pendingCode = 85;
            panel.createConfirmDialog(panel.activity.getString(R.string.dlghint_quitptt).toString()).show();
            break;
        }
        panel.pendingAction = 0;

    }


    FlyToOkListener(MapPanel mapPanel) {
        this.panel = mapPanel;
    }
}
