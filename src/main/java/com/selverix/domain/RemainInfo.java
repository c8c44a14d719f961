package com.selverix.domain;

/**
 * Remaining distance (metres) and time of a route, filled by the engine (NaviGuide.getRemainInfo).
 */
public class RemainInfo {
	public long dist; //剩余距离
	/**
	 * The remaining time is split into three fields; no total is kept.
	 */
	public int hour; //剩余时间: 时
	public int minute; //分
	public int second; //秒

	public long getDist() {
		return dist;
	}
}
