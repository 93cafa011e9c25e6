package org.AlviTor;

import android.app.AlertDialog;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import org.RenraRex.DroneController;
import org.RenraRex.MapPoint;
import org.RenraRex.Packet;

public final class PacketHandler extends DroneController {
    public MapPanel ui;
    public String emptyPath = "";
    public String emptyEnText = "";
    public String emptyExText = "";
    public String labelOld1;
    public String labelNew1;
    public String labelOld2;
    public String labelNew2;
    public String unitSuffix;
    public String levelTextHigh;
    public String levelTextMid;
    public String levelTextLow;
    public String extraFormat;
    public String alertText;
    public String headingFormat;
    public String voltsFormat;
    public String bothPosFormat;
    public String posNegFormat;
    public String negPosFormat;
    public String bothNegFormat;
    public String modeTextNone;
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
    public String modeSevenA;
    public String modeSevenB;
    public String sameText;
    public String aheadFormat;
    public String behindFormat;
    public String aheadFormat2;
    public String behindFormat2;
    public String mismatchText;
    public String lowAltText;
    public String alignedText;
    public String lowFormat;
    public String highFormat;
    public String oneMinuteToast;
    public String yMessageA;
    public String yMessageB;
    public String statusTextA;
    public String statusTextB;
    public String statusTextC;
    public String tailText100;
    public String tailText200;
    public String tailText300;
    public String spareTextA;
    public String spareTextB;
    public String spareTextC;
    public String ctrlOnText;
    public String ctrlOffText;
    public String pairOnText;
    public String pairOffText;
    public String auxOnText;
    public String auxOffText;
    public String actionAText;
    public String actionBText;
    public String actionCText;
    public String actionDText;
    public String actionEText;
    public String actionFText;
    public String actionGText;
    public String actionHText;
    public String actionIText;
    public String savedPath;
    public YSwifi app;
    public String lastAlertText = "";
    public int versionCode = 130320;
    public int speedValue = 0;
    public int lastHeading = 0;
    public int headingCounter = 0;
    public int totalPicCount = 0;
    public int receivedPicCount = 0;
    public int headingValue = 0;
    public int dataBlockMode = 0;
    public byte[] keyBuffer = new byte[21];
    public int langIndex = 0;
    public int lastLevel = 0;
    public int pendingHomeX = 0;
    public int pendingHomeY = 0;
    public int totalCount = 0;
    public int alertFlag = 0;
    public int routeStep = 0;

    PacketHandler(YSwifi yswifi) {
        app = yswifi;
        ui = app.state;
    }

    public final void startUpload() {
        ui.uploadState = 1;
        routeStep = 0;
    }

    @Override
    public final void onPacketReceived(Packet packet) {
        ui.toastCounter = 0;
        String tag = ui.startState == 200 ? "$SX4" : "$STP";
        StringBuilder sb;
        String text;
        String formatted;
        // periodic telemetry frame
        if (packet.extra.equals(tag)) {
            if (dataBlockMode == 0) {
                sendToHost(dataFilePath, packet.data);
            } else {
                sb = new StringBuilder(String.valueOf(dataFilePath));
                String path = sb.append("ext2").toString();
                sendToHost(path, packet.data);
                sendToHost(path, keyBuffer);
            }
            remoteIp = packet.host;
            remotePort = packet.port;
            if (ui.mainScreen.installStep == 10) {
                text = ui.mainScreen.textChannel0.getText().toString();
                ui.mainScreen.textChannel0A
                    .setText(text.subSequence(0, text.length()));
                ui.mainScreen.nextButton.setEnabled(true);
                ui.mainScreen.skipButton.setEnabled(true);
            }
            ui.lineView.firmwareVersion = (100000 + bytesToUnsignedShort(packet.data[97],
                packet.data[96]));
            ui.lineView.invalidate();
            versionCode = ui.lineView.firmwareVersion;
            byte modeByte = packet.data[24];
            int speedRaw = bytesToUnsignedShort(packet.data[43],
                packet.data[42]);
            if (speedRaw > 10000) {
                ui.lineView.moduleVersion = speedRaw;
                ui.lineView.invalidate();
            }
            int unitVal = bytesToUnsignedShort(packet.data[46], packet.data[52]);
            sb = new StringBuilder(String.valueOf(String.valueOf(unitVal)))
                .append(unitSuffix);
            text = sb.toString();
            ui.distance1.setText(text.subSequence(0, text.length()));
            int ax = bytesToUnsignedShort(packet.data[51], packet.data[50]);
            if (ax > 32768) {
                ax -= 65536;
            }
            int ay = bytesToUnsignedShort(packet.data[95], packet.data[94]);
            if (ay > 32768) {
                ay -= 65536;
            }
            int az = bytesToUnsignedShort(packet.data[83], packet.data[93]);
            if (az > 32768) {
                az -= 65536;
            }
            int gx = bytesToUnsignedShort(packet.data[41], packet.data[40]);
            if (gx > 32768) {
                gx -= 65536;
            }
            int gy = bytesToUnsignedShort(packet.data[79], packet.data[89]);
            if (gy > 32768) {
                gy -= 65536;
            }
            byte modeIndex = packet.data[75];
            int frameIndex = packet.data[74];
            if (frameIndex < 0) {
                frameIndex += 256;
            }
            int batteryRaw = bytesToUnsignedShort(packet.data[49], packet.data[48]);
            if (batteryRaw > 32768) {
                batteryRaw -= 65536;
            }
            float baseSpeedB = batteryRaw / 10.0F;
            float heading = readFloat(packet.data, 20);
            float headingDeg = (float) (heading * 180.0F / 3.14159265);
            if (headingDeg < 0.0F) {
                headingDeg += 360.0F;
            }
            // the map heading is only refreshed every third frame
            int displayHeading = (int) headingDeg;
            headingCounter++;
            if (headingCounter > 2) {
                lastHeading = displayHeading;
                headingCounter = 0;
            } else {
                displayHeading = lastHeading;
            }
            ui.planeX = readFloat(packet.data, 4);
            ui.planeY = readFloat(packet.data, 8);
            readFloat(packet.data, 12);
            readFloat(packet.data, 16);
            String js = "javascript:setPlane(" + String.valueOf(ui.planeX) +
                "," + String.valueOf(ui.planeY) + "," +
                String.valueOf(displayHeading) + "," +
                String.valueOf(frameIndex) + ")";
            ui.mapView.loadUrl(js);
            totalCount = packet.data[31];
            if (totalCount < 0) {
                totalCount += 256;
            }
            int flag1 = packet.data[92];
            if (flag1 < 0) {
                flag1 += 256;
            }
            int magX = bytesToUnsignedShort(packet.data[77], packet.data[76]);
            if (magX > 32768) {
                magX -= 65536;
            }
            int magY = bytesToUnsignedShort(packet.data[71], packet.data[70]);
            if (magY > 32768) {
                magY -= 65536;
            }
            float batteryVolts = magY / 4096.0F * 20.0F;
            int pitchChange = readInt(packet.data, 66);
            int yawChange = readInt(packet.data, 62);
            int magSum = bytesToUnsignedShort(packet.data[73], packet.data[72]);
            if (magSum > 32768) {
                magSum -= 65536;
            }
            float magNorm = (float) (magSum / 396.5107057890563);
            int magY2 = bytesToUnsignedShort(packet.data[61], packet.data[60]);
            if (magY2 > 32768) {
                magY2 -= 65536;
            }
            int magZ = bytesToUnsignedShort(packet.data[59], packet.data[58]);
            if (magZ > 32768) {
                magZ -= 65536;
            }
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
            float pitch = (float) (-Math.atan((float) -magY2 / Math.sqrt((float) (magSum
                * magSum + magZ * magZ)))
                * 180.0 / 3.1415926);
            formatted = String.format("%dA", new Object[] { flag1 });
            text = formatted;
            ui.droneCurrent.setText(text.subSequence(0, text.length()));
            int tempRaw = packet.data[54];
            if (tempRaw < 0) {
                tempRaw += 256;
            }
            formatted = String.format("%d", new Object[] { tempRaw });
            text = formatted;
            ui.vibrationCoef.setText(text.subSequence(0, text.length()));
            ui.vibrationCoef.setTextColor(-16777216);
            ui.vibrationCoef.setBackgroundColor(-16711936);
            if (tempRaw > 10) {
                ui.vibrationCoef.setBackgroundColor(-65536);
            }
            int batteryLevel = packet.data[56];
            if (batteryLevel < 0) {
                batteryLevel += 256;
            }
            if (batteryLevel >= 200) {
                batteryLevel -= 200;
                formatted = String.format(levelTextHigh,
                    new Object[] { batteryLevel });
            } else if (batteryLevel >= 100) {
                batteryLevel -= 100;
                formatted = String.format(levelTextMid,
                    new Object[] { batteryLevel });
            } else {
                formatted = String.format(levelTextLow,
                    new Object[] { batteryLevel });
            }
            text = formatted;
            ui.rollCoef.setText(text.subSequence(0, text.length()));
            ui.rollCoef.setTextColor(-16777216);
            ui.rollCoef.setBackgroundColor(-16711936);
            if (batteryLevel > 10) {
                ui.rollCoef.setBackgroundColor(-65536);
            }
            if (langIndex == 0) {
                ui.lineView.satelliteCount = modeByte;
                sb = new StringBuilder(String.valueOf(modeByte));
                text = sb.toString();
                ui.gpsSatNum.setText(text.subSequence(0, text.length()));
                ui.waiStartBen.setText(text.subSequence(0, text.length()));
            } else {
                ui.lineView.satelliteCount = lastLevel;
                sb = new StringBuilder(String.valueOf(lastLevel));
                text = sb.toString();
                ui.gpsSatNum.setText(text.subSequence(0, text.length()));
                sb = new StringBuilder(String.valueOf(modeByte));
                text = sb.toString();
                ui.waiStartBen.setText(text.subSequence(0, text.length()));
            }
            if (modeByte <= 4) {
                ui.gpsSatNum.setTextColor(-16777216);
                ui.gpsSatNum.setBackgroundColor(-65536);
                ui.waiStartBen.setTextColor(-16777216);
                ui.waiStartBen.setBackgroundColor(-65536);
            } else if (modeByte == 5 || modeByte == 6) {
                ui.gpsSatNum.setTextColor(-16777216);
                ui.gpsSatNum.setBackgroundColor(-256);
                ui.waiStartBen.setTextColor(-16777216);
                ui.waiStartBen.setBackgroundColor(-256);
            } else {
                ui.gpsSatNum.setTextColor(-16777216);
                ui.gpsSatNum.setBackgroundColor(-16711936);
                ui.waiStartBen.setTextColor(-16777216);
                ui.waiStartBen.setBackgroundColor(-16711936);
            }
            headingValue = bytesToUnsignedShort(packet.data[88],
                packet.data[87]);
            if (headingValue > 32767) {
                headingValue -= 65536;
            }
            if (headingValue < 0) {
                headingValue += 360;
            }
            sb = new StringBuilder(String.valueOf(headingValue));
            text = sb.toString();
            ui.waiHeadingBen.setText(text.subSequence(0, text.length()));
            sb = new StringBuilder(String.valueOf(ax));
            text = sb.toString();
            ui.gpsVelX.setText(text.subSequence(0, text.length()));
            sb = new StringBuilder(String.valueOf(ay));
            text = sb.toString();
            ui.gpsVelY.setText(text.subSequence(0, text.length()));
            sb = new StringBuilder(String.valueOf(gx));
            text = sb.toString();
            ui.ekfVelX.setText(text.subSequence(0, text.length()));
            sb = new StringBuilder(String.valueOf(az));
            text = sb.toString();
            ui.ekfVelY.setText(text.subSequence(0, text.length()));
            sb = new StringBuilder(String.valueOf(gy));
            text = sb.toString();
            ui.ekfVelD.setText(text.subSequence(0, text.length()));
            sb = new StringBuilder(String.valueOf(frameIndex + 1));
            sb = sb.append("/");
            sb = sb.append(String.valueOf(totalCount));
            text = sb.toString();
            ui.targetNo.setText(text.subSequence(0, text.length()));
            ui.targetAltEdit1.setText(text.subSequence(0, text.length()));
            formatted = String.format("%.1f", new Object[] { baseSpeedB });
            text = formatted;
            ui.altText.setText(text.subSequence(0, text.length()));
            ui.targetEdit1.setText(text.subSequence(0, text.length()));
            speedValue = (int) baseSpeedB;
            formatted = String.format("%.5f", new Object[] { ui.planeY });
            text = formatted;
            ui.gpsLat.setText(text.subSequence(0, text.length()));
            formatted = String.format("%.5f", new Object[] { ui.planeX });
            text = formatted;
            ui.gpsLon.setText(text.subSequence(0, text.length()));
            totalPicCount = packet.data[55] & 255;
            formatted = String.format("%d", new Object[] { totalPicCount });
            text = formatted;
            ui.photoCount1.setText(text.subSequence(0, text.length()));
            ui.mapView.invalidate();
            int extraRaw = packet.data[47];
            if (extraRaw < 0) {
                extraRaw += 256;
            }
            formatted = String.format(extraFormat, new Object[] { extraRaw });
            text = formatted;
            ui.lockRadius.setText(text.subSequence(0, text.length()));
            ui.lockRadius.setVisibility(0);
            if (ui.passwordOk == 0) {
                ui.lockRadius.setVisibility(8);
            }
            ui.mapView.invalidate();
            if (headingDeg > 700.0F) {
                formatted = String.format(headingFormat,
                    new Object[] { Float.valueOf(headingDeg - 1000.0F) });
                text = formatted;
            } else {
                formatted = String.format(headingFormat,
                    new Object[] { Float.valueOf(headingDeg) });
                text = formatted;
            }
            ui.courseAngleText.setText(text.subSequence(0, text.length()));
            formatted = String.format(voltsFormat,
                new Object[] { Float.valueOf(batteryVolts) });
            text = formatted;
            ui.droneVoltage.setText(text.subSequence(0, text.length()));
            ui.droneVoltage.setTextColor(-16777216);
            formatted = String.format("%d mAH", new Object[] { magX });
            text = formatted;
            ui.droneMah.setText(text.subSequence(0, text.length()));
            if (packet.data[78] == 1) {
                ui.droneVoltage.setBackgroundColor(-65536);
                long[] pattern = new long[] { 100L, 400L };
                ui.lineView.vibrator.vibrate(pattern, -1);
                lastAlertText = emptyPath;
            } else {
                ui.droneVoltage.setBackgroundColor(-16742400);
            }
            if (pitchChange >= 0) {
                if (yawChange >= 0) {
                    formatted = String.format(bothPosFormat, new Object[] {
                            pitchChange, yawChange });
                } else if (yawChange < 0) {
                    formatted = String.format(posNegFormat, new Object[] {
                            pitchChange, Math.abs(yawChange) });
                }
            } else if (pitchChange < 0) {
                if (yawChange >= 0) {
                    formatted = String.format(negPosFormat, new Object[] {
                            Math.abs(pitchChange), yawChange });
                } else if (yawChange < 0) {
                    formatted = String.format(bothNegFormat, new Object[] {
                            Math.abs(pitchChange), Math.abs(yawChange) });
                }
            }
            text = formatted;
            ui.attitudeText.setText(text.subSequence(0, text.length()));
            if (ui.mainScreen.installStep == 15) {
                TextView infoText = ui.mainScreen.textAi1;
                infoText.setText(text.subSequence(0, text.length()));
            }
            if (yaw >= 0.0F && pitch >= 0.0F) {
                formatted = String.format(bothPosFormat, new Object[] {
                        Math.abs((int) yaw), Math.abs((int) pitch) });
            } else if (yaw >= 0.0F && pitch <= 0.0F) {
                formatted = String.format(posNegFormat, new Object[] {
                        Math.abs((int) yaw), Math.abs((int) pitch) });
            } else if (yaw <= 0.0F && pitch >= 0.0F) {
                formatted = String.format(negPosFormat, new Object[] {
                        Math.abs((int) yaw), Math.abs((int) pitch) });
            } else if (yaw <= 0.0F && pitch <= 0.0F) {
                formatted = String.format(bothNegFormat, new Object[] {
                        Math.abs((int) yaw), Math.abs((int) pitch) });
            }
            if (modeIndex == 0) {
                formatted = modeTextNone;
            } else if (modeIndex == 1) {
                formatted = modeTextOne;
            } else if (modeIndex == 2) {
                formatted = modeTextTwo;
            } else if (modeIndex == 3) {
                formatted = modeTextThree;
            } else if (modeIndex == 4) {
                formatted = modeTextFour;
            } else if (modeIndex == 5) {
                formatted = modeTextFive;
            } else if (modeIndex == 6) {
                formatted = modeTextSix;
            } else if (modeIndex == 7) {
                formatted = modeTextSeven;
            } else if (modeIndex == 8) {
                formatted = modeTextEight;
            } else if (modeIndex == 9) {
                formatted = modeTextNine;
            } else if (modeIndex == 10) {
                formatted = modeTextTen;
            } else if (modeIndex == 11) {
                formatted = modeTextEleven;
                ui.warningView.setVisibility(0);
            } else if (modeIndex == 15) {
                formatted = modeTextFifteen;
            }
            text = formatted;
            ui.stateText.setText(text.subSequence(0, text.length()));
            if (ui.mainScreen.installStep == 12) {
                TextView infoText = ui.mainScreen.textFlightMode1;
                infoText.setText(text.subSequence(0, text.length()));
            }
            if (ui.mainScreen.installStep == 13) {
                TextView infoText = ui.mainScreen.textFlightMode3;
                infoText.setText(text.subSequence(0, text.length()));
                if (modeIndex == 7) {
                    TextView nameText = ui.mainScreen.checked3Button;
                    text = modeSevenA;
                    nameText.setText(text.subSequence(0, text.length()));
                } else {
                    TextView nameText = ui.mainScreen.checked3Button;
                    text = modeSevenB;
                    nameText.setText(text.subSequence(0, text.length()));
                    ui.mainScreen.nextButton.setEnabled(true);
                }
            }
            int flightState = packet.data[53];
            if (flightState < 0) {
                flightState += 256;
            }
            if (flightState == 1) {
                ui.indicatorA.setTextColor(-16742400);
                ui.indicatorB.setTextColor(-16742400);
                if (alertFlag == 0 && ui.lineView.syncState == 0) {
                    ui.flightState = 1;
                    ui.warningView.setVisibility(0);
                    ui.lineView.syncState = 0;
                    ui.lineView.invalidate();
                }
                alertFlag = 1;
            } else {
                ui.indicatorA.setTextColor(-65536);
                ui.indicatorB.setTextColor(-65536);
                alertFlag = 0;
            }
            int altero = unsignedByte(packet.data[80]);
            int alterx = unsignedByte(packet.data[32]);
            int pitchDelta = Math.abs(alterx - altero);
            String pitchDiffStr;
            if (Math.abs(alterx - altero) <= 1) {
                pitchDiffStr = sameText;
                ui.gameView.pitchColor = -16711936;
                ui.gameView.pitchDiff = alterx - altero;
            } else {
                if (alterx > altero) {
                    pitchDiffStr = String.format(aheadFormat, new Object[] { Math.abs(alterx - altero) });
                } else {
                    pitchDiffStr = String.format(behindFormat, new Object[] { Math.abs(alterx - altero) });
                }
                ui.gameView.pitchColor = -65536;
                ui.gameView.pitchDiff = alterx - altero;
            }
            ui.mRudder.setText(pitchDiffStr.subSequence(0, pitchDiffStr.length()));
            // number of channels that are out of tolerance on the calibration screen
            int mismatchCount;
            if (ui.mainScreen.installStep == 11) {
                ui.mainScreen.gameGan.pitchColor = ui.gameView.pitchColor;
                ui.mainScreen.gameGan.pitchDiff = ui.gameView.pitchDiff;
                if (Math.abs(alterx - altero) > 1) {
                    mismatchCount = 1;
                } else {
                    mismatchCount = 0;
                }
            } else {
                mismatchCount = 0;
            }
            int altero2 = unsignedByte(packet.data[81]);
            int alterx2 = unsignedByte(packet.data[33]);
            String rollDiffStr;
            if (Math.abs(alterx2 - altero2) <= 1) {
                rollDiffStr = sameText;
                ui.gameView.rollColor = -16711936;
                ui.gameView.rollDiff = alterx2 - altero2;
            } else {
                if (alterx2 > altero2) {
                    rollDiffStr = String.format(aheadFormat, new Object[] { Math.abs(alterx2 - altero2) });
                } else {
                    rollDiffStr = String.format(behindFormat, new Object[] { Math.abs(alterx2 - altero2) });
                }
                ui.gameView.rollColor = -65536;
                ui.gameView.rollDiff = alterx2 - altero2;
            }
            ui.mAileron.setText(rollDiffStr.subSequence(0, rollDiffStr.length()));
            if (ui.mainScreen.installStep == 11) {
                ui.mainScreen.gameGan.rollColor = ui.gameView.rollColor;
                ui.mainScreen.gameGan.rollDiff = ui.gameView.rollDiff;
                if (Math.abs(alterx2 - altero2) > 1) {
                    mismatchCount++;
                }
            }
            int altero3 = unsignedByte(packet.data[82]);
            int alterx3 = unsignedByte(packet.data[34]);
            String yawDiffStr;
            if (Math.abs(alterx3 - altero3) <= 1) {
                yawDiffStr = sameText;
                ui.gameView.yawColor = -16711936;
                ui.gameView.yawDiff = alterx3 - altero3;
            } else {
                if (alterx3 > altero3) {
                    yawDiffStr = String.format(aheadFormat2, new Object[] { Math.abs(alterx3 - altero3) });
                } else {
                    yawDiffStr = String.format(behindFormat2, new Object[] { Math.abs(alterx3 - altero3) });
                }
                ui.gameView.yawColor = -65536;
                ui.gameView.yawDiff = alterx3 - altero3;
            }
            ui.mElevator.setText(yawDiffStr.subSequence(0, yawDiffStr.length()));
            if (ui.mainScreen.installStep == 11) {
                ui.mainScreen.gameGan.yawColor = ui.gameView.yawColor;
                ui.mainScreen.gameGan.yawDiff = ui.gameView.yawDiff;
                if (Math.abs(alterx3 - altero3) > 1) {
                    mismatchCount++;
                }
            }
            int level1 = 200 - unsignedByte(packet.data[35]);
            int level2 = level1;
            if (level1 == 8) {
                level2 = 7;
            }
            sb = new StringBuilder(String.valueOf(level2));
            text = sb.toString();
            ui.mThrottle.setText(text.subSequence(0, text.length()));
            ui.mThrottle.setTextColor(-16777216);
            ui.mThrottle.setBackgroundColor(-65536);
            if (level2 >= 41 && level2 <= 57) {
                ui.mThrottle.setBackgroundColor(-16742400);
            }
            if (level2 > 7) {
                ui.gameView.levelValue = level2;
                if (level2 <= 10) {
                    ui.gameView.levelColor = -256;
                } else if (level2 >= 41 && level2 <= 57) {
                    ui.gameView.levelColor = -16711936;
                } else {
                    ui.gameView.levelColor = -65536;
                    if (level2 >= 90) {
                        ui.gameView.levelValue = 99;
                    }
                }
            } else {
                ui.gameView.levelColor = -256;
                ui.gameView.levelValue = 1;
            }
            ui.gameView.invalidate();
            if (ui.mainScreen.installStep == 11) {
                ui.mainScreen.gameGan.levelColor = ui.gameView.levelColor;
                ui.mainScreen.gameGan.levelValue = ui.gameView.levelValue;
                if ((level2 > 8 || level2 < 7 ? mismatchCount + 1 : mismatchCount) == 0) {
                    ui.mainScreen.nextButton.setEnabled(true);
                }
                ui.mainScreen.gameGan.invalidate();
            }

            if (ui.mainScreen.installStep == 13) {
                ui.mainScreen.textThrottle.setText(text.subSequence(0, text.length()));
            }

            int altero4 = unsignedByte(packet.data[80]);
            int alterx4 = unsignedByte(packet.data[36]);
            String pitchAlterateStr;
            if (alterx4 == altero4) {
                pitchAlterateStr = sameText;
            } else if (alterx4 > altero4) {
                pitchAlterateStr = String.format(aheadFormat, new Object[] { Math.abs(alterx4 - altero4) });
            } else {
                pitchAlterateStr = String.format(behindFormat, new Object[] { Math.abs(alterx4 - altero4) });
            }
            ui.rRudder.setText(pitchAlterateStr.subSequence(0, pitchAlterateStr.length()));
            ui.rRudder.setTextColor(-16777216);
            ui.rRudder.setBackgroundColor(-16742400);
            if (pitchDelta >= 3) {
                ui.rRudder.setText(mismatchText.subSequence(0, mismatchText.length()));
                ui.rRudder.setBackgroundColor(-256);
            } else if (modeIndex == 0 && level2 < 20) {
                ui.rRudder.setText(lowAltText.subSequence(0, lowAltText.length()));
                ui.rRudder.setBackgroundColor(-256);
            } else if (Math.abs(alterx4 - altero4) <= 3) {
                ui.rRudder.setText(alignedText.subSequence(0, alignedText.length()));
                ui.rRudder.setBackgroundColor(-16711936);
            } else if (alterx4 < altero4) {
                String diffText = String.format(lowFormat, new Object[] { Math.abs(alterx4 - altero4) });
                ui.rRudder.setText(diffText.subSequence(0, diffText.length()));
                ui.rRudder.setBackgroundColor(-65536);
            } else {
                String diffText = String.format(highFormat, new Object[] { Math.abs(alterx4 - altero4) });
                ui.rRudder.setText(diffText.subSequence(0, diffText.length()));
                ui.rRudder.setBackgroundColor(-65536);
            }

            int altero5 = unsignedByte(packet.data[81]);
            int alterx5 = unsignedByte(packet.data[37]);
            String rollAlterateStr;
            if (alterx5 == altero5) {
                rollAlterateStr = sameText;
            } else if (alterx5 > altero5) {
                rollAlterateStr = String.format(aheadFormat, new Object[] { Math.abs(alterx5 - altero5) });
            } else {
                rollAlterateStr = String.format(behindFormat, new Object[] { Math.abs(alterx5 - altero5) });
            }
            ui.rAileron.setText(rollAlterateStr.subSequence(0, rollAlterateStr.length()));

            int altero6 = unsignedByte(packet.data[82]);
            int alterx6 = unsignedByte(packet.data[38]);
            String yawAlterateStr;
            if (alterx6 == altero6) {
                yawAlterateStr = sameText;
            } else if (alterx6 > altero6) {
                yawAlterateStr = String.format(aheadFormat2, new Object[] { Math.abs(alterx6 - altero6) });
            } else {
                yawAlterateStr = String.format(behindFormat2, new Object[] { Math.abs(alterx6 - altero6) });
            }
            ui.rElevator.setText(yawAlterateStr.subSequence(0, yawAlterateStr.length()));

            int pitchValue = 200 - unsignedByte(packet.data[39]);
            int percent = (pitchValue - 7) * 100 / 83;
            if (percent < 0) {
                percent = 0;
            }
            sb = new StringBuilder(String.valueOf(percent));
            text = sb.toString();
            ui.rThrottle.setText(text.subSequence(0, text.length()));
            ui.rThrottle.setTextColor(-16777216);
            if (pitchValue < 40) {
                ui.rThrottle.setBackgroundColor(-256);
            } else if (pitchValue >= 40 && pitchValue <= 65) {
                ui.rThrottle.setBackgroundColor(-16711936);
            } else {
                ui.rThrottle.setBackgroundColor(-65536);
            }
            int timeval = bytesToUnsignedShort(packet.data[91], packet.data[90]);
            int minutes = timeval / 60;
            int seconds = timeval - minutes * 60;
            formatted = String.format("%02d:%02d",
                new Object[] { minutes, seconds });
            text = formatted;
            ui.flyTime.setText(text.subSequence(0, text.length()));
            if (versionCode < 130320) {
                ui.speedP.setText(labelOld1.subSequence(0,
                    labelOld1.length()));
                ui.speedI.setText(labelOld2.subSequence(0,
                    labelOld2.length()));
            } else {
                ui.speedP.setText(labelNew1.subSequence(0,
                    labelNew1.length()));
                ui.speedI.setText(labelNew2.subSequence(0,
                    labelNew2.length()));
            }
            if (ui.dialogStage == 1) {
                text = ui.targetEdit1.getText().toString();
                ui.searchInput.setText(text.subSequence(0, text.length()));
                text = ui.targetAltEdit1.getText().toString();
                ui.pointInput.setText(text.subSequence(0, text.length()));
            }
            return;
        }
        if (packet.extra.equals("$DOCAP")) {
            return;
        }
        if (packet.extra.equals("$SETEN")) {
            ui.showMessage(emptyEnText);
        } else if (packet.extra.equals("$SETEX")) {
            ui.showMessage(emptyExText);
        } else if (packet.extra.equals("$DOYMA")) {
            ui.showMessage(yMessageA);
        } else if (packet.extra.equals("$DOYMM")) {
            ui.showMessage(yMessageB);
        } else if (packet.extra.equals("$PAR")) {
            remoteIp = packet.host;
            remotePort = packet.port;
            String statusText = "";
            int flag = packet.data[13];
            if (flag == 87) {
                statusText = statusTextA;
                ui.scanStep = 1;
            } else if (flag == 88) {
                statusText = statusTextB;
                ui.scanStep = 2;
            } else if (flag == 0) {
                statusText = statusTextC;
                if (ui.scanStep == 3) {
                    ui.flightState = 0;
                    ui.scanStep = 0;
                    ui.lineView.pointsA.clear();
                    ui.lineView.pointsB.clear();
                    ui.lineView.syncState = 2;
                    ui.session.sendTripleByte((byte)200);
                    app.selectTab(0);
                }
            }
            text = statusText;
            ui.paramEdit.setText(text.subSequence(0, text.length()));
            int presetValue = packet.data[9];
            if (presetValue < 0) {
                presetValue += 256;
            }
            if (presetValue == 100) {
                ui.vSpeedSpinner.setSelection(0);
            }
            if (presetValue == 200) {
                ui.vSpeedSpinner.setSelection(1);
            }
            if (presetValue == 250) {
                ui.vSpeedSpinner.setSelection(2);
            }
            int chanValue = packet.data[7];
            if (chanValue < 0) {
                chanValue += 256;
            }
            sb = new StringBuilder(String.valueOf(chanValue));
            text = sb.toString();
            ui.attitudePEdit.setText(text.subSequence(0, text.length()));
            int bandValue = packet.data[33];
            if (bandValue < 0) {
                bandValue += 256;
            }
            sb = new StringBuilder(String.valueOf(bandValue));
            text = sb.toString();
            ui.attitudeIEdit.setText(text.subSequence(0, text.length()));
            int gainValue = packet.data[38];
            if (gainValue < 0) {
                gainValue += 256;
            }
            sb = new StringBuilder(String.valueOf(gainValue));
            text = sb.toString();
            ui.attitudeDEdit.setText(text.subSequence(0, text.length()));
            int powerValue = packet.data[12];
            if (powerValue < 0) {
                powerValue += 256;
            }
            sb = new StringBuilder(String.valueOf(powerValue));
            text = sb.toString();
            ui.youmenPEdit.setText(text.subSequence(0, text.length()));
            int rateValue = packet.data[4];
            if (rateValue < 0) {
                rateValue += 256;
            }
            sb = new StringBuilder(String.valueOf(rateValue));
            text = sb.toString();
            ui.rotateP.setText(text.subSequence(0, text.length()));
            int eisValue = packet.data[6];
            if (eisValue < 0) {
                eisValue += 256;
            }
            sb = new StringBuilder(String.valueOf(eisValue));
            text = sb.toString();
            ui.rotateD.setText(text.subSequence(0, text.length()));
            int flagValue = packet.data[5];
            int flagLow = flagValue & 15;
            if (flagLow < 0) {
                flagLow += 256;
            }
            sb = new StringBuilder(String.valueOf(flagLow));
            text = sb.toString();
            ui.brakeEdit.setText(text.subSequence(0, text.length()));
            int bit4 = flagValue >> 4 & 1;
            ui.youmenMinSpinner.setSelection(bit4);
            int bit5 = flagValue >> 5 & 1;
            ui.manualModeSpinner.setSelection(bit5);
            int val42 = packet.data[42];
            if (val42 < 0) {
                val42 += 256;
            }
            sb = new StringBuilder(String.valueOf(val42 & 15));
            text = sb.toString();
            ui.controlEdit.setText(text.subSequence(0, text.length()));
            int rateIdx = val42 >> 4 & 15;
            if (rateIdx < 3) {
                ui.controlSpinner.setSelection(rateIdx);
            }
            int trimRaw = packet.data[27];
            if (Math.abs(trimRaw) <= 100) {
                formatted = String.format("%.1f",
                    new Object[] { Float.valueOf(trimRaw / 10.0F) });
                text = formatted;
                ui.magOffsetEdit.setText(text.subSequence(0, text.length()));
            } else {
                if (trimRaw > 0) {
                    trimRaw -= 100;
                } else if (trimRaw < 0) {
                    trimRaw += 100;
                }
                formatted = String.format("%d",
                    new Object[] { Byte.valueOf((byte) trimRaw) });
                text = formatted;
                ui.magOffsetEdit.setText(text.subSequence(0, text.length()));
            }
            int sensitivityRaw = packet.data[34];
            if (sensitivityRaw < 0) {
                sensitivityRaw += 256;
            }
            ui.planeTypeEdit.setVisibility(8);
            if (sensitivityRaw < 9) {
                ui.planeTypeSpinner.setSelection(sensitivityRaw);
            } else {
                ui.planeTypeSpinner.setSelection(9);
            }
            sb = new StringBuilder(String.valueOf(sensitivityRaw));
            text = sb.toString();
            ui.planeTypeEdit.setText(text.subSequence(0, text.length()));
            int val26 = packet.data[26];
            if (val26 < 0) {
                val26 += 256;
            }
            sb = new StringBuilder(String.valueOf(val26));
            text = sb.toString();
            ui.pitchPEdit.setText(text.subSequence(0, text.length()));
            int val24 = packet.data[24];
            if (val24 < 0) {
                val24 += 256;
            }
            sb = new StringBuilder(String.valueOf(val24));
            text = sb.toString();
            ui.pitchDEdit.setText(text.subSequence(0, text.length()));
            int val22 = packet.data[22];
            if (val22 < 0) {
                val22 += 256;
            }
            sb = new StringBuilder(String.valueOf(val22));
            text = sb.toString();
            ui.pitchIEdit.setText(text.subSequence(0, text.length()));
            sb = new StringBuilder(String.valueOf(packet.data[17]));
            text = sb.toString();
            ui.gimbalRollEdit.setText(text.subSequence(0, text.length()));
            sb = new StringBuilder(String.valueOf(packet.data[23]));
            text = sb.toString();
            ui.gimbalPitchEdit.setText(text.subSequence(0, text.length()));
            int magSample = packet.data[32];
            if (magSample < 0) {
                magSample += 256;
            }
            String.valueOf(magSample);

            int zoomIdx;
            if (magSample == 90) {
                zoomIdx = 0;
            } else if (magSample == 120) {
                zoomIdx = 1;
            } else if (magSample == 150) {
                zoomIdx = 2;
            } else if (magSample == 200) {
                zoomIdx = 3;
            } else if (magSample == 255) {
                zoomIdx = 4;
            } else {
                formatted = String.format("%.1f", new Object[] { magSample / 25.0F});
                text = formatted;
                ui.maxSpeedEdit.setText(text.subSequence(0, text.length()));
                ui.maxSpeedEdit.setVisibility(0);
                if (magSample == 0) {
                    ui.youmenSwitchSpinner.setSelection(1);
                }
                zoomIdx = 5;
            }

            ui.youmenMaxSpinner.setSelection(zoomIdx);
            if (magSample == 0) {
                ui.youmenSwitchSpinner.setSelection(1);
                ui.maxSpeedEdit.setVisibility(8);
            } else {
                ui.youmenSwitchSpinner.setSelection(0);
            }

            int altA = packet.data[25];
            if (altA < 0) {
                altA += 256;
            }
            sb = new StringBuilder(String.valueOf(altA));
            text = sb.toString();
            if (versionCode >= 130320) {
                altA *= 10;
                sb = new StringBuilder(String.valueOf(altA));
                text = sb.toString();
            }
            ui.speedPEdit.setText(text.subSequence(0, text.length()));

            int altB = packet.data[28];
            if (altB < 0) {
                altB += 256;
            }
            sb = new StringBuilder(String.valueOf(altB));
            text = sb.toString();
            if (versionCode >= 130320) {
                altB *= 10;
                sb = new StringBuilder(String.valueOf(altB));
                text = sb.toString();
            }
            ui.speedIEdit.setText(text.subSequence(0, text.length()));

            int option = packet.data[43] & 255;
            ui.remoteModeSpinner.setSelection(option & 3);
            int sel = option >> 2 & 3;
            ui.voltAlertSpinner.setSelection(sel);
            sel = option >> 4 & 3;
            ui.powerCurveSpinner.setSelection(sel);
            sel = option >> 6 & 3;
            if (sel == 0 || sel == 1) {
                sel = 0;
            } else if (sel == 2) {
                sel = 1;
            } else if (sel == 3) {
                sel = 1;
            }
            ui.servoRateSpinner.setSelection(sel);

            if (ui.mainScreen.installStep == 14) {
                sel = ui.planeTypeSpinner.getSelectedItemPosition();
                ui.mainScreen.planeTypeSpinner.setSelection(sel);
                text = ui.brakeEdit.getText().toString();
                ui.mainScreen.cellEdit
                    .setText(text.subSequence(0, text.length()));
                text = ui.magOffsetEdit.getText().toString();
                ui.mainScreen.ciEdit
                    .setText(text.subSequence(0, text.length()));
            }
        } else if (packet.extra.equals("$SETD")) {
            MapPoint pointInfo = new MapPoint();
            float lat = readFloat(packet.data, 6);
            float lon = readFloat(packet.data, 10);
            pointInfo.latitude = lat;
            pointInfo.longitude = lon;
            int alt = readInt(packet.data, 14);
            pointInfo.altitude = alt;
            int speedVal = bytesToUnsignedShort(packet.data[26], packet.data[25]);
            pointInfo.speed = speedVal;
            int infoType = packet.data[24];
            if (infoType < 0) {
                infoType += 256;
            }
            pointInfo.pointType = infoType;
            int bearing = readInt(packet.data, 18);
            pointInfo.holdTime = bearing;
            int val5 = packet.data[5];
            if (val5 < 0) {
                val5 += 256;
            }
            val5--;
            // confirm the waypoint only if the echoed values match the stored one
            if (val5 >= 0 && val5 < ui.pointList.points.size()) {
                MapPoint listPoint = ui.pointList.getPoint(val5);
                if (Math.abs(lat - listPoint.latitude) < 2.0E-4F
                    && Math.abs(lon - listPoint.longitude) < 2.0E-4F
                    && alt == listPoint.altitude
                    && bearing == listPoint.holdTime
                    && infoType == listPoint.pointType
                    && speedVal == listPoint.speed) {
                    ui.setPointDone(val5);
                }
            }
        } else {
            if (packet.extra.equals("$MG2")) {
                // byte-wide additive checksum over the payload
                byte checksum = 0;
                for (int i = 4; i < 12; i++) {
                    checksum += packet.data[i];
                }
                if (checksum == packet.data[12]) {
                    Packet dataObj = new Packet();
                    float fx = readFloat(packet.data, 4);
                    dataObj.speedX = fx;
                    float fy = readFloat(packet.data, 8);
                    dataObj.speedY = fy;
                    ui.lineView.pointsA.add(dataObj);
                }
                return;
            }
            if (packet.extra.equals("$MG3")) {
                byte checksum = 0;
                for (int i = 4; i < 12; i++) {
                    checksum += packet.data[i];
                }
                if (checksum == packet.data[12]) {
                    Packet dataObj = new Packet();
                    float fy2 = readFloat(packet.data, 4);
                    dataObj.speedY = fy2;
                    float fx2 = readFloat(packet.data, 8);
                    dataObj.speedX = fx2;
                    ui.lineView.pointsB.add(dataObj);
                }
                return;
            }
            if (packet.extra.equals("$MG1")) {
                byte checksum = 0;
                for (int i = 4; i < 24; i++) {
                    checksum += packet.data[i];
                }
                if (checksum == packet.data[24]) {
                    ui.lineView.param1 = readFloat(packet.data, 4);
                    ui.lineView.param2 = readFloat(packet.data, 8);
                    ui.lineView.param3 = readFloat(packet.data, 12);
                    ui.lineView.param4 = readFloat(packet.data, 16);
                    ui.lineView.param5 = readFloat(packet.data, 20);
                    ui.lineView.syncState = 1;
                    ui.lineView.invalidate();
                }
                return;
            }
            if (packet.extra.equals("$DIN")) {
                float val18 = readFloat(packet.data, 4);
                float val22 = readFloat(packet.data, 8);
                sb = new StringBuilder(String.valueOf(val22));
                sb = sb.append(",");
                sb = sb.append(String.valueOf(val18));
                sb = sb.append(")");
                String js = "javascript:setFlyto(" + sb.toString();
                ui.mapView.loadUrl(js);
            } else if (packet.extra.equals("$DBLE")) {
                dataBlockMode = 1;
                for (int i = 0; i < 21; i++) {
                    keyBuffer[i] = packet.data[i];
                }
                ui.tableBottom.setVisibility(0);
                ui.tableBottom.invalidate();
                int modeVal = packet.data[5];
                lastLevel = modeVal;
                formatted = String.format("%d", new Object[] { modeVal });
                text = formatted;
                ui.waiStart.setText(text.subSequence(0, text.length()));
                if (modeVal <= 4) {
                    ui.waiStart.setTextColor(-16777216);
                    ui.waiStart.setBackgroundColor(-65536);
                } else if (modeVal == 5 || modeVal == 6) {
                    ui.waiStart.setTextColor(-16777216);
                    ui.waiStart.setBackgroundColor(-256);
                } else {
                    ui.waiStart.setTextColor(-16777216);
                    ui.waiStart.setBackgroundColor(-16711936);
                }
                float headingVal = readFloat(packet.data, 6);
                if (headingVal < 0.0F) {
                    headingVal += 360.0F;
                }
                ui.waiHeadingBen.setTextColor(-16777216);
                ui.waiHeadingBen.setBackgroundColor(-16711936);
                ui.waiHeading.setTextColor(-16777216);
                ui.waiHeading.setBackgroundColor(-16711936);
                float headingDelta = Math.abs(headingVal - headingValue);
                if (headingDelta > 15.0F && 360.0F - headingDelta > 15.0F) {
                    ui.waiHeadingBen.setTextColor(-16777216);
                    ui.waiHeadingBen.setBackgroundColor(-65536);
                    ui.waiHeading.setTextColor(-16777216);
                    ui.waiHeading.setBackgroundColor(-65536);
                    long[] pattern = new long[] { 100L, 400L };
                    ui.lineView.vibrator.vibrate(pattern, -1);
                }
                formatted = String.format("%d",
                    new Object[] { Integer.valueOf((int) headingVal) });
                text = formatted;
                ui.waiHeading.setText(text.subSequence(0, text.length()));
                String actionText;
                if (packet.data[10] == 1) {
                    actionText = ctrlOnText;
                    langIndex = 0;
                } else {
                    actionText = ctrlOffText;
                    langIndex = 1;
                }
                text = actionText;
                ui.waiCurrent.setText(text.subSequence(0, text.length()));
                if (packet.data[11] == 1) {
                    actionText = pairOnText;
                } else {
                    actionText = pairOffText;
                }
                text = actionText;
                ui.waiCurrentMag.setText(text.subSequence(0, text.length()));
                if (packet.data[12] == 0) {
                    ui.waiCurrentImu.setVisibility(8);
                    ui.waiCurrentImuA.setVisibility(8);
                    ui.auxLabel2.setVisibility(8);
                } else {
                    if (packet.data[12] == 1) {
                        actionText = auxOnText;
                    } else {
                        actionText = auxOffText;
                    }
                    text = actionText;
                    ui.waiCurrentImu.setText(text.subSequence(0, text.length()));
                    ui.waiCurrentImu.setVisibility(0);
                    ui.waiCurrentImuA.setVisibility(0);
                    ui.auxLabel2.setVisibility(0);
                }
                if (packet.data[13] == 0) {
                    actionText = actionAText;
                } else if (packet.data[13] == 1) {
                    actionText = actionBText;
                    long[] pattern = new long[] { 100L, 400L };
                    ui.lineView.vibrator.vibrate(pattern, -1);
                } else {
                    actionText = actionCText;
                    long[] pattern = new long[] { 100L, 400L };
                    ui.lineView.vibrator.vibrate(pattern, -1);
                }
                text = actionText;
                ui.waiErrorGps.setText(text.subSequence(0, text.length()));
                if (packet.data[14] == 0) {
                    actionText = actionDText;
                } else if (packet.data[14] == 1) {
                    actionText = actionEText;
                    long[] pattern = new long[] { 100L, 400L };
                    ui.lineView.vibrator.vibrate(pattern, -1);
                } else {
                    actionText = actionFText;
                    long[] pattern = new long[] { 100L, 400L };
                    ui.lineView.vibrator.vibrate(pattern, -1);
                }
                text = actionText;
                ui.waiErrorMag.setText(text.subSequence(0, text.length()));
                if (packet.data[15] == 0) {
                    actionText = actionGText;
                } else if (packet.data[15] == 1) {
                    actionText = actionHText;
                    long[] pattern = new long[] { 100L, 400L };
                    ui.lineView.vibrator.vibrate(pattern, -1);
                } else {
                    actionText = actionIText;
                    long[] pattern = new long[] { 100L, 400L };
                    ui.lineView.vibrator.vibrate(pattern, -1);
                }
                text = actionText;
                ui.waiErrorImu.setText(text.subSequence(0, text.length()));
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
                float altVal = readFloat(packet.data, 17);
                formatted = String.format("%.1f", new Object[] { altVal });
                return;
            }
            if (packet.extra.equals("$1MIN")) {
                savedPath = dataFilePath;
                dataFilePath = "/mnt/sdcard/YShj/Tmp.hj";
                File tmpFile = new File("/mnt/sdcard/YShj/T-1min.hj");
                if (tmpFile.exists()) {
                    tmpFile.delete();
                }
                ui.longToast = Toast.makeText(ui.activity.getApplicationContext(),
                    oneMinuteToast, 0);
                ui.longToast
                    .setGravity(1, 0, 0);
                ui.longToast.getView().setBackgroundColor(-65536);
                ui.longToast.show();
                FileUtils.clearTemp();
                new OneMinuteTask(this).start();
            } else if (packet.extra.equals("$LIM")) {
                ui.mainScreen.handleLimit(packet);
            } else if (packet.extra.equals("$CAN")) {
                ui.mainScreen.handleCanshu(packet);
            } else if (packet.extra.equals("$PUR")) {
                ui.mainScreen.handlePurchase(packet);
            } else if (packet.extra.equals("$PAED")) {
                int index = bytesToUnsignedShort(packet.data[6], packet.data[5]);
                float lat = readFloat(packet.data, 7);
                float lon = readFloat(packet.data, 11);
                sb = new StringBuilder(String.valueOf(lat));
                sb = sb.append(",");
                sb = sb.append(String.valueOf(lon));
                sb = sb.append(",");
                sb = sb.append(String.valueOf(index));
                sb = sb.append(")");
                String js = "javascript:setPic(" + sb.toString();
                ui.mapView.loadUrl(js);
            } else if (packet.extra.equals("$QUZA")) {
                try {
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
                    byte[] bytes = formatted.getBytes("GB2312");
                    sendToHost(picFilePath, bytes);
                    formatted = " "
                        + ui.activity.getString(R.string.dlghint_downloaddingpic);
                    text = formatted;
                    ui.paramEdit.setText(text.subSequence(0, text.length()));
                    receivedPicCount++;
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
                if (packet.extra.equals("$HHH")) {
                    char[] raw = new char[4];
                    for (int i = 0; i < 4; i++) {
                        raw[i] = (char) packet.data[i + 36];
                    }
                    String key = String.valueOf(raw);
                    if (key.equals("TAIL")) {
                        char[] value = new char[20];
                        for (int i = 0; i < 20; i++) {
                            value[i] = (char) packet.data[i + 12];
                        }
                        int mode = readInt(packet.data, 8);
                        if (mode == 1) {
                            remoteIp = String.valueOf(value);
                            remoteIp = remoteIp.trim();
                            int port = readInt(packet.data, 32);
                            remotePort = port;
                            ui.apHint.setVisibility(8);
                        }
                        if (mode == 2) {
                            ui.apHint.setVisibility(8);
                        } else if (mode == 100) {
                            TextView tailText = ui.apHint;
                            text = tailText100;
                            tailText.setText(text.subSequence(0, text.length()));
                            ui.apHint.setVisibility(0);
                        } else if (mode == 200) {
                            TextView tailText = ui.apHint;
                            text = tailText200;
                            tailText.setText(text.subSequence(0, text.length()));
                            ui.apHint.setVisibility(0);
                        } else if (mode == 300) {
                            TextView tailText = ui.apHint;
                            text = tailText300;
                            tailText.setText(text.subSequence(0, text.length()));
                            ui.apHint.setVisibility(0);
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
