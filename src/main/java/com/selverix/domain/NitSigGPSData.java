package com.selverix.domain;

/**
 * One GPS fix handed to the engine for road matching (NaviNit.putGPSData): fix time (month 1 to
 * 12), speed in km/h, direction in degrees, altitude in metres.
 */
public class NitSigGPSData {
	public int year;
	public int month;
	public int day;
	public int hour;
	public int minute;
	public int second;
	public GeoLocation pos; //位置
	public int speed; //速度
	public int direction; //方向
	public int altitude; //海拔
	public int satNum; //卫星数

	/**
	 * Values are stored as given with no range check; month is 1 to 12, not 0-based like
	 * java.util.Calendar.
	 */
	public NitSigGPSData(int year, int month, int day, int hour, int minute, int second,
			GeoLocation pos, int speed, int direction, int altitude, int satNum) {
		this.year = year;
		this.month = month;
		this.day = day;
		this.hour = hour;
		this.minute = minute;
		this.second = second;
		// Kept by reference, not copied.
		this.pos = pos;
		this.speed = speed;
		this.direction = direction;
		this.altitude = altitude;
		this.satNum = satNum;
	}
}
