/*
 * Describes one EEye point with its kind, speed limit, warning distance, positions and contact
 * text, and passes it between components as a Parcelable. writeToParcel and the Parcel constructor
 * must handle the fields in the same order, and Parcel uses CREATOR to rebuild instances and
 * arrays from that stream.
 */
package com.selverix.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 电子眼信息
 */
public class EEye implements Parcelable {
    // 电子眼类型
	public static final int KIND_RED_LIGHT = 0;     // 电子眼类型：闯红灯监控电子眼
    /**
     * These kind codes 0 to 2 differ from the EEyeInfo kind codes, where red light is 1, speed
     * limit 2 and monitor 5, so values must be mapped when moving between the two.
     */
    public static final int KIND_SPEED_LIMIT = 1;   // 电子眼类型：提示限制速度电子眼
    public static final int KIND_MONITOR = 2;       // 电子眼类型：一般监控电子眼
    /**
     * Speed limits run from 40 to 160 in steps of 10, giving (160 - 40) / 10 + 1 = 13 settings,
     * and the default 50 lies on that grid.
     */
    public static final int LIMIT_SPEE_MIN = 40;    // 最低限速（限制最小值）
    public static final int LIMIT_SPEE_MAX = 160;   // 最高限速（限制最大值）
    public static final int STEP_LIMIT_SPEED = 10;  // 限速调节步长
    public static final int DEFAULT_SPEED = 50;     // 默认限速速度
    public static final int DEFAULT_DIST = 500;     // 默认播报距离
    /**
     * Warning distances run from 100 to 1000 in steps of 100, ten settings, and the default 500 is
     * among them.
     */
    public static final int GUIDE_DIST_MAX = 1000;  // 最大提醒距离
    public static final int GUIDE_DIST_MIN = 100;   // 最小提醒距离
    public static final int STEP_DIST = 100;        // 距离调节步长
    public int sn;  // 序号
    public int id;  // 电子眼编号

    public int guideDist;  // 预警距离
    public GeoLocation pos;  // 位置
    public GeoLocation guidePos;  // 导航位置
    public String name;  // 电子眼名称
    public String addr; // 地址
    public String tel; // 电话
    public int kind; // 电子眼类型：KIND_RED_LIGHT，KIND_SPEED_LIMIT，KIND_MONITOR
    public int poiKind;  // POI类别
    public int limitSpeed; // 限速速度
    public int chargePileId; // 充电桩的id
    
 
    /**
     * Allocates both positions so their getters never return null on a default instance; the
     * strings stay null.
     */
    public EEye() {
    	pos = new GeoLocation();
    	guidePos = new GeoLocation();
    }
    // 构造函数
    public EEye(int guideDist, int kind, int limitSpeed, int poiKind, int chargePileId, GeoLocation pos,
            GeoLocation guidePos, String name, String addr, String tel) {
        // sn and id start at 0; pos and guidePos keep the caller's references, and an empty or
        // null name becomes a fixed placeholder text.
        this.sn = 0;
        this.id = 0;
        this.guideDist = guideDist;
        this.kind = kind;
        this.limitSpeed = limitSpeed;
        this.poiKind = poiKind;
        this.chargePileId = chargePileId;
        this.pos = pos;
        this.guidePos = guidePos;
        this.name = TextUtils.isEmpty(name) ? "\u65e0\u540d\u79f0\u9053\u8def" : name;
        this.addr = addr;
        this.tel = tel;
    }   
    
    public int getSn() {
		return sn;
	}

	public void setSn(int sn) {
		this.sn = sn;
	}

	public int getId() {
		return id;
	}


	public void setId(int id) {
		this.id = id;
	}


	public int getGuideDist() {
		return guideDist;
	}


	public void setGuideDist(int guideDist) {
		this.guideDist = guideDist;
	}


	public int getKind() {
		return kind;
	}


	public void setKind(int kind) {
		this.kind = kind;
	}


	public int getLimitSpeed() {
		return limitSpeed;
	}


	public void setLimitSpeed(int limitSpeed) {
		this.limitSpeed = limitSpeed;
	}


	public int getPoiKind() {
		return poiKind;
	}


	public void setPoiKind(int poiKind) {
		this.poiKind = poiKind;
	}


	public GeoLocation getPos() {
		return pos;
	}


	public void setPos(GeoLocation pos) {
		this.pos = pos;
	}


	public GeoLocation getGuidePos() {
		return guidePos;
	}


	public void setGuidePos(GeoLocation guidePos) {
		this.guidePos = guidePos;
	}


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public String getAddr() {
		return addr;
	}


	public void setAddr(String addr) {
		this.addr = addr;
	}


	public String getTel() {
		return tel;
	}


	public void setTel(String tel) {
		this.tel = tel;
	}


	public int getChargePileId() {
		return chargePileId;
	}


	public void setChargePileId(int chargePileId) {
		this.chargePileId = chargePileId;
	}


	@Override
    public int describeContents() {
        // No file descriptors are written, so the content flag is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is sn, id, guideDist, limitSpeed, kind, poiKind, chargePileId, then both
        // positions, then the three strings; limitSpeed comes before kind, unlike the field
        // declarations, and the Parcel constructor depends on exactly this order.
        dest.writeInt(sn);
        dest.writeInt(id);
        dest.writeInt(guideDist);
        dest.writeInt(limitSpeed);
        dest.writeInt(kind);
        dest.writeInt(poiKind);
        dest.writeInt(chargePileId);

        // Each position is written as a nested Parcelable, so a null position comes back as null.
        dest.writeParcelable(pos, 1);
        dest.writeParcelable(guidePos, 1);
        
    	dest.writeString(name);
        dest.writeString(addr);
        dest.writeString(tel);
    }
    
    /**
     * Reads without the placeholder rule, so a name arrives exactly as it was written, null
     * included.
     */
    public EEye(Parcel in) {
        this.sn = in.readInt();
        this.id = in.readInt();
        this.guideDist = in.readInt();
        this.limitSpeed = in.readInt();
        this.kind = in.readInt();
        this.poiKind = in.readInt();
        this.chargePileId = in.readInt();

        // GeoLocation's class loader lets Parcel find the class named in the stream.
        this.pos = in.readParcelable(GeoLocation.class.getClassLoader());
        this.guidePos = in.readParcelable(GeoLocation.class.getClassLoader());
        
        this.name = in.readString();
        this.addr = in.readString();
        this.tel = in.readString();        
    }

    public static final Creator<EEye> CREATOR = new Creator<EEye>() {
        @Override
        public EEye[] newArray(int size) {
            return new EEye[size];
        }

        @Override
        public EEye createFromParcel(Parcel source) {
            return new EEye(source);
        }
    };
}
