// GeocoderStub - a stand-in for the address search service the map page asks, for runs on this
// machine only. It is no part of the app.
//
// Start (JDK 17, no dependencies):   java stubs/GeocoderStub.java [port] [bind address]
//   (default port 8089, default address 127.0.0.1; the page asks http://127.0.0.1:8089/geocode)
//
// GET /geocode?q=ADDRESS[&lang=LANG] answers 200 with a JSON array of the places it holds that
// match (every word of q found in a place's English or Chinese name, city or country, case
// ignored), at most 10:
//   [{"name":"..","lat":40.0799,"lng":116.6031,"city":"..","country":".."}, ...]   ([] for none)
// in Chinese when lang starts with "zh", else in English; with Access-Control-Allow-Origin: *
// because the page is loaded from file://.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.util.Locale;

public class GeocoderStub {
	// name, city, country (English), name, city, country (Chinese), lat, lng
	static final String[][] PLACES = {
		{"Tiananmen Square", "Beijing", "China", "天安门广场", "北京", "中国", "39.9055", "116.3976"},
		{"Beijing Capital International Airport", "Beijing", "China", "北京首都国际机场", "北京", "中国", "40.0799", "116.6031"},
		{"Summer Palace", "Beijing", "China", "颐和园", "北京", "中国", "39.9999", "116.2755"},
		{"Badaling Great Wall", "Beijing", "China", "八达岭长城", "北京", "中国", "40.3588", "116.0200"},
		{"Shunyi", "Beijing", "China", "顺义", "北京", "中国", "40.1302", "116.6546"},
		{"Pinggu", "Beijing", "China", "平谷", "北京", "中国", "40.1406", "117.1213"},
		{"Beijing Railway Station", "Beijing", "China", "北京站", "北京", "中国", "39.9028", "116.4270"},
		{"The Bund", "Shanghai", "China", "外滩", "上海", "中国", "31.2400", "121.4900"},
		{"Shanghai Railway Station", "Shanghai", "China", "上海站", "上海", "中国", "31.2494", "121.4558"},
		{"Canton Tower", "Guangzhou", "China", "广州塔", "广州", "中国", "23.1066", "113.3245"},
		{"Shenzhen Civic Center", "Shenzhen", "China", "深圳市民中心", "深圳", "中国", "22.5431", "114.0579"},
		{"Victoria Harbour", "Hong Kong", "China", "维多利亚港", "香港", "中国", "22.2930", "114.1694"},
		{"West Lake", "Hangzhou", "China", "西湖", "杭州", "中国", "30.2431", "120.1500"},
		{"Tokyo Tower", "Tokyo", "Japan", "东京塔", "东京", "日本", "35.6586", "139.7454"},
		{"Eiffel Tower", "Paris", "France", "埃菲尔铁塔", "巴黎", "法国", "48.8584", "2.2945"},
		{"Brandenburg Gate", "Berlin", "Germany", "勃兰登堡门", "柏林", "德国", "52.5163", "13.3777"},
		{"Big Ben", "London", "United Kingdom", "大本钟", "伦敦", "英国", "51.5007", "-0.1246"},
		{"Statue of Liberty", "New York", "United States", "自由女神像", "纽约", "美国", "40.6892", "-74.0445"},
		{"Sydney Opera House", "Sydney", "Australia", "悉尼歌剧院", "悉尼", "澳大利亚", "-33.8568", "151.2153"},
	};

	public static void main(String[] a) throws Exception {
		int port = a.length > 0 ? Integer.parseInt(a[0]) : 8089;
		String bind = a.length > 1 ? a[1] : "127.0.0.1";
		HttpServer server = HttpServer.create(new InetSocketAddress(bind, port), 0);
		server.createContext("/geocode", GeocoderStub::handle);
		server.start();
		System.out.println(LocalTime.now().withNano(0) + " geocoder stand-in on http://" + bind + ":" + port
				+ "/geocode?q=...  (" + PLACES.length + " places)");
	}

	static String param(String query, String name) {
		if (query == null) return "";
		for (String kv : query.split("&")) {
			int eq = kv.indexOf('=');
			if (eq > 0 && kv.substring(0, eq).equals(name)) return URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8);
		}
		return "";
	}

	static String json(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	static void handle(HttpExchange ex) {
		try {
			String query = ex.getRequestURI().getRawQuery();
			String q = param(query, "q").trim().toLowerCase(Locale.ROOT), lang = param(query, "lang");
			boolean zh = lang.toLowerCase(Locale.ROOT).startsWith("zh");
			StringBuilder out = new StringBuilder("[");
			int found = 0;
			for (String[] p : PLACES) {
				String text = String.join(" ", p[0], p[1], p[2], p[3], p[4], p[5]).toLowerCase(Locale.ROOT);
				boolean match = !q.isEmpty();
				for (String word : q.split("[\\s,]+")) match &= text.contains(word);
				if (!match || found == 10) continue;
				int o = zh ? 3 : 0;
				out.append(found++ > 0 ? "," : "").append("{\"name\":").append(json(p[o])).append(",\"lat\":").append(p[6])
						.append(",\"lng\":").append(p[7]).append(",\"city\":").append(json(p[o + 1]))
						.append(",\"country\":").append(json(p[o + 2])).append("}");
			}
			byte[] body = out.append("]").toString().getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			ex.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream o = ex.getResponseBody()) {
				o.write(body);
			}
			System.out.println(LocalTime.now().withNano(0) + " " + ex.getRemoteAddress().getAddress().getHostAddress()
					+ " geocode q=\"" + param(query, "q") + "\" lang=\"" + lang + "\" -> " + found + " places");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}
}
