/*
 * Holds five route points in memory and mirrors each one to the "destinfo" preferences file. Slots
 * 0 to 3 are via points and slot 4 is the destination. A slot counts as active when valid is true
 * and status equals 1. Each save or read first calls makeKey, which rewrites the key-name fields
 * for one slot, so those fields hold the keys only until the next call. Adding a point through
 * add, addDest, addViaReverse or addVia also passes it to NaviPoi.hisDestAdd with the current
 * date.
 */
package com.selverix.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.selverix.domain.DestInfo;
import com.selverix.domain.HisDest;
import com.selverix.jni.NaviPoi;

import java.util.Calendar;

public class DestInfoDao {
	/**
	 * Slots below this index are via points.
	 */
	private static final int VIA_MAX = 4;
	private static final int DEST_MAX = 5;

	private Context mContext;
	private SharedPreferences mSp;
	private SharedPreferences.Editor mEditor;
	private DestInfo mStartInfo = new DestInfo();
	private DestInfo[] mDestInfoArray;
	/**
	 * These key names are filled in by makeKey for whichever slot is being saved or read.
	 */
	private String valid;
	private String passed;
	private String no;
	private String sectIdx;
	private String calcCond;
	private String cusPointAttr;
	private String name;
	private String addr;
	private String tel;
	private String posLon;
	private String posLat;
	private String guidePosLon;
	private String guidePosLat;
	private String poiKindCode;
	private String chargePileId;
	private String status;
	private String dest = "dest";

	public DestInfoDao(Context context) {
		mContext = context;
		mSp = mContext.getSharedPreferences("destinfo", Context.MODE_PRIVATE);
		mEditor = mSp.edit();
		
		// Sized to DEST_MAX; read builds a new DestInfo for each slot and uses default values for
		// missing keys.
		mDestInfoArray = new DestInfo[5];
		for (int i = 0; i < DEST_MAX; i++){
			mDestInfoArray[i] = read(i);
		}
	}

	public void init() {	
	}
	/**
	 * Copies into the existing slot object, so references returned by get stay valid; save also
	 * sets info.idx to infoIdx.
	 */
	public void add(int infoIdx, DestInfo info) {
		mDestInfoArray[infoIdx].copy(info);
		save(infoIdx, info);
		saveHisDest(info);		//保存历史目的地数据	
	}

	public DestInfo get(int seq) {
		return mDestInfoArray[seq];
	}

	// ---------------获取途径点、目的地数量方法开始-----------------
	/**
	 * 获取途径点数量
	 * @return 途径点数量
	 */
	public int getNorViaCnt(){
		int norViaCnt = 0;
		for (int i = 0; i < VIA_MAX; i++){
			if (mDestInfoArray[i].valid && mDestInfoArray[i].status == 1){
				norViaCnt++;
			}
		}
		return norViaCnt;
	}
	/**
	 * 获取目的地数量
	 * @return 目的地数量
	 */
	public int getNorDestCnt(){
		// Counts active slots among all five, so the destination is counted along with the via
		// points.
		int norDestCnt = 0;
		for (int i = 0; i < DEST_MAX; i++){
			if (mDestInfoArray[i].valid && mDestInfoArray[i].status == 1){
				norDestCnt++;
			}
		}
		return norDestCnt;
	}

	/**
	 * 目的地排序
	 */
	private void sort() {
		// Compacts the active via points into the front slots in their original order; for
		// example, active points in slots 1 and 3 end up in slots 0 and 1, and slots 2 and 3 are
		// cleared. Every slot is first saved cleared, and the kept entries are then saved again at
		// their new positions.
		DestInfo[] tmpinfo = new DestInfo[VIA_MAX];
		
		int iCnt = 0;
		for (int i = 0; i < VIA_MAX; i++) {
			tmpinfo[i] = new DestInfo();
			if (mDestInfoArray[i].valid
					&& mDestInfoArray[i].status == 1){
				// The entry is copied out before init clears the slot.
				tmpinfo[iCnt].copy(mDestInfoArray[i]);
				tmpinfo[iCnt].idx = iCnt;
				iCnt++;
				mDestInfoArray[i].init();
			} else {
				mDestInfoArray[i].init();
			}
			this.save(i, mDestInfoArray[i]);
		}

		for (int i = 0; i < iCnt; i++) {
			mDestInfoArray[i] = tmpinfo[i];
			this.save(i, tmpinfo[i]);
		}

	}

	public void addDest(DestInfo info) {
		// Overwrites the destination slot and leaves the via points untouched.
		mDestInfoArray[DEST_MAX - 1].copy(info);
		save(DEST_MAX - 1, info);
		saveHisDest(info);		//保存历史目的地数据
	}

	public void addViaReverse(DestInfo info) {
		int i = 0;
		sort();

		// Shifts slots 0 to 2 into slots 1 to 3 so the new point becomes the first via point;
		// whatever was in slot 3 is dropped.
		for (i = VIA_MAX - 1; i > 0; i--) {
			mDestInfoArray[i].copy(mDestInfoArray[i - 1]);
			save(i, mDestInfoArray[i]);
		}
		mDestInfoArray[0].copy(info);
		save(0, info);
		saveHisDest(info);		//保存历史目的地数据
	}

	public void addVia(DestInfo info) {
		sort();
		int norViaCnt = getNorViaCnt();
		// When all four via slots are active, no point is added, so the destination slot is kept.
		if (norViaCnt < VIA_MAX){
			// After sort, the active via points fill slots 0 to norViaCnt - 1, so norViaCnt is the
			// first free slot; for example, with two active via points the new one goes into slot
			// 2.
			info.idx = norViaCnt;
			mDestInfoArray[norViaCnt].copy(info);
			save(norViaCnt, info);
			saveHisDest(info);		//保存历史目的地数据
		}
	}

	public void remove(int idx) {
		// init resets the slot object in place, and saving it writes the cleared values.
		mDestInfoArray[idx].init();
		save(idx, mDestInfoArray[idx]);
	}

	public void removeAll() {
		for (int i = 0; i < 5; i++) {
			remove(i);
		}
	}

	public int getFirstIdx(int status) {
		// Returns -1 when no slot is valid with that status.
		int idx = -1;
		for (int i = 0; i < DEST_MAX; i++) {
			if (mDestInfoArray[i].valid && mDestInfoArray[i].status == status) {
				idx = i;
				break;
			}
		}
		return idx;
	}

	/**
	 * Scans every slot and keeps the highest match, or -1 if there is none.
	 */
	public int getLastIdx(int status) {
		int idx = -1;
		for (int i = 0; i < DEST_MAX; i++) {
			if (mDestInfoArray[i].valid && mDestInfoArray[i].status == status) {
				idx = i;
			}
		}
		return idx;
	}

	public void modifyAllCalcCond(int CalcCond) {
		for (int i = 0; i < DEST_MAX; i++) {
			if (mDestInfoArray[i].valid
					&& mDestInfoArray[i].status == 1) {
				mDestInfoArray[i].calcCond = CalcCond;
				// Saves under the entry's stored idx, which save keeps equal to its slot.
				save(mDestInfoArray[i].idx, mDestInfoArray[i]);
			}
		}
	}

	/**
	 * An idx of -1, as returned by getFirstIdx or getLastIdx, or an invalid slot, is ignored. With
	 * boolSave false, the change stays in memory only, and restore would discard it.
	 */
	public void setStatus(int idx, int stat, boolean boolSave) {
		if (idx != -1 && mDestInfoArray[idx].valid) {
			mDestInfoArray[idx].status = stat;
			if (boolSave) {
				save(idx, mDestInfoArray[idx]);
			}
		}
	}

	/**
	 * Reloads every slot from preferences and replaces the array's objects, so references obtained
	 * earlier from get no longer follow the array.
	 */
	public void restore() {
		for (int i = 0; i < DEST_MAX; i++) {
			mDestInfoArray[i] = read(i);
		}
	}

	public DestInfo getData(int seq) {
		if (seq == -1) {
			return null;
		} else {
			return mDestInfoArray[seq];
		}
	}

	/**
	 * Numbers the active slots consecutively as route sections, sets valid but inactive slots to
	 * -1, leaves invalid slots unchanged, and saves all five. For example, active slots 0 and 4
	 * with slot 1 valid but inactive get 0, -1 and 1.
	 */
	public void resetSectIdx() {
		int iSectIdx = 0;
		for (int i = 0; i < DEST_MAX; i++) {
			if(mDestInfoArray[i].valid){
				if (mDestInfoArray[i].valid && mDestInfoArray[i].status == 1) {
					mDestInfoArray[i].sectIdx = iSectIdx;
					iSectIdx++;
				} else {
					mDestInfoArray[i].sectIdx = -1;
				}
			}
			this.save(i, mDestInfoArray[i]);
		}
	}

	private void makeKey(int idx) {
		String keyStr = dest + String.valueOf(idx);
		valid = keyStr + "valid";
		passed = keyStr + "passed";
		no = keyStr + "idx";
		sectIdx = keyStr + "sectIdx";
		calcCond = keyStr + "calcCond";
		cusPointAttr = keyStr + "cusPointAttr";
        name = keyStr + "name";
        addr = keyStr + "addr";
        tel = keyStr + "tel";
        posLon = keyStr + "posLon";
        posLat = keyStr + "posLat";
        guidePosLon = keyStr + "guidePosLon";
        guidePosLat = keyStr + "guidePosLat";
        poiKindCode = keyStr + "poiKindCode";
        chargePileId = keyStr + "chargePileId";
        status = keyStr + "status";
	}

	/**
	 * Sets info.idx to the slot index before writing, so the stored idx always equals the slot.
	 */
	private void save(int idx, DestInfo info) {
		info.idx = idx;
		makeKey(idx);
		mEditor.putBoolean(valid, info.valid);
		mEditor.putBoolean(passed, info.passed);
		mEditor.putInt(no, info.idx);
		mEditor.putInt(sectIdx, info.sectIdx);
		mEditor.putInt(calcCond, info.calcCond);
		mEditor.putInt(cusPointAttr, info.cusPointAttr);
		mEditor.putString(name, info.name);
		mEditor.putString(addr, info.addr);
		mEditor.putString(tel,info.tel);
		mEditor.putLong(posLon, info.pos.Longitude);
		mEditor.putLong(posLat, info.pos.Latitude);
		mEditor.putLong(guidePosLon, info.guidePos.Longitude);
		mEditor.putLong(guidePosLat, info.guidePos.Latitude);
		mEditor.putInt(poiKindCode, info.poiKindCode);
		mEditor.putInt(chargePileId, info.chargePileId);
		mEditor.putInt(status, info.status);
		mEditor.commit();
	}

	private DestInfo read(int idx) {
		DestInfo info = new DestInfo();
		makeKey(idx);
		info.valid = mSp.getBoolean(valid, false);
		info.passed = mSp.getBoolean(passed, false);
		info.idx = mSp.getInt(no, 0);
		info.sectIdx = mSp.getInt(sectIdx, 0);
		info.calcCond = mSp.getInt(calcCond, 0);
		info.cusPointAttr = mSp.getInt(cusPointAttr, 0);
		info.name = mSp.getString(name, "");
		info.addr = mSp.getString(addr, "");
		info.tel = mSp.getString(tel, "");
		info.pos.Longitude = mSp.getLong(posLon, 0);
		info.pos.Latitude = mSp.getLong(posLat, 0);
		info.guidePos.Longitude = mSp.getLong(guidePosLon, 0);
		info.guidePos.Latitude = mSp.getLong(guidePosLat, 0);
		info.poiKindCode = mSp.getInt(poiKindCode, 0);
		info.chargePileId = mSp.getInt(chargePileId, 0);
		info.status = mSp.getInt(status, 0);
		return info;
	}

	/**
	 * 内部方法：保存历史目的地数据
	 * @param info
	 */
	private void saveHisDest(DestInfo info) {
		/*
		 * 取当前日期
		 */
		Calendar calender = Calendar.getInstance();
	
        int iYear = calender.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, hence the +1; month and day are not zero-padded, so a
        // single-digit month becomes a one-character part.
        int iMonth = calender.get(Calendar.MONTH) + 1;
        int iDay = calender.get(Calendar.DAY_OF_MONTH);
        String year = String.valueOf(iYear);
        String month = String.valueOf(iMonth);
        String day = String.valueOf(iDay);
		String nowTime = year + "-" + month + "-" + day;
		
		NaviPoi.getInstance().hisDestAdd(new HisDest(info.idx, nowTime, info.poiKindCode, info.chargePileId,
				info.pos, info.guidePos, info.name, info.addr, info.tel));
	}
}
