/*
 * Exposes the engine's persisted user settings to Java as one singleton of native getter and
 * setter pairs. These cover map view, voice, speed warnings, electronic eyes, charging piles, TMC,
 * GPS logging and input method. The public constants give the value ranges, steps and codes that
 * the setters take, so UI code can build choices from them without reading native code.
 */
package com.selverix.jni;

public class NaviStore {

	/**
	 * Charge-pile distance settings run from 10,000 to 100,000 in steps of 5,000. That gives
	 * (100000 - 10000) / 5000 = 18 steps, or 19 selectable values.
	 */
	public static final int CHARGE_DIST_MAX = 100 * 1000;
	public static final int CHARGE_DIST_MIN = 10 * 1000;
	public static final int CHARGE_DIST_STEP = 5 * 1000;

	/** 输入方式(手写) */
	public static final int INPUT_KIND_WRITE = 0;
	/** 输入方式(拼音) */
	public static final int INPUT_KIND_PINYIN = 1;

	/** 输入方式(首字母) */
	public static final int INPUT_KIND_PY_FIRST = 2;

	/**
	 * Auto is 0x02, next to day 0x00 and night 0x01, so the three map-color codes are distinct.
	 */
	public static final int MAP_COLOR_AUTO = 0x02;
	/** 地图背景色(白天) */
	public static final int MAP_COLOR_DAY = 0x00;
	/** 地图背景色(黑夜) */
	public static final int MAP_COLOR_NIGHT = 0x01;
	/**
	 * Over-speed settings run from 40 to 180 in steps of 5. That is (180 - 40) / 5 = 28 steps, or
	 * 29 values.
	 */
	public static final int OVER_SPEED_MAX = 180;
	public static final int OVER_SPEED_MIN = 40;
	public static final int OVER_SPEED_STEP = 5;
	/**
	 * Each shake code is a single distinct bit, so codes can be combined with bitwise OR in one
	 * int. For example, SHAKE_FOOD | SHAKE_GAS = 0x81.
	 */
	public static final int SHAKE_BANK = 0x10;
	public static final int SHAKE_FOOD = 0x01;
	public static final int SHAKE_GAS = 0x80;
	public static final int SHAKE_HOSPTIL = 0x20;
	public static final int SHAKE_HOTEL = 0x02;
	public static final int SHAKE_PARK = 0x08;
	public static final int SHAKE_SCENIC = 0x04;

	/** 摇一摇类型(汽车站) */
	public static final int SHAKE_STATION = 0x40;

	/** POI排序类型:距离 */
	public static final int SORT_KIND_DISTANCE = 0;

	/** POI排序类型:推荐度 */
	public static final int SORT_KIND_COMMEND = 1;

	/** POI排序类型:首字母 */
	public static final int SORT_KIND_FIRST_PY = 2;

	/** POI排序类型:类别代码 */
	public static final int SORT_KIND_POI_CODE = 3;

	/**
	 * Upper bound of 10 for the try-out value.
	 */
	public static final int TRY_OUT_MAX = 10;

	/** 语音音量(最小) */
	public static final int VOICE_VAL_MIN = 0;

	/** 语音音量(最大) */
	public static final int VOICE_VAL_MAX = 100;

	/** 语音音量步进 0-100 */
	public static final int VOICE_VAL_STEP = 10;

	/** 语音性别(儿童) */
	public static final int VOICE_ROLE_CHILD = 0x03;

	/** 语音性别(女性) */
	public static final int VOICE_ROLE_FEMALE = 0x01;

	/** 语音性别(男性) */
	public static final int VOICE_ROLE_MALE = 0x02;

	/** 语音播报(简单) */
	public static final int VOICE_LEVEL_SIMPLE = 0x01;

	/** 语音播报(详细) */
	public static final int VOICE_LEVEL_DETAIL = 0x00;

	/**
	 * Stays null until the first getInstance call.
	 */
	private static NaviStore mInstance = null;

	/**
	 * Private, so getInstance is the only way to obtain a NaviStore.
	 */
	private NaviStore() {
	}

	/**
	 * Synchronized, so concurrent first calls still produce one instance.
	 */
	public synchronized static NaviStore getInstance() {
		if (null == mInstance) {
			mInstance = new NaviStore();
		}
		return mInstance;
	}

	/**
	 * Native setup call for the settings store.
	 */
	public native void init();

	/** 查询周边范围 */
	public native int getAroundRange();

	/** 获取路线偏好计算条件 */
	public native int getCalcCond();

	/** 获取车标样式 */
	public native int getCarStyle();

	/** 获取电桩搜索距离 */
	public native int getChargePileDist();

	/** 获取隐藏结束时间 */
	public native int getEndTimeHour();

	/**
	 * The end time is kept as separate hour and minute values, each read by its own native.
	 */
	public native int getEndTimeMinute();

	/**
	 * Font size is a plain int from the engine; no range constant is declared here.
	 */
	public native int getFontSize();

	/** 获取输入方式 */
	public native int getInputChg();

	/** 获取大地图视图方向角 */
	public native int getMajorMapAzimuth();

	/** 获取大地图缩放比例 */
	public native int getMajorMapScale();

	/** 获取地图背景色 */
	public native int getMapColor();

	/** 获取小地图视图方向角 */
	public native int getMinorMapAzimuth();

	/** 获取小地图缩放比例 */
	public native int getMinorMapScale();

	/** 获取当前的网络模式 */
	public native boolean getNetMode();

	/** 获取高速超速预警值 */
	public native int getOverSpeedExpress();

	/** 获取国道超速预警值 */
	public native int getOverSpeedHighway();

	/** 获取普通超速预警值 */
	public native int getOverSpeedNormal();

	/** 获取POI区码 */
	public native int getPoiAreaCode();

	/** 获取摇一摇类型(文件存取) */
	public native int getShakeKind();

	/** 获取POI排序类型 */
	public native int getSortKind();

	/** 获取隐藏开始时间 */
	public native int getStartTimeHour();

	/**
	 * The start time minute pairs with getStartTimeHour in the same split hour/minute form as the
	 * end time.
	 */
	public native int getStartTimeMinute();

	/** 获取试用值 */
	public native int getTryout();

	/** 获取语音详细程度 */
	public native int getVoiceLevel();

	/** 获取语音性别 */
	public native int getVoiceRole();

	/** 获取当前语音音量 */
	public native int getVoiceValue();

	/** 是否到达用户指定地自动切换回车标位置 */
	public native boolean isAutoBackCar();

	/** 查询是否计算电桩距离 */
	public native boolean isChargeCalc();

	/** 判断判否自动弹出电桩列表的开关 */
	public native boolean isChargePileShow();

	/** 是否开启双屏显示 */
	public native boolean isDoubleMap();

	/** 是否驾驶提醒 */
	public native boolean isDriverWarning();

	/** 是否开启电子眼其他 */
	public native boolean isEEyeOther();

	/** 是否开启电子眼超速预警 */
	public native boolean isEEyeOverspeed();

	/** 是否开启电子眼闯红灯 */
	public native boolean isEEyeRedlight();

	/** 是否开启电子眼隧道 */
	public native boolean isEEyeTunnel();

	/** 是否友好擦除路线 */
	public native boolean isEraseRoute();

	/** 判断GPS日志轨迹回放是否开启 */
	public native boolean isGpsPlay();

	/** 判断GPS日志记录是否开启 */
	public native boolean isGpsRec();

	/** 是否开启语音HCI */
	public native boolean isHciTts();

	/** 是否开启仿真导航 */
	public native boolean isMagView();

	/** 是否多线路显示 */
	public native boolean isMutilCus();

	/** 是否开启超速预警 */
	public native boolean isOverSpeedFlag();

	/** 是否停车导航 */
	public native boolean isParkingGuide();

	/** 是否开启指南针 */
	public native boolean isShowCompass();

	/** 返回是否开启简洁语音 */
	public native boolean isStrightLine();

	/** 查询是否启用TMC */
	public native boolean isTMC();

	/**
	 * Boolean TMC-related flag read from native code, separate from isTMC.
	 */
	public native boolean isTmcRp();

	/** 判断是否开启语音静音 */
	public native boolean isVoiceMute();

	/** 设置是否到达用户指定地自动切换回车标位置 */
	public native void setAutoBackCar(boolean auto);

	/** 设置导航路径(计算条件) */
	public native void setCalcCond(int val);

	/** 设置车标 */
	public native void setCarStyle(int val);

	/** 设置是否计算电桩距离 */
	public native void setChargeCalc(boolean val);

	/** 设置电桩搜索距离 */
	public native void setChargePileDist(int val);

	/** 修改是否电桩显示开关 */
	public native void setChargePileShow(boolean val);

	/** 设置双屏显示 */
	public native void setDoubleMap(boolean val);

	/** 设置否驾驶提醒 */
	public native void setDriverWarning(boolean val);

	/** 设置电子眼其他开启 */
	public native void setEEyeOther(boolean val);

	/** 设置电子眼超速预警开启 */
	public native void setEEyeOverspeed(boolean val);

	/** 设置电子眼闯红灯开启 */
	public native void setEEyeRedlight(boolean val);

	/** 设置电子眼隧道开启 */
	public native void setEEyeTunnel(boolean val);

	/** 友好设置擦除路线 */
	public native void setEraseRoute(boolean val);

	/**
	 * Hour and minute are written by separate setters, so updating a full end time takes two
	 * calls.
	 */
	public native void setEndTimeHour(int hour);

	public native void setEndTimeMinute(int minute);

	/**
	 * Setter paired with getFontSize; the value goes to native code unchanged.
	 */
	public native void setFontSize(int val);

	/** 设置GPS日志轨迹回放 */
	public native void setGpsPlay(boolean val);

	/** 设置GPS日志记录 */
	public native void setGpsRec(boolean val);

	/** 设置输入方式 */
	public native void setInputChg(int val);

	/** 设置仿真导航 */
	public native void setMagView(boolean val);

	/** 设置大地图视图方向角 */
	public native void setMajorMapAzimuth(int val);

	/** 设置大地图缩放比例 */
	public native void setMajorMapScale(int val);

	/** 设置地图控件视图背景色 */
	public native void setMapColor(int val);

	/** 设置小地图视图方向角 */
	public native void setMinorMapAzimuth(int val);

	/** 设置小地图缩放比例 */
	public native void setMinorMapScale(int val);

	/** 设置多线路 */
	public native void setMutilCus(boolean val);

	/** 设置网络模式 */
	public native void setNetMode(boolean val);

	/** 设置高速超速预警值 */
	public native void setOverSpeedExpress(int val);

	/** 设置超速预警开启 */
	public native void setOverSpeedFlag(boolean val);

	/** 设置国道超速预警值 */
	public native void setOverSpeedHighway(int val);

	/** 设置普通超速预警值 */
	public native void setOverSpeedNormal(int val);

	/** 设置停车导航 */
	public native void setParkingGuide(boolean val);

	/** 设置POI区码 */
	public native void setPoiAreaCode(int val);

	/** 设置查询范围 */
	public native void setAroundRange(int val);

	/** 设置摇一摇类型(文件存取) */
	public native void setShakeKind(int val);

	/** 设置指南针 */
	public native void setShowCompass(boolean val);

	/** 设置POI排序类型 */
	public native void setSortKind(int val);

	/**
	 * Start time is split the same way as the end time, hour and minute set one at a time.
	 */
	public native void setStartTimeHour(int hour);

	public native void setStartTimeMinute(int minute);

	/** 设置简洁语音 */
	public native void setStrightLine(boolean val);

	/** 设置TMC启用 */
	public native void setTMC(boolean val);

	/**
	 * Setter paired with isTmcRp.
	 */
	public native void setTmcRp(boolean val);

	/** 设置试用值 */
	public native void setTryout(int val);

	/** 设置语音详细程度 */
	public native void setVoiceLevel(int val);

	/** 设置语音静音 */
	public native void setVoiceMute(boolean val);

	/** 设置语音性别 */
	public native void setVoiceRole(int val);

	/** 设置当前语音音量 */
	public native void setVoiceValue(int val);
}
