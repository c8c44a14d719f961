/*
 * Stand-in for the native navigation engine's shared core (the libraries NaviApplication loads):
 * the engine's memory, which starts empty with each application as on a fresh install, its
 * callback thread (the main looper here), its distance arithmetic, and its district and POI
 * database, read from the small data file stubs/data/navi-poi.txt. Used by the Shadow* classes.
 */
package com.syritro.navi.stubs;

import android.os.Handler;
import android.os.Looper;

import com.selverix.domain.GeoLocation;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

final class Engine {

	/** Coordinates are in 1/2560 arc-second. */
	static final double UNITS_PER_DEGREE = 3600.0 * 2560.0;

	/** Average speed for route times, km/h. */
	static final int SPEED_KMH = 40;

	static final class District {
		long code;
		long parent;
		String name;
		String pinyinFirst;
		GeoLocation pos;
		boolean leaf = true;
	}

	static final class Poi {
		long district;
		int kind;
		GeoLocation pos;
		String name;
		String addr;
		String tel;
	}

	private static Object owner;
	private static final Map<Class<?>, Object> states = new HashMap<>();
	static final List<District> districts = new ArrayList<>();
	static final List<Poi> pois = new ArrayList<>();

	private Engine() {
	}

	/** The state of one part of the engine, made anew for each application. */
	static synchronized <T> T state(Class<T> type, Supplier<T> make) {
		Object app = RuntimeEnvironment.getApplication();
		if (app != owner) {
			owner = app;
			states.clear();
		}
		Object state = states.get(type);
		if (state == null) {
			state = make.get();
			states.put(type, state);
		}
		return type.cast(state);
	}

	/** Callbacks reach Java on the main looper, as the engine's own thread would post them. */
	static void post(Runnable callback) {
		new Handler(Looper.getMainLooper()).post(callback);
	}

	/**
	 * Posts a call of a static Java callback of a JNI class, found by name.
	 */
	static void callback(String className, String method, Class<?>[] types, Object... args) {
		post(() -> {
			try {
				Class.forName(className, true, Engine.class.getClassLoader()).getMethod(method, types).invoke(null,
						args);
			} catch (InvocationTargetException e) {
				if (e.getCause() instanceof Error) {
					throw (Error) e.getCause();
				}
				throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
						: new IllegalStateException(e.getCause());
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		});
	}

	static long distance(GeoLocation a, GeoLocation b) {
		return distance(a.Longitude, a.Latitude, b.Longitude, b.Latitude);
	}

	/** Great-circle distance in metres. */
	static long distance(long x1, long y1, long x2, long y2) {
		double lat1 = Math.toRadians(y1 / UNITS_PER_DEGREE);
		double lat2 = Math.toRadians(y2 / UNITS_PER_DEGREE);
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians((x2 - x1) / UNITS_PER_DEGREE);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return Math.round(2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h))));
	}

	static GeoLocation copy(GeoLocation pos) {
		return pos == null ? new GeoLocation() : new GeoLocation(pos.Longitude, pos.Latitude);
	}

	static synchronized void load() {
		if (!districts.isEmpty()) {
			return;
		}
		String text;
		try {
			text = new String(LocalServer.data("navi-poi.txt"), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		Map<Long, District> byCode = new HashMap<>();
		for (String line : text.split("\n")) {
			String[] f = line.split("\t", -1);
			if (f[0].equals("D")) {
				District d = new District();
				d.code = Long.parseLong(f[1]);
				d.parent = Long.parseLong(f[2]);
				d.name = f[3];
				d.pinyinFirst = f[4];
				d.pos = degrees(f[5], f[6]);
				districts.add(d);
				byCode.put(d.code, d);
			} else if (f[0].equals("P")) {
				Poi p = new Poi();
				p.district = Long.parseLong(f[1]);
				p.kind = Integer.parseInt(f[2], 16);
				p.pos = degrees(f[3], f[4]);
				p.name = f[5];
				p.addr = f[6];
				p.tel = f[7];
				pois.add(p);
			}
		}
		for (District d : districts) {
			District up = byCode.get(d.parent);
			if (up != null) {
				up.leaf = false;
			}
		}
	}

	private static GeoLocation degrees(String lon, String lat) {
		return new GeoLocation(Math.round(Double.parseDouble(lon) * UNITS_PER_DEGREE),
				Math.round(Double.parseDouble(lat) * UNITS_PER_DEGREE));
	}

	static District district(long code) {
		load();
		for (District d : districts) {
			if (d.code == code) {
				return d;
			}
		}
		return null;
	}

	/** The lowest district whose centre is nearest to the point. */
	static District lowestAt(long lon, long lat) {
		load();
		District best = null;
		long bestDist = Long.MAX_VALUE;
		for (District d : districts) {
			long dist = distance(lon, lat, d.pos.Longitude, d.pos.Latitude);
			if (d.leaf && dist < bestDist) {
				best = d;
				bestDist = dist;
			}
		}
		return best;
	}

	/** True when code is area or lies under it (0 stands for the whole country). */
	static boolean within(long code, long area) {
		for (District d = district(code); d != null; d = district(d.parent)) {
			if (area == 0 || d.code == area) {
				return true;
			}
		}
		return false;
	}

	/** "Province City District" of a district, as the engine names a place. */
	static String fullName(long code) {
		String name = "";
		for (District d = district(code); d != null; d = district(d.parent)) {
			if (!name.startsWith(d.name)) {
				name = d.name + name;
			}
		}
		return name;
	}
}
