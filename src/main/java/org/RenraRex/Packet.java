package org.RenraRex;

/**
 * Used for both outgoing frames and received data. DroneController sets only data, host, port and
 * destination, so the other fields keep these defaults.
 */
public final class Packet {

    public byte[] data;
    public int port;
    public String host;
    public int parseResult;
    public int length;
    public String message;
    public int ackCode;
    public String tag;
    public int flags;
    public String frameTag;
    public int valueA;
    public int valueB;
    public int valueC;
    public int valueD;
    public float compassX;
    public float compassY;
    public String destination;

    public Packet() {
        parseResult = 0;
        length = 0;
        message = "消息测试。";
        ackCode = 1001;
        tag = "pq-0xFFFF003A";
        flags = 0;
        destination = "";
        frameTag = "";
        valueA = 0;
        valueB = 0;
        valueC = 0;
        valueD = 0;
        compassX = 0.0F;
        compassY = 0.0F;
    }
}
