/*
 * Holds the Bluetooth state shared by the reader thread, the writer thread and the broadcast
 * receiver. The fields are plain, neither volatile nor guarded, and each serves as a flag or
 * reference that one side sets and another reads.
 */
package org.RenraRex;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Shared state of the Bluetooth link. discoveryRequested 1 asks the tick for a discovery; the
 * first device found is the one the reader connects to, and socket is the link while it is up.
 */
public final class BluetoothHelper {
    public BluetoothAdapter adapter;
    public BroadcastReceiver receiver;
    public BluetoothReader reader;
    public BluetoothWorker worker;
    public int tickCount;
    public int discoveryRequested;
    BluetoothDevice device;
    BluetoothSocket socket;

    public BluetoothHelper() {
        adapter = null;
        reader = null;
        worker = null;
        tickCount = 0;
        discoveryRequested = 0;
        device = null;
        socket = null;
        // The constructor only creates the receiver; its owner must register it for ACTION_FOUND
        // and ACTION_STATE_CHANGED before it sees any broadcast.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // A missing EXTRA_STATE reads as 0, which is not STATE_ON, so such a broadcast
                // requests nothing.
                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    // Keeps only the first device found. Later ACTION_FOUND broadcasts are ignored
                    // until the reader sets device back to null after a closed or failed link.
                    if (device == null)
                        device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                    // Turning the adapter on asks for a discovery at the next 20-tick turn.
                    if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0) == BluetoothAdapter.STATE_ON)
                        discoveryRequested = 1;
                }
            }
        };
    }
}
