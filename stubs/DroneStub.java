// DroneStub - a stand-in for the drone (its flight controller on the WiFi link), for runs on this
// machine only. It is no part of the app.
//
// Start (JDK 17, no dependencies):   java stubs/DroneStub.java [options]
//   --bind ADDR        address to listen on (default 127.0.0.1)
//   --port N           UDP port of the drone (default 55555, where the app sends its control frames)
//   --reply-port N     port its telemetry goes to on the sender's address (default 9000, the app's
//                      local port; 0 = the port the frame came from)
//   --home LAT LNG     start and home position (default 40.0 116.794)
//   --sx4              send the periodic frame as $SX4 instead of $STP (the app's startState 200)
//   --no-module        no external GPS/compass module (no $DBLE)
//   --limits BITS      the 11 function states answered in $LIM (default 11111111100)
//
// It prints every frame it gets, decoded. It sends nothing until a frame arrives, then sends its
// telemetry (each frame as one datagram: '$' + tag + payload, fixed length per tag, little-endian
// numbers, two-byte values at the byte pairs PacketHandler reads) to the sender's address only.
// Its state: position, altitude, velocity, heading, satellites, battery, flight time, flight mode,
// the waypoints it was sent, the 20-byte parameter block, the four groups of eight custom
// parameters (zeros until the app sends them; answered in $CAN), compass calibration step, photos.
// Flight modes it reports (data[75] of $STP): 0 on ground, 1 manual (touch/attitude frames),
// 2 take-off, 3 route, 4 return home, 5 landing, 6 fly to target, 7 setup, 8 hold, 9 follow the
// phone, 11 parachute.
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

public class DroneStub {
	static final double DT = 0.1, M_PER_DEG = 111320.0, G = 4000.0;
	// where each byte p0..p19 of the parameter block sits in $PAR (read off PacketHandler's "$PAR")
	static final int[] PAR_AT = {7, 33, 38, 12, 4, 6, 5, 42, 27, 34, 26, 24, 17, 23, 22, 32, 25, 28, 43, 9};
	// p6 low nibble = battery cells (4), p8 = declination -6.5 (tenths), p15 = max speed 120/25 m/s
	static final byte[] DEFAULT_BLOCK = {40, 20, 30, 50, 40, 20, 4, 0x13, -65, 1, 30, 15, 0, 0, 10, 120, 50, 20, 0, 100};

	static class Wp { double lat, lng; int alt, hold, type, speed; }

	DatagramSocket sock;
	InetAddress peer;
	int peerPort, replyPort = 9000;
	String tag = "$STP";
	boolean module = true;
	byte[] limits = bits("11111111100");

	double homeLat = 40.0, homeLng = 116.794, lat = homeLat, lng = homeLng;
	double alt, altRef, altGoal = 20, vN, vE, vUp, heading = 90, t, flyTime, mah, current;
	boolean armed, flying, rcOpen, routeOpen, headingLock;
	int mode, sats = 4, wpIndex, gimbal, trimRoll = 3, trimPitch = -2;
	double holdUntil = -1, inputAt = -99, followAt = -99, inFwd, inRight, inUp, inYaw;
	double tgtLat = Double.NaN, tgtLng, lockLat = Double.NaN, lockLng, folLat = Double.NaN, folLng;
	int[] stick = {100, 100, 100, 193}, neutral = {97, 103, 99};
	double stickAt = -99;
	TreeMap<Integer, Wp> route = new TreeMap<>();
	List<double[]> photos = new ArrayList<>();
	byte[] block = DEFAULT_BLOCK.clone();
	byte[][] custom = new byte[4][8];
	String pending = "";
	int calib, calibN;
	List<float[]> samples = new ArrayList<>();
	boolean gpsExt, magExt;
	int imu = 1;
	long n;
	ArrayDeque<byte[]> outbox = new ArrayDeque<>();
	StringBuilder notes = new StringBuilder();
	static final String[] TAGS = {"$SETEN", "$SETEX", "$DOYMA", "$DOYMM", "$DOCAP", "$SETD", "$DBLE", "$1MIN",
			"$PAED", "$QUZA", "$STP", "$SX4", "$PAR", "$MG1", "$MG2", "$MG3", "$DIN", "$LIM", "$PUR", "$CAN"};

	public static void main(String[] a) throws Exception {
		DroneStub d = new DroneStub();
		String bind = "127.0.0.1";
		int port = 55555;
		for (int i = 0; i < a.length; i++) {
			switch (a[i]) {
			case "--bind": bind = a[++i]; break;
			case "--port": port = Integer.parseInt(a[++i]); break;
			case "--reply-port": d.replyPort = Integer.parseInt(a[++i]); break;
			case "--home":
				d.homeLat = d.lat = Double.parseDouble(a[++i]);
				d.homeLng = d.lng = Double.parseDouble(a[++i]);
				break;
			case "--sx4": d.tag = "$SX4"; break;
			case "--no-module": d.module = false; break;
			case "--limits": d.limits = bits(a[++i]); break;
			default:
				System.err.println("usage: java stubs/DroneStub.java [--bind A] [--port N] [--reply-port N] [--home LAT LNG] [--sx4] [--no-module] [--limits BITS]");
				System.exit(2);
			}
		}
		d.sock = new DatagramSocket(new InetSocketAddress(bind, port));
		log("drone stand-in on udp " + bind + ":" + port + ", telemetry to the sender's address, port "
				+ (d.replyPort == 0 ? "it sent from" : String.valueOf(d.replyPort)));
		Thread ticker = new Thread(d::run);
		ticker.setDaemon(true);
		ticker.start();
		byte[] buf = new byte[2048];
		while (true) {
			DatagramPacket p = new DatagramPacket(buf, buf.length);
			d.sock.receive(p);
			byte[] f = new byte[p.getLength()];
			System.arraycopy(p.getData(), 0, f, 0, f.length);
			d.onFrame(f, p.getAddress(), p.getPort());
		}
	}

	static byte[] bits(String s) {
		byte[] b = new byte[11];
		for (int i = 0; i < 11 && i < s.length(); i++) b[i] = (byte) (s.charAt(i) == '1' ? 1 : 0);
		return b;
	}

	static void log(String s) { System.out.println(LocalTime.now().withNano(0) + " " + s); }
	static int u(byte b) { return b & 255; }
	static int i32(byte[] b, int o) { return u(b[o]) | u(b[o + 1]) << 8 | u(b[o + 2]) << 16 | u(b[o + 3]) << 24; }
	static float f32(byte[] b, int o) { return Float.intBitsToFloat(i32(b, o)); }
	static void putI(byte[] b, int o, int v) { for (int i = 0; i < 4; i++) b[o + i] = (byte) (v >> (8 * i)); }
	static void putF(byte[] b, int o, double v) { putI(b, o, Float.floatToRawIntBits((float) v)); }
	// a two-byte value as PacketHandler reads it: bytesToUnsignedShort(b[hi], b[lo])
	static void put16(byte[] b, int lo, int hi, int v) { b[lo] = (byte) v; b[hi] = (byte) (v >> 8); }
	static byte sum(byte[] b, int from, int to) { int s = 0; for (int i = from; i < to; i++) s += b[i]; return (byte) s; }
	static String f(String fmt, Object... a) { return String.format(Locale.ROOT, fmt, a); }

	static byte[] frame(String tag, int len) {
		byte[] b = new byte[len];
		byte[] t = tag.getBytes(StandardCharsets.US_ASCII);
		System.arraycopy(t, 0, b, 0, t.length);
		return b;
	}

	void send(byte[] b) {
		if (peer == null) return;
		try {
			sock.send(new DatagramPacket(b, b.length, peer, replyPort == 0 ? peerPort : replyPort));
		} catch (Exception e) {
			log("send failed: " + e);
		}
	}

	void reply(byte[] b) {
		send(b);
		String head = new String(b, 0, Math.min(6, b.length), StandardCharsets.ISO_8859_1);
		for (String tag : TAGS) if (head.startsWith(tag)) note("-> " + tag);
	}

	// lines printed after the line of the frame (or tick) that caused them
	void note(String s) { notes.append("\n      ").append(s); }

	void flush() {
		if (notes.length() > 0) System.out.println(notes.substring(1));
		notes.setLength(0);
	}

	void run() {
		long next = System.nanoTime();
		while (true) {
			next += (long) (DT * 1e9);
			tick();
			long wait = next - System.nanoTime();
			if (wait > 0) {
				try { Thread.sleep(wait / 1000000, (int) (wait % 1000000)); } catch (InterruptedException e) { return; }
			}
		}
	}

	// ---------------------------------------------------------------- control frames from the app
	synchronized void onFrame(byte[] f, InetAddress from, int port) {
		handle(f, from, port);
		flush();
	}

	void handle(byte[] f, InetAddress from, int port) {
		peer = from;
		peerPort = port;
		String who = from.getHostAddress() + ":" + port + " ";
		String head = new String(f, 0, Math.min(5, f.length), StandardCharsets.ISO_8859_1);
		if (f.length == 88 && head.startsWith("HEAD")) { log(who + "registration record (meant for the P2P server), ignored"); return; }
		if (f.length < 30) { log(who + "short frame " + hex(f)); return; }
		boolean zero = true;
		for (byte b : f) zero &= b == 0;
		if (zero) { log(who + "idle frame (all zero)"); return; }
		if (head.equals("$HFMR")) { pending = "default"; log(who + "$HFMR parameter default request (done on ack)"); return; }
		if (head.equals("$IWFI")) { channels(who, f); return; }
		if (!head.equals("$WIFI")) { log(who + "unknown frame " + hex(f)); return; }
		int c = u(f[5]);
		if (f[5] == f[6] && (c <= 4 || (c >= 9 && c <= 12))) { touch(who, c, f[7], f[8]); return; }
		if ((c == 81 || c == 91 || c == 92) && u(f[22]) == c) { gps(who, c, f32(f, 6), f32(f, 10)); return; }
		if (c == 83) { waypoint(who, f); return; }
		if (c == 84 && u(f[9]) == 84) { routeCount(who, u(f[6])); return; }
		if (c == 103 && u(f[6]) == 103) { gimbal = u(f[7]); log(who + "target angle (103): " + gimbal + " deg"); return; }
		if (c == 106 && u(f[6]) == 106) {
			altGoal = (f[8] * 256 + u(f[7])) / 10.0;
			log(who + f("target altitude (106): %.1f m", altGoal));
			return;
		}
		if (c == 105 && u(f[6]) == 105 && f[7] == 9) {
			pending = String.valueOf(u(f[8]));
			log(who + "compass calibration choice (105): " + u(f[8]) + " (done on ack)");
			return;
		}
		if (c == 115 && u(f[6]) == 115) { params(who, f); return; }
		if (c >= 0x8A && c <= 0x8D && f[6] == f[5] && f[7] == f[5]) {
			int g = c - 0x8A;
			for (int i = 0; i < 8; i++) custom[g][i] = f[8 + i];
			log(who + f("custom parameters group %d (0x%X): %s%s", g, c, ints(custom[g]),
					sameHalves(f) ? "" : " (copy in bytes 16..23 differs!)"));
			return;
		}
		if (f[5] == f[6] && f[6] == f[7]) { command(who, c); return; }
		log(who + "unknown $WIFI frame " + hex(f));
	}

	static boolean sameHalves(byte[] f) { for (int i = 0; i < 8; i++) if (f[8 + i] != f[16 + i]) return false; return true; }
	static String ints(byte[] b) { StringBuilder s = new StringBuilder(); for (byte x : b) s.append(u(x)).append(' '); return s.toString().trim(); }
	static String hex(byte[] b) { StringBuilder s = new StringBuilder(); for (byte x : b) s.append(f("%02x", x)); return s.toString(); }

	void channels(String who, byte[] f) {
		int[] ch = new int[4];
		for (int i = 0; i < 4; i++) ch[i] = u(f[5 + 2 * i]) * 256 + u(f[6 + 2 * i]);
		boolean ok = sum(f, 5, 28) == f[28] && u(f[29]) == 42;
		log(who + f("attitude frame: ch3 %d ch4 %d ch1 %d ch2 %d%s", ch[0], ch[1], ch[2], ch[3], ok ? "" : " (bad checksum)"));
		// ch1 roll -> right, ch4 pitch -> forward, ch2 -> climb, ch3 -> yaw (higher value = more)
		stick[0] = 100 + (ch[0] - 1500) / 10;
		stick[1] = 100 + (ch[2] - 1500) / 10;
		stick[2] = 100 + (ch[1] - 1500) / 10;
		stick[3] = 200 - (7 + (ch[3] - 1100) * 83 / 800);
		stickAt = t;
		input((ch[1] - 1500) / 50.0, (ch[2] - 1500) / 50.0, (ch[3] - 1500) / 133.0, (ch[0] - 1500) * 0.15);
	}

	void touch(String who, int code, byte a1, byte a2) {
		double fwd = 0, right = 0, s = 0.16;
		switch (code) {
		case 1: fwd = a1; break;
		case 2: right = a1; break;
		case 3: fwd = -a1; break;
		case 4: right = -a1; break;
		case 9: right = -a1; fwd = a2; break;
		case 10: right = -a1; fwd = -a2; break;
		case 11: right = a1; fwd = -a2; break;
		case 12: right = a1; fwd = a2; break;
		}
		log(who + f("touch pad frame: code %d amounts %d %d -> forward %.1f right %.1f m/s", code, a1, a2, fwd * s, right * s));
		input(fwd * s, right * s, 0, 0);
	}

	void input(double fwd, double right, double up, double yaw) {
		inFwd = fwd; inRight = right; inUp = up; inYaw = yaw;
		inputAt = t;
		boolean moves = Math.abs(fwd) + Math.abs(right) + Math.abs(up) + Math.abs(yaw) > 0.05;
		if (flying && moves && mode != 1 && mode != 5 && mode != 11) setMode(1);
	}

	void gps(String who, int c, float a, float b) {
		if (c == 81) {
			tgtLat = a; tgtLng = b;
			log(who + f("fly to target (81): %.6f %.6f", a, b));
			if (flying && mode != 5 && mode != 11) setMode(6);
			sendDin();
		} else if (c == 92) {
			log(who + f("gimbal target lock (92): %.6f %.6f%s", a, b, a == 0 && b == 0 ? " = release" : ""));
			if (a == 0 && b == 0) lockLat = Double.NaN; else { lockLat = a; lockLng = b; sendDin(); }
		} else {
			log(who + f("phone position for follow (91): %.6f %.6f", a, b));
			folLat = a; folLng = b; followAt = t;
			if (flying && (mode == 1 || mode == 8)) setMode(9);
		}
	}

	void waypoint(String who, byte[] f) {
		Wp w = new Wp();
		int idx = u(f[6]);
		w.lat = f32(f, 7); w.lng = f32(f, 11); w.alt = (int) f32(f, 15);
		w.hold = u(f[19]) | u(f[20]) << 8; w.type = u(f[21]); w.speed = u(f[22]);
		boolean ok = sum(f, 5, 23) == f[23];
		route.put(idx, w);
		log(who + f("waypoint %d: %.6f %.6f alt %d hold %d type %d speed %d (%.1f m/s)%s; holding %d points",
				idx, w.lat, w.lng, w.alt, w.hold, w.type, w.speed, w.speed / 25.0, ok ? "" : " (bad checksum)", route.size()));
		byte[] b = frame("$SETD", 27);
		b[5] = (byte) idx;
		putF(b, 6, w.lat); putF(b, 10, w.lng); putI(b, 14, w.alt); putI(b, 18, w.hold);
		b[24] = (byte) w.type;
		put16(b, 25, 26, w.speed);
		reply(b);
	}

	void routeCount(String who, int count) {
		while (!route.isEmpty() && route.lastKey() > count) route.remove(route.lastKey());
		log(who + "route point count (84): " + count + "; holding " + route.size() + " points");
	}

	void params(String who, byte[] f) {
		boolean ok = sum(f, 7, 14) == f[27] && sum(f, 14, 21) == f[28] && sum(f, 21, 27) == f[29];
		System.arraycopy(f, 7, block, 0, 20);
		log(who + "parameter block (115) kept: " + ints(block) + (ok ? "" : " (bad checksum)"));
	}

	void command(String who, int c) {
		String name;
		switch (c) {
		case 82: name = "parameter request"; reply(par()); break;
		case 85: name = "quit target (PTT)"; tgtLat = Double.NaN; if (mode == 6) setMode(8); break;
		case 104: name = "ack"; ack(); break;
		case 0x97:
			name = "custom parameter request: groups " + ints(custom[0]) + " | " + ints(custom[1]) + " | "
					+ ints(custom[2]) + " | " + ints(custom[3]);
			byte[] groups = frame("$CAN", 36);
			for (int g = 0; g < 4; g++) System.arraycopy(custom[g], 0, groups, 4 + 8 * g, 8);
			reply(groups);
			break;
		case 0x98:
			name = "function limit request";
			byte[] b = frame("$LIM", 15);
			System.arraycopy(limits, 0, b, 4, 11);
			reply(b);
			reply(frame("$PUR", 5)); // status 0: not paid
			break;
		case 86: name = "home"; if (flying && mode != 11) setMode(4); break;
		case 87: name = "land"; if (flying && mode != 11) setMode(5); break;
		case 88:
			name = "auto start";
			if (!flying) { armed = true; flying = true; altRef = 0; alt = 0; setMode(2); }
			break;
		case 89: name = "open RC"; rcOpen = true; if (flying && mode != 5 && mode != 11) setMode(1); break;
		case 90: name = "close RC"; rcOpen = false; if (mode == 1) setMode(8); break;
		case 100: name = "gyro zero"; trimRoll = 0; trimPitch = 0; break;
		case 101: name = "altitude zero"; altRef = alt; break;
		case 102: name = "neutral capture"; System.arraycopy(stick, 0, neutral, 0, 3); reply(frame("$DOCAP", 6)); break;
		case 117: name = "throttle travel"; break;
		case 120: name = "enter setup"; if (!flying) setMode(7); reply(frame("$SETEN", 6)); break;
		case 121: name = "quit setup"; if (mode == 7) setMode(0); reply(frame("$SETEX", 6)); break;
		case 122: case 0x90:
			// 122 starts from the first point, -112 (0x90) resumes at the point it was flying to
			if (c == 122) wpIndex = 0;
			name = c == 122 ? "open route from the first point" : "open route, resume at point " + (wpIndex + 1);
			routeOpen = true;
			if (flying && mode != 5 && mode != 11 && mode != 2) setMode(3);
			break;
		case 123: name = "close route"; routeOpen = false; if (mode == 3) setMode(8); break;
		case 124: name = "close motor"; armed = false; if (flying) setMode(5); break;
		case 0x94: name = "manual photo"; photo(0); break;
		case 0x95: name = "heading lock"; headingLock = true; break;
		case 0x96: name = "heading lock quit"; headingLock = false; break;
		case 0x89: name = "insurance open (arm)"; armed = true; break;
		case 0x93:
			name = "photo data download: " + photos.size() + " records";
			for (int i = 0; i < photos.size(); i++) outbox.add(quza(i));
			break;
		case 0xC9: name = "1-minute data"; reply(frame("$1MIN", 5)); break;
		case 0x92: name = "parachute open"; armed = false; if (flying) setMode(11); reply(frame("$DOYMM", 6)); break;
		case 0x91: name = "parachute close"; if (mode == 11) setMode(flying ? 8 : 0); reply(frame("$DOYMA", 6)); break;
		case 0xDC: gpsExt = !gpsExt; name = "select GPS: " + (gpsExt ? "external" : "own"); break;
		case 0xDD: magExt = !magExt; name = "select compass: " + (magExt ? "external" : "own"); break;
		case 0xDE: imu = imu == 1 ? 2 : 1; name = "select IMU: " + (imu == 2 ? "external" : "own"); break;
		case 0xE6: name = "installation wizard"; break;
		case 200: name = "compass calibration end"; break;
		default: name = "unknown command";
		}
		log(who + f("command 0x%02X (%d): %s", c, (byte) c, name));
	}

	void ack() {
		if (pending.equals("default")) {
			block = DEFAULT_BLOCK.clone();
			note("parameter block back to defaults: " + ints(block));
		} else if (pending.equals("87") || pending.equals("88")) {
			calib = Integer.parseInt(pending);
			calibN = 0;
			samples.clear();
			note("compass calibration step " + (calib == 87 ? "1 (turn level)" : "2 (turn upright)"));
			reply(par());
		} else if (pending.equals("89")) {
			calib = 0;
			note("compass calibration finished");
			reply(mg1());
			reply(par());
		} else {
			note("(nothing pending)");
		}
		pending = "";
	}

	void setMode(int m) {
		if (m != mode) note(f("mode %d -> %d", mode, m));
		mode = m;
		holdUntil = -1;
	}

	void photo(int wpNo) {
		photos.add(new double[] {lat, lng, alt - altRef, Math.hypot(vN, vE), heading, gimbal, wpNo});
		int i = photos.size() - 1;
		byte[] b = frame("$PAED", 15);
		put16(b, 5, 6, i);
		putF(b, 7, lat); putF(b, 11, lng);
		reply(b);
	}

	// ---------------------------------------------------------------- frames it sends
	byte[] par() {
		byte[] b = frame("$PAR", 44);
		for (int i = 0; i < 20; i++) b[PAR_AT[i]] = block[i];
		b[13] = (byte) calib;
		return b;
	}

	byte[] quza(int i) {
		double[] p = photos.get(i);
		byte[] b = frame("$QUZA", 35);
		put16(b, 5, 6, i);
		putF(b, 7, p[0]); putF(b, 11, p[1]); putI(b, 15, (int) p[6]);
		putF(b, 19, p[2]); putF(b, 23, p[3]); putF(b, 27, Math.toRadians(p[4])); putF(b, 31, p[5]);
		return b;
	}

	// compass fit from the samples of this calibration: centre x, centre y, radius x, radius y, count
	byte[] mg1() {
		double minX = 1e9, maxX = -1e9, minY = 1e9, maxY = -1e9;
		for (float[] s : samples) {
			minX = Math.min(minX, s[0]); maxX = Math.max(maxX, s[0]);
			minY = Math.min(minY, s[1]); maxY = Math.max(maxY, s[1]);
		}
		byte[] b = frame("$MG1", 25);
		if (!samples.isEmpty()) {
			putF(b, 4, (minX + maxX) / 2); putF(b, 8, (minY + maxY) / 2);
			putF(b, 12, (maxX - minX) / 2); putF(b, 16, (maxY - minY) / 2);
		}
		putF(b, 20, samples.size());
		b[24] = sum(b, 4, 24);
		return b;
	}

	void sendDin() {
		boolean fly = !Double.isNaN(tgtLat);
		if (!fly && Double.isNaN(lockLat)) return;
		byte[] b = frame("$DIN", 12);
		putF(b, 4, fly ? tgtLng : lockLng);
		putF(b, 8, fly ? tgtLat : lockLat);
		send(b);
	}

	byte[] stp() {
		byte[] b = frame(tag, 98);
		double hs = Math.hypot(vN, vE), h = Math.toRadians(heading);
		double fwd = vN * Math.cos(h) + vE * Math.sin(h), right = -vN * Math.sin(h) + vE * Math.cos(h);
		double pitch = Math.toRadians(-2.0 * fwd), roll = Math.toRadians(2.0 * right);
		putF(b, 4, lng); putF(b, 8, lat); putF(b, 12, homeLng); putF(b, 16, homeLat);
		putF(b, 20, Math.toRadians(heading > 180 ? heading - 360 : heading) + (headingLock ? Math.toRadians(1000) : 0));
		b[24] = (byte) sats;
		b[31] = (byte) route.size();
		int[] out = {stick[0], stick[1] + (int) Math.round(Math.toDegrees(roll)), stick[2] + (int) Math.round(Math.toDegrees(pitch))};
		for (int i = 0; i < 4; i++) b[32 + i] = (byte) stick[i];
		for (int i = 0; i < 3; i++) b[36 + i] = (byte) (flying ? out[i] : stick[i]);
		b[39] = (byte) (200 - (armed ? (flying ? (int) (50 + vUp * 5) : 10) : 7));
		double eN = vN * 100 + 3 * Math.sin(t), eE = vE * 100 - 3 * Math.cos(t);
		put16(b, 40, 41, (int) eN);                                   // EKF north
		put16(b, 42, 43, module ? 21105 : 0);                          // module version (> 10000)
		int dist = (int) distTo(homeLat, homeLng);
		put16(b, 52, 46, dist);
		b[47] = 10;                                                     // lock radius, m
		put16(b, 48, 49, (int) Math.round((alt - altRef) * 10));        // altitude, dm
		put16(b, 50, 51, (int) Math.round(vN * 100));                   // GPS north, cm/s
		put16(b, 94, 95, (int) Math.round(vE * 100));                   // GPS east, cm/s
		put16(b, 93, 83, (int) eE);                                     // EKF east
		put16(b, 89, 79, (int) Math.round(-vUp * 100));                 // EKF down
		b[53] = (byte) (armed ? 1 : 0);
		b[54] = (byte) (armed ? 2 + (int) (hs / 2) : 0);                // vibration
		b[55] = (byte) photos.size();
		b[56] = (byte) (100 + (flying ? 1 + (int) (hs / 3) : 0));       // sway, left-right
		put16(b, 72, 73, (int) (G * Math.cos(roll) * Math.cos(pitch)));
		put16(b, 58, 59, (int) (-G * Math.sin(roll) * Math.cos(pitch)));
		put16(b, 60, 61, (int) (G * Math.sin(pitch)));
		putI(b, 62, trimRoll);
		putI(b, 66, trimPitch);
		put16(b, 70, 71, (int) (volts() / 20 * 4096));
		b[74] = (byte) wpIndex;
		b[75] = (byte) mode;
		put16(b, 76, 77, (int) mah);
		b[78] = (byte) (volts() < cells() * 3.65 ? 1 : 0);
		for (int i = 0; i < 3; i++) b[80 + i] = (byte) neutral[i];
		put16(b, 87, 88, (int) Math.round(heading) % 360);
		put16(b, 90, 91, (int) flyTime);
		b[92] = (byte) Math.round(current);
		put16(b, 96, 97, 30320);                                        // firmware 130320
		return b;
	}

	byte[] dble() {
		byte[] b = frame("$DBLE", 21);
		b[5] = (byte) Math.max(0, sats - 1 + (int) (n / 40 % 2));
		putF(b, 6, (heading + 2) % 360);
		b[10] = (byte) (gpsExt ? 2 : 1);
		b[11] = (byte) (magExt ? 2 : 1);
		b[12] = (byte) imu;
		double dN = (homeLat - lat) * M_PER_DEG, dE = (homeLng - lng) * M_PER_DEG * Math.cos(Math.toRadians(lat));
		put16(b, 17, 18, (int) ((Math.toDegrees(Math.atan2(dE, dN)) + 360) % 360)); // home bearing, deg
		put16(b, 19, 20, (int) Math.hypot(dN, dE));                                  // home distance, m
		return b;
	}

	int cells() { int c = block[6] & 15; return c == 0 ? 4 : c; }
	double volts() { return cells() * (4.2 - 0.7 * mah / 5000) - 0.015 * current; }

	double distTo(double la, double ln) {
		return Math.hypot((la - lat) * M_PER_DEG, (ln - lng) * M_PER_DEG * Math.cos(Math.toRadians(lat)));
	}

	// desired north/east velocity toward a point, stopping within stop metres
	double[] toward(double la, double ln, double speed, double stop) {
		double dN = (la - lat) * M_PER_DEG, dE = (ln - lng) * M_PER_DEG * Math.cos(Math.toRadians(lat));
		double d = Math.hypot(dN, dE);
		if (d <= stop) return new double[] {0, 0, d};
		double s = Math.min(speed, (d - stop) * 0.8);
		return new double[] {s * dN / d, s * dE / d, d};
	}

	// ---------------------------------------------------------------- simulation, 10 times a second
	synchronized void tick() {
		n++;
		t += DT;
		if (n % 30 == 0) sats = sats < 12 ? sats + 1 : 11 + (int) (n / 30 % 3);
		if (t - stickAt > 1) { stick[0] = stick[1] = stick[2] = 100; stick[3] = 200 - (flying ? 48 : 7); }
		double[] want = {0, 0, 0};
		double climbTo = altGoal + altRef, yawRate = 0;
		switch (mode) {
		case 1:
			if (t - inputAt < 0.5) {
				double h = Math.toRadians(heading);
				want[0] = inFwd * Math.cos(h) - inRight * Math.sin(h);
				want[1] = inFwd * Math.sin(h) + inRight * Math.cos(h);
				climbTo = alt + inUp;
				yawRate = inYaw;
			} else {
				climbTo = alt;
			}
			break;
		case 2:
			if (Math.abs(alt - climbTo) < 0.3) { setMode(routeOpen && !route.isEmpty() ? 3 : 8); }
			break;
		case 3: {
			Wp w = route.get(wpIndex + 1);
			if (w == null) { setMode(8); break; }
			if (w.alt != 9999) climbTo = w.alt + altRef;
			want = toward(w.lat, w.lng, w.speed > 0 ? w.speed / 25.0 : 5, 0.5);
			if (want[2] < 1.5 && Math.abs(alt - climbTo) < 1) {
				if (holdUntil < 0) {
					holdUntil = t + (w.hold == 65535 ? 0 : w.hold);
					note(f("at waypoint %d", wpIndex + 1));
					if (w.type > 2) photo(wpIndex + 1);
				}
				if (t >= holdUntil) { wpIndex++; holdUntil = -1; }
			}
			break;
		}
		case 4:
			want = toward(homeLat, homeLng, 5, 0.5);
			if (want[2] < 1.5) setMode(5);
			break;
		case 6:
			if (!Double.isNaN(tgtLat)) want = toward(tgtLat, tgtLng, 5, 0.5);
			break;
		case 9:
			if (t - followAt > 5) setMode(8); else want = toward(folLat, folLng, 5, 10);
			break;
		}
		// vertical
		double up = Math.max(-2, Math.min(2, climbTo - alt));
		if (mode == 5) up = armed ? -2 : -4;
		if (mode == 11) up = -3;
		if (!flying) up = 0;
		// horizontal, 3 m/s^2 at most
		if (!flying || mode == 5 || mode == 11) { want[0] = 0; want[1] = 0; }
		vN += Math.max(-0.3, Math.min(0.3, want[0] - vN));
		vE += Math.max(-0.3, Math.min(0.3, want[1] - vE));
		vUp = up;
		lat += vN * DT / M_PER_DEG;
		lng += vE * DT / (M_PER_DEG * Math.cos(Math.toRadians(lat)));
		alt += vUp * DT;
		if (flying && alt <= 0 && (mode == 5 || mode == 11)) {
			alt = 0; vN = vE = vUp = 0; flying = false; armed = false;
			note("landed");
			setMode(0);
		}
		// heading: toward the gimbal target, else along the course; not while locked
		double hs = Math.hypot(vN, vE), goal = heading;
		if (!Double.isNaN(lockLat)) goal = Math.toDegrees(Math.atan2((lockLng - lng) * Math.cos(Math.toRadians(lat)), lockLat - lat));
		else if (hs > 0.5 && mode != 1) goal = Math.toDegrees(Math.atan2(vE, vN));
		if (!headingLock && flying) {
			double d = ((goal - heading) % 360 + 540) % 360 - 180;
			heading += Math.max(-6, Math.min(6, d)) + yawRate * DT;
			heading = (heading + 360) % 360;
		}
		if (flying) flyTime += DT;
		current = armed ? (flying ? 12 + 1.5 * hs + 4 * Math.max(vUp, 0) : 2) : 0.2;
		mah += current * DT / 3.6;
		// compass calibration: one turn of samples, 10 degrees a tick, then the fit
		if (calib != 0 && calibN < 36) {
			double a = Math.toRadians(calibN * 10);
			float x = (float) (40 + 300 * Math.cos(a) + Math.sin(7 * a) * 4), y = (float) (-25 + 280 * Math.sin(a) + Math.cos(5 * a) * 4);
			samples.add(new float[] {x, y});
			byte[] b = frame(calib == 87 ? "$MG2" : "$MG3", 13);
			putF(b, 4, x); putF(b, 8, y);
			b[12] = sum(b, 4, 12);
			send(b);
			if (++calibN == 36) reply(mg1());
		}
		if (n % 2 == 0) send(stp());
		if (n % 10 == 0) {
			if (module) send(dble());
			sendDin();
		}
		for (int i = 0; i < 2 && !outbox.isEmpty(); i++) send(outbox.poll());
		flush();
		if (n % 50 == 0 && peer != null) {
			log(f("  state: mode %d %s%s pos %.6f %.6f alt %.1f m heading %.0f sats %d %.2f V %d mAh time %ds points %d photos %d",
					mode, armed ? "armed" : "disarmed", flying ? " flying" : "", lat, lng, alt - altRef, heading, sats, volts(),
					(int) mah, (int) flyTime, route.size(), photos.size()));
		}
	}
}
