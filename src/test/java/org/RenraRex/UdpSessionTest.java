/*
 * Feeds UdpSession one datagram at a time and pulls frames out with nextPacket. For each packet it
 * asserts the parseResult and, for complete frames, the tag and bytes. The single test walks one
 * sender's stream: junk before a frame, a $PAR frame split over two datagrams, tags sharing a
 * prefix, a frame without a leading '$', and a trailing lone '$' that waits for more bytes.
 */
package org.RenraRex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

/** How UdpSession cuts the byte stream of one sender into frames. */
public class UdpSessionTest {
	private static byte[] frame(String tag, int length) {
		byte[] f = new byte[length];
		// Filling the body with '$' means a frame must be cut by its length, not at the next '$'.
		Arrays.fill(f, (byte) '$');
		System.arraycopy(tag.getBytes(), 0, f, 0, tag.length());
		return f;
	}

	private static Packet next(UdpSession s, int parseResult) {
		Packet p = new Packet();
		s.nextPacket(p);
		assertEquals(parseResult, p.parseResult);
		return p;
	}

	@Test
	public void framesSpanDatagramsShareThemAndJunkIsSkipped() {
		byte[] par = frame("$PAR", 44);
		byte[] head = frame("HEAD", 40);
		// The first datagram holds three junk bytes, "x$Q", then the first 20 of $PAR's 44 bytes.
		byte[] first = new byte[23];
		System.arraycopy("x$Q".getBytes(), 0, first, 0, 3);
		System.arraycopy(par, 0, first, 3, 20);
		UdpSession s = new UdpSession();
		s.feed(first, first.length);
		next(s, 9);
		next(s, 9);
		next(s, 9);
		next(s, 0);

		// The rest of $PAR, then $SETEN (which shares "$SET" with $SETD) and a registration reply.
		byte[] second = new byte[24 + 6 + 40 + 1];
		// The remaining 24 bytes of $PAR complete the frame started in the first datagram.
		System.arraycopy(par, 20, second, 0, 24);
		System.arraycopy(frame("$SETEN", 6), 0, second, 24, 6);
		System.arraycopy(head, 0, second, 30, 40);
		second[70] = '$';
		s.feed(second, second.length);
		Packet p = next(s, 10);
		assertEquals("$PAR", p.frameTag);
		assertArrayEquals(par, p.data);
		p = next(s, 10);
		assertEquals("$SETEN", p.frameTag);
		assertEquals(6, p.data.length);
		p = next(s, 10);
		// The 40-byte frame starting "HEAD" has no '$', yet it comes out tagged "$HHH" with all 40
		// bytes.
		assertEquals("$HHH", p.frameTag);
		assertArrayEquals(head, p.data);
		// A lone '$' may start a frame: it waits for more.
		next(s, 0);
		// $1MIN is its tag alone: complete as soon as the tag is.
		s.feed("1MIN".getBytes(), 4);
		assertEquals("$1MIN", next(s, 10).frameTag);
		next(s, 0);
	}
}
