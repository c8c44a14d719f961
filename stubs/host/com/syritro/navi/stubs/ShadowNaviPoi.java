/*
 * Stand-in for the native POI engine behind com.selverix.jni.NaviPoi: the lists the app stores
 * (marks, e-eyes, destination/route/start history, home, company and common addresses, their
 * options) held in memory, newest history first, removed by record id; the district tree and the
 * name, class and around searches run over the engine's data file (Engine) and the places the app
 * stored, each answered with SearchFinishNotify(count) on the main looper.
 */
package com.syritro.navi.stubs;

import com.selverix.domain.CommLocus;
import com.selverix.domain.EEye;
import com.selverix.domain.GeoLocation;
import com.selverix.domain.HisCourse;
import com.selverix.domain.HisDest;
import com.selverix.domain.HisStart;
import com.selverix.domain.Mark;
import com.selverix.domain.SdbDistDesc;
import com.selverix.domain.SdbPoiRec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@Implements(className = "com.selverix.jni.NaviPoi")
public class ShadowNaviPoi {

	private static final String NAVI_POI = "com.selverix.jni.NaviPoi";

	static final class Lists {
		List<Mark> marks = new ArrayList<>();
		List<EEye> eeyes = new ArrayList<>();
		List<HisDest> hisDests = new ArrayList<>();
		List<HisCourse> hisCourses = new ArrayList<>();
		List<HisStart> hisStarts = new ArrayList<>();
		CommLocus home;
		CommLocus company;
		CommLocus[] addrs = new CommLocus[4];
		boolean markOption;
		boolean eeyeOption;
		int nextId = 1;
		List<SdbPoiRec> cityRes = new ArrayList<>();
		List<SdbPoiRec> classRes = new ArrayList<>();
		List<SdbPoiRec> aroundRes = new ArrayList<>();
		List<SdbPoiRec> distCand = new ArrayList<>();
		List<SdbDistDesc> distRes = new ArrayList<>();
	}

	private static Lists lists() {
		return Engine.state(Lists.class, Lists::new);
	}

	// ---- records -------------------------------------------------------------------------

	/** A copy of a record (its positions copied too), so the app's later edits stay its own. */
	static <T> T copy(T src, Class<T> type) {
		try {
			Constructor<?> ctor = null;
			for (Constructor<?> c : type.getConstructors()) {
				if (ctor == null || c.getParameterCount() < ctor.getParameterCount()) {
					ctor = c;
				}
			}
			Object[] args = new Object[ctor.getParameterCount()];
			Class<?>[] params = ctor.getParameterTypes();
			for (int i = 0; i < args.length; i++) {
				args[i] = params[i] == int.class ? (Object) 0 : params[i] == boolean.class ? (Object) false : null;
			}
			T dst = type.cast(ctor.newInstance(args));
			for (Field f : type.getFields()) {
				if (Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) {
					continue;
				}
				Object val = src == null ? f.get(dst) : f.get(src);
				if (f.getType() == GeoLocation.class) {
					val = Engine.copy((GeoLocation) val);
				}
				f.set(dst, val);
			}
			return dst;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static int field(Object rec, String name) {
		try {
			return rec.getClass().getField(name).getInt(rec);
		} catch (NoSuchFieldException e) {
			return -1;
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void setField(Object rec, String name, int val) {
		try {
			rec.getClass().getField(name).setInt(rec, val);
		} catch (NoSuchFieldException e) {
			// records without that field
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static <T> void add(List<T> list, T rec, Class<T> type, boolean newestFirst) {
		T stored = copy(rec, type);
		setField(stored, "id", lists().nextId++);
		if (newestFirst) {
			list.add(0, stored);
		} else {
			list.add(stored);
		}
	}

	/** The record at sn; an empty one at 0 of an empty list (the engine's blank record). */
	private static <T> T get(List<T> list, int sn, Class<T> type) {
		if (sn >= 0 && sn < list.size()) {
			T rec = copy(list.get(sn), type);
			setField(rec, "sn", sn);
			return rec;
		}
		return sn == 0 ? copy(null, type) : null;
	}

	/** Removes the record with that id (records without an id: the one at that index). */
	private static <T> void remove(List<T> list, int id) {
		for (int i = 0; i < list.size(); i++) {
			int recId = field(list.get(i), "id");
			if (recId == id || (recId < 0 && i == id)) {
				list.remove(i);
				return;
			}
		}
	}

	private static <T> void modify(List<T> list, T rec, Class<T> type) {
		int id = field(rec, "id");
		for (int i = 0; i < list.size(); i++) {
			if (field(list.get(i), "id") == id) {
				list.set(i, copy(rec, type));
				return;
			}
		}
	}

	@Implementation
	protected void markAdd(Mark mark) {
		add(lists().marks, mark, Mark.class, false);
	}

	@Implementation
	protected Mark markGetBySN(int sn) {
		return get(lists().marks, sn, Mark.class);
	}

	@Implementation
	protected int markGetCount() {
		return lists().marks.size();
	}

	@Implementation
	protected void markModify(Mark mark) {
		modify(lists().marks, mark, Mark.class);
	}

	@Implementation
	protected void markRemove(int sn) {
		remove(lists().marks, sn);
	}

	@Implementation
	protected void markRemoveAll() {
		lists().marks.clear();
	}

	@Implementation
	protected boolean markGetOption() {
		return lists().markOption;
	}

	@Implementation
	protected void markSetOption(boolean convenient) {
		lists().markOption = convenient;
	}

	@Implementation
	protected void eeyeAdd(EEye eye) {
		add(lists().eeyes, eye, EEye.class, false);
	}

	@Implementation
	protected EEye eeyeGetBySN(int sn) {
		return get(lists().eeyes, sn, EEye.class);
	}

	@Implementation
	protected int eeyeGetCount() {
		return lists().eeyes.size();
	}

	@Implementation
	protected void eeyeModify(EEye eye) {
		modify(lists().eeyes, eye, EEye.class);
	}

	@Implementation
	protected void eeyeRemove(int sn) {
		remove(lists().eeyes, sn);
	}

	@Implementation
	protected void eeyeRemoveAll() {
		lists().eeyes.clear();
	}

	@Implementation
	protected boolean eeyeGetOption() {
		return lists().eeyeOption;
	}

	@Implementation
	protected void eeyeSetOption(boolean option) {
		lists().eeyeOption = option;
	}

	@Implementation
	protected void hisDestAdd(HisDest his) {
		add(lists().hisDests, his, HisDest.class, true);
	}

	@Implementation
	protected HisDest hisDestGetBySN(int sn) {
		return get(lists().hisDests, sn, HisDest.class);
	}

	@Implementation
	protected int hisDestGetCount() {
		return lists().hisDests.size();
	}

	@Implementation
	protected void hisDestRemove(int sn) {
		remove(lists().hisDests, sn);
	}

	@Implementation
	protected void hisDestRemoveAll() {
		lists().hisDests.clear();
	}

	@Implementation
	protected void hisCourseAdd(HisCourse his) {
		add(lists().hisCourses, his, HisCourse.class, true);
	}

	@Implementation
	protected HisCourse hisCourseGetBySN(int sn) {
		return get(lists().hisCourses, sn, HisCourse.class);
	}

	@Implementation
	protected int hisCourseGetCount() {
		return lists().hisCourses.size();
	}

	@Implementation
	protected void hisCourseRemove(int sn) {
		remove(lists().hisCourses, sn);
	}

	@Implementation
	protected void hisCourseRemoveAll() {
		lists().hisCourses.clear();
	}

	@Implementation
	protected void hisStartAdd(HisStart his) {
		add(lists().hisStarts, his, HisStart.class, true);
	}

	@Implementation
	protected HisStart hisStartGetBySN(int sn) {
		return get(lists().hisStarts, sn, HisStart.class);
	}

	@Implementation
	protected int hisStartGetCount() {
		return lists().hisStarts.size();
	}

	@Implementation
	protected void hisStartRemove(int sn) {
		remove(lists().hisStarts, sn);
	}

	@Implementation
	protected void hisStartRemoveAll() {
		lists().hisStarts.clear();
	}

	@Implementation
	protected void commlocHomeAdd(CommLocus sPos) {
		lists().home = copy(sPos, CommLocus.class);
	}

	/** Unset places come back blank (position 0), which the callers read as "not set". */
	@Implementation
	protected CommLocus commlocHomeGet() {
		return copy(lists().home, CommLocus.class);
	}

	@Implementation
	protected void commlocHomeRemove() {
		lists().home = null;
	}

	@Implementation
	protected void commlocCompanyAdd(CommLocus sPos) {
		lists().company = copy(sPos, CommLocus.class);
	}

	@Implementation
	protected CommLocus commlocCompanyGet() {
		return copy(lists().company, CommLocus.class);
	}

	@Implementation
	protected void commlocCompanyRemove() {
		lists().company = null;
	}

	@Implementation
	protected void commlocAddrAdd(int index, CommLocus sPos) {
		if (index >= 0 && index < lists().addrs.length) {
			lists().addrs[index] = copy(sPos, CommLocus.class);
		}
	}

	@Implementation
	protected void commlocAddrModify(int index, CommLocus sPos) {
		commlocAddrAdd(index, sPos);
	}

	@Implementation
	protected CommLocus commlocAddrGetByNo(int index) {
		return index >= 0 && index < lists().addrs.length ? copy(lists().addrs[index], CommLocus.class) : null;
	}

	@Implementation
	protected void commlocAddrRemove(int index) {
		if (index >= 0 && index < lists().addrs.length) {
			lists().addrs[index] = null;
		}
	}

	// ---- districts -----------------------------------------------------------------------

	private static SdbDistDesc desc(Engine.District d) {
		return d == null ? null : new SdbDistDesc(d.code, d.name, d.pos, d.pinyinFirst);
	}

	private static SdbDistDesc[] descs(long parent) {
		Engine.load();
		List<SdbDistDesc> list = new ArrayList<>();
		for (Engine.District d : Engine.districts) {
			if (d.parent == parent) {
				list.add(desc(d));
			}
		}
		return list.isEmpty() ? null : list.toArray(new SdbDistDesc[0]);
	}

	@Implementation
	protected int getDefaultDistrict() {
		GeoLocation car = ShadowNaviNit.carPos();
		return (int) Engine.lowestAt(car.Longitude, car.Latitude).code;
	}

	@Implementation
	protected SdbDistDesc getLowestDistByPos(long longitude, long latitude) {
		return desc(Engine.lowestAt(longitude, latitude));
	}

	/** The district above code; a top-level district is its own upper one. */
	@Implementation
	protected SdbDistDesc getDistUpper(long code) {
		Engine.District d = Engine.district(code);
		if (d == null) {
			return null;
		}
		Engine.District up = Engine.district(d.parent);
		return desc(up == null ? d : up);
	}

	@Implementation
	protected SdbDistDesc[] getDistProv() {
		return descs(0);
	}

	@Implementation
	protected SdbDistDesc[] getDistLower(long code) {
		return descs(code);
	}

	@Implementation
	protected SdbDistDesc getDistByCode(long code) {
		return desc(Engine.district(code));
	}

	@Implementation
	protected String getFullName(long code) {
		return Engine.fullName(code);
	}

	/** Cities (districts right above the lowest ones) by name, or by pinyin initials when pressed. */
	@Implementation
	protected void distSrchByKeyword(String frompos, boolean ispress, boolean uPinyin) {
		Engine.load();
		List<SdbDistDesc> found = new ArrayList<>();
		for (Engine.District d : Engine.districts) {
			if (d.leaf || !descsAllLeaves(d.code)) {
				continue;
			}
			if (ispress ? d.pinyinFirst.startsWith(frompos.toUpperCase()) : d.name.contains(frompos)) {
				found.add(desc(d));
			}
		}
		lists().distRes = found;
	}

	private static boolean descsAllLeaves(long code) {
		for (Engine.District d : Engine.districts) {
			if (d.parent == code && !d.leaf) {
				return false;
			}
		}
		return true;
	}

	@Implementation
	protected int getDistCount() {
		return lists().distRes.size();
	}

	@Implementation
	protected SdbDistDesc getDistByIdx(int idx) {
		List<SdbDistDesc> list = lists().distRes;
		return idx >= 0 && idx < list.size() ? list.get(idx) : null;
	}

	// ---- searches ------------------------------------------------------------------------

	/** A kind matches its own code, or a big class (low five bits clear) matches its small ones. */
	private static boolean kindMatches(int kind, int wanted) {
		return kind == wanted || ((wanted & 0x1F) == 0 && (kind & ~0x1F) == wanted);
	}

	/** A search record; district 0: the district the position lies in. */
	private static SdbPoiRec rec(long district, String name, String addr, String tel, int kind, GeoLocation pos,
			GeoLocation from, String keyword) {
		SdbPoiRec rec = new SdbPoiRec();
		rec.name = name;
		rec.addr = addr;
		rec.tel = tel;
		rec.kind_code = kind;
		rec.pos = Engine.copy(pos);
		rec.guide_pos = Engine.copy(pos);
		Engine.District d = district != 0 ? Engine.district(district) : Engine.lowestAt(pos.Longitude, pos.Latitude);
		rec.district = d == null ? "" : Engine.fullName(d.code);
		rec.distance = (int) Engine.distance(from, pos);
		int at = keyword == null || keyword.isEmpty() || name == null ? -1 : name.indexOf(keyword);
		rec.keyPos = new int[at < 0 ? 0 : keyword.length()];
		for (int i = 0; i < rec.keyPos.length; i++) {
			rec.keyPos[i] = at + i;
		}
		return rec;
	}

	/** The places the app stored itself: home, company, common addresses and marks. */
	private static List<SdbPoiRec> storedPlaces(GeoLocation from, String keyword) {
		List<SdbPoiRec> list = new ArrayList<>();
		List<CommLocus> locs = new ArrayList<>();
		locs.add(lists().home);
		locs.add(lists().company);
		Collections.addAll(locs, lists().addrs);
		for (CommLocus loc : locs) {
			if (loc != null && loc.name != null) {
				list.add(rec(0, loc.name, loc.addr, loc.tel, loc.poiKind, loc.pos, from, keyword));
			}
		}
		for (Mark mark : lists().marks) {
			if (mark.name != null) {
				list.add(rec(0, mark.name, mark.addr, mark.tel, mark.poiKind, mark.pos, from, keyword));
			}
		}
		return list;
	}

	/** Places in the area (a district code, 0 for all) whose name holds the keyword, nearest first. */
	private static List<SdbPoiRec> byName(long area, String keyword) {
		Engine.load();
		GeoLocation car = ShadowNaviNit.carPos();
		List<SdbPoiRec> found = new ArrayList<>();
		for (Engine.Poi poi : Engine.pois) {
			if (poi.name.contains(keyword) && Engine.within(poi.district, area)) {
				found.add(rec(poi.district, poi.name, poi.addr, poi.tel, poi.kind, poi.pos, car, keyword));
			}
		}
		for (SdbPoiRec rec : storedPlaces(car, keyword)) {
			if (rec.name.contains(keyword)) {
				found.add(rec);
			}
		}
		return nearestFirst(found);
	}

	private static List<SdbPoiRec> nearestFirst(List<SdbPoiRec> list) {
		Collections.sort(list, Comparator.comparingInt(rec -> rec.distance));
		return list;
	}

	private static void finished(int count) {
		Engine.callback(NAVI_POI, "SearchFinishNotify", new Class<?>[] { int.class }, count);
	}

	private static SdbPoiRec at(List<SdbPoiRec> list, int idx) {
		return idx >= 0 && idx < list.size() ? list.get(idx) : null;
	}

	/** review narrows the previous result instead of searching anew. */
	@Implementation
	protected void cityQuery(long nativecode, String text, boolean inputkind, boolean review) {
		String keyword = text == null ? "" : text.trim();
		List<SdbPoiRec> found;
		if (review) {
			found = new ArrayList<>();
			for (SdbPoiRec rec : lists().cityRes) {
				if (rec.name.contains(keyword)) {
					found.add(rec);
				}
			}
		} else {
			found = byName(nativecode, keyword);
		}
		lists().cityRes = found;
		finished(found.size());
	}

	@Implementation
	protected int getCityResCount() {
		return lists().cityRes.size();
	}

	@Implementation
	protected SdbPoiRec getCityResByIdx(int idx) {
		return at(lists().cityRes, idx);
	}

	@Implementation
	protected void releaseCityRes() {
		lists().cityRes = new ArrayList<>();
	}

	@Implementation
	protected void classQuery(long nativecode, int kindCode) {
		Engine.load();
		GeoLocation car = ShadowNaviNit.carPos();
		List<SdbPoiRec> found = new ArrayList<>();
		for (Engine.Poi poi : Engine.pois) {
			if (kindMatches(poi.kind, kindCode) && Engine.within(poi.district, nativecode)) {
				found.add(rec(poi.district, poi.name, poi.addr, poi.tel, poi.kind, poi.pos, car, null));
			}
		}
		lists().classRes = nearestFirst(found);
		finished(found.size());
	}

	@Implementation
	protected int getClassResCount() {
		return lists().classRes.size();
	}

	@Implementation
	protected SdbPoiRec getClassResByIdx(int idx) {
		return at(lists().classRes, idx);
	}

	@Implementation
	protected void releaseClassRes() {
		lists().classRes = new ArrayList<>();
	}

	/**
	 * Places within length metres of pos, by name (qtype) or by the first kind, nearest first;
	 * the distances are from pos.
	 */
	@Implementation
	protected void aroundQuery(String name, int[] types, int length, int type, boolean qtype, GeoLocation pos) {
		Engine.load();
		GeoLocation from = pos == null ? ShadowNaviNit.carPos() : pos;
		String keyword = name == null ? "" : name.trim();
		List<SdbPoiRec> found = new ArrayList<>();
		List<SdbPoiRec> all = new ArrayList<>();
		for (Engine.Poi poi : Engine.pois) {
			all.add(rec(poi.district, poi.name, poi.addr, poi.tel, poi.kind, poi.pos, from, qtype ? keyword : null));
		}
		all.addAll(storedPlaces(from, qtype ? keyword : null));
		for (SdbPoiRec rec : all) {
			boolean match = qtype ? rec.name.contains(keyword)
					: types != null && types.length > 0 && kindMatches(rec.kind_code, types[0]);
			if (match && rec.distance <= length) {
				found.add(rec);
			}
		}
		lists().aroundRes = nearestFirst(found);
		finished(found.size());
	}

	@Implementation
	protected int getAroundResCount() {
		return lists().aroundRes.size();
	}

	@Implementation
	protected SdbPoiRec getAroundResByIdx(int idx) {
		return at(lists().aroundRes, idx);
	}

	@Implementation
	protected SdbPoiRec[] getAroundRes(int start, int endNum) {
		List<SdbPoiRec> list = lists().aroundRes;
		int from = Math.max(0, start);
		int to = Math.min(list.size(), endNum);
		return from < to ? list.subList(from, to).toArray(new SdbPoiRec[0]) : new SdbPoiRec[0];
	}

	@Implementation
	protected void releaseAroundRes() {
		lists().aroundRes = new ArrayList<>();
	}

	/** The same name search as cityQuery, answered at once. */
	@Implementation
	protected int distCandQuery(long code, String text, boolean input) {
		lists().distCand = byName(code, text == null ? "" : text.trim());
		return lists().distCand.size();
	}

	@Implementation
	protected int getDistCandCount() {
		return lists().distCand.size();
	}

	@Implementation
	protected SdbPoiRec getDistCandByIdx(int idx) {
		return at(lists().distCand, idx);
	}

	@Implementation
	protected void releaseDistCandRes() {
		lists().distCand = new ArrayList<>();
	}
}
