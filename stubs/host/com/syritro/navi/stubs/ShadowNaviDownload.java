/*
 * Stand-in for the native map-data download table behind com.selverix.jni.NaviDownload: the city
 * records and their map/navigation units held in memory with their states, sizes and selection,
 * the data version, and removeCityRec called back for each unit a removal takes away.
 */
package com.syritro.navi.stubs;

import com.selverix.dbdownload.CityRec;
import com.selverix.dbdownload.CityUnit;
import com.selverix.jni.NaviDownload;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(NaviDownload.class)
public class ShadowNaviDownload {

	private static final long GIGA = 1L << 30;

	static final class Rec {
		CityRec rec = new CityRec();
		boolean selected;

		CityUnit unit(int mapKind) {
			return mapKind == CityUnit.MAP_KIND_NAV ? rec.mNavUnit : rec.mMapUnit;
		}

		CityUnit[] units() {
			return new CityUnit[] { rec.mMapUnit, rec.mNavUnit };
		}

		boolean finished() {
			for (CityUnit unit : units()) {
				if (unit.mMapKind != 0 && unit.mStatus != CityUnit.DOWNLOAD_LOAD_STAUS_FINISH) {
					return false;
				}
			}
			return true;
		}
	}

	static final class Table {
		List<Rec> recs = new ArrayList<>();
		String dbVer;
		String useDBVer;
	}

	private static Table table() {
		return Engine.state(Table.class, Table::new);
	}

	private static Rec find(int zoneCode) {
		for (Rec rec : table().recs) {
			if (rec.rec.mZoneCode == zoneCode) {
				return rec;
			}
		}
		return null;
	}

	private static CityUnit unit(int zoneCode, int mapKind) {
		Rec rec = find(zoneCode);
		if (rec == null || rec.unit(mapKind).mMapKind != mapKind) {
			return null;
		}
		return rec.unit(mapKind);
	}

	private static List<Rec> list(boolean finished) {
		List<Rec> list = new ArrayList<>();
		for (Rec rec : table().recs) {
			if (rec.finished() == finished) {
				list.add(rec);
			}
		}
		return list;
	}

	private static CityUnit copy(CityUnit unit) {
		CityUnit copy = new CityUnit();
		copy.mMapKind = unit.mMapKind;
		copy.mZoneCode = unit.mZoneCode;
		copy.mDataSize = unit.mDataSize;
		copy.mDownloadSize = unit.mDownloadSize;
		copy.mStatus = unit.mStatus;
		return copy;
	}

	private static CityRec copy(CityRec rec) {
		CityRec copy = new CityRec();
		copy.mMapKind = rec.mMapKind;
		copy.mZoneCode = rec.mZoneCode;
		copy.mDistCode = rec.mDistCode;
		copy.mCookie = rec.mCookie;
		copy.mName = rec.mName;
		copy.mNameFirst = rec.mNameFirst;
		copy.mMapUnit = copy(rec.mMapUnit);
		copy.mNavUnit = copy(rec.mNavUnit);
		return copy;
	}

	/** The first unit in the given state, those of zoneCode first. */
	private static CityUnit withStatus(int zoneCode, int status) {
		CityUnit first = null;
		for (Rec rec : table().recs) {
			for (CityUnit unit : rec.units()) {
				if (unit.mMapKind != 0 && unit.mStatus == status) {
					if (unit.mZoneCode == zoneCode) {
						return copy(unit);
					}
					if (first == null) {
						first = unit;
					}
				}
			}
		}
		return first == null ? null : copy(first);
	}

	private static int setStatus(int zoneCode, int mapKind, int status) {
		CityUnit unit = unit(zoneCode, mapKind);
		if (unit == null) {
			return 0;
		}
		unit.mStatus = status;
		return table().recs.indexOf(find(zoneCode)) + 1;
	}

	@Implementation
	protected static synchronized int init() {
		return 1;
	}

	@Implementation
	protected static synchronized String getDBVer() {
		return table().dbVer;
	}

	@Implementation
	protected static synchronized int setDBVer(String ver) {
		table().dbVer = ver;
		return 1;
	}

	@Implementation
	protected static synchronized String getUseDBVer() {
		return table().useDBVer;
	}

	@Implementation
	protected static synchronized void setMapUsing(int zoneCode, int mapKind) {
		if (unit(zoneCode, mapKind) != null) {
			table().useDBVer = table().dbVer;
		}
	}

	@Implementation
	protected static synchronized int add(int zoneCode, int mapKind, int size, String cityName, String firstLetter,
			CityUnit download) {
		Rec rec = find(zoneCode);
		if (rec == null) {
			rec = new Rec();
			rec.rec.mZoneCode = zoneCode;
			table().recs.add(rec);
		}
		rec.rec.mMapKind |= mapKind;
		rec.rec.mName = cityName;
		rec.rec.mNameFirst = firstLetter;
		CityUnit unit = rec.unit(mapKind);
		if (download != null) {
			unit.mDataSize = download.mDataSize;
			unit.mDownloadSize = download.mDownloadSize;
		}
		if (size > 0) {
			unit.mDataSize = size;
		}
		unit.mMapKind = mapKind;
		unit.mZoneCode = zoneCode;
		unit.mStatus = CityUnit.DOWNLOAD_LOAD_STAUS_WAIT;
		return table().recs.indexOf(rec) + 1;
	}

	@Implementation
	protected static synchronized int start(int zoneCode, int mapKind) {
		return setStatus(zoneCode, mapKind, CityUnit.DOWNLOAD_LOAD_STAUS_DOING);
	}

	@Implementation
	protected static synchronized int reset(int zoneCode, int mapKind) {
		CityUnit unit = unit(zoneCode, mapKind);
		if (unit != null) {
			unit.mDownloadSize = 0;
		}
		return setStatus(zoneCode, mapKind, CityUnit.DOWNLOAD_LOAD_STAUS_WAIT);
	}

	@Implementation
	protected static synchronized int pause(int zoneCode, int mapKind) {
		return setStatus(zoneCode, mapKind, CityUnit.DOWNLOAD_LOAD_STAUS_PAUSE);
	}

	@Implementation
	protected static synchronized int resume(int zoneCode, int mapKind) {
		return setStatus(zoneCode, mapKind, CityUnit.DOWNLOAD_LOAD_STAUS_WAIT);
	}

	@Implementation
	protected static synchronized boolean remove(int zoneCode, int mapKind) {
		Rec rec = find(zoneCode);
		if (unit(zoneCode, mapKind) == null) {
			return false;
		}
		if (mapKind == CityUnit.MAP_KIND_NAV) {
			rec.rec.mNavUnit = new CityUnit();
		} else {
			rec.rec.mMapUnit = new CityUnit();
		}
		rec.rec.mMapKind &= ~mapKind;
		if (rec.rec.mMapUnit.mMapKind == 0 && rec.rec.mNavUnit.mMapKind == 0) {
			table().recs.remove(rec);
		}
		return true;
	}

	@Implementation
	protected static synchronized int update(int zoneCode, int mapKind, CityUnit download, boolean merge) {
		CityUnit unit = unit(zoneCode, mapKind);
		if (unit == null || download == null) {
			return 0;
		}
		unit.mDataSize = download.mDataSize;
		unit.mDownloadSize = download.mDownloadSize;
		unit.mStatus = download.mStatus;
		return table().recs.indexOf(find(zoneCode)) + 1;
	}

	@Implementation
	protected static synchronized CityUnit getCityUnit(int zoneCode, int mapKind) {
		CityUnit unit = unit(zoneCode, mapKind);
		return unit == null ? null : copy(unit);
	}

	@Implementation
	protected static synchronized CityUnit getCityUnitWithStatus(int zoneCode, int status) {
		return withStatus(zoneCode, status);
	}

	@Implementation
	protected static synchronized CityUnit getWaitCityUnit(int zoneCode) {
		return withStatus(zoneCode, CityUnit.DOWNLOAD_LOAD_STAUS_WAIT);
	}

	@Implementation
	protected static synchronized CityRec getCityRecByCode(int zoneCode, int mapKind) {
		Rec rec = find(zoneCode);
		return rec == null ? null : copy(rec.rec);
	}

	@Implementation
	protected static synchronized int getCityRecCountByStatus(boolean select) {
		return list(select).size();
	}

	@Implementation
	protected static synchronized CityRec getCityRecByStatus(boolean select, int index) {
		List<Rec> list = list(select);
		return index >= 0 && index < list.size() ? copy(list.get(index).rec) : null;
	}

	/** Total data size of the selected records as "whole gigabytes,remaining bytes". */
	@Implementation
	protected static synchronized String getSelectCityRecSize(boolean select) {
		long total = 0;
		boolean any = false;
		for (Rec rec : list(select)) {
			if (rec.selected) {
				any = true;
				total += rec.rec.mMapUnit.mDataSize + rec.rec.mNavUnit.mDataSize;
			}
		}
		return any ? (total / GIGA) + "," + (total % GIGA) : "";
	}

	@Implementation
	protected static synchronized boolean isHasSelectCityRec(boolean select) {
		for (Rec rec : list(select)) {
			if (rec.selected) {
				return true;
			}
		}
		return false;
	}

	@Implementation
	protected static synchronized boolean isHasFinishCityRec() {
		return !list(true).isEmpty();
	}

	@Implementation
	protected static synchronized boolean isHasDoingCityRec() {
		return !list(false).isEmpty();
	}

	@Implementation
	protected static synchronized boolean isSelectAllCityRec(boolean select) {
		List<Rec> list = list(select);
		for (Rec rec : list) {
			if (!rec.selected) {
				return false;
			}
		}
		return !list.isEmpty();
	}

	@Implementation
	protected static synchronized int selectAllCityRec(boolean select, boolean refresh) {
		List<Rec> list = list(select);
		for (Rec rec : list) {
			rec.selected = refresh;
		}
		return list.size();
	}

	@Implementation
	protected static synchronized int selectCityRecByIdx(boolean select, int sn, boolean refresh) {
		List<Rec> list = list(select);
		if (sn < 0 || sn >= list.size()) {
			return 0;
		}
		list.get(sn).selected = refresh;
		return 1;
	}

	@Implementation
	protected static synchronized boolean isSelectCityRecByIdx(boolean select, int sn) {
		List<Rec> list = list(select);
		return sn >= 0 && sn < list.size() && list.get(sn).selected;
	}

	/** Each unit of a selected record goes through removeCityRec before the record is dropped. */
	@Implementation
	protected static synchronized int removeSelectCityRec(boolean select) {
		int count = 0;
		for (Rec rec : list(select)) {
			if (rec.selected) {
				for (CityUnit unit : rec.units()) {
					if (unit.mMapKind != 0) {
						NaviDownload.removeCityRec(unit.mZoneCode, unit.mMapKind);
					}
				}
				table().recs.remove(rec);
				count++;
			}
		}
		return count;
	}
}
