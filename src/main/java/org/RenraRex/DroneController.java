/*
 * Builds fixed command frames for a flight controller and hands them to worker threads. It also
 * holds static helpers that convert between Java numbers and little-endian bytes. start must run
 * first: it creates the file, UDP send, UDP receive, tick and Bluetooth workers, plus two
 * EventHandlers on the calling thread's Looper. Most send methods fill a zeroed 30-byte frame with
 * a five-byte header, a command byte and payload, then pass it to sendPacket, which routes by
 * deviceMode and connectionMode. Subclasses get received packets, status changes and ticks through
 * the three abstract callbacks, which EventHandler invokes.
 */
package org.RenraRex;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

public abstract class DroneController {
    /**
     * Created in start; sendPacket and sendRegistration post their Packets to its handler.
     */
    UdpSenderThread sendWorker;
    UdpReceiver receiveWorker;
    TickSender timerWorker;
    FileAppendWorker fileWorker;
    public BluetoothHelper bluetooth;
    EventHandler mainHandler;
    public String dataFilePath;
    public String picFilePath;
    public int statusCode;
    public String defaultP2pDomain;
    public String password;
    public String apNumber;
    public String userName;
    public int channel;
    public int band;
    public String localIp;
    public int gain;
    EventHandler bluetoothHandler;
    public int power;
    public int speed;
    public String p2pDomain;
    public int errorCount;
    public int rate;
    /**
     * Read by sendPacket to pick the Bluetooth or UDP route, and by EventHandler to pick which
     * received-packet messages reach onPacketReceived.
     */
    public int deviceMode;
    /**
     * Starts empty, so in connectionMode 0 UDP frames carry an empty host until a caller sets
     * this.
     */
    public String apIp;
    public int retryCount;
    public int targetPort;
    /**
     * Counts inactive sendRepeatingCommand calls since the last idle frame was sent.
     */
    public int idleCount;
    public int remotePort;
    /**
     * 1 sends frames to remoteIp:remotePort and lets sendRegistration send; any other value uses
     * apIp:targetPort.
     */
    public int connectionMode;
    public String remoteIp;
    public String defaultApIp;

    /**
     * Workers and handlers stay null until start runs, so any send before start fails when
     * sendPacket dereferences them.
     */
    public DroneController() {
        sendWorker = null;
        receiveWorker = null;
        timerWorker = null;
        fileWorker = null;
        mainHandler = null;
        bluetoothHandler = null;
        bluetooth = null;
        // start overwrites both paths with names built from the current time.
        dataFilePath = "/mnt/sdcard/YShj/T2011090900000.hj";
        picFilePath = "/mnt/sdcard/YShj/PIC2011090900000.txt";
        statusCode = 0;
        defaultP2pDomain = "flight-server.example";
        defaultApIp = "192.168.1.254";
        remoteIp = "192.168.1.254";
        remotePort = 55555;
        connectionMode = 0;
        userName = "";
        password = "";
        apNumber = "";
        p2pDomain = "";
        apIp = "";
        targetPort = 55555;
        localIp = "";
        retryCount = 0;
        errorCount = 0;
        idleCount = 0;
        speed = 1;
        channel = 1;
        band = 1;
        gain = 1;
        power = 1;
        rate = 1;
        deviceMode = 0; // 0 = WiFi; 1 = Bluetooth
    }

    /**
     * Treats the two signed bytes as one unsigned 16-bit value, high byte first. For example, high
     * 1 and low -56 give 256 + 200 = 456, and the result always lies in 0..65535.
     */
    public static int bytesToUnsignedShort(byte high, byte low) {
        int lowValue = low;
        int highValue = high;
        if (low < 0) {
            lowValue = low + 256;
        }

        if (high < 0) {
            highValue = high + 256;
        }

        return lowValue + highValue * 256;
    }

    /**
     * Reads the four bytes at offset as a little-endian int by reversing them for ByteBuffer's
     * big-endian default, so {44,1,0,0} gives 300. It throws ArrayIndexOutOfBoundsException if
     * fewer than four bytes follow offset.
     */
    public static int readInt(byte[] source, int offset) {
        byte[] raw = new byte[4];

        for (int index = 0; index < 4; ++index) {
            raw[index] = source[offset + index];
        }

        return ByteBuffer.wrap(reverseBytes(raw)).getInt();
    }

    /**
     * Writes the raw IEEE 754 bits of value little-endian at offset, so 1.0f becomes 0,0,-128,63.
     * An out-of-range offset is swallowed by the catch, possibly after a partial write.
     */
    private static void writeFloat(byte[] target, int offset, float value) {
        try {
            byte[] bytes = toLittleEndian(Float.floatToRawIntBits(value));

            for (int index = 0; index < 4; ++index) {
                target[index + offset] = bytes[index];
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same little-endian layout as writeFloat, but for an int; 88 becomes 88,0,0,0.
     */
    private static void writeInt(byte[] target, int offset, int value) {
        try {
            byte[] bytes = toLittleEndian(value);

            for (int index = 0; index < 4; ++index) {
                target[index + offset] = bytes[index];
            }
        } catch (Exception e) {
        }
    }

    /**
     * Encodes text in GB2312 and copies at most maxLength bytes, leaving the rest of the field as
     * it was. Longer text is cut, and a null text, an unsupported charset or an overrun is
     * swallowed by the catch.
     */
    private static void writeString(byte[] target, int offset, String text, int maxLength) {
        try {
            byte[] bytes = text.getBytes("GB2312");
            int length = bytes.length;
            if (length <= maxLength) {
                maxLength = length;
            }

            for (int index = 0; index < maxLength; ++index) {
                target[index + offset] = bytes[index];
            }
        } catch (Exception e) {
        }
    }

    /**
     * Little-endian counterpart of writeFloat: the bytes 0,0,-128,63 read back as 1.0f.
     */
    public static float readFloat(byte[] source, int offset) {
        byte[] raw = new byte[4];

        for (int index = 0; index < 4; ++index) {
            raw[index] = source[offset + index];
        }

        return ByteBuffer.wrap(reverseBytes(raw)).getFloat();
    }

    /**
     * Copies exactly the first 30 bytes of frame, so frame must hold at least 30 bytes. The Packet
     * gets its own array, so the caller's frame is not shared with the worker thread.
     */
    private void sendPacket(byte[] frame) {
        if (deviceMode == 1) {
            Packet packet = new Packet();
            packet.data = new byte[30];

            for (int i = 0; i < 30; i++) {
                packet.data[i] = frame[i];
            }

            Message message = Message.obtain();
            message.obj = packet;
            // Bluetooth packets leave host and port unset; only the UDP branch fills them.
            bluetooth.worker.handler.sendMessage(message);
        } else {
            Packet packet = new Packet();
            packet.data = new byte[30];

            for (int i = 0; i < 30; i++) {
                packet.data[i] = frame[i];
            }

            // The UDP destination defaults to apIp:targetPort, and connectionMode 1 redirects it
            // to remoteIp:remotePort.
            packet.host = apIp;
            packet.port = targetPort;
            packet.destination = "";
            if (connectionMode == 1) {
                packet.host = remoteIp;
                packet.port = remotePort;
            }

            Message message = Message.obtain();
            message.obj = packet;
            sendWorker.handler.sendMessage(message);
        }
    }

    /**
     * Splits value into four bytes, least significant first: 300 gives 44,1,0,0 and -1 gives four
     * -1 bytes.
     */
    private static byte[] toLittleEndian(int value) {
        return new byte[]{(byte) (value & 255), (byte) (value >> 8 & 255), (byte) (value >> 16 & 255), (byte) (value >> 24 & 255)};
    }

    /**
     * Returns a new four-byte array in reverse order and leaves source unchanged; only the first
     * four bytes of source are read.
     */
    private static byte[] reverseBytes(byte[] source) {
        byte[] result = new byte[4];

        for (int index = 0; index < 4; ++index) {
            result[index] = source[index];
        }

        for (int index = 0; index < 4; ++index) {
            result[4 - index - 1] = source[index];
        }

        return result;
    }

    /**
     * Maps a signed byte to 0..255, so -1 gives 255 and 127 stays 127.
     */
    public static int unsignedByte(byte value) {
        int result = value;
        if (value < 0) {
            result = value + 256;
        }

        return result;
    }

    // Returns the first non-loopback address of any network interface, or "".
    private static String getLocalIpAddress() {
        try {
            Enumeration interfaces = NetworkInterface.getNetworkInterfaces();

            while (interfaces.hasMoreElements()) {
                Enumeration addresses = ((NetworkInterface) interfaces.nextElement()).getInetAddresses();

                while (addresses.hasMoreElements()) {
                    InetAddress address = (InetAddress) addresses.nextElement();
                    // Addresses come in enumeration order, so the first non-loopback one may be
                    // IPv4 or IPv6. An IPv6 string longer than 20 bytes is cut off by writeString
                    // in sendRegistration.
                    if (!address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Null until start has run.
     */
    public final EventHandler getMainHandler() {
        return this.mainHandler;
    }

    /**
     * Command byte 103 goes at 5 and 6, and pointNumber at 7 and 8.
     */
    public final void sendGoToPoint(byte pointNumber) {
        byte[] frame = new byte[30];

        for (int index = 0; index < 30; ++index) {
            frame[index] = 0;
        }

        // Bytes 0..4 form the header that most 30-byte frames here share; sendFourChannels and
        // sendRestoreDefaults put different values in these five bytes.
        frame[0] = 36;
        frame[1] = 87;
        frame[2] = 73;
        frame[3] = 70;
        frame[4] = 73;
        frame[5] = 103;
        frame[6] = frame[5];
        frame[7] = pointNumber;
        frame[8] = frame[7];
        frame[9] = 0;
        sendPacket(frame);
    }

    /**
     * With active > 0, sends the firstAmount/secondAmount pair three times. Otherwise only every
     * 21st inactive call sends a frame, all zero with no header, and resets the counter.
     */
    public final void sendRepeatingCommand(byte firstAxis, byte secondAxis, byte firstAmount, byte secondAmount, int active) {
        byte[] frame;
        int index;
        if (active > 0) {
            frame = new byte[30];

            for (index = 0; index < 30; ++index) {
                frame[index] = 0;
            }

            frame[0] = 36;
            frame[1] = 87;
            frame[2] = 73;
            frame[3] = 70;
            frame[4] = 73;
            // The axis pair appears once, at 5 and 6, while the amount pair repeats at 7..12.
            frame[5] = firstAxis;
            frame[6] = secondAxis;
            frame[7] = firstAmount;
            frame[8] = secondAmount;
            frame[9] = firstAmount;
            frame[10] = secondAmount;
            frame[11] = firstAmount;
            frame[12] = secondAmount;
            sendPacket(frame);
        } else {
            // Active calls leave idleCount alone, so an active burst does not restart the count.
            ++this.idleCount;
            if (this.idleCount > 20) {
                frame = new byte[30];

                for (index = 0; index < 30; ++index) {
                    frame[index] = 0;
                }

                this.idleCount = 0;
                sendPacket(frame);
            }

        }
    }

    /**
     * Puts command at 5, 6 and 7 and copies the first 16 bytes of payload to 8..23. A payload
     * shorter than 16 throws ArrayIndexOutOfBoundsException before anything is sent. After
     * queuing, it sleeps 100 ms on the calling thread, which spaces consecutive data commands but
     * blocks that thread, including a Looper thread.
     */
    public final void sendDataCommand(byte command, byte[] payload) {
        byte[] frame = new byte[30];

        for (int index = 0; index < 30; ++index) {
            frame[index] = 0;
        }

        frame[0] = 36;
        frame[1] = 87;
        frame[2] = 73;
        frame[3] = 70;
        frame[4] = 73;
        frame[5] = frame[7] = frame[6] = command;

        for (int index = 0; index < 16; ++index) {
            frame[index + 8] = payload[index];
        }

        sendPacket(frame);
        try {
            Thread.sleep(100L);
        } catch (Exception e) {
        }
    }

    /**
     * Each float is written twice: latitude at 6 and 14, longitude at 10 and 18. Byte 22 repeats
     * command byte 81.
     */
    public final void sendFlyToTarget(float latitude, float longitude) {
        byte[] frame = new byte[30];

        int index;
        for (index = 0; index < 30; ++index) {
            frame[index] = 0;
        }

        frame[0] = 36;
        frame[1] = 87;
        frame[2] = 73;
        frame[3] = 70;
        frame[4] = 73;
        frame[5] = 81;
        writeFloat(frame, 6, latitude);
        writeFloat(frame, 10, longitude);
        writeFloat(frame, 14, latitude);
        writeFloat(frame, 18, longitude);
        frame[22] = 81;
        sendPacket(frame);
    }

    /**
     * Splits value into high = value / 256 and low = value - high * 256, both cast to bytes, and
     * writes the low/high pair three times at 7..12 after command 106 at 5 and 6. For example, 300
     * gives high 1 and low 44. Integer division rounds toward zero, so -1 gives high 0 and low
     * byte -1.
     */
    public final void sendAltitude(int value) {
        byte[] frame = new byte[30];

        for (int index = 0; index < 30; ++index) {
            frame[index] = 0;
        }

        int high = value / 256;
        frame[0] = 36;
        frame[1] = 87;
        frame[2] = 73;
        frame[3] = 70;
        frame[4] = 73;
        frame[5] = 106;
        frame[6] = 106;
        frame[7] = (byte) (value - high * 256);
        frame[8] = (byte) high;
        frame[9] = (byte) (value - high * 256);
        frame[10] = (byte) high;
        frame[11] = (byte) (value - high * 256);
        frame[12] = (byte) high;
        sendPacket(frame);
    }

    /**
     * Each channel is split into a high and a low byte and written twice, high first: once at
     * 5..12 and again at 13..20. For example, 1000 gives high 3 and low 1000 - 768 = 232, which is
     * stored as -24.
     */
    public final void sendFourChannels(int channel1, int channel2, int channel3, int channel4) {
        byte[] frame = new byte[30];

        int index;
        for (index = 0; index < 30; ++index) {
            frame[index] = 0;
        }

        frame[0] = 36;
        frame[1] = 73;
        frame[2] = 87;
        frame[3] = 70;
        frame[4] = 73;
        byte high1 = (byte) (channel1 / 256);
        frame[5] = high1;
        frame[13] = high1;
        frame[14] = frame[6] = (byte) (channel1 - high1 * 256);
        byte high2 = (byte) (channel2 / 256);
        frame[7] = high2;
        frame[15] = high2;
        frame[16] = frame[8] = (byte) (channel2 - high2 * 256);
        byte high3 = (byte) (channel3 / 256);
        frame[9] = high3;
        frame[17] = high3;
        frame[18] = frame[10] = (byte) (channel3 - high3 * 256);
        byte high4 = (byte) (channel4 / 256);
        frame[11] = high4;
        frame[19] = high4;
        frame[20] = frame[12] = (byte) (channel4 - high4 * 256);
        frame[21] = 0;
        frame[22] = 0;

        // Bytes 21..27 are zero, so only 5..20 affect the sum. With all four channels at 1000, the
        // sum is 8 * (3 - 24) = -168, and byte 28 becomes 88.
        int checksum = 0;
        for (index = 5; index < 28; ++index) {
            checksum += frame[index];
        }

        frame[28] = (byte) checksum;
        frame[29] = 42;
        sendPacket(frame);
    }

    /**
     * Must run on a thread that has a Looper, since both EventHandlers are built on
     * Looper.myLooper(). Both file names use one yyyyMMddHHmmss stamp. A second call starts a new
     * set of threads and registers the receiver again.
     */
    public final void start(Activity activity) {
        Date now = new Date();
        String stamp = (new SimpleDateFormat("yyyyMMddHHmmss")).format(now);
        this.dataFilePath = "/mnt/sdcard/YShj/T" + stamp + ".hj";
        this.picFilePath = "/mnt/sdcard/YShj/PIC" + stamp + ".txt";
        File dir = new File("/mnt/sdcard/YShj");
        if (!dir.exists()) {
            // mkdir creates only the last path element, and its result is ignored.
            dir.mkdir();
        }

        Looper looper = Looper.myLooper();
        this.mainHandler = new EventHandler(looper, this);
        this.bluetoothHandler = new EventHandler(looper, this);
        this.fileWorker = new FileAppendWorker(this.mainHandler);
        Thread thread = new Thread(this.fileWorker);
        thread.start();
        // The sender is created before the receiver because UdpReceiver is given
        // sendWorker.socket; in the other order sendWorker would still be null.
        this.sendWorker = new UdpSenderThread(this.mainHandler);
        thread = new Thread(this.sendWorker);
        thread.start();
        this.receiveWorker = new UdpReceiver(this.mainHandler, this.sendWorker.socket);
        thread = new Thread(this.receiveWorker);
        thread.start();
        this.timerWorker = new TickSender(this.mainHandler);
        thread = new Thread(this.timerWorker);
        thread.start();
        BluetoothHelper helper = new BluetoothHelper();
        this.bluetooth = helper;
        // EventHandler's tick calls isEnabled() on this adapter whenever discoveryRequested is 1.
        helper.adapter = BluetoothAdapter.getDefaultAdapter();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.bluetooth.device.action.FOUND");
        filter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
        filter.addAction("android.bluetooth.adapter.action.SCAN_MODE_CHANGED");
        filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        activity.registerReceiver(helper.receiver, filter);
        // The reader gets bluetoothHandler, a separate EventHandler with the same Looper and
        // owner, so it dispatches the same message codes as mainHandler.
        helper.reader = new BluetoothReader(helper, this.bluetoothHandler);
        thread = new Thread(helper.reader);
        thread.start();
        // sendPacket in Bluetooth mode posts to this worker's handler, so Bluetooth sends depend
        // on this step.
        helper.worker = new BluetoothWorker(helper);
        thread = new Thread(helper.worker);
        thread.start();
    }

    /**
     * Queues a copy of the whole data, with the path, to the file worker, which appends it to
     * that file; host and port are left unset. Requires start.
     */
    public final void appendToFile(String path, byte[] data) {
        Packet packet = new Packet();
        packet.data = new byte[data.length];

        for (int index = 0; index < data.length; ++index) {
            packet.data[index] = data[index];
        }

        packet.destination = path;
        Message message = Message.obtain();
        message.obj = packet;
        this.fileWorker.handler.sendMessage(message);
    }

    /**
     * Called by EventHandler on start's Looper thread: for code 3000 in deviceMode 0 and for code
     * 5000 in deviceMode 1.
     */
    public abstract void onPacketReceived(Packet pack);

    /**
     * Layout: command 83 at 5, pointNumber at 6, latitude/longitude/altitude at 7, 11 and 15,
     * holdTime low byte at 19 and high at 20, point.pointType and point.speed at 21 and 22. Byte 23
     * is the low 8 bits of the signed sum of bytes 5..22. For example, holdTime 300 gives 44 and 1.
     */
    public final void sendWaypoint(MapPoint point, byte pointNumber) {
        int checksum = 0;
        byte[] frame = new byte[30];

        int index;
        for (index = 0; index < 30; ++index) {
            frame[index] = 0;
        }

        frame[0] = 36;
        frame[1] = 87;
        frame[2] = 73;
        frame[3] = 70;
        frame[4] = 73;
        frame[5] = 83;
        frame[6] = pointNumber;
        writeFloat(frame, 7, point.latitude);
        writeFloat(frame, 11, point.longitude);
        writeFloat(frame, 15, point.altitude);
        frame[20] = (byte) (point.holdTime / 256);
        frame[19] = (byte) (point.holdTime - frame[20] * 256);
        // pointType and speed keep only their low 8 bits.
        frame[21] = (byte) point.pointType;
        frame[22] = (byte) point.speed;

        for (index = 5; index < 23; ++index) {
            checksum += frame[index];
        }

        frame[23] = (byte) checksum;
        sendPacket(frame);
    }

    /**
     * parameters needs 20 bytes, which go to bytes 7..26. Three sums follow: bytes 7..13 into 27,
     * 14..20 into 28, and 21..26 into 29.
     */
    public final void sendParameters(byte[] parameters) {
        byte[] frame = new byte[30];

        int index;
        for (index = 0; index < 30; ++index) {
            frame[index] = 0;
        }

        frame[0] = 36;
        frame[1] = 87;
        frame[2] = 73;
        frame[3] = 70;
        frame[4] = 73;
        frame[5] = 115;
        frame[6] = frame[5];

        // parameters shorter than 20 bytes throws ArrayIndexOutOfBoundsException here, before
        // anything is sent.
        for (index = 0; index < 20; ++index) {
            frame[index + 7] = parameters[index];
        }

        int firstSum = 0;

        int position;
        for (position = 7; position < 14; ++position) {
            // Each step casts back to byte, so the running sum wraps as a signed 8-bit value; for
            // example, 100 + 100 becomes -56.
            firstSum = (byte) (frame[position] + firstSum);
        }

        int secondSum = 0;

        for (position = 14; position < 21; ++position) {
            secondSum = (byte) (secondSum + frame[position]);
        }

        byte thirdSum = 0;

        for (position = 21; position < 27; ++position) {
            thirdSum = (byte) (frame[position] + thirdSum);
        }

        frame[27] = (byte) firstSum;
        frame[28] = (byte) secondSum;
        frame[29] = thirdSum;
        sendPacket(frame);
    }


    /**
     * Only the first five bytes are set, all other bytes stay zero, and there is no command byte.
     */
    public final void sendRestoreDefaults() {
        byte[] frame = new byte[30];

        for (int index = 0; index < 30; ++index) {
            frame[index] = 0;
        }

        frame[0] = 36;
        frame[1] = 72;
        frame[2] = 70;
        frame[3] = 77;
        frame[4] = 82;
        sendPacket(frame);
    }

    /**
     * Writes value at 5, 6 and 7. sendConfirm, requestParameters, sendQuitPointToPoint,
     * requestCustomParameters and sendCommandNeg104 build this same layout with fixed codes, so
     * sendCommand((byte) 104) gives the same frame as sendConfirm.
     */
    public final void sendCommand(byte value) {
        byte[] frame = new byte[30];

        for (int index = 0; index < 30; ++index) {
            frame[index] = 0;
        }

        frame[0] = 36;
        frame[1] = 87;
        frame[2] = 73;
        frame[3] = 70;
        frame[4] = 73;
        frame[5] = value;
        frame[6] = value;
        frame[7] = value;
        frame[8] = 0;
        frame[9] = 0;
        sendPacket(frame);
    }

    /**
     * Same float layout as sendFlyToTarget, with command 92 at 5 and 22.
     */
    public final void sendGimbalTarget(float latitude, float longitude) {
        byte[] frame = new byte[30];

        int index;
        for (index = 0; index < 30; ++index) {
            frame[index] = 0;
        }

        frame[0] = 36;
        frame[1] = 87;
        frame[2] = 73;
        frame[3] = 70;
        frame[4] = 73;
        frame[5] = 92;
        writeFloat(frame, 6, latitude);
        writeFloat(frame, 10, longitude);
        writeFloat(frame, 14, latitude);
        writeFloat(frame, 18, longitude);
        frame[22] = 92;
        sendPacket(frame);
    }

    /**
     * Receives msg.arg1 of each code-2000 message handled by EventHandler.
     */
    public abstract void onStatusChanged(int status);

    public final void sendConfirm() {
        byte[] frame = new byte[30];

        for (int index = 0; index < 30; ++index) {
            frame[index] = 0;
        }

        frame[0] = 36;
        frame[1] = 87;
        frame[2] = 73;
        frame[3] = 70;
        frame[4] = 73;
        frame[5] = 104;
        frame[6] = 104;
        frame[7] = 104;
        frame[8] = 0;
        frame[9] = 0;
        sendPacket(frame);
    }

    public final void sendCompassCalibration(byte step) {
        byte[] frame = new byte[30];

        for (int index = 0; index < 30; ++index) {
            frame[index] = 0;
        }

        frame[0] = 36;
        frame[1] = 87;
        frame[2] = 73;
        frame[3] = 70;
        frame[4] = 73;
        frame[5] = 105;
        frame[6] = 105;
        // The constant 9 and step alternate across bytes 7..12.
        frame[7] = 9;
        frame[8] = step;
        frame[9] = 9;
        frame[10] = step;
        frame[11] = 9;
        frame[12] = step;
        sendPacket(frame);
    }

    /**
     * Same float layout as sendFlyToTarget, with command 91 at 5 and 22.
     */
    public final void sendFollowPosition(float latitude, float longitude) {
        byte[] frame = new byte[30];

        int index;
        for (index = 0; index < 30; ++index) {
            frame[index] = 0;
        }

        frame[0] = 36;
        frame[1] = 87;
        frame[2] = 73;
        frame[3] = 70;
        frame[4] = 73;
        frame[5] = 91;
        writeFloat(frame, 6, latitude);
        writeFloat(frame, 10, longitude);
        writeFloat(frame, 14, latitude);
        writeFloat(frame, 18, longitude);
        frame[22] = 91;
        sendPacket(frame);
    }

    public final void requestParameters() {
        byte[] frame = new byte[30];

        for (int index = 0; index < 30; ++index) {
            frame[index] = 0;
        }

        frame[0] = 36;
        frame[1] = 87;
        frame[2] = 73;
        frame[3] = 70;
        frame[4] = 73;
        frame[5] = 82;
        frame[6] = 82;
        frame[7] = 82;
        sendPacket(frame);
    }

    public final void sendPointCount(byte pointCount) {
        byte[] frame = new byte[30];

        for (int index = 0; index < 30; ++index) {
            frame[index] = 0;
        }

        frame[0] = 36;
        frame[1] = 87;
        frame[2] = 73;
        frame[3] = 70;
        frame[4] = 73;
        // pointCount appears three times at 6..8, enclosed by 84 at 5 and 9.
        frame[5] = 84;
        frame[6] = pointCount;
        frame[7] = pointCount;
        frame[8] = pointCount;
        frame[9] = 84;
        sendPacket(frame);
    }

    public final void sendQuitPointToPoint() {
        byte[] frame = new byte[30];

        for (int index = 0; index < 30; ++index) {
            frame[index] = 0;
        }

        frame[0] = 36;
        frame[1] = 87;
        frame[2] = 73;
        frame[3] = 70;
        frame[4] = 73;
        frame[5] = 85;
        frame[6] = 85;
        frame[7] = 85;
        sendPacket(frame);
    }

    /**
     * Builds an 88-byte record padded with spaces. It has four-byte markers at 0..3 and 84..87,
     * the length 88 at 4, the int 1 at 8, and 16-byte name, model and serial fields at 12, 28 and
     * 44. The IP takes 20 bytes at 60 and the int 9000 sits at 80. Sent over UDP only when
     * connectionMode is 1 and an address was found, to a fixed host and port instead of apIp.
     */
    public final void sendRegistration() {
        // Refreshes localIp on every call, even when nothing is sent.
        localIp = getLocalIpAddress();
        byte[] frame = new byte[88];

        int index;
        for (index = 0; index < 88; ++index) {
            frame[index] = 32;
        }

        frame[0] = 72;
        frame[84] = 84;
        frame[1] = 69;
        frame[85] = 65;
        frame[2] = 65;
        frame[86] = 73;
        frame[3] = 68;
        frame[87] = 76;
        // Ints go little-endian, so 88 becomes 88,0,0,0 at 4..7, and 9000 becomes 40,35,0,0 at
        // 80..83.
        writeInt(frame, 4, 88);
        writeInt(frame, 8, 1);
        writeString(frame, 12, userName, 16);
        writeString(frame, 28, password, 16);
        writeString(frame, 44, apNumber, 16);
        writeString(frame, 60, localIp, 20);
        writeInt(frame, 80, 9000);

        // Rotate the bits of the name, model and serial fields.
        for (index = 12; index < 60; ++index) {
            // Each byte becomes its 8 bits rotated right by 3. For example, 65 becomes 40, and a
            // padding space 32 becomes 4.
            frame[index] = (byte) ((frame[index] << 5 & 224) + (frame[index] >> 3 & 31));
        }

        if (!localIp.equals("") && connectionMode == 1) {
            Packet packet = new Packet();
            packet.data = new byte[88];

            for (index = 0; index < 88; ++index) {
                packet.data[index] = frame[index];
            }

            packet.host = "203.0.113.10";
            packet.port = 55000;
            // destination is p2pDomain, which starts empty; defaultP2pDomain is not copied into it
            // here.
            packet.destination = p2pDomain;
            Message message = Message.obtain();
            message.obj = packet;
            sendWorker.handler.sendMessage(message);
        }
    }

    /**
     * -105 is the byte with unsigned value 151, repeated at 5..7.
     */
    public final void requestCustomParameters() {
        byte[] frame = new byte[30];

        for (int index = 0; index < 30; ++index) {
            frame[index] = 0;
        }

        frame[0] = 36;
        frame[1] = 87;
        frame[2] = 73;
        frame[3] = 70;
        frame[4] = 73;
        frame[5] = -105;
        frame[6] = -105;
        frame[7] = -105;
        sendPacket(frame);
    }

    /**
     * -104 is the byte with unsigned value 152, repeated at 5..7.
     */
    public final void sendCommandNeg104() {
        byte[] frame = new byte[30];

        for (int index = 0; index < 30; ++index) {
            frame[index] = 0;
        }

        frame[0] = 36;
        frame[1] = 87;
        frame[2] = 73;
        frame[3] = 70;
        frame[4] = 73;
        frame[5] = -104;
        frame[6] = -104;
        frame[7] = -104;
        sendPacket(frame);
    }

    /**
     * Called by EventHandler for every code-1000 message, after the Bluetooth discovery check.
     */
    public abstract void onTick();

}
