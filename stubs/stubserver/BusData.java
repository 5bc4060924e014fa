// Stand-in for the bus company's and the map service's data behind stubserver.StubServer: the
// made-up lines and stations of busdata.json, where their buses are now (placed by the clock) and
// the trips between two places (direct lines first, then one change).
package stubserver;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class BusData {

	/** Bus speed, metres a second (18 km/h). */
	static final double SPEED = 5;
	/** Walking speed, metres a minute. */
	static final double WALK = 80;
	/** Minutes lost at a change. */
	static final int CHANGE = 5;
	/** A bus this close to a station (metres) stands at it. */
	static final int AT_STATION = 30;
	/** Earth radius of the spherical Mercator projection the map uses, metres. */
	static final double R = 6378137;

	static class Station {
		String id, name;
		double lng, lat;
	}

	static class Dir {
		String uuid, lineid;
	}

	static class Route {
		String num, company, start, end, single, fare;
		int every;
		List<String> stations;
		List<Dir> dirs;
	}

	/** One direction of a route: what the services call a line. */
	static class Line {
		Route route;
		String uuid, lineid, dir;
		List<Station> stops = new ArrayList<Station>();
		/** Metres from the first stop to each stop. */
		int[] at;

		String name() {
			return route.num + "路";
		}

		String fromTo() {
			return stops.get(0).name + "-" + stops.get(stops.size() - 1).name;
		}

		String caption() {
			return name() + "(" + fromTo() + ")";
		}

		boolean night() {
			return route.num.contains("夜");
		}

		int length() {
			return at[at.length - 1];
		}
	}

	/** Where a trip starts or ends: its station, its map x,y and the walk between them. */
	static class Place {
		Station station;
		double x, y;
		int walk;
	}

	/** One ride of a trip: the lines that all go from board to alight in the same number of stops. */
	static class Ride {
		Station board, alight;
		List<Line> lines = new ArrayList<Line>();
		int stops, metres;

		String names() {
			StringBuilder sb = new StringBuilder();
			for (Line l : lines) {
				sb.append(sb.length() == 0 ? "" : ":").append(l.name());
			}
			return sb.toString();
		}

		/** The token busdetail reads back: line id, board and alight station ids. */
		String dets() {
			return lines.get(0).lineid + "-" + board.id + "-" + alight.id;
		}
	}

	static class Plan {
		List<Ride> rides = new ArrayList<Ride>();
		int walk, minutes;
	}

	int version;
	String appVersion, appNotes;
	List<Station> stations;
	List<Route> lines;
	transient List<Line> all;

	static BusData load() {
		BusData d = new Gson().fromJson(new InputStreamReader(
				BusData.class.getResourceAsStream("/stubserver/busdata.json"), StandardCharsets.UTF_8),
				BusData.class);
		d.all = new ArrayList<Line>();
		for (Route r : d.lines) {
			for (int k = 0; k < r.dirs.size(); k++) {
				Line l = new Line();
				l.route = r;
				l.uuid = r.dirs.get(k).uuid;
				l.lineid = r.dirs.get(k).lineid;
				l.dir = String.valueOf(k);
				for (String id : r.stations) {
					l.stops.add(d.station(id));
				}
				if (k == 1) {
					Collections.reverse(l.stops);
				}
				l.at = new int[l.stops.size()];
				for (int i = 1; i < l.at.length; i++) {
					Station a = l.stops.get(i - 1), b = l.stops.get(i);
					l.at[i] = l.at[i - 1] + metres(a.lng, a.lat, b.lng, b.lat);
				}
				d.all.add(l);
			}
		}
		return d;
	}

	Station station(String id) {
		for (Station s : stations) {
			if (s.id.equals(id)) {
				return s;
			}
		}
		return null;
	}

	/** The line whose uuid or line id is id. */
	Line line(String id) {
		for (Line l : all) {
			if (l.uuid.equals(id) || l.lineid.equals(id)) {
				return l;
			}
		}
		return null;
	}

	static int metres(double lng1, double lat1, double lng2, double lat2) {
		double x = Math.toRadians(lng2 - lng1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
		double y = Math.toRadians(lat2 - lat1);
		return (int) Math.round(Math.sqrt(x * x + y * y) * 6371000);
	}

	/** lng,lat to the map's x,y (spherical Mercator metres). */
	static double[] toMap(double lng, double lat) {
		return new double[] { R * Math.toRadians(lng),
				R * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)) };
	}

	static double[] toLngLat(double x, double y) {
		return new double[] { Math.toDegrees(x / R), Math.toDegrees(2 * Math.atan(Math.exp(y / R)) - Math.PI / 2) };
	}

	/** Metres on foot from map point x,y to a station. */
	static int walk(double x, double y, Station s) {
		double[] ll = toLngLat(x, y);
		return metres(ll[0], ll[1], s.lng, s.lat);
	}

	/** How far each bus on the line has run from its first stop now: one leaves every route.every minutes. */
	static List<Integer> buses(Line l, long now) {
		long period = l.route.every * 60000L;
		long trip = (long) (l.length() / SPEED * 1000);
		long offset = (l.lineid.hashCode() & 0x7fffffff) % period;
		List<Integer> runs = new ArrayList<Integer>();
		for (long dep = Math.floorDiv(now - offset, period) * period + offset; now - dep <= trip; dep -= period) {
			runs.add((int) ((now - dep) / 1000.0 * SPEED));
		}
		return runs;
	}

	/**
	 * A place given as uid:station id, keyword:station name (or part of one) or coord:x,y on the
	 * map (its nearest station); null when nothing matches.
	 */
	Place place(String spec) {
		Place p = new Place();
		if (spec.startsWith("uid:")) {
			p.station = station(spec.substring(4));
		} else if (spec.startsWith("keyword:")) {
			String name = spec.substring(8);
			for (Station s : stations) {
				if (s.name.equals(name) || p.station == null && !name.isEmpty() && s.name.contains(name)) {
					p.station = s;
				}
			}
		} else if (spec.startsWith("coord:")) {
			String[] xy = spec.substring(6).split(",");
			try {
				p.x = Double.parseDouble(xy[0]);
				p.y = Double.parseDouble(xy[1]);
			} catch (RuntimeException e) {
				return null;
			}
			for (Station s : stations) {
				int w = walk(p.x, p.y, s);
				if (p.station == null || w < p.walk) {
					p.station = s;
					p.walk = w;
				}
			}
			return p;
		}
		if (p.station == null) {
			return null;
		}
		double[] xy = toMap(p.station.lng, p.station.lat);
		p.x = xy[0];
		p.y = xy[1];
		return p;
	}

	/** Rides from a to b on day or night lines, except those named in skip, grouped by their stops. */
	List<Ride> rides(Station a, Station b, boolean night, List<String> skip) {
		Map<Integer, Ride> byStops = new LinkedHashMap<Integer, Ride>();
		for (Line l : all) {
			int i = l.stops.indexOf(a), j = l.stops.indexOf(b);
			if (l.night() == night && !skip.contains(l.name()) && i >= 0 && j > i) {
				Ride r = byStops.get(j - i);
				if (r == null) {
					r = new Ride();
					r.board = a;
					r.alight = b;
					r.stops = j - i;
					r.metres = l.at[j] - l.at[i];
					byStops.put(j - i, r);
				}
				r.lines.add(l);
			}
		}
		return new ArrayList<Ride>(byStops.values());
	}

	/** Trips from one place to another: direct ones first, then with one change, each fastest first. */
	List<Plan> plans(Place from, Place to, boolean night, int max) {
		List<Plan> direct = new ArrayList<Plan>();
		List<String> directNames = new ArrayList<String>();
		if (from.station != to.station) {
			for (Ride r : rides(from.station, to.station, night, directNames)) {
				direct.add(plan(from, to, r));
			}
		}
		for (Plan p : direct) {
			for (Line l : p.rides.get(0).lines) {
				directNames.add(l.name());
			}
		}
		Map<String, Plan> changes = new LinkedHashMap<String, Plan>();
		for (Station x : stations) {
			if (x == from.station || x == to.station || from.station == to.station) {
				continue;
			}
			for (Ride r1 : rides(from.station, x, night, directNames)) {
				List<String> skip = new ArrayList<String>(directNames);
				for (Line l : r1.lines) {
					skip.add(l.name());
				}
				for (Ride r2 : rides(x, to.station, night, skip)) {
					Plan p = plan(from, to, r1, r2);
					String key = r1.names() + ">" + r2.names();
					if (!changes.containsKey(key) || changes.get(key).minutes > p.minutes) {
						changes.put(key, p);
					}
				}
			}
		}
		List<Plan> change = new ArrayList<Plan>(changes.values());
		Comparator<Plan> fastest = new Comparator<Plan>() {
			public int compare(Plan a, Plan b) {
				return a.minutes - b.minutes;
			}
		};
		Collections.sort(direct, fastest);
		Collections.sort(change, fastest);
		direct.addAll(change);
		return direct.size() > max ? direct.subList(0, max) : direct;
	}

	private static Plan plan(Place from, Place to, Ride... rides) {
		Plan p = new Plan();
		p.walk = from.walk + to.walk;
		double seconds = p.walk / WALK * 60 + (rides.length - 1) * CHANGE * 60;
		for (Ride r : rides) {
			p.rides.add(r);
			seconds += r.metres / SPEED;
		}
		p.minutes = (int) Math.ceil(seconds / 60);
		return p;
	}
}
