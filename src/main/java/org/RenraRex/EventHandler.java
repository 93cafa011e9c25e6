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

    /**
     * Code 1000 is a tick, and 2000 a status change carried in arg1. A packet under 3000 is passed
     * on only in WiFi mode, and one under 5000 only in Bluetooth mode; otherwise it is dropped.
     */
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                DroneController controller = this.owner;
                BluetoothHelper helper = controller.bluetooth;
                helper.counter++;
                // Every 20th tick, counter * 10 >= 200, the counter resets. Discovery restarts
                // only if state is 1 and the adapter is on, and setting state to 0 blocks further
                // restarts.
                if (helper.counter * 10 >= 200) {
                    helper.counter = 0;
                    if (helper.state == 1 && helper.adapter.isEnabled()) {
                        helper.adapter.startDiscovery();
                        helper.state = 0;
                    }
                }
                controller.onTick();
                break;
            case 2000:
                this.owner.onStatusChanged(msg.arg1);
                break;
            case 3000:
                if (this.owner.deviceMode == 0) {
                    Packet udpPacket = (Packet) msg.obj;
                    this.owner.onPacketReceived(udpPacket);
                }
                break;
            case 5000:
                if (this.owner.deviceMode == 1) {
                    Packet bluetoothPacket = (Packet) msg.obj;
                    this.owner.onPacketReceived(bluetoothPacket);
                }
                break;
            default:
                break;
        }
    }
}
