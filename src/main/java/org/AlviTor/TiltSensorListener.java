/*
 * Each accelerometer reading becomes roll and pitch angles in degrees. These are mapped to integer
 * offsets on activity.state.lineView, with a 1-degree dead zone and a 41-degree limit.
 */
package org.AlviTor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Turns accelerometer tilt into the values rollOffset and pitchOffset of lineView.
 */
final class TiltSensorListener implements SensorEventListener {

    final YSwifi activity;

    TiltSensorListener(YSwifi app) {
        activity = app;
    }

    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public final void onSensorChanged(SensorEvent event) {
        double ax;
        double ay;
        double az;
        double roll = 0;
        double pitch = 0;

        ax = event.values[0];
        ay = event.values[1];
        az = event.values[2];

        // With screenRotation 0, roll comes from the x axis and pitch from y; any other rotation
        // swaps them and negates the x-derived pitch.
        if (activity.screenRotation == 0) {
            roll = Math.atan2(ax, az) * 180 / Math.PI;
            pitch = Math.atan2(ay, az) * 180 / Math.PI;
        } else {
            pitch = -Math.atan2(ax, az) * 180 / Math.PI;
            roll = Math.atan2(ay, az) * 180 / Math.PI;
        }

        // Beyond ±41 degrees the previous offset is kept. Under 1 degree it is 0, and from 1 to 41
        // degrees it grows linearly from 0 to 400, 10 per degree.
        if (Math.abs(roll) <= 41) {
            if (Math.abs(roll) < 1) activity.state.lineView.rollOffset = 0;
            if ((roll >= 1) && (roll <= 41)) {
                // Roll is negated: roll 11 gives -(10*400/40) = -100, roll -11 gives 100, and roll
                // 41 gives -400.
                activity.state.lineView.rollOffset = -(int) ((roll - 1) * 400 / 40);
            }
            if ((roll >= -41) && (roll <= -1)) {
                activity.state.lineView.rollOffset = -(int) ((roll + 1) * 400 / 40);
            }
        }

        if (Math.abs(pitch) <= 41) {
            if (Math.abs(pitch) < 1) activity.state.lineView.pitchOffset = 0;
            if ((pitch >= 1) && (pitch <= 41)) {
                // Pitch keeps its sign: pitch 21 gives 20*400/40 = 200, and pitch -21 gives -200.
                activity.state.lineView.pitchOffset = (int) ((pitch - 1) * 400 / 40);
            }
            if ((pitch >= -41) && (pitch <= -1)) {
                activity.state.lineView.pitchOffset = (int) ((pitch + 1) * 400 / 40);
            }
        }

    }
}
