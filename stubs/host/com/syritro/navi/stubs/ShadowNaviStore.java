/*
 * Stand-in for the native settings store behind com.selverix.jni.NaviStore: every get/set pair
 * held in memory, starting from the defaults below (a fresh install), for the life of the
 * application.
 */
package com.syritro.navi.stubs;

import com.selverix.jni.NaviMap;
import com.selverix.jni.NaviStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

@Implements(NaviStore.class)
public class ShadowNaviStore {

	static final class Settings extends HashMap<String, Object> {
		Settings() {
			put("ChargePileDist", NaviStore.CHARGE_DIST_MIN);
			put("FontSize", NaviMap.FONT_MID);
			put("MajorMapScale", NaviMap.BDB_SCALE_1K);
			put("MinorMapScale", NaviMap.BDB_SCALE_1K);
			put("MapColor", NaviStore.MAP_COLOR_DAY);
			put("StartTimeHour", 6);
			put("EndTimeHour", 18);
			put("OverSpeedNormal", 60);
			put("OverSpeedExpress", 80);
			put("OverSpeedHighway", 120);
			put("SortKind", NaviStore.SORT_KIND_DISTANCE);
			put("InputChg", NaviStore.INPUT_KIND_PINYIN);
			put("VoiceValue", NaviStore.VOICE_VAL_MAX / 2);
			put("VoiceRole", NaviStore.VOICE_ROLE_FEMALE);
			put("VoiceLevel", NaviStore.VOICE_LEVEL_DETAIL);
		}
	}

	static Map<String, Object> settings() {
		return Engine.state(Settings.class, Settings::new);
	}

	private static void put(String key, Object val) {
		settings().put(key, val);
	}

	static int intSetting(String key) {
		Object val = settings().get(key);
		return val == null ? 0 : (Integer) val;
	}

	static boolean boolSetting(String key) {
		return Boolean.TRUE.equals(settings().get(key));
	}

	@Implementation
	protected int getAroundRange() {
		return intSetting("AroundRange");
	}

	@Implementation
	protected int getCalcCond() {
		return intSetting("CalcCond");
	}

	@Implementation
	protected int getCarStyle() {
		return intSetting("CarStyle");
	}

	@Implementation
	protected int getChargePileDist() {
		return intSetting("ChargePileDist");
	}

	@Implementation
	protected int getEndTimeHour() {
		return intSetting("EndTimeHour");
	}

	@Implementation
	protected int getEndTimeMinute() {
		return intSetting("EndTimeMinute");
	}

	@Implementation
	protected int getFontSize() {
		return intSetting("FontSize");
	}

	@Implementation
	protected int getInputChg() {
		return intSetting("InputChg");
	}

	@Implementation
	protected int getMajorMapAzimuth() {
		return intSetting("MajorMapAzimuth");
	}

	@Implementation
	protected int getMajorMapScale() {
		return intSetting("MajorMapScale");
	}

	@Implementation
	protected int getMapColor() {
		return intSetting("MapColor");
	}

	@Implementation
	protected int getMinorMapAzimuth() {
		return intSetting("MinorMapAzimuth");
	}

	@Implementation
	protected int getMinorMapScale() {
		return intSetting("MinorMapScale");
	}

	@Implementation
	protected boolean getNetMode() {
		return boolSetting("NetMode");
	}

	@Implementation
	protected int getOverSpeedExpress() {
		return intSetting("OverSpeedExpress");
	}

	@Implementation
	protected int getOverSpeedHighway() {
		return intSetting("OverSpeedHighway");
	}

	@Implementation
	protected int getOverSpeedNormal() {
		return intSetting("OverSpeedNormal");
	}

	@Implementation
	protected int getPoiAreaCode() {
		return intSetting("PoiAreaCode");
	}

	@Implementation
	protected int getShakeKind() {
		return intSetting("ShakeKind");
	}

	@Implementation
	protected int getSortKind() {
		return intSetting("SortKind");
	}

	@Implementation
	protected int getStartTimeHour() {
		return intSetting("StartTimeHour");
	}

	@Implementation
	protected int getStartTimeMinute() {
		return intSetting("StartTimeMinute");
	}

	@Implementation
	protected int getTryout() {
		return intSetting("Tryout");
	}

	@Implementation
	protected int getVoiceLevel() {
		return intSetting("VoiceLevel");
	}

	@Implementation
	protected int getVoiceRole() {
		return intSetting("VoiceRole");
	}

	@Implementation
	protected int getVoiceValue() {
		return intSetting("VoiceValue");
	}

	@Implementation
	protected boolean isAutoBackCar() {
		return boolSetting("AutoBackCar");
	}

	@Implementation
	protected boolean isChargeCalc() {
		return boolSetting("ChargeCalc");
	}

	@Implementation
	protected boolean isChargePileShow() {
		return boolSetting("ChargePileShow");
	}

	@Implementation
	protected boolean isDoubleMap() {
		return boolSetting("DoubleMap");
	}

	@Implementation
	protected boolean isDriverWarning() {
		return boolSetting("DriverWarning");
	}

	@Implementation
	protected boolean isEEyeOther() {
		return boolSetting("EEyeOther");
	}

	@Implementation
	protected boolean isEEyeOverspeed() {
		return boolSetting("EEyeOverspeed");
	}

	@Implementation
	protected boolean isEEyeRedlight() {
		return boolSetting("EEyeRedlight");
	}

	@Implementation
	protected boolean isEEyeTunnel() {
		return boolSetting("EEyeTunnel");
	}

	@Implementation
	protected boolean isEraseRoute() {
		return boolSetting("EraseRoute");
	}

	@Implementation
	protected boolean isGpsPlay() {
		return boolSetting("GpsPlay");
	}

	@Implementation
	protected boolean isGpsRec() {
		return boolSetting("GpsRec");
	}

	@Implementation
	protected boolean isHciTts() {
		return boolSetting("HciTts");
	}

	@Implementation
	protected boolean isMagView() {
		return boolSetting("MagView");
	}

	@Implementation
	protected boolean isMutilCus() {
		return boolSetting("MutilCus");
	}

	@Implementation
	protected boolean isOverSpeedFlag() {
		return boolSetting("OverSpeedFlag");
	}

	@Implementation
	protected boolean isParkingGuide() {
		return boolSetting("ParkingGuide");
	}

	@Implementation
	protected boolean isShowCompass() {
		return boolSetting("ShowCompass");
	}

	@Implementation
	protected boolean isStrightLine() {
		return boolSetting("StrightLine");
	}

	@Implementation
	protected boolean isTMC() {
		return boolSetting("TMC");
	}

	@Implementation
	protected boolean isTmcRp() {
		return boolSetting("TmcRp");
	}

	@Implementation
	protected boolean isVoiceMute() {
		return boolSetting("VoiceMute");
	}

	@Implementation
	protected void setAutoBackCar(boolean val) {
		put("AutoBackCar", val);
	}

	@Implementation
	protected void setCalcCond(int val) {
		put("CalcCond", val);
	}

	@Implementation
	protected void setCarStyle(int val) {
		put("CarStyle", val);
	}

	@Implementation
	protected void setChargeCalc(boolean val) {
		put("ChargeCalc", val);
	}

	@Implementation
	protected void setChargePileDist(int val) {
		put("ChargePileDist", val);
	}

	@Implementation
	protected void setChargePileShow(boolean val) {
		put("ChargePileShow", val);
	}

	@Implementation
	protected void setDoubleMap(boolean val) {
		put("DoubleMap", val);
	}

	@Implementation
	protected void setDriverWarning(boolean val) {
		put("DriverWarning", val);
	}

	@Implementation
	protected void setEEyeOther(boolean val) {
		put("EEyeOther", val);
	}

	@Implementation
	protected void setEEyeOverspeed(boolean val) {
		put("EEyeOverspeed", val);
	}

	@Implementation
	protected void setEEyeRedlight(boolean val) {
		put("EEyeRedlight", val);
	}

	@Implementation
	protected void setEEyeTunnel(boolean val) {
		put("EEyeTunnel", val);
	}

	@Implementation
	protected void setEraseRoute(boolean val) {
		put("EraseRoute", val);
	}

	@Implementation
	protected void setEndTimeHour(int val) {
		put("EndTimeHour", val);
	}

	@Implementation
	protected void setEndTimeMinute(int val) {
		put("EndTimeMinute", val);
	}

	@Implementation
	protected void setFontSize(int val) {
		put("FontSize", val);
	}

	@Implementation
	protected void setGpsPlay(boolean val) {
		put("GpsPlay", val);
	}

	@Implementation
	protected void setGpsRec(boolean val) {
		put("GpsRec", val);
	}

	@Implementation
	protected void setInputChg(int val) {
		put("InputChg", val);
	}

	@Implementation
	protected void setMagView(boolean val) {
		put("MagView", val);
	}

	@Implementation
	protected void setMajorMapAzimuth(int val) {
		put("MajorMapAzimuth", val);
	}

	@Implementation
	protected void setMajorMapScale(int val) {
		put("MajorMapScale", val);
	}

	@Implementation
	protected void setMapColor(int val) {
		put("MapColor", val);
	}

	@Implementation
	protected void setMinorMapAzimuth(int val) {
		put("MinorMapAzimuth", val);
	}

	@Implementation
	protected void setMinorMapScale(int val) {
		put("MinorMapScale", val);
	}

	@Implementation
	protected void setMutilCus(boolean val) {
		put("MutilCus", val);
	}

	@Implementation
	protected void setNetMode(boolean val) {
		put("NetMode", val);
	}

	@Implementation
	protected void setOverSpeedExpress(int val) {
		put("OverSpeedExpress", val);
	}

	@Implementation
	protected void setOverSpeedFlag(boolean val) {
		put("OverSpeedFlag", val);
	}

	@Implementation
	protected void setOverSpeedHighway(int val) {
		put("OverSpeedHighway", val);
	}

	@Implementation
	protected void setOverSpeedNormal(int val) {
		put("OverSpeedNormal", val);
	}

	@Implementation
	protected void setParkingGuide(boolean val) {
		put("ParkingGuide", val);
	}

	@Implementation
	protected void setPoiAreaCode(int val) {
		put("PoiAreaCode", val);
	}

	@Implementation
	protected void setAroundRange(int val) {
		put("AroundRange", val);
	}

	@Implementation
	protected void setShakeKind(int val) {
		put("ShakeKind", val);
	}

	@Implementation
	protected void setShowCompass(boolean val) {
		put("ShowCompass", val);
	}

	@Implementation
	protected void setSortKind(int val) {
		put("SortKind", val);
	}

	@Implementation
	protected void setStartTimeHour(int val) {
		put("StartTimeHour", val);
	}

	@Implementation
	protected void setStartTimeMinute(int val) {
		put("StartTimeMinute", val);
	}

	@Implementation
	protected void setStrightLine(boolean val) {
		put("StrightLine", val);
	}

	@Implementation
	protected void setTMC(boolean val) {
		put("TMC", val);
	}

	@Implementation
	protected void setTmcRp(boolean val) {
		put("TmcRp", val);
	}

	@Implementation
	protected void setTryout(int val) {
		put("Tryout", val);
	}

	@Implementation
	protected void setVoiceLevel(int val) {
		put("VoiceLevel", val);
	}

	@Implementation
	protected void setVoiceMute(boolean val) {
		put("VoiceMute", val);
	}

	@Implementation
	protected void setVoiceRole(int val) {
		put("VoiceRole", val);
	}

	@Implementation
	protected void setVoiceValue(int val) {
		put("VoiceValue", val);
	}
}
