// TileStub - a stand-in for the map tile server, for runs on this machine only. It is no part of
// the app.
//
// Start (JDK 17, no dependencies):   java stubs/TileStub.java [port] [bind address]
//   (default port 8088, default address 127.0.0.1)
//
// It serves a 256x256 PNG computed from the tile's x, y and zoom (a colour from the numbers, a
// border and the numbers written on it) at either of
//   GET /tile?x=X&y=Y&z=Z
//   GET /Z/X/Y   or   /Z/X/Y.png
// The app builds each tile address with String.format(TileSpec.urlPattern, x, y, zoom) (YSwifi sets
// mapSettings.urlPattern; TileDownloader, TileQueueDownloader and MapJsInterface.getTileDownLoadAddress
// use it), so runs and tests point that pattern at this server with
//   http://127.0.0.1:8088/tile?x=%d&y=%d&z=%d
// (or, by argument position, http://127.0.0.1:8088/%3$d/%1$d/%2$d.png).
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.LocalTime;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class TileStub {
	static final Pattern PATH = Pattern.compile("/(\\d+)/(\\d+)/(\\d+)(\\.png)?");
	static final Pattern QUERY = Pattern.compile("(?:^|&)([xyz])=(\\d+)");

	public static void main(String[] a) throws Exception {
		System.setProperty("java.awt.headless", "true");
		int port = a.length > 0 ? Integer.parseInt(a[0]) : 8088;
		String bind = a.length > 1 ? a[1] : "127.0.0.1";
		HttpServer server = HttpServer.create(new InetSocketAddress(bind, port), 0);
		server.createContext("/", TileStub::handle);
		server.start();
		System.out.println(LocalTime.now().withNano(0) + " tile stand-in on http://" + bind + ":" + port
				+ "/tile?x=%d&y=%d&z=%d  (also /z/x/y.png)");
	}

	static void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath(), query = ex.getRequestURI().getRawQuery();
			int x = -1, y = -1, z = -1;
			Matcher m = PATH.matcher(path);
			if (m.matches()) {
				z = Integer.parseInt(m.group(1));
				x = Integer.parseInt(m.group(2));
				y = Integer.parseInt(m.group(3));
			} else if (path.equals("/tile") && query != null) {
				Matcher q = QUERY.matcher(query);
				while (q.find()) {
					int v = Integer.parseInt(q.group(2));
					if (q.group(1).equals("x")) x = v; else if (q.group(1).equals("y")) y = v; else z = v;
				}
			}
			boolean ok = ex.getRequestMethod().equals("GET") && z >= 0 && z <= 22 && x >= 0 && y >= 0
					&& x < (1L << z) && y < (1L << z);
			byte[] body = ok ? tile(x, y, z) : "no such tile\n".getBytes();
			ex.getResponseHeaders().set("Content-Type", ok ? "image/png" : "text/plain");
			ex.sendResponseHeaders(ok ? 200 : 404, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
			System.out.println(LocalTime.now().withNano(0) + " " + ex.getRemoteAddress().getAddress().getHostAddress()
					+ " GET " + ex.getRequestURI() + " -> " + (ok ? "200 tile z=" + z + " x=" + x + " y=" + y + ", " + body.length + " bytes" : "404"));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	static byte[] tile(int x, int y, int z) throws Exception {
		BufferedImage img = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		float hue = ((x * 37 + y * 101 + z * 53) % 360) / 360f;
		g.setColor(Color.getHSBColor(hue, 0.35f, 0.9f));
		g.fillRect(0, 0, 256, 256);
		g.setColor(Color.getHSBColor(hue, 0.6f, 0.5f));
		g.setStroke(new BasicStroke(2));
		g.drawRect(1, 1, 253, 253);
		for (int i = 64; i < 256; i += 64) {
			g.drawLine(i, 0, i, 255);
			g.drawLine(0, i, 255, i);
		}
		g.setColor(Color.BLACK);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 22));
		g.drawString("z " + z, 20, 100);
		g.drawString("x " + x, 20, 135);
		g.drawString("y " + y, 20, 170);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
