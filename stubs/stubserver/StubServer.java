// Stand-in for the servers the app talks to, which can't be had here: the bus company's server
// (real-time queries at UrlConstants.server_ip, the usage log at ssgj.citybus.example, the app
// version and its apk at www.citybus.example), the station suggestions of www.bjbus.com and the
// map service's bus API at api.go2map.com (GBK bodies wrapped in the request's cb). stubs/hosts
// maps those host names to 127.0.0.1, where this server answers on port 80, computing every answer
// from the request and the made-up lines and stations of busdata.json. It also serves the Bmob
// file service stand-in (FileService) under /7/.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class StubServer {

	private static final Charset GBK = Charset.forName("GBK");
	private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private static final AtomicInteger visits = new AtomicInteger();
	private static HttpServer server;
	private static BusData data;

	/** Starts the server on 127.0.0.1:80 once per JVM; later calls do nothing. */
	public static synchronized void start() {
		if (server != null) {
			return;
		}
		data = BusData.load();
		try {
			final HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			s.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "stubserver");
					t.setDaemon(true);
					return t;
				}
			}));
			s.createContext("/", StubServer::handle);
			s.createContext("/7/", new FileService());
			// The server's dispatcher thread is a daemon when the thread that starts it is one.
			Thread t = new Thread(s::start);
			t.setDaemon(true);
			t.start();
			t.join();
			server = s;
		} catch (IOException | InterruptedException e) {
			throw new IllegalStateException("stub server can't listen on 127.0.0.1:80", e);
		}
	}

	/** How many times the usage log was posted. */
	public static int logVisits() {
		return visits.get();
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		try {
			if (path.equals("/busQIterface/ssgjQuery")) {
				json(ex, ssgjQuery(q));
			} else if (path.equals("/busQIterface/basicQuery")) {
				json(ex, basicQuery(q));
			} else if (path.equals("/busQIterface/oneBusStation")) {
				json(ex, oneBusStation(q));
			} else if (path.equals("/busQIterface/log.do")) {
				json(ex, map("status", "ok", "versionid", dec(q.get("versionid")), "visits", visits.incrementAndGet()));
			} else if (path.equals("/ssgj/apk/getApk.php")) {
				String host = ex.getRequestHeaders().getFirst("Host");
				json(ex, map("verson", data.appVersion, "url", "http://" + host + "/ssgj/apk/bj_ssgj.apk"));
			} else if (path.equals("/ssgj/apk/bj_ssgj.apk")) {
				// Unlike the real download, which serves the app's package, this body is plain
				// text repeated until it passes 4096 bytes. It is only labelled with the apk
				// content type, so anything that tries to install or unpack it will fail.
				StringBuilder sb = new StringBuilder();
				while (sb.length() < 4096) {
					sb.append("bj_ssgj ").append(data.appVersion).append(": made-up bytes, not a real apk\n");
				}
				send(ex, 200, "application/vnd.android.package-archive", sb.toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/ssgj/apk/version.json")) {
				json(ex, map("result", "success", "data", map("versionCode", data.appVersion, "description", data.appNotes)));
			} else if (path.equals("/webservice/KeyWordClew.php")) {
				callback(ex, q, keyWordClew(dec(q.get("key"))));
			} else if (path.equals("/engine/api/translate/json")) {
				json(ex, translate(dec(q.get("points")), q.get("type")));
			} else if (path.equals("/engine/api/businfo/json")) {
				callback(ex, q, businfo(q));
			} else if (path.equals("/engine/api/stationinfo/json")) {
				callback(ex, q, stationinfo(dec(q.get("stationid"))));
			} else if (path.equals("/engine/api/linedetail/json")) {
				callback(ex, q, linedetail(dec(q.containsKey("lineid") ? q.get("lineid") : q.get("stationid"))));
			} else if (path.equals("/engine/api/bus/json")) {
				callback(ex, q, bus(q));
			} else if (path.equals("/engine/api/busdetail/json")) {
				callback(ex, q, busdetail(q));
			} else {
				send(ex, 404, "text/plain; charset=UTF-8", ("no such service: " + path).getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			send(ex, 400, "text/plain; charset=UTF-8", ("bad request: " + e).getBytes(StandardCharsets.UTF_8));
		}
	}

	// ---- the bus company's server ----

	/** v_data_status 1: every line; 2: every line when the data is newer than v_versionid, else "01". */
	private static Map<String, Object> ssgjQuery(Map<String, String> q) {
		int asked = number(q.get("v_versionid"), -1);
		boolean all = "1".equals(q.get("v_data_status")) || "2".equals(q.get("v_data_status")) && data.version > asked;
		Map<String, Object> m = map("v_scontent", all ? "00" : "01", "v_versionid", data.version);
		if (all) {
			List<Object> lines = new ArrayList<Object>();
			for (BusData.Line l : data.all) {
				List<Object> stats = new ArrayList<Object>();
				for (int i = 0; i < l.stops.size(); i++) {
					stats.add(map("v_stat_name", l.stops.get(i).name, "v_stat_seq", i + 1));
				}
				lines.add(map("v_line_uuid", l.uuid, "v_s2e_num", l.route.num, "v_s2e_name", l.fromTo(),
						"v_line_id", l.lineid, "v_line_dir", l.dir, "v_stat_list", stats));
			}
			m.put("v_line_list", lines);
		}
		return m;
	}

	private static Map<String, Object> basicQuery(Map<String, String> q) {
		BusData.Line l = data.line(dec(q.get("v_line_uuid")));
		if (l == null) {
			return map("v_scontent", "01");
		}
		return map("v_scontent", "00", "v_s2e_num", l.route.num, "v_s2e_name", l.fromTo(),
				"v_single_price", l.route.single, "v_line_company", l.route.company,
				"v_line_start", l.route.start, "v_line_end", l.route.end);
	}

	/**
	 * The buses on the line now: before = not yet past station v_line_seq (nearest first), with
	 * metres and seconds to it; after = past it. Each names the station it stands at (v_bus_nmeter
	 * and v_bus_cal -1) or runs to (metres left to it, expected time).
	 */
	private static Map<String, Object> oneBusStation(Map<String, String> q) {
		BusData.Line l = data.line(dec(q.get("v_line_uuid")));
		int seq = number(q.get("v_line_seq"), 0);
		if (l == null || seq < 1 || seq > l.stops.size()) {
			return map("v_status", "01", "v_line_name", l == null ? "" : l.name());
		}
		long now = System.currentTimeMillis();
		SimpleDateFormat cal = new SimpleDateFormat("yyyyMMddHHmmss");
		int target = l.at[seq - 1];
		List<Map<String, Object>> before = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> after = new ArrayList<Map<String, Object>>();
		for (int run : BusData.buses(l, now)) {
			int next = 0;
			while (l.at[next] < run - BusData.AT_STATION) {
				next++;
			}
			boolean stands = Math.abs(l.at[next] - run) <= BusData.AT_STATION;
			Map<String, Object> bus = map("v_line_wstation_n", next + 1, "v_line_wstation", l.stops.get(next).name,
					"v_bus_nmeter", stands ? -1 : l.at[next] - run);
			if (next + 1 <= seq) {
				int metres = next + 1 == seq && stands ? 0 : target - run;
				int seconds = (int) Math.round(metres / BusData.SPEED);
				bus.put("v_bus_meter", metres);
				bus.put("v_bus_time", seconds);
				bus.put("v_bus_cal", stands ? "-1" : cal.format(new Date(now + seconds * 1000L)));
				int i = 0;
				while (i < before.size() && (Integer) before.get(i).get("v_bus_meter") <= metres) {
					i++;
				}
				before.add(i, bus);
			} else {
				bus.put("v_bus_meter", -1);
				bus.put("v_bus_time", -1);
				bus.put("v_bus_cal", stands ? "-1"
						: cal.format(new Date(now + Math.round((l.at[next] - run) / BusData.SPEED) * 1000)));
				after.add(bus);
			}
		}
		return map("v_status", "00", "v_line_name", l.name(), "v_bus_list_before", before, "v_bus_list_after", after);
	}

	// ---- station suggestions and the map service ----

	/** Rows "rank,name,lng,lat,uid" of the stations whose names hold key. */
	private static Map<String, Object> keyWordClew(String key) {
		List<String> rows = new ArrayList<String>();
		for (BusData.Station s : data.stations) {
			if (!key.isEmpty() && s.name.contains(key)) {
				rows.add((rows.size() + 1) + "," + s.name + "," + s.lng + "," + s.lat + "," + s.id);
			}
		}
		return map("response", map("results", rows));
	}

	/** points=lng,lat[;lng,lat...] with type 2 to the map's x,y. */
	private static Map<String, Object> translate(String points, String type) {
		List<Object> xy = new ArrayList<Object>();
		try {
			for (String p : points.split(";")) {
				String[] ll = p.split(",");
				double lng = Double.parseDouble(ll[0]), lat = Double.parseDouble(ll[1]);
				if (!"2".equals(type) || ll.length != 2 || Math.abs(lng) > 180 || Math.abs(lat) > 85) {
					throw new IllegalArgumentException(p);
				}
				double[] m = BusData.toMap(lng, lat);
				xy.add(map("x", num(m[0]), "y", num(m[1])));
			}
		} catch (RuntimeException e) {
			return map("status", "error", "message", "bad points: " + points);
		}
		return map("status", "ok", "response", map("points", xy));
	}

	/**
	 * Text with a digit or 夜 (as the app decides) finds lines by name, other text stations by
	 * name; the page asked for, its feature one object when the whole result is one.
	 */
	private static Map<String, Object> businfo(Map<String, String> q) {
		String what = unescape(unescape(q.containsKey("what") ? q.get("what") : ""));
		List<Object> found = new ArrayList<Object>();
		if (what.matches(".*(\\d|夜).*")) {
			for (BusData.Line l : data.all) {
				if (l.name().contains(what)) {
					found.add(map("caption", l.caption(), "id", l.lineid));
				}
			}
		} else if (!what.isEmpty()) {
			for (BusData.Station s : data.stations) {
				if (s.name.contains(what)) {
					found.add(map("caption", s.name, "id", s.id));
				}
			}
		}
		int index = number(q.get("pageindex"), 1), size = number(q.get("pagesize"), 10);
		int from = Math.min(found.size(), Math.max(0, (index - 1) * size));
		List<Object> page = found.subList(from, Math.min(found.size(), from + Math.max(0, size)));
		return map("response", map("resultset", map("resultcount", found.size(),
				"data", map("feature", found.size() == 1 && page.size() == 1 ? page.get(0) : page))));
	}

	/** The lines through a station; an unknown station gets an empty response. */
	private static Map<String, Object> stationinfo(String id) {
		BusData.Station s = data.station(id);
		if (s == null) {
			return map("response", map());
		}
		List<Object> lines = new ArrayList<Object>();
		for (BusData.Line l : data.all) {
			if (l.stops.contains(s)) {
				lines.add(map("caption", l.caption(), "id", l.lineid));
			}
		}
		return map("response", map("data", map("resultcount", lines.size(),
				"feature", lines.size() == 1 ? lines.get(0) : lines)));
	}

	/** A line's details; its features are the line itself, then its stations in order. */
	private static Map<String, Object> linedetail(String id) {
		BusData.Line l = data.line(id);
		if (l == null) {
			return map("response", map("resultset", map("busline", map("DetailInfo", map(), "data", map()))));
		}
		List<Object> features = new ArrayList<Object>();
		features.add(map("caption", l.caption(), "id", l.lineid));
		for (BusData.Station s : l.stops) {
			features.add(map("caption", s.name, "id", s.id));
		}
		Map<String, Object> info = map("linelength", value(String.format("%.1f公里", l.length() / 1000.0)),
				"starttime", value(l.route.start), "endtime", value(l.route.end),
				"filiale", value(l.route.company),
				"isunitarycarfare", value("1".equals(l.route.single) ? "单一票制" : "分段计价"),
				"carfare", value(l.route.fare));
		return map("response", map("resultset", map("busline", map("DetailInfo", info, "data", map("feature", features)))));
	}

	/**
	 * Plans from from= to to= (uid:, keyword: or coord:) on day lines (transfertype 1) or night
	 * lines (2). A place that isn't found gives an empty response; no day plan an empty routing;
	 * no night plan an empty group.
	 */
	private static Map<String, Object> bus(Map<String, String> q) {
		BusData.Place from = data.place(dec(q.get("from"))), to = data.place(dec(q.get("to")));
		if (from == null || to == null) {
			return map("response", map());
		}
		boolean night = "2".equals(q.get("transfertype"));
		List<Object> group = new ArrayList<Object>();
		for (BusData.Plan p : data.plans(from, to, night, number(q.get("maxresultcount"), 10))) {
			List<Object> rides = new ArrayList<Object>();
			for (BusData.Ride r : p.rides) {
				rides.add(map("dets", r.dets(), "linenames", r.names()));
			}
			group.add(map("time", p.minutes, "walkdist", p.walk, "line", rides));
		}
		if (group.isEmpty() && !night) {
			return map("response", map("routing", map()));
		}
		return map("response", map("routing", map("sx", num(from.x), "sy", num(from.y), "ex", num(to.x),
				"ey", num(to.y), "group", group)));
	}

	/**
	 * The steps of a plan from its dets (line id-board station id-alight station id, ':' between
	 * rides): the walk from startxy to the first stop, each ride, the walk from the last stop to
	 * endxy. Walks are text, "0" for none; a token that isn't a ride gives an empty response.
	 */
	private static Map<String, Object> busdetail(Map<String, String> q) {
		double[] start = xy(dec(q.get("startxy"))), end = xy(dec(q.get("endxy")));
		List<Object> steps = new ArrayList<Object>();
		BusData.Station last = null;
		for (String token : dec(q.get("dets")).split(":")) {
			String[] t = token.split("-");
			BusData.Line l = t.length == 3 ? data.line(t[0]) : null;
			BusData.Station up = data.station(t.length == 3 ? t[1] : ""), down = data.station(t.length == 3 ? t[2] : "");
			if (l == null || up == null || down == null || l.stops.indexOf(up) < 0
					|| l.stops.indexOf(down) <= l.stops.indexOf(up)) {
				return map("response", map());
			}
			int walk = last != null ? BusData.metres(last.lng, last.lat, up.lng, up.lat)
					: start != null ? BusData.walk(start[0], start[1], up) : 0;
			steps.add(map("walkdist", String.valueOf(walk), "upname", up.name, "linename", l.caption(),
					"passstopnum", l.stops.indexOf(down) - l.stops.indexOf(up), "downname", down.name,
					"linetime", l.route.start + "-" + l.route.end));
			last = down;
		}
		int walk = end != null ? BusData.walk(end[0], end[1], last) : 0;
		return map("response", map("start", map("walkdist", "0"), "end", map("walkdist", String.valueOf(walk)),
				"transferinfo", steps));
	}

	// ---- helpers ----

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private static Map<String, Object> value(String v) {
		return map("value", v);
	}

	/** A map coordinate as a plain decimal with two places. */
	private static BigDecimal num(double d) {
		return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP);
	}

	private static double[] xy(String s) {
		try {
			String[] p = s.split(",");
			return new double[] { Double.parseDouble(p[0]), Double.parseDouble(p[1]) };
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static int number(String s, int otherwise) {
		try {
			return Integer.parseInt(s);
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	/** The raw query's parameters, first value of each, still encoded. */
	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			for (String p : raw.split("&")) {
				int i = p.indexOf('=');
				String k = i < 0 ? p : p.substring(0, i);
				if (!q.containsKey(k)) {
					q.put(k, i < 0 ? "" : p.substring(i + 1));
				}
			}
		}
		return q;
	}

	/** A parameter as the app encodes it (GBK, which is ASCII for ids and numbers); "" when absent. */
	private static String dec(String v) {
		try {
			return v == null ? "" : URLDecoder.decode(v, "GBK");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Undoes one JavaScript-style escape: %uXXXX and %XX. */
	private static String unescape(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 5 < s.length() && s.charAt(i + 1) == 'u') {
				sb.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
				i += 5;
			} else if (c == '%' && i + 2 < s.length()) {
				sb.append((char) Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private static void json(HttpExchange ex, Object body) throws IOException {
		send(ex, 200, "application/json; charset=UTF-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
	}

	/** The JSON in GBK, wrapped in the request's cb(...) when it names one. */
	private static void callback(HttpExchange ex, Map<String, String> q, Object body) throws IOException {
		String cb = dec(q.get("cb"));
		String text = cb.isEmpty() ? gson.toJson(body) : cb + "(" + gson.toJson(body) + ")";
		send(ex, 200, "text/javascript; charset=GBK", text.getBytes(GBK));
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
