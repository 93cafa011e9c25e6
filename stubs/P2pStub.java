// P2pStub - a stand-in for the P2P registration server of the 3G relay, for runs on this machine
// only. It is no part of the app.
//
// Start (JDK 17, no dependencies):   java stubs/P2pStub.java [options]
//   --bind ADDR         address to listen on (default 127.0.0.1)
//   --port N            UDP port (default 55000, where the app sends its registration record)
//   --mode N            mode of the reply: 1 = relay address (default); 2, 100, 200, 300 = the
//                       app's other answers (100/200/300 show its 3G texts)
//   --relay ADDR PORT   relay address given in a mode 1 reply (default 127.0.0.1 55555, where the
//                       drone stand-in listens)
//
// The app (3G box checked, P2P domain set to this machine) sends every 100 ticks an 88-byte record:
// "HEAD", int 88 at 4, int 1 at 8, user/password/AP number (16 bytes each at 12, 28, 44, space
// padded, each byte rotated left by 5 bits), its IP (20 bytes at 60), int 9000 at 80, "TAIL" at 84;
// ints little-endian. It prints the record decoded and answers the sender's address and port with
// 40 bytes: "HEAD", int 40 at 4, mode int at 8, relay IP text at 12..31 (space padded), relay port
// int at 32, "TAIL" at 36.
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.util.Arrays;

public class P2pStub {
	static int u(byte b) { return b & 255; }
	static int i32(byte[] b, int o) { return u(b[o]) | u(b[o + 1]) << 8 | u(b[o + 2]) << 16 | u(b[o + 3]) << 24; }
	static void putI(byte[] b, int o, int v) { for (int i = 0; i < 4; i++) b[o + i] = (byte) (v >> (8 * i)); }
	static void log(String s) { System.out.println(LocalTime.now().withNano(0) + " " + s); }

	// undoes the app's rotation (left by 5) of one 16-byte text field
	static String field(byte[] f, int o) {
		byte[] b = new byte[16];
		for (int i = 0; i < 16; i++) b[i] = (byte) (u(f[o + i]) >> 5 | u(f[o + i]) << 3 & 0xF8);
		return new String(b, Charset.forName("GB2312")).trim();
	}

	public static void main(String[] a) throws Exception {
		String bind = "127.0.0.1", relay = "127.0.0.1";
		int port = 55000, mode = 1, relayPort = 55555;
		for (int i = 0; i < a.length; i++) {
			switch (a[i]) {
			case "--bind": bind = a[++i]; break;
			case "--port": port = Integer.parseInt(a[++i]); break;
			case "--mode": mode = Integer.parseInt(a[++i]); break;
			case "--relay": relay = a[++i]; relayPort = Integer.parseInt(a[++i]); break;
			default:
				System.err.println("usage: java stubs/P2pStub.java [--bind A] [--port N] [--mode 1|2|100|200|300] [--relay ADDR PORT]");
				System.exit(2);
			}
		}
		DatagramSocket sock = new DatagramSocket(new InetSocketAddress(bind, port));
		log("P2P registration stand-in on udp " + bind + ":" + port + ", answers mode " + mode
				+ (mode == 1 ? " with relay " + relay + ":" + relayPort : ""));
		byte[] buf = new byte[2048];
		while (true) {
			DatagramPacket p = new DatagramPacket(buf, buf.length);
			sock.receive(p);
			byte[] f = Arrays.copyOf(p.getData(), p.getLength());
			String who = p.getAddress().getHostAddress() + ":" + p.getPort() + " ";
			String head = new String(f, 0, Math.min(4, f.length), StandardCharsets.ISO_8859_1);
			if (f.length != 88 || !head.equals("HEAD") || !new String(f, 84, 4, StandardCharsets.ISO_8859_1).equals("TAIL")) {
				log(who + "not a registration record (" + f.length + " bytes), ignored");
				continue;
			}
			log(who + "registration: length " + i32(f, 4) + ", kind " + i32(f, 8) + ", user \"" + field(f, 12)
					+ "\", password \"" + field(f, 28) + "\", AP number \"" + field(f, 44) + "\", IP \""
					+ new String(f, 60, 20, StandardCharsets.ISO_8859_1).trim() + "\", port " + i32(f, 80));
			byte[] r = new byte[40];
			Arrays.fill(r, (byte) ' ');
			System.arraycopy("HEAD".getBytes(StandardCharsets.US_ASCII), 0, r, 0, 4);
			putI(r, 4, 40);
			putI(r, 8, mode);
			byte[] ip = relay.getBytes(StandardCharsets.US_ASCII);
			System.arraycopy(ip, 0, r, 12, Math.min(20, ip.length));
			putI(r, 32, relayPort);
			System.arraycopy("TAIL".getBytes(StandardCharsets.US_ASCII), 0, r, 36, 4);
			sock.send(new DatagramPacket(r, r.length, p.getAddress(), p.getPort()));
			log("      -> reply mode " + mode + (mode == 1 ? ", relay " + relay + ":" + relayPort : ""));
		}
	}
}
