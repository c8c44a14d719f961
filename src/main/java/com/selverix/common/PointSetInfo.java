/*
 * Singleton scratch state for point-setting flows: set status, search purpose, common-location
 * kind, a Mark, a HisCourse and a fixed six-slot route array. The six DestInfo slots are created
 * once and then changed in place with copy and init, so a DestInfo returned by getDest stays live,
 * while getStart returns a detached copy. destIdx selects the slot used by the no-argument setDest
 * and getDest, so it must be set to a value from 0 to 5 before those are called.
 */
package com.selverix.common;

import com.selverix.domain.DestInfo;
import com.selverix.domain.HisCourse;
import com.selverix.domain.Mark;

public class PointSetInfo {

	// set status
	public static final int SRH_SET_STATUS_INVALID = 0;
	public static final int SRH_SET_STATUS_DOING = 1;
	public static final int SRH_SET_STATUS_DONE = 2;
	/**
	 * Starts at 0, the same value as SRH_SET_STATUS_INVALID.
	 */
	private int setStatus;

	// search purpose
	public static final int SRH_PURPOSE_CALCROAD = 0;
	public static final int SHR_PURPOSE_SET_DEST = 1;
	public static final int SRH_PURPOSE_SET_MARK = 2;
	public static final int SRH_PURPOSE_SET_EEYE = 3;
	public static final int SRH_PURPOSE_SET_CHARGE_PILE = 4;
	public static final int SRH_PURPOSE_SET_MARK_POS =5;
	public static final int SRH_PURPOSE_SET_EEYE_POS =6;
	public static final int SRH_PURPOSE_SET_COMM_LOC = 7;
	private int srhPurpose = SRH_PURPOSE_CALCROAD;
	// index 0 is the start, index 5 the end, the ones between are vias
	private DestInfo destInfoArray[] = new DestInfo[6];
	private int destIdx;
	private Mark mark;
	
	public static final int COMM_LOC_KIND_HOME = 1;
	public static final int COMM_LOC_KIND_COMPANY = 2;
	public static final int COMM_LOC_KIND_ADDR1 = 3;
	public static final int COMM_LOC_KIND_ADDR2 = 4;
	public static final int COMM_LOC_KIND_ADDR3 = 5;
	public static final int COMM_LOC_KIND_ADDR4 = 6;
	private int commLocKind;

	private HisCourse mHisCourse = new HisCourse();

	private static PointSetInfo mInstance = null;

	private PointSetInfo() {
		// Every slot gets an object up front, so copy and init can be called on any index without
		// null checks.
		for (int cnt = 0; cnt < 6; cnt++) {
			destInfoArray[cnt] = new DestInfo();
		}
	}

	public synchronized static PointSetInfo getInstance() {
		if (mInstance == null) {
			mInstance = new PointSetInfo();
		}
		return mInstance;
	}

	public int getSetStatus() {
		return setStatus;
	}

	public void setSetStatus(int mSetStatus) {
		this.setStatus = mSetStatus;
	}

	public int getSrhPurpose() {
		return srhPurpose;
	}

	public void setSrhPurpose(int srhPurpose) {
		this.srhPurpose = srhPurpose;
	}
	
	public void setMark(Mark mark) {
		this.mark = mark;
	}
	
	public Mark getMark() {
		return this.mark;
	}
	
	public int getCommLocKind() {
		return commLocKind;
	}
	
	public void setCommLocKind(int commLocKind) {
		this.commLocKind = commLocKind;
	}
	
	public int getDestIdx() {
		return destIdx;
	}
	
	public void setDestIdx(int destIdx) {
		this.destIdx = destIdx;
	}

	public void setDest(int idx, DestInfo destInfo) {
		// Copies the values into the existing slot, then overwrites its idx with the slot number,
		// so the stored idx always matches the position. An idx outside 0 to 5 throws
		// ArrayIndexOutOfBoundsException.
		destInfoArray[idx].copy(destInfo);
		destInfoArray[idx].idx = idx;
	}

	public DestInfo getDest(int idx) {
		// Accepts only 1 to 5; index 0, the start, returns null here and is read through getStart
		// instead.
		if (idx > 0 && idx < 6) {
			return destInfoArray[idx];
		}
		return null;
	}

	public void setDest(DestInfo destInfo) {
		// Unlike setDest(int, DestInfo), this leaves the copied idx as it was.
		destInfoArray[destIdx].copy(destInfo);
	}

	public DestInfo getDest() {
		return destInfoArray[destIdx];
	}

	public void delDest(int idx) {
		destInfoArray[idx].init();
	}

	public void delAllDest() {
		for (int cnt = 0; cnt < 6; cnt++) {
			destInfoArray[cnt].init();
		}
	}

	public void setStart(DestInfo startInfo) {
		destInfoArray[0].copy(startInfo);
	}

	public void delStart() {
		destInfoArray[0].init();
	}

	public DestInfo getStart() {
		// Returns a copy, so changes the caller makes do not alter slot 0.
		DestInfo startInfo = new DestInfo();
		startInfo.copy(destInfoArray[0]);
		return startInfo;
	}

	public void swapStartEnd(boolean isDelVia) {
		DestInfo tempDest = new DestInfo();

		// The temporary copy is needed because copying into slot 0 overwrites it in place before
		// slot 5 can take its old values.
		tempDest.copy(destInfoArray[0]);
		destInfoArray[0].copy(destInfoArray[5]);
		destInfoArray[5].copy(tempDest);

		if (isDelVia) {
			// Resets slots 1, 2 and 3 to their initial state.
			for (int cnt = 1; cnt < 4; cnt++)
				destInfoArray[cnt].init();
		} else {
			return;
		}
	}

	public void setHisCourse(HisCourse cus) {
		// Stores the caller's object itself, replacing the default HisCourse built at
		// construction.
		mHisCourse = cus;
	}

	public HisCourse getHisCourse() {
		return mHisCourse;
	}

}
