/*
 * Groups option values as private fields: an over-speed switch with thresholds for normal, express
 * and highway roads, sound and voice values, four eeye switches, speeds per road class including
 * ferry, the arndSrhKind and arndSrhRange pair, a calculation type and several display switches.
 */
package com.selverix.domain;

public class DOption
{
	private boolean overSpeed;
	private int overSpeedNormalVal;
	private int overSpeedExpressVal;
	private int overSpeedHighwayVal;
	private int soundRole;
	private int voiceVal;
	private int naviVoice;
	private boolean eeyeRedLight;
	private boolean eeyeOverSpeed;
	private boolean eeyeTunnel;
	private boolean eeyeOther;
	private int speedNormal;
	private int speedExpress;
	private int speedHighway;
	private int speedFerry;
	private int arndSrhKind;
	private int arndSrhRange;
	private int calcType;
	private boolean straightLine;
	private boolean driverWarning;
	private boolean autoBackCar;
	private boolean magView;
	private boolean showCompass;
	private boolean parkingGuide;
	private int poiAreaCode;
}
