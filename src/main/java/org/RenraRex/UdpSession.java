/*
 * Collects incoming bytes with feed and hands out complete frames with nextPacket. nextPacket
 * matches the start of the buffer against the tag table and removes each frame or stray byte once
 * it is consumed. The buffer persists across feed calls. A frame split over several datagrams is
 * therefore returned once its last byte arrives, and one feed can yield several frames on
 * successive nextPacket calls.
 */
package org.RenraRex;

/**
 * Splits the byte stream of one sender into frames. A frame starts with one of TAGS and has the
 * fixed total length given beside it (there is no length byte); the tags are prefix-free. The
 * registration server's reply starts with "HEAD" and is reported under the tag "$HHH".
 */
public final class UdpSession {

    static final String[] TAGS = { "$STP", "$SX4", "$PAR", "$SETD", "$MG1", "$MG2", "$MG3", "$DIN",
            "$DBLE", "$1MIN", "$PAED", "$QUZA", "$SETEN", "$SETEX", "$DOYMA", "$DOYMM", "$DOCAP",
            "$LIM", "$PUR", "$CAN", "HEAD" };
    /**
     * LENGTHS[t] is the total length of the frame tagged TAGS[t], tag bytes included; the two
     * arrays must keep the same order and size.
     */
    static final int[] LENGTHS = { 98, 98, 44, 27, 25, 13, 13, 12,
            21, 5, 15, 35, 6, 6, 6, 6, 6,
            15, 5, 36, 40 };

    public String host;
    public int port;
    /**
     * buffer always holds exactly count bytes, because feed and drop both replace it with an array
     * of the new size.
     */
    byte[] buffer;
    int count;

    public UdpSession() {
        host = "";
        port = 0;
        buffer = new byte[0];
        count = 0;
    }

    /**
     * Appends the first len bytes of bytes; the caller may reuse its array afterwards.
     */
    public final void feed(byte[] bytes, int len) {
        // Each feed copies the whole pending buffer into a new array, so its cost grows with the
        // bytes still waiting.
        byte[] joined = new byte[count + len];
        System.arraycopy(buffer, 0, joined, 0, count);
        System.arraycopy(bytes, 0, joined, count, len);
        buffer = joined;
        count = count + len;
    }

    /**
     * Takes the next frame: parseResult 10 with frameTag = its tag and data = the whole frame, 9 when one
     * byte that starts no frame was skipped, 0 when more bytes are needed.
     */
    public final void nextPacket(Packet packet) {
        packet.parseResult = 0;
        if (count == 0)
            return;
        for (int t = 0; t < TAGS.length; t++) {
            String tag = TAGS[t];
            int i = 0;
            // Counts how many leading bytes match the tag, stopping at the end of the tag or of
            // the buffer; a byte is compared with a char, so a byte above 0x7F never matches.
            while (i < tag.length() && i < count && buffer[i] == tag.charAt(i))
                i++;
            // E.g. a buffer holding only "$" stops at the first tag "$STP" and returns 0 without
            // trying the others.
            if (i == count && i < tag.length()) {
                // The buffer so far is the start of this tag or of its frame.
                return;
            }
            if (i == tag.length()) {
                // The tag is recognized but the frame is still short: e.g. "$PAR" with 30 of its
                // 44 bytes returns 0 and keeps the bytes.
                if (count < LENGTHS[t])
                    return;
                packet.data = new byte[LENGTHS[t]];
                System.arraycopy(buffer, 0, packet.data, 0, LENGTHS[t]);
                packet.length = LENGTHS[t];
                packet.frameTag = t == TAGS.length - 1 ? "$HHH" : tag;
                packet.parseResult = 10;
                drop(LENGTHS[t]);
                return;
            }
        }
        // No tag matches at position 0, e.g. a buffer starting with 'X'; dropping one byte lets
        // later calls resynchronize on a following '$' or 'H'.
        drop(1);
        packet.parseResult = 9;
    }

    private void drop(int n) {
        byte[] rest = new byte[count - n];
        System.arraycopy(buffer, n, rest, 0, count - n);
        buffer = rest;
        count = count - n;
    }
}
