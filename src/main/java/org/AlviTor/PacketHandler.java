/*
 * Routes each frame from the drone link to the app's screens. The frame tag picks a handler, which
 * decodes payload bytes at fixed offsets and writes the results into views and fields on the
 * shared MapPanel state. The periodic telemetry frame drives most of the display: the map marker,
 * battery, sensor quality, stick-centring checks and the steps of the setup wizard. Other tags
 * handle parameter readback, waypoint echo confirmation, compass calibration samples, an external
 * sensor module, photo position download and relay status. Fields kept between frames link these
 * handlers, such as the chosen GPS source, the last external-module frame and the photo counters.
 * Progress and tick callbacks from the base controller are forwarded to the app.
 */
package org.AlviTor;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import org.RenraRex.DroneController;
import org.RenraRex.MapPoint;
import org.RenraRex.Packet;

/**
 * None of the public text and format fields below is assigned in this class, apart from the three
 * set to empty strings, so they must be filled in before frames arrive. A format still null when
 * String.format reaches it throws NullPointerException. Each format must accept the number and
 * kind of arguments passed here: one integer for most, two integers for the attitude formats, one
 * Float for course and voltage.
 */
public final class PacketHandler extends DroneController {
    public MapPanel ui;
    /**
     * Copied into pendingSpeechText whenever a telemetry frame carries the low-voltage flag in
     * byte 78.
     */
    public String voltageLowText = "";
    public String setupOnText = "";
    public String setupOffText = "";
    public String speedPLabel;
    public String speedPx10Label;
    public String speedILabel;
    public String speedIx10Label;
    public String meterSuffix;
    public String upDownFormat;
    public String leftRightFormat;
    public String frontBackFormat;
    public String lockRadiusFormat;
    public String courseLabel;
    public String courseFormat;
    public String voltageFormat;
    public String leftUpFormat;
    public String leftDownFormat;
    public String rightUpFormat;
    public String rightDownFormat;
    public String modeTextZero;
    public String modeTextOne;
    public String modeTextTwo;
    public String modeTextThree;
    public String modeTextFour;
    public String modeTextFive;
    public String modeTextSix;
    public String modeTextSeven;
    public String modeTextEight;
    public String modeTextNine;
    public String modeTextTen;
    public String modeTextEleven;
    public String modeTextFifteen;
    public String quitSetupText;
    public String enterSetupText;
    public String centredText;
    public String rightFormat;
    public String leftFormat;
    public String pullFormat;
    public String pushFormat;
    public String sticksMismatchText;
    public String throttleLowText;
    public String alignedText;
    public String lowFormat;
    public String highFormat;
    public String oneMinuteToast;
    public String rollDoneText;
    public String pitchDoneText;
    public String compassTurnLevelText;
    public String compassTurnNoseDownText;
    public String compassReadyText;
    public String relayNotFoundText;
    public String relayRefusedText;
    public String relayBusyText;
    public String droneConnectedText;
    public String modeSwitchCheckedText;
    public String attitudeCheckedText;
    public String builtInGpsText;
    public String externalGpsText;
    public String builtInCompassText;
    public String externalCompassText;
    public String builtInImuText;
    public String externalImuText;
    public String gpsOkText;
    public String builtInGpsFaultText;
    public String externalGpsFaultText;
    public String compassOkText;
    public String builtInCompassFaultText;
    public String externalCompassFaultText;
    public String imuOkText;
    public String builtInImuFaultText;
    public String externalImuFaultText;
    /**
     * Holds the log path that was in effect before a $1MIN frame pointed dataFilePath at the
     * temporary file.
     */
    public String savedDataFilePath;
    public YSwifi app;
    public String pendingSpeechText = "";
    public int firmwareVersion = 130320;
    public int currentAltitude = 0;
    /**
     * lastHeading and headingCounter work together so that the map marker turns only on every
     * third telemetry frame. Between those frames the last published heading is reused.
     */
    public int lastHeading = 0;
    public int headingCounter = 0;
    /**
     * totalPicCount comes from telemetry byte 55 and receivedPicCount counts $QUZA records. The
     * download-finished message appears when the two become equal.
     */
    public int totalPicCount = 0;
    public int receivedPicCount = 0;
    public int builtInHeading = 0;
    /**
     * Set to 1 by the first $DBLE frame and never cleared here. From then on telemetry is logged
     * to the "ext2" file together with the 21 bytes last copied into externalModuleFrame.
     */
    public int externalModuleSeen = 0;
    public byte[] externalModuleFrame = new byte[21];
    /**
     * 0 means the built-in receiver and 1 the external one, as reported by $DBLE byte 10. It
     * decides which satellite count the telemetry handler shows in gpsSatNum.
     */
    public int gpsSource = 0;
    public int externalSatCount = 0;
    /**
     * Home coordinates from a $DBLE frame whose IMU fault byte is 0. They are copied straight into
     * lineView.
     */
    public int pendingHomeX = 0;
    public int pendingHomeY = 0;
    /**
     * Number of waypoints the drone reports holding. It is shown as the denominator of the
     * "current/total" target text.
     */
    public int receivedPointCount = 0;
    /**
     * Flight state from the previous telemetry frame, used to detect the change from 0 to 1 that
     * marks a takeoff.
     */
    public int lastFlightState = 0;
    /**
     * Reset by startUpload. It is not read or advanced anywhere in this class.
     */
    public int routeStep = 0;

    /**
     * The app must already hold its MapPanel in state, because ui is captured once here and every
     * handler dereferences it without a null check.
     */
    PacketHandler(YSwifi yswifi) {
        app = yswifi;
        ui = app.state;
    }

    /**
     * Marks an upload as in progress on the shared state and restarts the route step counter at
     * zero.
     */
    public final void startUpload() {
        ui.uploadState = 1;
        routeStep = 0;
    }

    @Override
    public final void onPacketReceived(Packet packet) {
        // Every frame, whatever its tag, counts as a sign of life, so the no-frame counter is
        // cleared before dispatch.
        ui.ticksWithoutFrame = 0;
        // The telemetry tag depends on the start state: "$SX4" when startState is 200 and "$STP"
        // otherwise. A frame with the other tag falls through to the later comparisons and matches
        // none of them.
        String tag = ui.startState == 200 ? "$SX4" : "$STP";
        StringBuilder builder;
        String text;
        String formatted;
        // periodic telemetry frame
        if (packet.frameTag.equals(tag)) {
            // The raw payload is appended to the log on every telemetry frame. Once an external
            // module has been seen, the log switches to the path with "ext2" appended, and each
            // telemetry record is followed by the latest 21-byte module frame.
            if (externalModuleSeen == 0) {
                appendToFile(dataFilePath, packet.data);
            } else {
                builder = new StringBuilder(String.valueOf(dataFilePath));
                String externalLogPath = builder.append("ext2").toString();
                appendToFile(externalLogPath, packet.data);
                appendToFile(externalLogPath, externalModuleFrame);
            }
            // The sender of the telemetry frame becomes the address that replies go to, so a drone
            // whose address changes is followed without further setup.
            remoteIp = packet.host;
            remotePort = packet.port;
            // On wizard step 10 the first telemetry frame proves the link, so the connected text
            // is shown and both wizard buttons are enabled.
            if (ui.mainScreen.installStep == 10) {
                text = ui.mainScreen.connectedText.getText().toString();
                ui.mainScreen.connectionStatusText
                    .setText(text.subSequence(0, text.length()));
                ui.mainScreen.nextButton.setEnabled(true);
                ui.mainScreen.skipButton.setEnabled(true);
            }
            // The version is 100000 plus a 16-bit field. For example, field value 30320 gives
            // 130320, which is exactly the threshold used later to pick the speed gain labels and
            // scaling.
            ui.lineView.firmwareVersion = (100000 + bytesToUnsignedShort(packet.data[97],
                packet.data[96]));
            ui.lineView.invalidate();
            firmwareVersion = ui.lineView.firmwareVersion;
            byte builtInSatCount = packet.data[24];
            int moduleVersion = bytesToUnsignedShort(packet.data[43],
                packet.data[42]);
            // Values of 10000 or less leave the previously shown module version untouched.
            if (moduleVersion > 10000) {
                ui.lineView.moduleVersion = moduleVersion;
                ui.lineView.invalidate();
            }
            // The distance combines bytes 46 and 52 and is shown unsigned, followed by
            // meterSuffix.
            int distance = bytesToUnsignedShort(packet.data[46], packet.data[52]);
            builder = new StringBuilder(String.valueOf(distance))
                .append(meterSuffix);
            text = builder.toString();
            ui.distanceText.setText(text.subSequence(0, text.length()));
            // Each velocity is read as 16 bits, then turned negative by subtracting 65536 when it
            // exceeds 32768. For example, 65535 becomes -1 and 32769 becomes -32767, while 32768
            // itself stays positive.
            int gpsVelX = bytesToUnsignedShort(packet.data[51], packet.data[50]);
            if (gpsVelX > 32768) {
                gpsVelX -= 65536;
            }
            int gpsVelY = bytesToUnsignedShort(packet.data[95], packet.data[94]);
            if (gpsVelY > 32768) {
                gpsVelY -= 65536;
            }
            int ekfVelY = bytesToUnsignedShort(packet.data[83], packet.data[93]);
            if (ekfVelY > 32768) {
                ekfVelY -= 65536;
            }
            int ekfVelX = bytesToUnsignedShort(packet.data[41], packet.data[40]);
            if (ekfVelX > 32768) {
                ekfVelX -= 65536;
            }
            int ekfVelD = bytesToUnsignedShort(packet.data[79], packet.data[89]);
            if (ekfVelD > 32768) {
                ekfVelD -= 65536;
            }
            byte flightMode = packet.data[75];
            // Java bytes are signed, so adding 256 to a negative value gives the unsigned range 0
            // to 255. For example, byte -1 becomes 255.
            int targetIndex = packet.data[74];
            if (targetIndex < 0) {
                targetIndex += 256;
            }
            int altitudeRaw = bytesToUnsignedShort(packet.data[49], packet.data[48]);
            if (altitudeRaw > 32768) {
                altitudeRaw -= 65536;
            }
            // Altitude arrives in tenths. For example, raw 1234 gives 123.4 and raw 65526 is first
            // turned into -10, giving -1.0.
            float altitude = altitudeRaw / 10.0F;
            float heading = readFloat(packet.data, 20);
            // The float at offset 20 is treated as radians and converted to degrees, then moved
            // into 0 to 360. For example, -1.5708 gives about -90 and then 270.
            float headingDeg = (float) (heading * 180.0F / 3.14159265);
            if (headingDeg < 0.0F) {
                headingDeg += 360.0F;
            }
            // the map heading is only refreshed every third frame
            int displayHeading = (int) headingDeg;
            // Counter trace: the first and second frames leave the counter at 1 and 2 and reuse
            // lastHeading. The third frame pushes it past 2, publishes the new heading and resets
            // it to 0.
            headingCounter++;
            if (headingCounter > 2) {
                lastHeading = displayHeading;
                headingCounter = 0;
            } else {
                displayHeading = lastHeading;
            }
            // Longitude is read at offset 4 and latitude at offset 8. setPlane is given longitude
            // first, then latitude, the displayed heading and the zero-based target index.
            ui.planeLng = readFloat(packet.data, 4);
            ui.planeLat = readFloat(packet.data, 8);
            String js = "javascript:setPlane(" + String.valueOf(ui.planeLng) +
                "," + String.valueOf(ui.planeLat) + "," +
                String.valueOf(displayHeading) + "," +
                String.valueOf(targetIndex) + ")";
            ui.mapView.loadUrl(js);
            // The waypoint total is kept in a field so it survives between frames. Byte values
            // above 127 are made unsigned.
            receivedPointCount = packet.data[31];
            if (receivedPointCount < 0) {
                receivedPointCount += 256;
            }
            int current = packet.data[92];
            if (current < 0) {
                current += 256;
            }
            int usedMah = bytesToUnsignedShort(packet.data[77], packet.data[76]);
            if (usedMah > 32768) {
                usedMah -= 65536;
            }
            int voltageRaw = bytesToUnsignedShort(packet.data[71], packet.data[70]);
            if (voltageRaw > 32768) {
                voltageRaw -= 65536;
            }
            // The raw voltage is scaled by 20/4096. For example, raw 2048 gives 10.0 V and raw
            // 2458 gives about 12.0 V.
            float batteryVolts = voltageRaw / 4096.0F * 20.0F;
            int leftRightAngle = readInt(packet.data, 66);
            int upDownAngle = readInt(packet.data, 62);
            int magSum = bytesToUnsignedShort(packet.data[73], packet.data[72]);
            if (magSum > 32768) {
                magSum -= 65536;
            }
            // Only the sign of magNorm is used below. It is negative exactly when magSum is
            // negative, so the divisor never changes which branch is taken.
            float magNorm = (float) (magSum / 396.5107057890563);
            int magY2 = bytesToUnsignedShort(packet.data[61], packet.data[60]);
            if (magY2 > 32768) {
                magY2 -= 65536;
            }
            int magZ = bytesToUnsignedShort(packet.data[59], packet.data[58]);
            if (magZ > 32768) {
                magZ -= 65536;
            }
            // The angle starts from the arctangent of -magZ/magSum in degrees and gets 180 added
            // when magSum is negative, then it is wrapped into -180 to 180. For example, magSum
            // -100 and magZ 100 give atan(1) = 45, plus 180 makes 225, which wraps to -135.
            float yaw = (float) (Math.atan((float) (-magZ / (float) magSum))
                * 180.0 / 3.1415926);
            if (magNorm < 0.0F) {
                yaw += 180.0F;
            }
            if (yaw > 180.0F) {
                yaw -= 360.0F;
            }
            if (yaw < -180.0F) {
                yaw += 360.0F;
            }
            // Pitch is the negated arctangent of -magY2 over the length of (magSum, magZ). For
            // example, magY2 -100, magSum 100 and magZ 0 give -atan(1) = -45.
            float pitch = (float) (-Math.atan((float) -magY2 / Math.sqrt((float) (magSum
                * magSum + magZ * magZ)))
                * 180.0 / 3.1415926);
            // The current byte 92 has already been made unsigned, so it reads 0 to 255 followed by
            // "A".
            formatted = String.format("%dA", new Object[] { current });
            text = formatted;
            ui.droneCurrent.setText(text.subSequence(0, text.length()));
            int vibration = packet.data[54];
            if (vibration < 0) {
                vibration += 256;
            }
            formatted = String.format("%d", new Object[] { vibration });
            text = formatted;
            ui.vibrationCoef.setText(text.subSequence(0, text.length()));
            ui.vibrationCoef.setTextColor(Color.BLACK);
            ui.vibrationCoef.setBackgroundColor(Color.GREEN);
            // The background is reset to green on every frame before the threshold test, so the
            // red warning clears by itself once the value drops to 10 or below.
            if (vibration > 10) {
                ui.vibrationCoef.setBackgroundColor(Color.RED);
            }
            int sway = packet.data[56];
            if (sway < 0) {
                sway += 256;
            }
            // The hundreds digit picks the axis and the rest is the value. For example, 215 gives
            // 15 with upDownFormat, 137 gives 37 with leftRightFormat and 42 gives 42 with
            // frontBackFormat. The red test below uses the reduced value, so 215 turns red because
            // 15 is above 10.
            if (sway >= 200) {
                sway -= 200;
                formatted = String.format(upDownFormat,
                    new Object[] { sway });
            } else if (sway >= 100) {
                sway -= 100;
                formatted = String.format(leftRightFormat,
                    new Object[] { sway });
            } else {
                formatted = String.format(frontBackFormat,
                    new Object[] { sway });
            }
            text = formatted;
            ui.swayCoef.setText(text.subSequence(0, text.length()));
            ui.swayCoef.setTextColor(Color.BLACK);
            ui.swayCoef.setBackgroundColor(Color.GREEN);
            if (sway > 10) {
                ui.swayCoef.setBackgroundColor(Color.RED);
            }
            // With the built-in source, both counters show the built-in count. With the external
            // source, gpsSatNum and the drawn count take the external count from the last $DBLE
            // frame, while waiStartBen still shows the built-in count.
            if (gpsSource == 0) {
                ui.lineView.satelliteCount = builtInSatCount;
                builder = new StringBuilder(String.valueOf(builtInSatCount));
                text = builder.toString();
                ui.gpsSatNum.setText(text.subSequence(0, text.length()));
                ui.waiStartBen.setText(text.subSequence(0, text.length()));
            } else {
                ui.lineView.satelliteCount = externalSatCount;
                builder = new StringBuilder(String.valueOf(externalSatCount));
                text = builder.toString();
                ui.gpsSatNum.setText(text.subSequence(0, text.length()));
                builder = new StringBuilder(String.valueOf(builtInSatCount));
                text = builder.toString();
                ui.waiStartBen.setText(text.subSequence(0, text.length()));
            }
            // Both counters are coloured by the built-in count even when gpsSatNum shows the
            // external one: 4 or fewer is red, 5 or 6 is yellow, 7 or more is green.
            if (builtInSatCount <= 4) {
                ui.gpsSatNum.setTextColor(Color.BLACK);
                ui.gpsSatNum.setBackgroundColor(Color.RED);
                ui.waiStartBen.setTextColor(Color.BLACK);
                ui.waiStartBen.setBackgroundColor(Color.RED);
            } else if (builtInSatCount == 5 || builtInSatCount == 6) {
                ui.gpsSatNum.setTextColor(Color.BLACK);
                ui.gpsSatNum.setBackgroundColor(Color.YELLOW);
                ui.waiStartBen.setTextColor(Color.BLACK);
                ui.waiStartBen.setBackgroundColor(Color.YELLOW);
            } else {
                ui.gpsSatNum.setTextColor(Color.BLACK);
                ui.gpsSatNum.setBackgroundColor(Color.GREEN);
                ui.waiStartBen.setTextColor(Color.BLACK);
                ui.waiStartBen.setBackgroundColor(Color.GREEN);
            }
            // The built-in heading is made signed, then negative angles are wrapped into 0 to 360.
            // For example, 65446 becomes -90 and then 270. The result is kept in a field so that
            // $DBLE frames can compare it with the external heading.
            builtInHeading = bytesToUnsignedShort(packet.data[88],
                packet.data[87]);
            if (builtInHeading > 32767) {
                builtInHeading -= 65536;
            }
            if (builtInHeading < 0) {
                builtInHeading += 360;
            }
            builder = new StringBuilder(String.valueOf(builtInHeading));
            text = builder.toString();
            ui.waiHeadingBen.setText(text.subSequence(0, text.length()));
            builder = new StringBuilder(String.valueOf(gpsVelX));
            text = builder.toString();
            ui.gpsVelX.setText(text.subSequence(0, text.length()));
            builder = new StringBuilder(String.valueOf(gpsVelY));
            text = builder.toString();
            ui.gpsVelY.setText(text.subSequence(0, text.length()));
            builder = new StringBuilder(String.valueOf(ekfVelX));
            text = builder.toString();
            ui.ekfVelX.setText(text.subSequence(0, text.length()));
            builder = new StringBuilder(String.valueOf(ekfVelY));
            text = builder.toString();
            ui.ekfVelY.setText(text.subSequence(0, text.length()));
            builder = new StringBuilder(String.valueOf(ekfVelD));
            text = builder.toString();
            ui.ekfVelD.setText(text.subSequence(0, text.length()));
            // The target index from the drone is zero-based, so one is added for display. For
            // example, index 2 with 5 points received reads "3/5".
            builder = new StringBuilder(String.valueOf(targetIndex + 1));
            builder = builder.append("/");
            builder = builder.append(String.valueOf(receivedPointCount));
            text = builder.toString();
            ui.targetNo.setText(text.subSequence(0, text.length()));
            ui.targetAltEdit1.setText(text.subSequence(0, text.length()));
            formatted = String.format("%.1f", new Object[] { altitude });
            text = formatted;
            ui.altText.setText(text.subSequence(0, text.length()));
            ui.targetEdit1.setText(text.subSequence(0, text.length()));
            // The cast truncates toward zero. For example, 12.7 is stored as 12 and -3.9 as -3.
            currentAltitude = (int) altitude;
            formatted = String.format("%.5f", new Object[] { ui.planeLat });
            text = formatted;
            ui.gpsLat.setText(text.subSequence(0, text.length()));
            formatted = String.format("%.5f", new Object[] { ui.planeLng });
            text = formatted;
            ui.gpsLon.setText(text.subSequence(0, text.length()));
            // Masking with 255 makes the byte unsigned, so 0 to 255 photos can be counted. This
            // value is the target that the $QUZA handler compares its received count against.
            totalPicCount = packet.data[55] & 255;
            formatted = String.format("%d", new Object[] { totalPicCount });
            text = formatted;
            ui.photoCountText.setText(text.subSequence(0, text.length()));
            ui.mapView.invalidate();
            int extraRaw = packet.data[47];
            if (extraRaw < 0) {
                extraRaw += 256;
            }
            formatted = String.format(lockRadiusFormat, new Object[] { extraRaw });
            text = formatted;
            ui.lockRadius.setText(text.subSequence(0, text.length()));
            ui.lockRadius.setVisibility(View.VISIBLE);
            // The lock radius is made visible on every frame and then hidden again unless
            // passwordOk is non-zero, so it appears or disappears as soon as that flag changes.
            if (ui.passwordOk == 0) {
                ui.lockRadius.setVisibility(View.GONE);
            }
            ui.mapView.invalidate();
            // Headings above 700 carry an offset of 1000 that is removed for display. For example,
            // 1045 is shown as 45.
            if (headingDeg > 700.0F) {
                formatted = String.format(courseFormat,
                    new Object[] { Float.valueOf(headingDeg - 1000.0F) });
                text = formatted;
            } else {
                formatted = String.format(courseFormat,
                    new Object[] { Float.valueOf(headingDeg) });
                text = formatted;
            }
            ui.courseAngleText.setText(text.subSequence(0, text.length()));
            formatted = String.format(voltageFormat,
                new Object[] { Float.valueOf(batteryVolts) });
            text = formatted;
            ui.droneVoltage.setText(text.subSequence(0, text.length()));
            ui.droneVoltage.setTextColor(Color.BLACK);
            formatted = String.format("%d mAH", new Object[] { usedMah });
            text = formatted;
            ui.droneMah.setText(text.subSequence(0, text.length()));
            // Byte 78 equal to 1 is the low-voltage flag: the voltage turns red, the vibrator
            // waits 100 ms, buzzes 400 ms without repeating, and the warning text is queued in
            // pendingSpeechText. Any other value restores the normal colour constant.
            if (packet.data[78] == 1) {
                ui.droneVoltage.setBackgroundColor(Color.RED);
                long[] pattern = new long[] { 100L, 400L };
                ui.lineView.vibrator.vibrate(pattern, -1);
                pendingSpeechText = voltageLowText;
            } else {
                ui.droneVoltage.setBackgroundColor(-16742400);
            }
            // The sign of each angle picks one of four formats, and negative angles are shown as
            // magnitudes. For example, left-right -5 and up-down 3 use rightUpFormat with 5 and 3.
            if (leftRightAngle >= 0) {
                if (upDownAngle >= 0) {
                    formatted = String.format(leftUpFormat, new Object[] {
                            leftRightAngle, upDownAngle });
                } else if (upDownAngle < 0) {
                    formatted = String.format(leftDownFormat, new Object[] {
                            leftRightAngle, Math.abs(upDownAngle) });
                }
            } else if (leftRightAngle < 0) {
                if (upDownAngle >= 0) {
                    formatted = String.format(rightUpFormat, new Object[] {
                            Math.abs(leftRightAngle), upDownAngle });
                } else if (upDownAngle < 0) {
                    formatted = String.format(rightDownFormat, new Object[] {
                            Math.abs(leftRightAngle), Math.abs(upDownAngle) });
                }
            }
            text = formatted;
            ui.attitudeText.setText(text.subSequence(0, text.length()));
            // On wizard step 15 the same attitude text is mirrored onto the wizard page.
            if (ui.mainScreen.installStep == 15) {
                ui.mainScreen.wizardAttitudeText.setText(text.subSequence(0, text.length()));
            }
            if (yaw >= 0.0F && pitch >= 0.0F) {
                formatted = String.format(leftUpFormat, new Object[] {
                        Math.abs((int) yaw), Math.abs((int) pitch) });
            } else if (yaw >= 0.0F && pitch <= 0.0F) {
                formatted = String.format(leftDownFormat, new Object[] {
                        Math.abs((int) yaw), Math.abs((int) pitch) });
            } else if (yaw <= 0.0F && pitch >= 0.0F) {
                formatted = String.format(rightUpFormat, new Object[] {
                        Math.abs((int) yaw), Math.abs((int) pitch) });
            } else if (yaw <= 0.0F && pitch <= 0.0F) {
                formatted = String.format(rightDownFormat, new Object[] {
                        Math.abs((int) yaw), Math.abs((int) pitch) });
            }
            // Each known mode code maps to its own text. Mode 11 also reveals the stop-motors
            // button, and no branch of this handler hides it again.
            if (flightMode == 0) {
                formatted = modeTextZero;
            } else if (flightMode == 1) {
                formatted = modeTextOne;
            } else if (flightMode == 2) {
                formatted = modeTextTwo;
            } else if (flightMode == 3) {
                formatted = modeTextThree;
            } else if (flightMode == 4) {
                formatted = modeTextFour;
            } else if (flightMode == 5) {
                formatted = modeTextFive;
            } else if (flightMode == 6) {
                formatted = modeTextSix;
            } else if (flightMode == 7) {
                formatted = modeTextSeven;
            } else if (flightMode == 8) {
                formatted = modeTextEight;
            } else if (flightMode == 9) {
                formatted = modeTextNine;
            } else if (flightMode == 10) {
                formatted = modeTextTen;
            } else if (flightMode == 11) {
                formatted = modeTextEleven;
                ui.stopMotorsButton.setVisibility(View.VISIBLE);
            } else if (flightMode == 15) {
                formatted = modeTextFifteen;
            }
            text = formatted;
            ui.stateText.setText(text.subSequence(0, text.length()));
            if (ui.mainScreen.installStep == 12) {
                ui.mainScreen.textFlightMode1.setText(text.subSequence(0, text.length()));
            }
            // On wizard step 13, mode 7 turns the button into the quit action. Any other mode
            // shows the enter action and allows the wizard to move on.
            if (ui.mainScreen.installStep == 13) {
                ui.mainScreen.textFlightMode3.setText(text.subSequence(0, text.length()));
                if (flightMode == 7) {
                    ui.mainScreen.setupModeButton.setText(quitSetupText);
                } else {
                    ui.mainScreen.setupModeButton.setText(enterSetupText);
                    ui.mainScreen.nextButton.setEnabled(true);
                }
            }
            // Flight state 1 colours the mode and timer green. The takeoff actions run only on the
            // 0-to-1 change and only when lineView reports calibration state 0, so they happen
            // once per takeoff. Any other value resets the edge detector and colours both red.
            int flightState = packet.data[53];
            if (flightState < 0) {
                flightState += 256;
            }
            if (flightState == 1) {
                ui.stateText.setTextColor(-16742400);
                ui.flyTime.setTextColor(-16742400);
                if (lastFlightState == 0 && ui.lineView.calibrationState == 0) {
                    ui.flightState = 1;
                    ui.stopMotorsButton.setVisibility(View.VISIBLE);
                    ui.lineView.calibrationState = 0;
                    ui.lineView.invalidate();
                }
                lastFlightState = 1;
            } else {
                ui.stateText.setTextColor(Color.RED);
                ui.flyTime.setTextColor(Color.RED);
                lastFlightState = 0;
            }
            // The stick checks compare each live channel with its centre: bytes 80, 81 and 82 hold
            // the centres, and 32 to 34 hold the values for this group. For example, centre 128
            // and value 130 give a difference of 2, shown with rightFormat and drawn red, while
            // 129 counts as centred because the tolerance is 1.
            int mRudderCentre = unsignedByte(packet.data[80]);
            int mRudderValue = unsignedByte(packet.data[32]);
            // The rudder difference is kept so that the second rudder readout can flag a mismatch
            // between the two groups.
            int rudderDelta = Math.abs(mRudderValue - mRudderCentre);
            String rudderText;
            if (Math.abs(mRudderValue - mRudderCentre) <= 1) {
                rudderText = centredText;
                ui.gameView.rudderColor = Color.GREEN;
                ui.gameView.rudderDiff = mRudderValue - mRudderCentre;
            } else {
                if (mRudderValue > mRudderCentre) {
                    rudderText = String.format(rightFormat, new Object[] { Math.abs(mRudderValue - mRudderCentre) });
                } else {
                    rudderText = String.format(leftFormat, new Object[] { Math.abs(mRudderValue - mRudderCentre) });
                }
                ui.gameView.rudderColor = Color.RED;
                ui.gameView.rudderDiff = mRudderValue - mRudderCentre;
            }
            ui.mRudder.setText(rudderText.subSequence(0, rudderText.length()));
            // number of channels that are out of tolerance on the calibration screen
            int mismatchCount;
            // The mismatch tally is counted only on wizard step 11, where the wizard stick view
            // mirrors the main one. The count starts at 1 or 0 from the rudder, then the aileron
            // and elevator checks add to it.
            if (ui.mainScreen.installStep == 11) {
                ui.mainScreen.gameGan.rudderColor = ui.gameView.rudderColor;
                ui.mainScreen.gameGan.rudderDiff = ui.gameView.rudderDiff;
                if (Math.abs(mRudderValue - mRudderCentre) > 1) {
                    mismatchCount = 1;
                } else {
                    mismatchCount = 0;
                }
            } else {
                mismatchCount = 0;
            }
            int mAileronCentre = unsignedByte(packet.data[81]);
            int mAileronValue = unsignedByte(packet.data[33]);
            String aileronText;
            if (Math.abs(mAileronValue - mAileronCentre) <= 1) {
                aileronText = centredText;
                ui.gameView.aileronColor = Color.GREEN;
                ui.gameView.aileronDiff = mAileronValue - mAileronCentre;
            } else {
                if (mAileronValue > mAileronCentre) {
                    aileronText = String.format(rightFormat, new Object[] { Math.abs(mAileronValue - mAileronCentre) });
                } else {
                    aileronText = String.format(leftFormat, new Object[] { Math.abs(mAileronValue - mAileronCentre) });
                }
                ui.gameView.aileronColor = Color.RED;
                ui.gameView.aileronDiff = mAileronValue - mAileronCentre;
            }
            ui.mAileron.setText(aileronText.subSequence(0, aileronText.length()));
            if (ui.mainScreen.installStep == 11) {
                ui.mainScreen.gameGan.aileronColor = ui.gameView.aileronColor;
                ui.mainScreen.gameGan.aileronDiff = ui.gameView.aileronDiff;
                if (Math.abs(mAileronValue - mAileronCentre) > 1) {
                    mismatchCount++;
                }
            }
            int mElevatorCentre = unsignedByte(packet.data[82]);
            int mElevatorValue = unsignedByte(packet.data[34]);
            String elevatorText;
            if (Math.abs(mElevatorValue - mElevatorCentre) <= 1) {
                elevatorText = centredText;
                ui.gameView.elevatorColor = Color.GREEN;
                ui.gameView.elevatorDiff = mElevatorValue - mElevatorCentre;
            } else {
                if (mElevatorValue > mElevatorCentre) {
                    elevatorText = String.format(pullFormat, new Object[] { Math.abs(mElevatorValue - mElevatorCentre) });
                } else {
                    elevatorText = String.format(pushFormat, new Object[] { Math.abs(mElevatorValue - mElevatorCentre) });
                }
                ui.gameView.elevatorColor = Color.RED;
                ui.gameView.elevatorDiff = mElevatorValue - mElevatorCentre;
            }
            ui.mElevator.setText(elevatorText.subSequence(0, elevatorText.length()));
            if (ui.mainScreen.installStep == 11) {
                ui.mainScreen.gameGan.elevatorColor = ui.gameView.elevatorColor;
                ui.mainScreen.gameGan.elevatorDiff = ui.gameView.elevatorDiff;
                if (Math.abs(mElevatorValue - mElevatorCentre) > 1) {
                    mismatchCount++;
                }
            }
            // The throttle byte is inverted from 200, and a result of 8 is folded into 7. For
            // example, byte 150 gives 50 and byte 192 gives 8, which is shown as 7.
            int throttleRaw = 200 - unsignedByte(packet.data[35]);
            int throttle = throttleRaw;
            if (throttleRaw == 8) {
                throttle = 7;
            }
            builder = new StringBuilder(String.valueOf(throttle));
            text = builder.toString();
            ui.mThrottle.setText(text.subSequence(0, text.length()));
            ui.mThrottle.setTextColor(Color.BLACK);
            ui.mThrottle.setBackgroundColor(Color.RED);
            // The throttle readout is red except in the 41 to 57 band, where it takes the same
            // colour constant used for other in-range states.
            if (throttle >= 41 && throttle <= 57) {
                ui.mThrottle.setBackgroundColor(-16742400);
            }
            // The gauge value and colour depend on the throttle: at 7 or less the gauge pins to 1
            // in yellow, up to 10 it is yellow, 41 to 57 is green, and everything else is red.
            // Values of 90 and above are drawn as 99.
            if (throttle > 7) {
                ui.gameView.throttleValue = throttle;
                if (throttle <= 10) {
                    ui.gameView.throttleColor = Color.YELLOW;
                } else if (throttle >= 41 && throttle <= 57) {
                    ui.gameView.throttleColor = Color.GREEN;
                } else {
                    ui.gameView.throttleColor = Color.RED;
                    if (throttle >= 90) {
                        ui.gameView.throttleValue = 99;
                    }
                }
            } else {
                ui.gameView.throttleColor = Color.YELLOW;
                ui.gameView.throttleValue = 1;
            }
            ui.gameView.invalidate();
            // The wizard's next button is enabled only when all three sticks are within one step
            // of centre and the throttle is 7 or 8. For example, throttle 7 with no mismatches
            // enables it, while throttle 50 adds one to the tally and keeps it disabled. The
            // button is never disabled here.
            if (ui.mainScreen.installStep == 11) {
                ui.mainScreen.gameGan.throttleColor = ui.gameView.throttleColor;
                ui.mainScreen.gameGan.throttleValue = ui.gameView.throttleValue;
                if ((throttle > 8 || throttle < 7 ? mismatchCount + 1 : mismatchCount) == 0) {
                    ui.mainScreen.nextButton.setEnabled(true);
                }
                ui.mainScreen.gameGan.invalidate();
            }

            if (ui.mainScreen.installStep == 13) {
                ui.mainScreen.textThrottle.setText(text.subSequence(0, text.length()));
            }

            // This second group reads bytes 36 to 38 against the same centres and calls a channel
            // centred only on exact equality, unlike the one-step tolerance above.
            int rRudderCentre = unsignedByte(packet.data[80]);
            int rRudderValue = unsignedByte(packet.data[36]);
            String rRudderText;
            if (rRudderValue == rRudderCentre) {
                rRudderText = centredText;
            } else if (rRudderValue > rRudderCentre) {
                rRudderText = String.format(rightFormat, new Object[] { Math.abs(rRudderValue - rRudderCentre) });
            } else {
                rRudderText = String.format(leftFormat, new Object[] { Math.abs(rRudderValue - rRudderCentre) });
            }
            ui.rRudder.setText(rRudderText.subSequence(0, rRudderText.length()));
            ui.rRudder.setTextColor(Color.BLACK);
            ui.rRudder.setBackgroundColor(-16742400);
            // The rudder cell is overwritten by the first matching case, in this order: the two
            // rudder values differ by 3 or more, mode 0 with throttle below 20, within 3 of
            // centre, below centre, above centre. For example, rudder values 128 and 133 show the
            // mismatch text even if the second rudder is centred.
            if (rudderDelta >= 3) {
                ui.rRudder.setText(sticksMismatchText.subSequence(0, sticksMismatchText.length()));
                ui.rRudder.setBackgroundColor(Color.YELLOW);
            } else if (flightMode == 0 && throttle < 20) {
                ui.rRudder.setText(throttleLowText.subSequence(0, throttleLowText.length()));
                ui.rRudder.setBackgroundColor(Color.YELLOW);
            } else if (Math.abs(rRudderValue - rRudderCentre) <= 3) {
                ui.rRudder.setText(alignedText.subSequence(0, alignedText.length()));
                ui.rRudder.setBackgroundColor(Color.GREEN);
            } else if (rRudderValue < rRudderCentre) {
                String diffText = String.format(lowFormat, new Object[] { Math.abs(rRudderValue - rRudderCentre) });
                ui.rRudder.setText(diffText.subSequence(0, diffText.length()));
                ui.rRudder.setBackgroundColor(Color.RED);
            } else {
                String diffText = String.format(highFormat, new Object[] { Math.abs(rRudderValue - rRudderCentre) });
                ui.rRudder.setText(diffText.subSequence(0, diffText.length()));
                ui.rRudder.setBackgroundColor(Color.RED);
            }

            int rAileronCentre = unsignedByte(packet.data[81]);
            int rAileronValue = unsignedByte(packet.data[37]);
            String rAileronText;
            if (rAileronValue == rAileronCentre) {
                rAileronText = centredText;
            } else if (rAileronValue > rAileronCentre) {
                rAileronText = String.format(rightFormat, new Object[] { Math.abs(rAileronValue - rAileronCentre) });
            } else {
                rAileronText = String.format(leftFormat, new Object[] { Math.abs(rAileronValue - rAileronCentre) });
            }
            ui.rAileron.setText(rAileronText.subSequence(0, rAileronText.length()));

            int rElevatorCentre = unsignedByte(packet.data[82]);
            int rElevatorValue = unsignedByte(packet.data[38]);
            String rElevatorText;
            if (rElevatorValue == rElevatorCentre) {
                rElevatorText = centredText;
            } else if (rElevatorValue > rElevatorCentre) {
                rElevatorText = String.format(pullFormat, new Object[] { Math.abs(rElevatorValue - rElevatorCentre) });
            } else {
                rElevatorText = String.format(pushFormat, new Object[] { Math.abs(rElevatorValue - rElevatorCentre) });
            }
            ui.rElevator.setText(rElevatorText.subSequence(0, rElevatorText.length()));

            // The second throttle is shown as a percentage of the 7-to-90 span, clamped at 0. For
            // example, raw 90 gives 100, raw 48 gives 4100/83 = 49 after integer division, and raw
            // 5 gives a negative value that becomes 0. The colour uses the raw value: below 40
            // yellow, 40 to 65 green, otherwise red.
            int rThrottleRaw = 200 - unsignedByte(packet.data[39]);
            int percent = (rThrottleRaw - 7) * 100 / 83;
            if (percent < 0) {
                percent = 0;
            }
            builder = new StringBuilder(String.valueOf(percent));
            text = builder.toString();
            ui.rThrottle.setText(text.subSequence(0, text.length()));
            ui.rThrottle.setTextColor(Color.BLACK);
            if (rThrottleRaw < 40) {
                ui.rThrottle.setBackgroundColor(Color.YELLOW);
            } else if (rThrottleRaw >= 40 && rThrottleRaw <= 65) {
                ui.rThrottle.setBackgroundColor(Color.GREEN);
            } else {
                ui.rThrottle.setBackgroundColor(Color.RED);
            }
            // Flight time arrives in seconds. For example, 125 seconds is split into 2 minutes and
            // 5 seconds and shown as "02:05".
            int flightSeconds = bytesToUnsignedShort(packet.data[91], packet.data[90]);
            int minutes = flightSeconds / 60;
            int seconds = flightSeconds - minutes * 60;
            formatted = String.format("%02d:%02d",
                new Object[] { minutes, seconds });
            text = formatted;
            ui.flyTime.setText(text.subSequence(0, text.length()));
            // Firmware below 130320 uses the plain speed gain labels, and newer firmware uses the
            // labels matching the values multiplied by ten in the $PAR handler.
            if (firmwareVersion < 130320) {
                ui.speedP.setText(speedPLabel.subSequence(0,
                    speedPLabel.length()));
                ui.speedI.setText(speedILabel.subSequence(0,
                    speedILabel.length()));
            } else {
                ui.speedP.setText(speedPx10Label.subSequence(0,
                    speedPx10Label.length()));
                ui.speedI.setText(speedIx10Label.subSequence(0,
                    speedIx10Label.length()));
            }
            // While the gimbal lock dialog is open, its two edits are refreshed from the
            // main-screen edits just written above, so the dialog follows live telemetry.
            if (ui.gimbalLockDialogOpen == 1) {
                text = ui.targetEdit1.getText().toString();
                ui.dialogTargetEdit1.setText(text.subSequence(0, text.length()));
                text = ui.targetAltEdit1.getText().toString();
                ui.dialogTargetAltEdit1.setText(text.subSequence(0, text.length()));
            }
            return;
        }
        // Capture acknowledgements are consumed without any effect.
        if (packet.frameTag.equals("$DOCAP")) {
            return;
        }
        // These four tags only show a fixed text.
        if (packet.frameTag.equals("$SETEN")) {
            ui.showMessage(setupOnText);
        } else if (packet.frameTag.equals("$SETEX")) {
            ui.showMessage(setupOffText);
        } else if (packet.frameTag.equals("$DOYMA")) {
            ui.showMessage(rollDoneText);
        } else if (packet.frameTag.equals("$DOYMM")) {
            ui.showMessage(pitchDoneText);
        } else if (packet.frameTag.equals("$PAR")) {
            // A parameter frame also updates the reply address, so the parameter page and
            // telemetry agree on which drone is addressed.
            remoteIp = packet.host;
            remotePort = packet.port;
            String statusText = "";
            // Compass step codes 87 and 88 move the calibration to steps 1 and 2. Code 0 shows the
            // ready text, and only when calibrationStep is already 3 does it finish: both sample
            // lists are cleared, lineView calibration state becomes 2, command byte 200 is sent
            // and the first tab is selected. This handler never sets step 3 itself.
            int compassStep = packet.data[13];
            if (compassStep == 87) {
                statusText = compassTurnLevelText;
                ui.calibrationStep = 1;
            } else if (compassStep == 88) {
                statusText = compassTurnNoseDownText;
                ui.calibrationStep = 2;
            } else if (compassStep == 0) {
                statusText = compassReadyText;
                if (ui.calibrationStep == 3) {
                    ui.flightState = 0;
                    ui.calibrationStep = 0;
                    ui.lineView.mg2Samples.clear();
                    ui.lineView.mg3Samples.clear();
                    ui.lineView.calibrationState = 2;
                    ui.session.sendCommand((byte)200);
                    app.selectTab(0);
                }
            }
            text = statusText;
            ui.paramEdit.setText(text.subSequence(0, text.length()));
            // Only the raw values 100, 200 and 250 move the vertical speed spinner, to positions
            // 0, 1 and 2. Any other value leaves the current selection as it was.
            int vSpeedRaw = packet.data[9];
            if (vSpeedRaw < 0) {
                vSpeedRaw += 256;
            }
            if (vSpeedRaw == 100) {
                ui.vSpeedSpinner.setSelection(0);
            }
            if (vSpeedRaw == 200) {
                ui.vSpeedSpinner.setSelection(1);
            }
            if (vSpeedRaw == 250) {
                ui.vSpeedSpinner.setSelection(2);
            }
            // The gain fields are single unsigned bytes shown as 0 to 255.
            int attitudeP = packet.data[7];
            if (attitudeP < 0) {
                attitudeP += 256;
            }
            builder = new StringBuilder(String.valueOf(attitudeP));
            text = builder.toString();
            ui.attitudePEdit.setText(text.subSequence(0, text.length()));
            int attitudeI = packet.data[33];
            if (attitudeI < 0) {
                attitudeI += 256;
            }
            builder = new StringBuilder(String.valueOf(attitudeI));
            text = builder.toString();
            ui.attitudeIEdit.setText(text.subSequence(0, text.length()));
            int attitudeD = packet.data[38];
            if (attitudeD < 0) {
                attitudeD += 256;
            }
            builder = new StringBuilder(String.valueOf(attitudeD));
            text = builder.toString();
            ui.attitudeDEdit.setText(text.subSequence(0, text.length()));
            int throttleP = packet.data[12];
            if (throttleP < 0) {
                throttleP += 256;
            }
            builder = new StringBuilder(String.valueOf(throttleP));
            text = builder.toString();
            ui.youmenPEdit.setText(text.subSequence(0, text.length()));
            int rotatePValue = packet.data[4];
            if (rotatePValue < 0) {
                rotatePValue += 256;
            }
            builder = new StringBuilder(String.valueOf(rotatePValue));
            text = builder.toString();
            ui.rotateP.setText(text.subSequence(0, text.length()));
            int rotateDValue = packet.data[6];
            if (rotateDValue < 0) {
                rotateDValue += 256;
            }
            builder = new StringBuilder(String.valueOf(rotateDValue));
            text = builder.toString();
            ui.rotateD.setText(text.subSequence(0, text.length()));
            // Byte 5 packs three settings: the low four bits are the brake value, bit 4 selects
            // the minimum-throttle spinner and bit 5 the manual-mode spinner. For example, 0x35
            // gives brake 5 with both spinners at 1. The mask already keeps the brake value at 0
            // to 15.
            int brakeByte = packet.data[5];
            int brake = brakeByte & 15;
            if (brake < 0) {
                brake += 256;
            }
            builder = new StringBuilder(String.valueOf(brake));
            text = builder.toString();
            ui.brakeEdit.setText(text.subSequence(0, text.length()));
            int bit4 = brakeByte >> 4 & 1;
            ui.youmenMinSpinner.setSelection(bit4);
            int bit5 = brakeByte >> 5 & 1;
            ui.manualModeSpinner.setSelection(bit5);
            // The low nibble of byte 42 goes to the control edit, and the high nibble selects the
            // control spinner only when it is 0, 1 or 2. For example, 0x27 shows 7 and selects 2,
            // while 0x37 shows 7 and leaves the spinner alone.
            int controlByte = packet.data[42];
            if (controlByte < 0) {
                controlByte += 256;
            }
            builder = new StringBuilder(String.valueOf(controlByte & 15));
            text = builder.toString();
            ui.controlEdit.setText(text.subSequence(0, text.length()));
            int controlMode = controlByte >> 4 & 15;
            if (controlMode < 3) {
                ui.controlSpinner.setSelection(controlMode);
            }
            // The signed byte 27 has two encodings. Magnitudes up to 100 are tenths, so 25 shows
            // "2.5". Larger magnitudes are whole numbers offset by 100 toward zero, so 110 shows
            // "10" and -120 shows "-20".
            int magOffsetRaw = packet.data[27];
            if (Math.abs(magOffsetRaw) <= 100) {
                formatted = String.format("%.1f",
                    new Object[] { Float.valueOf(magOffsetRaw / 10.0F) });
                text = formatted;
                ui.magOffsetEdit.setText(text.subSequence(0, text.length()));
            } else {
                if (magOffsetRaw > 0) {
                    magOffsetRaw -= 100;
                } else if (magOffsetRaw < 0) {
                    magOffsetRaw += 100;
                }
                formatted = String.format("%d",
                    new Object[] { Byte.valueOf((byte) magOffsetRaw) });
                text = formatted;
                ui.magOffsetEdit.setText(text.subSequence(0, text.length()));
            }
            // Types 0 to 8 select their own spinner entry and anything higher selects entry 9. The
            // numeric edit is filled with the raw value every time but hidden here.
            int planeType = packet.data[34];
            if (planeType < 0) {
                planeType += 256;
            }
            ui.planeTypeEdit.setVisibility(View.GONE);
            if (planeType < 9) {
                ui.planeTypeSpinner.setSelection(planeType);
            } else {
                ui.planeTypeSpinner.setSelection(9);
            }
            builder = new StringBuilder(String.valueOf(planeType));
            text = builder.toString();
            ui.planeTypeEdit.setText(text.subSequence(0, text.length()));
            int pitchP = packet.data[26];
            if (pitchP < 0) {
                pitchP += 256;
            }
            builder = new StringBuilder(String.valueOf(pitchP));
            text = builder.toString();
            ui.pitchPEdit.setText(text.subSequence(0, text.length()));
            int pitchD = packet.data[24];
            if (pitchD < 0) {
                pitchD += 256;
            }
            builder = new StringBuilder(String.valueOf(pitchD));
            text = builder.toString();
            ui.pitchDEdit.setText(text.subSequence(0, text.length()));
            int pitchI = packet.data[22];
            if (pitchI < 0) {
                pitchI += 256;
            }
            builder = new StringBuilder(String.valueOf(pitchI));
            text = builder.toString();
            ui.pitchIEdit.setText(text.subSequence(0, text.length()));
            // The gimbal values are shown as signed bytes, so byte 0xF6 appears as -10.
            builder = new StringBuilder(String.valueOf(packet.data[17]));
            text = builder.toString();
            ui.gimbalRollEdit.setText(text.subSequence(0, text.length()));
            builder = new StringBuilder(String.valueOf(packet.data[23]));
            text = builder.toString();
            ui.gimbalPitchEdit.setText(text.subSequence(0, text.length()));
            // The raw values 90, 120, 150, 200 and 255 select spinner entries 0 to 4. Any other
            // value selects entry 5 and shows raw/25 in the edit, so 100 shows "4.0". Raw 0 also
            // sets the switch spinner to 1 and then hides the edit again.
            int maxSpeedRaw = packet.data[32];
            if (maxSpeedRaw < 0) {
                maxSpeedRaw += 256;
            }

            int maxSpeedIndex;
            if (maxSpeedRaw == 90) {
                maxSpeedIndex = 0;
            } else if (maxSpeedRaw == 120) {
                maxSpeedIndex = 1;
            } else if (maxSpeedRaw == 150) {
                maxSpeedIndex = 2;
            } else if (maxSpeedRaw == 200) {
                maxSpeedIndex = 3;
            } else if (maxSpeedRaw == 255) {
                maxSpeedIndex = 4;
            } else {
                formatted = String.format("%.1f", new Object[] { maxSpeedRaw / 25.0F});
                text = formatted;
                ui.maxSpeedEdit.setText(text.subSequence(0, text.length()));
                ui.maxSpeedEdit.setVisibility(View.VISIBLE);
                if (maxSpeedRaw == 0) {
                    ui.youmenSwitchSpinner.setSelection(1);
                }
                maxSpeedIndex = 5;
            }

            ui.maxSpeedSpinner.setSelection(maxSpeedIndex);
            if (maxSpeedRaw == 0) {
                ui.youmenSwitchSpinner.setSelection(1);
                ui.maxSpeedEdit.setVisibility(View.GONE);
            } else {
                ui.youmenSwitchSpinner.setSelection(0);
            }

            // From firmware 130320 on, the byte holds a tenth of the gain, so it is shown
            // multiplied by ten. For example, byte 12 is shown as "120".
            int speedP = packet.data[25];
            if (speedP < 0) {
                speedP += 256;
            }
            builder = new StringBuilder(String.valueOf(speedP));
            text = builder.toString();
            if (firmwareVersion >= 130320) {
                speedP *= 10;
                builder = new StringBuilder(String.valueOf(speedP));
                text = builder.toString();
            }
            ui.speedPEdit.setText(text.subSequence(0, text.length()));

            int speedI = packet.data[28];
            if (speedI < 0) {
                speedI += 256;
            }
            builder = new StringBuilder(String.valueOf(speedI));
            text = builder.toString();
            if (firmwareVersion >= 130320) {
                speedI *= 10;
                builder = new StringBuilder(String.valueOf(speedI));
                text = builder.toString();
            }
            ui.speedIEdit.setText(text.subSequence(0, text.length()));

            // Byte 43 holds four two-bit fields: bits 0-1 remote mode, 2-3 voltage alert, 4-5
            // power curve and 6-7 servo rate. The servo rate spinner has only two entries, so
            // field values 0 and 1 map to 0 and values 2 and 3 map to 1. For example, 0xB6 selects
            // 2, 1, 3 and then 1.
            int optionByte = packet.data[43] & 255;
            ui.remoteModeSpinner.setSelection(optionByte & 3);
            int sel = optionByte >> 2 & 3;
            ui.voltAlertSpinner.setSelection(sel);
            sel = optionByte >> 4 & 3;
            ui.powerCurveSpinner.setSelection(sel);
            sel = optionByte >> 6 & 3;
            if (sel == 0 || sel == 1) {
                sel = 0;
            } else if (sel == 2) {
                sel = 1;
            } else if (sel == 3) {
                sel = 1;
            }
            ui.servoRateSpinner.setSelection(sel);

            // On wizard step 14 the plane type, brake value and magnetic offset just decoded are
            // copied onto the wizard page, which is why this block runs after those fields are
            // written.
            if (ui.mainScreen.installStep == 14) {
                sel = ui.planeTypeSpinner.getSelectedItemPosition();
                ui.mainScreen.planeTypeSpinner.setSelection(sel);
                text = ui.brakeEdit.getText().toString();
                ui.mainScreen.cellEdit
                    .setText(text.subSequence(0, text.length()));
                text = ui.magOffsetEdit.getText().toString();
                ui.mainScreen.declinationEdit
                    .setText(text.subSequence(0, text.length()));
            }
        } else if (packet.frameTag.equals("$SETD")) {
            // The drone echoes one waypoint back. Its fields are decoded into a new MapPoint,
            // though only the local copies are used in the comparison below.
            MapPoint echoedPoint = new MapPoint();
            float lat = readFloat(packet.data, 6);
            float lon = readFloat(packet.data, 10);
            echoedPoint.latitude = lat;
            echoedPoint.longitude = lon;
            int alt = readInt(packet.data, 14);
            echoedPoint.altitude = alt;
            int speedVal = bytesToUnsignedShort(packet.data[26], packet.data[25]);
            echoedPoint.speed = speedVal;
            int pointType = packet.data[24];
            if (pointType < 0) {
                pointType += 256;
            }
            echoedPoint.pointType = pointType;
            int holdTime = readInt(packet.data, 18);
            echoedPoint.holdTime = holdTime;
            int pointIndex = packet.data[5];
            if (pointIndex < 0) {
                pointIndex += 256;
            }
            // The index byte is one-based, so it is reduced by one. An index of 0 becomes -1 and,
            // like any index past the end of the list, is ignored.
            pointIndex--;
            // confirm the waypoint only if the echoed values match the stored one
            if (pointIndex >= 0 && pointIndex < ui.pointList.points.size()) {
                MapPoint storedPoint = ui.pointList.getPoint(pointIndex);
                // Latitude and longitude must agree within 0.0002 because they travel as floats,
                // while altitude, hold time, type and speed must match exactly. Only then is the
                // point marked as confirmed.
                if (Math.abs(lat - storedPoint.latitude) < 2.0E-4F
                    && Math.abs(lon - storedPoint.longitude) < 2.0E-4F
                    && alt == storedPoint.altitude
                    && holdTime == storedPoint.holdTime
                    && pointType == storedPoint.pointType
                    && speedVal == storedPoint.speed) {
                    ui.setPointDone(pointIndex);
                }
            }
        } else {
            // The checksum adds bytes 4 to 11 in a byte, letting the sum wrap around. For example,
            // eight bytes of 0x40 sum to 0x200, which wraps to 0x00. The frame is kept only if
            // this matches byte 12, and bad frames are dropped silently.
            if (packet.frameTag.equals("$MG2")) {
                // byte-wide additive checksum over the payload
                byte checksum = 0;
                for (int i = 4; i < 12; i++) {
                    checksum += packet.data[i];
                }
                if (checksum == packet.data[12]) {
                    Packet sample = new Packet();
                    float fx = readFloat(packet.data, 4);
                    sample.compassX = fx;
                    float fy = readFloat(packet.data, 8);
                    sample.compassY = fy;
                    ui.lineView.mg2Samples.add(sample);
                }
                return;
            }
            // Same layout and checksum as $MG2, but the first float is stored as Y and the second
            // as X, so the two sample lists can be compared on the same axes.
            if (packet.frameTag.equals("$MG3")) {
                byte checksum = 0;
                for (int i = 4; i < 12; i++) {
                    checksum += packet.data[i];
                }
                if (checksum == packet.data[12]) {
                    Packet sample = new Packet();
                    float fy2 = readFloat(packet.data, 4);
                    sample.compassY = fy2;
                    float fx2 = readFloat(packet.data, 8);
                    sample.compassX = fx2;
                    ui.lineView.mg3Samples.add(sample);
                }
                return;
            }
            // The checksum here covers bytes 4 to 23 and is compared with byte 24. A match stores
            // five floats and sets calibration state 1 for lineView to draw.
            if (packet.frameTag.equals("$MG1")) {
                byte checksum = 0;
                for (int i = 4; i < 24; i++) {
                    checksum += packet.data[i];
                }
                if (checksum == packet.data[24]) {
                    ui.lineView.calibrationValue1 = readFloat(packet.data, 4);
                    ui.lineView.calibrationValue2 = readFloat(packet.data, 8);
                    ui.lineView.calibrationValue3 = readFloat(packet.data, 12);
                    ui.lineView.calibrationValue4 = readFloat(packet.data, 16);
                    ui.lineView.calibrationValue5 = readFloat(packet.data, 20);
                    ui.lineView.calibrationState = 1;
                    ui.lineView.invalidate();
                }
                return;
            }
            // The fly-to target arrives longitude first but is passed to setFlyto latitude first.
            if (packet.frameTag.equals("$DIN")) {
                float lon = readFloat(packet.data, 4);
                float lat = readFloat(packet.data, 8);
                builder = new StringBuilder(String.valueOf(lat));
                builder = builder.append(",");
                builder = builder.append(String.valueOf(lon));
                builder = builder.append(")");
                String js = "javascript:setFlyto(" + builder.toString();
                ui.mapView.loadUrl(js);
            } else if (packet.frameTag.equals("$DBLE")) {
                // Copying this frame has two lasting effects: later telemetry records are written
                // to the "ext2" log together with it, and the bottom table is shown.
                externalModuleSeen = 1;
                for (int i = 0; i < 21; i++) {
                    externalModuleFrame[i] = packet.data[i];
                }
                ui.tableBottom.setVisibility(View.VISIBLE);
                ui.tableBottom.invalidate();
                // The satellite count is the signed byte 5 and is coloured with the same
                // thresholds as the built-in count: 4 or fewer red, 5 or 6 yellow, otherwise
                // green.
                int satCount = packet.data[5];
                externalSatCount = satCount;
                formatted = String.format("%d", new Object[] { satCount });
                text = formatted;
                ui.waiStart.setText(text.subSequence(0, text.length()));
                if (satCount <= 4) {
                    ui.waiStart.setTextColor(Color.BLACK);
                    ui.waiStart.setBackgroundColor(Color.RED);
                } else if (satCount == 5 || satCount == 6) {
                    ui.waiStart.setTextColor(Color.BLACK);
                    ui.waiStart.setBackgroundColor(Color.YELLOW);
                } else {
                    ui.waiStart.setTextColor(Color.BLACK);
                    ui.waiStart.setBackgroundColor(Color.GREEN);
                }
                float externalHeading = readFloat(packet.data, 6);
                if (externalHeading < 0.0F) {
                    externalHeading += 360.0F;
                }
                ui.waiHeadingBen.setTextColor(Color.BLACK);
                ui.waiHeadingBen.setBackgroundColor(Color.GREEN);
                ui.waiHeading.setTextColor(Color.BLACK);
                ui.waiHeading.setBackgroundColor(Color.GREEN);
                // The headings disagree only when they are more than 15 degrees apart both
                // directly and around the wrap. For example, 350 and 5 differ by 345 directly but
                // 15 around the circle, so no alarm, while 40 and 10 differ by 30 and turn both
                // cells red with a vibration.
                float headingDelta = Math.abs(externalHeading - builtInHeading);
                if (headingDelta > 15.0F && 360.0F - headingDelta > 15.0F) {
                    ui.waiHeadingBen.setTextColor(Color.BLACK);
                    ui.waiHeadingBen.setBackgroundColor(Color.RED);
                    ui.waiHeading.setTextColor(Color.BLACK);
                    ui.waiHeading.setBackgroundColor(Color.RED);
                    long[] pattern = new long[] { 100L, 400L };
                    ui.lineView.vibrator.vibrate(pattern, -1);
                }
                formatted = String.format("%d",
                    new Object[] { Integer.valueOf((int) externalHeading) });
                text = formatted;
                ui.waiHeading.setText(text.subSequence(0, text.length()));
                String hintText;
                // Byte 10 equal to 1 selects the built-in GPS and any other value the external
                // one. The choice is stored in gpsSource for the next telemetry frame.
                if (packet.data[10] == 1) {
                    hintText = builtInGpsText;
                    gpsSource = 0;
                } else {
                    hintText = externalGpsText;
                    gpsSource = 1;
                }
                text = hintText;
                ui.waiCurrent.setText(text.subSequence(0, text.length()));
                if (packet.data[11] == 1) {
                    hintText = builtInCompassText;
                } else {
                    hintText = externalCompassText;
                }
                text = hintText;
                ui.waiCurrentMag.setText(text.subSequence(0, text.length()));
                // An IMU byte of 0 hides the three IMU views completely. Otherwise 1 means
                // built-in and any other value external.
                if (packet.data[12] == 0) {
                    ui.waiCurrentImu.setVisibility(View.GONE);
                    ui.waiCurrentImuA.setVisibility(View.GONE);
                    ui.selectImuButton.setVisibility(View.GONE);
                } else {
                    if (packet.data[12] == 1) {
                        hintText = builtInImuText;
                    } else {
                        hintText = externalImuText;
                    }
                    text = hintText;
                    ui.waiCurrentImu.setText(text.subSequence(0, text.length()));
                    ui.waiCurrentImu.setVisibility(View.VISIBLE);
                    ui.waiCurrentImuA.setVisibility(View.VISIBLE);
                    ui.selectImuButton.setVisibility(View.VISIBLE);
                }
                // For each fault byte, 0 is healthy, 1 is a built-in fault and anything else an
                // external fault. Every fault vibrates, so several faults in one frame start the
                // pattern several times.
                if (packet.data[13] == 0) {
                    hintText = gpsOkText;
                } else if (packet.data[13] == 1) {
                    hintText = builtInGpsFaultText;
                    long[] pattern = new long[] { 100L, 400L };
                    ui.lineView.vibrator.vibrate(pattern, -1);
                } else {
                    hintText = externalGpsFaultText;
                    long[] pattern = new long[] { 100L, 400L };
                    ui.lineView.vibrator.vibrate(pattern, -1);
                }
                text = hintText;
                ui.waiErrorGps.setText(text.subSequence(0, text.length()));
                if (packet.data[14] == 0) {
                    hintText = compassOkText;
                } else if (packet.data[14] == 1) {
                    hintText = builtInCompassFaultText;
                    long[] pattern = new long[] { 100L, 400L };
                    ui.lineView.vibrator.vibrate(pattern, -1);
                } else {
                    hintText = externalCompassFaultText;
                    long[] pattern = new long[] { 100L, 400L };
                    ui.lineView.vibrator.vibrate(pattern, -1);
                }
                text = hintText;
                ui.waiErrorMag.setText(text.subSequence(0, text.length()));
                if (packet.data[15] == 0) {
                    hintText = imuOkText;
                } else if (packet.data[15] == 1) {
                    hintText = builtInImuFaultText;
                    long[] pattern = new long[] { 100L, 400L };
                    ui.lineView.vibrator.vibrate(pattern, -1);
                } else {
                    hintText = externalImuFaultText;
                    long[] pattern = new long[] { 100L, 400L };
                    ui.lineView.vibrator.vibrate(pattern, -1);
                }
                text = hintText;
                ui.waiErrorImu.setText(text.subSequence(0, text.length()));
                // Home coordinates are taken only when the IMU fault byte is 0, and lineView is
                // flagged to draw them. Both branches end the handler.
                if (packet.data[15] == 0) {
                    pendingHomeX = bytesToUnsignedShort(packet.data[18],
                        packet.data[17]);
                    pendingHomeY = bytesToUnsignedShort(packet.data[20],
                        packet.data[19]);
                    ui.lineView.homeX = pendingHomeX;
                    ui.lineView.homeY = pendingHomeY;
                    ui.lineView.homeFlag = 1;
                    return;
                }
                return;
            }
            if (packet.frameTag.equals("$1MIN")) {
                // The current log path is saved before logging is pointed at the temporary file,
                // and the old one-minute file is deleted if present. After the red toast and the
                // temp clear-out, an OneMinuteTask is started with this handler.
                savedDataFilePath = dataFilePath;
                dataFilePath = "/mnt/sdcard/YShj/Tmp.hj";
                File tmpFile = new File("/mnt/sdcard/YShj/T-1min.hj");
                if (tmpFile.exists()) {
                    tmpFile.delete();
                }
                ui.longToast = Toast.makeText(ui.activity.getApplicationContext(),
                    oneMinuteToast, Toast.LENGTH_SHORT);
                ui.longToast
                    .setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                ui.longToast.getView().setBackgroundColor(Color.RED);
                ui.longToast.show();
                FileUtils.clearTemp();
                new OneMinuteTask(this).start();
            } else if (packet.frameTag.equals("$LIM")) {
                ui.mainScreen.handleLimit(packet);
            } else if (packet.frameTag.equals("$CAN")) {
                ui.mainScreen.handleCanshu(packet);
            } else if (packet.frameTag.equals("$PUR")) {
                ui.mainScreen.handlePurchase(packet);
            } else if (packet.frameTag.equals("$PAED")) {
                // The photo index is 16 bits from bytes 5 and 6, followed by latitude and
                // longitude floats. setPic receives latitude, longitude and index in that order.
                int index = bytesToUnsignedShort(packet.data[6], packet.data[5]);
                float lat = readFloat(packet.data, 7);
                float lon = readFloat(packet.data, 11);
                builder = new StringBuilder(String.valueOf(lat));
                builder = builder.append(",");
                builder = builder.append(String.valueOf(lon));
                builder = builder.append(",");
                builder = builder.append(String.valueOf(index));
                builder = builder.append(")");
                String js = "javascript:setPic(" + builder.toString();
                ui.mapView.loadUrl(js);
            } else if (packet.frameTag.equals("$QUZA")) {
                try {
                    // Each photo record is written as one text line: index, latitude, longitude,
                    // an integer, then four floats, with the float at offset 27 converted from
                    // radians to degrees. For example, 1.5708 is written as 90.0.
                    int index = bytesToUnsignedShort(packet.data[6], packet.data[5]);
                    float lat = readFloat(packet.data, 7);
                    float lon = readFloat(packet.data, 11);
                    int seqVal = readInt(packet.data, 15);
                    float altVal = readFloat(packet.data, 19);
                    float extra2 = readFloat(packet.data, 23);
                    float extra3 = readFloat(packet.data, 27);
                    extra3 = (float) (extra3 * 180.0f / 3.1415926);
                    float extra4 = readFloat(packet.data, 31);
                    formatted = String.format(
                        "%3d %.6f %.6f %3d %.1f %.1f %.1f %.1f\r\n",
                        new Object[] { index, lat, lon, seqVal, altVal, extra2,
                                Float.valueOf(extra3), extra4 });
                    // The line is encoded as GB2312 before being appended to the photo file. If
                    // that charset is missing, or any read fails, the catch below drops the record
                    // without counting it.
                    byte[] bytes = formatted.getBytes("GB2312");
                    appendToFile(picFilePath, bytes);
                    formatted = " "
                        + ui.activity.getString(R.string.dlghint_downloaddingpic);
                    text = formatted;
                    ui.paramEdit.setText(text.subSequence(0, text.length()));
                    receivedPicCount++;
                    // The finish message appears only when the running count equals the total from
                    // telemetry byte 55. For example, with 12 photos reported, it appears on the
                    // twelfth record.
                    if (receivedPicCount == totalPicCount) {
                        ui.showMessage(ui.activity
                            .getString(R.string.dlghint_downloadfinish));
                        ui.paramEdit.setText(" ");
                        return;
                    }
                    return;
                } catch (Exception e) {
                    return;
                }
            } else {
                if (packet.frameTag.equals("$HHH")) {
                    // Bytes 36 to 39 must spell "TAIL" for the frame to be handled at all. Each
                    // byte is widened to a char, so only plain ASCII compares as intended.
                    char[] keyChars = new char[4];
                    for (int i = 0; i < 4; i++) {
                        keyChars[i] = (char) packet.data[i + 36];
                    }
                    String key = String.valueOf(keyChars);
                    if (key.equals("TAIL")) {
                        char[] hostChars = new char[20];
                        for (int i = 0; i < 20; i++) {
                            hostChars[i] = (char) packet.data[i + 12];
                        }
                        // The status word at offset 8 decides the outcome. 1 adopts the trimmed
                        // 20-character host from bytes 12 to 31 and the port at offset 32 as the
                        // reply address and hides the hint. 2 only hides the hint. 100, 200 and
                        // 300 show their relay message. Other values change nothing.
                        int mode = readInt(packet.data, 8);
                        if (mode == 1) {
                            remoteIp = String.valueOf(hostChars);
                            remoteIp = remoteIp.trim();
                            int port = readInt(packet.data, 32);
                            remotePort = port;
                            ui.apHint.setVisibility(View.GONE);
                        }
                        if (mode == 2) {
                            ui.apHint.setVisibility(View.GONE);
                        } else if (mode == 100) {
                            ui.apHint.setText(relayNotFoundText);
                            ui.apHint.setVisibility(View.VISIBLE);
                        } else if (mode == 200) {
                            ui.apHint.setText(relayRefusedText);
                            ui.apHint.setVisibility(View.VISIBLE);
                        } else if (mode == 300) {
                            ui.apHint.setText(relayBusyText);
                            ui.apHint.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onStatusChanged(int progress) {
        YSwifi ctx = app;
        if (ctx.state.progressDialog != null) {
            ctx.state.progressDialog.setProgress(progress);
            if (progress == 100) {
                ctx.state.progressDialog.dismiss();
                ctx.state.progressDialog = null;
                new AlertDialog.Builder(ctx)
                    .setTitle(ctx.getString(R.string.dlghint_downloadfinish))
                    .setPositiveButton(ctx.getString(R.string.dlghint_ok), new MainDialogResetListener(ctx))
                    .create().show();
            }
        }
    }

    @Override
    public final void onTick() {
        app.tick();
    }
}
