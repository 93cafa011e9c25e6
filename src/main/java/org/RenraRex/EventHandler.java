/*
 * Dispatches Messages on its Looper to the owning DroneController. Code 1000 runs a Bluetooth
 * discovery check and then onTick, 2000 passes arg1 to onStatusChanged, and 3000 or 5000 deliver a
 * Packet to onPacketReceived. Any other code is ignored.
 */
package org.RenraRex;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class EventHandler extends Handler {

    DroneController owner;

    public EventHandler(Looper looper, DroneController owner) {
        super(looper);
        this.owner = owner;
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                BluetoothHelper helper = this.owner.bluetooth;
                helper.tickCount++;
                // Every 20th tick, tickCount * 10 >= 200, the count resets. Discovery restarts
                // only if discoveryRequested is 1 and the adapter is on, and setting it to 0
                // blocks further restarts.
                if (helper.tickCount * 10 >= 200) {
                    helper.tickCount = 0;
                    if (helper.discoveryRequested == 1 && helper.adapter.isEnabled()) {
                        helper.adapter.startDiscovery();
                        helper.discoveryRequested = 0;
                    }
                }
                this.owner.onTick();
                break;
            case 2000:
                this.owner.onStatusChanged(msg.arg1);
                break;
            case 3000:
                // A received packet passes only when its code matches deviceMode: 3000 needs mode
                // 0 and 5000 needs mode 1. A deviceMode outside 0 and 1 drops both.
                if (this.owner.deviceMode == 0) {
                    this.owner.onPacketReceived((Packet) msg.obj);
                }
                break;
            case 5000:
                if (this.owner.deviceMode == 1) {
                    this.owner.onPacketReceived((Packet) msg.obj);
                }
                break;
            default:
                break;
        }
    }
}
