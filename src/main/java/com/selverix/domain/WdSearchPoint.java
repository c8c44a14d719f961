/*
 * A parcelable map point that carries a kind from the WD_POINT_KIND constants, a second kind code,
 * a name, a position, an address and a phone number. Instances are filled by the full constructor,
 * copied field by field with set, or rebuilt from a Parcel through CREATOR. CREATOR reads the
 * fields in the same order that writeToParcel writes them.
 */
package com.selverix.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class WdSearchPoint implements Parcelable
{
    public static final int WD_POINT_KIND_INVALID = -1;			//无效类型
    public static final int WD_POINT_KIND_HISTRY_START = 0; 	//历史起点
    public static final int WD_POINT_KIND_HISTRY_DEST = 1;		//历史终点
    public static final int WD_POINT_KIND_USER_MARK = 2;	    //个人标注
    public static final int WD_POINT_KIND_EEYE = 3;          	//电子眼
    public static final int WD_POINT_KIND_POI = 4;           	//POI
    public static final int WD_POINT_KIND_OFEEN_USE_POINT_HOME = 5;     //常用点-家
    public static final int WD_POINT_KIND_OFEEN_USE_POINT_COMPANY = 6;  //常用点-公司
    public static final int WD_POINT_KIND_OFEEN_USE_POINT_PT_1 = 7;     //常用点-其他1
    public static final int WD_POINT_KIND_OFEEN_USE_POINT_PT_2 = 8;     //常用点-其它2
    public static final int WD_POINT_KIND_OFEEN_USE_POINT_PT_3 = 9;     //常用点-其它3
    public static final int WD_POINT_KIND_OFEEN_USE_POINT_PT_4 = 10;    //常用点-其它4
    public static final int WD_POINT_KIND_OPEN_MAP_ICON = 11;           //左上角工具栏的icon点位置
    public static final int WD_POINT_KIND_CHARGING_PILE = 12;           //充电桩
    /**
     * This is the number of kinds from 0 through 12, which is 13. The invalid kind, -1, is not
     * counted.
     */
    public static final int WD_POINT_KIND_CNT = 13;

    public int pointKind;      //点类型
    public int kindCode;
    public String name;        //名称
    /**
     * The field is created with each instance, so the full constructor and set can fill it through
     * pos.set.
     */
    public GeoLocation pos = new GeoLocation();   //位置

    public String addr;        //地址
    public String tel;         //电话

    public WdSearchPoint()
    {

    }

    //初始化该对象
    public WdSearchPoint(int pointKind,int kindCode, String name, GeoLocation pos, String addr,
                         String tel)
    {
        this.pointKind = pointKind;							//点类型
        this.kindCode = kindCode;
        // An empty or null name becomes a fixed placeholder. set, setName and the Parcel
        // constructor store the name as given, so they can still leave it null or empty.
        this.name = TextUtils.isEmpty(name) ? "无名称道路" : name;    //名称
        // Writes into this object's own position and does not keep the caller's reference.
        this.pos.set(pos);								    //位置(经纬度)
        this.addr = addr;                                   //地址
        this.tel = tel;                                     //电话
    }

    public void set(WdSearchPoint searchPoint)
    {
        this.pointKind=searchPoint.pointKind;
        this.kindCode = searchPoint.kindCode;
        this.name = searchPoint.name;
        this.pos.set(searchPoint.pos);
        this.addr = searchPoint.addr;
        this.tel = searchPoint.tel;
    }

    public int getPointKind()
    {
        return pointKind;
    }
    public void setPointKind(int pointKind)
    {
        this.pointKind = pointKind;
    }

    public int getKindCode()
    {
        return kindCode;
    }
    public void setKindCode(int kindCode)
    {
        this.kindCode = kindCode;
    }

    public GeoLocation getPos()
    {
        return pos;
    }
    public void setPos(GeoLocation pos)
    {
        // Unlike the constructor and set, this stores the caller's object itself. Later changes
        // made through either reference are then seen by both.
        this.pos = pos;
    }

    public String getName()
    {
        return name;
    }
    public void setName(String name)
    {
        this.name = name;
    }

    public String getAddr() {
        return addr;
    }
    public void setAddr(String addr)
    {
        this.addr = addr;
    }

    public String getTel()
    {
        return tel;
    }
    public void setTel(String tel)
    {
        this.tel = tel;
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them: two ints, then the name,
     * position, address and phone. A mismatch shifts every later field. The position read here
     * replaces the object made by the field initializer.
     */
    public WdSearchPoint(Parcel in)
    {
        this.pointKind = in.readInt();
        this.kindCode = in.readInt();
        this.name = in.readString();
        this.pos = (GeoLocation) in.readParcelable(GeoLocation.class.getClassLoader());
        this.addr = in.readString();
        this.tel = in.readString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(this.pointKind);
        dest.writeInt(this.kindCode);
        dest.writeString(this.name);
        dest.writeParcelable(this.pos, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeString(this.addr);
        dest.writeString(this.tel);
    }

    /**
     * Android looks up this static field by name to rebuild single instances and arrays when
     * unparcelling.
     */
    public static final Creator<WdSearchPoint> CREATOR = new Creator<WdSearchPoint>()
    {

        @Override
        public WdSearchPoint[] newArray(int size)
        {
            return new WdSearchPoint[size];
        }

        @Override
        public WdSearchPoint createFromParcel(Parcel source)
        {
            return new WdSearchPoint(source);
        }
    };
}
