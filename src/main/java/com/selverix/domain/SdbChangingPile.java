/*
 * Describes one charging station or pile with its location, contact details, operator, capacity,
 * payment and plug options, and electrical ratings, and implements Parcelable for passing between
 * Android components. Several groups of int constants give the allowed codes. Station types and
 * operators are plain enumerated values, while pile kinds and payment methods are bit flags. The
 * full constructor gives the object its own GeoLocation instances. The Parcel constructor and
 * writeToParcel move every field except distance in one fixed order.
 */
package com.selverix.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class SdbChangingPile implements Parcelable {

    /**
     * Station type codes for csType are sequential values, so the field holds one of them rather
     * than a combination.
     */
    public static final int BDB_CHARGING_STATION_TYPE_UNKOWN = (0); /**<业务类型初始值*/
    public static final int BDB_CHARGING_STATION_TYPE_CS = (1); /**<充电站*/
    public static final int BDB_CHARGING_STATION_TYPE_CS_CHGS = (2); /**<充电站+充电塔*/
    public static final int BDB_CHARGING_STATION_TYPE_CS_COLONY = (3); /**<充电站+集中式*/
    public static final int BDB_CHARGING_STATION_TYPE_CHGS = (4); /**<充电塔/充电桩*/

    /**
     * Pile kind codes are distinct single bits (1, 2, 4, 8), so several can be combined with
     * bitwise OR. For example, NORMAL | FAST gives 0x02 | 0x08 = 0x0A, and a nonzero result of
     * kinds & flag means that kind is present.
     */
    public static final int BDB_CHARGING_PILE_KIND_UNKOWN = (0x00000001); /**<类型未知*/
    public static final int BDB_CHARGING_PILE_KIND_NORMAL = (0x00000002); /**<分散式*/
    public static final int BDB_CHARGING_PILE_KIND_MID = (0x00000004); /**<集中式*/
    public static final int BDB_CHARGING_PILE_KIND_FAST = (0x00000008); /**<充电塔/充电桩*/

    /**
     * Payment codes are also single bits, so payments can hold a set of methods: CASH | IC_CARD =
     * 0x02 | 0x08 = 0x0A.
     */
    public static final int BDB_CHARGING_PILE_PAYMENT_UNKOWN = (0x00000001); /**<支付方式未知*/
    public static final int BDB_CHARGING_PILE_PAYMENT_CASH = (0x00000002); /**<现金*/
    public static final int BDB_CHARGING_PILE_PAYMENT_CREDIT_CARD = (0x00000004); /**<信用卡*/
    public static final int BDB_CHARGING_PILE_PAYMENT_IC_CARD = (0x00000008); /**< 交通卡*/
    public static final int BDB_CHARGING_PILE_PAYMENT_SPECIAL_CARD = (0x00000010); /**<其他*/

    /**
     * Plug type codes for plugsTypes. Unlike the kind and payment groups, several of these values
     * have more than one bit set, so they cannot all be treated as independent single-bit flags.
     */
    public static final int BDB_CHARGING_PILE_PLUGSTYPE_UNKOWN = (0x00000001); /**<类型未知*/
    public static final int BDB_CHARGING_PILE_PLUGSTYPE_NORMAL_3HOLE = android.R.id.background; /**< 3孔分散式充电桩*/
    public static final int BDB_CHARGING_PILE_PLUGSTYPE_NORMAL_7HOLE = (0x02020000); /**< 7孔分散式充电桩*/
    public static final int BDB_CHARGING_PILE_PLUGSTYPE_MID_7HOLE = (0x04040000); /**< 7孔集中式充电桩*/
    public static final int BDB_CHARGING_PILE_PLUGSTYPE_MID_5HOLE = (0x08040000); /**< 5孔集中式充电桩*/
    public static final int BDB_CHARGING_PILE_PLUGSTYPE_MID_3HOLE = (0x10040000); /**< 3孔集中式充电桩*/
    public static final int BDB_CHARGING_PILE_PLUGSTYPE_FAST_CHADEM0 = (0x20080000); /**< 快速充电桩*/
    public static final int BDB_CHARGING_PILE_PLUGSTYPE_AC_3HOLE = (0x00000002); /**< 交流充电桩3孔*/
    public static final int BDB_CHARGING_PILE_PLUGSTYPE_AC_7HOLE = (0x00000004); /**< 交流充电桩7孔*/
    public static final int BDB_CHARGING_PILE_PLUGSTYPE_DC_9HOLE = (0x00000008); /**< 直流充电桩9孔*/

    // 运营商编码
    public static final int BDB_CHARGING_PILE_SP_UNKOWN = 0;
    public static final int BDB_CHARGING_PILE_SP_NATIONAL = 1;
    public static final int BDB_CHARGING_PILE_SP_SOUTH = 2;
    public static final int BDB_CHARGING_PILE_SP_CNPC = 3;
    public static final int BDB_CHARGING_PILE_SP_SINOPEC = 4;
    public static final int BDB_CHARGING_PILE_SP_CNOOC = 5;
    public static final int BDB_CHARGING_PILE_SP_ZD = 6;
    public static final int BDB_CHARGING_PILE_SP_GD = 7;
    public static final int BDB_CHARGING_PILE_SP_AD = 8;

    public static final int BDB_ELECTRIC_CAR_PARKING_NO_LEN = 30;     // 停车编号的长度

    public int id;                          // 关键字ID
    public int kinds;                       // 充电桩类型
    public int distCode;                    // POI所属区域编码
    public GeoLocation pos;                         // POI位置
    public String name;                      // 充电站名称
    public String addr;                      // 充电站地址
    public String tel;                       // POI电话
    /**
     * Not a constructor parameter and not carried through a Parcel. The full constructor sets it
     * to 0, and an object rebuilt from a Parcel also starts at 0.
     */
    public int distance;                    // 当前位置距离
    public GeoLocation guidePos;                    // 导航引导点
    public int sp;                          // 运营商: 参考BDB_CHARGING_PILE_SP_*
    public int csType;                      // 站点类型：参考BDB_CHARGING_STATION_TYPE_*
    public int ebNum;                       // 停车车位数
    public int cpNum;                       // 充电车位数
    public int cpNumSlow;                   // 慢充车位数
    public int cpNumMid;                    // 中速充电车位数
    public int cpNumFast;                   // 快速充电车位数
    public int payments;                     // 支付方式
    public int plugsTypes;                   // 充电接口类型: 参考BDB_CHARGING_PILE_PLUGSTYPE_*
    public int powerMax;                     // 最大功率
    public int voltage;                      // 充电电压
    public int eleCurrent;                   // 充电电流

    /**
     * Leaves pos and guidePos null and every number at 0, unlike the full constructor, which
     * always allocates both locations.
     */
    public SdbChangingPile() {

    }

    /**
     * Allocates its own GeoLocation objects and passes the arguments to their set method instead
     * of storing the caller's references.
     */
    public SdbChangingPile(int id, int kind, int distCode, GeoLocation pos, String name, String addr, String tel, GeoLocation guidePos, int sp, int csType, int ebNum, int cpNum, int cpNumSlow,
            int cpNumMid, int cpNumFast, int payments, int plugsTypes, int powerMax, int voltage, int eleCurrent) {
        this.pos = new GeoLocation();
        this.guidePos = new GeoLocation();
        this.id = id;
        this.kinds = kind;
        this.distCode = distCode;
        this.pos.set(pos);
        // TextUtils.isEmpty is true for null or a zero-length string, so either is replaced by the
        // placeholder name.
        this.name = TextUtils.isEmpty(name) ? "无名称道路" : name;
        this.addr = addr;
        this.tel = tel;
        this.distance = 0;
        this.guidePos.set(guidePos);
        this.sp = sp;
        this.csType = csType;
        this.ebNum = ebNum;
        this.cpNum = cpNum;
        this.cpNumSlow = cpNumSlow;
        this.cpNumMid = cpNumMid;
        this.cpNumFast = cpNumFast;
        this.payments = payments;
        this.plugsTypes = plugsTypes;
        this.powerMax = powerMax;
        this.voltage = voltage;
        this.eleCurrent = eleCurrent;
    }

    /**
     * Reads fields in the same order writeToParcel writes them: three ints, pos, three strings,
     * guidePos, then twelve ints. Any change to one side must be mirrored on the other.
     */
    public SdbChangingPile(Parcel in) {
        id = in.readInt();
        kinds = in.readInt();
        distCode = in.readInt();
        // Unlike the full constructor, this keeps the GeoLocation objects that readParcelable
        // creates, and they are null if null was written.
        pos = in.readParcelable(GeoLocation.class.getClassLoader());
        name = in.readString();
        addr = in.readString();
        tel = in.readString();
        guidePos = in.readParcelable(GeoLocation.class.getClassLoader());
        sp = in.readInt();
        csType = in.readInt();
        ebNum = in.readInt();
        cpNum = in.readInt();
        cpNumSlow = in.readInt();
        cpNumMid = in.readInt();
        cpNumFast = in.readInt();
        payments = in.readInt();
        plugsTypes = in.readInt();
        powerMax = in.readInt();
        voltage = in.readInt();
        eleCurrent = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(kinds);
        dest.writeInt(distCode);
        // A null location is written as null and read back as null.
        dest.writeParcelable(pos, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeString(name);
        dest.writeString(addr);
        dest.writeString(tel);
        dest.writeParcelable(guidePos, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeInt(sp);
        dest.writeInt(csType);
        dest.writeInt(ebNum);
        dest.writeInt(cpNum);
        dest.writeInt(cpNumSlow);
        dest.writeInt(cpNumMid);
        dest.writeInt(cpNumFast);
        dest.writeInt(payments);
        dest.writeInt(plugsTypes);
        dest.writeInt(powerMax);
        dest.writeInt(voltage);
        dest.writeInt(eleCurrent);
    }

    /**
     * Android uses this to rebuild instances from a Parcel. newArray returns an array whose slots
     * are all null.
     */
    public static final Parcelable.Creator<SdbChangingPile> CREATOR = new Parcelable.Creator<SdbChangingPile>() {
        @Override
        public SdbChangingPile[] newArray(int size) {
            return new SdbChangingPile[size];
        }

        @Override
        public SdbChangingPile createFromParcel(Parcel source) {
            return new SdbChangingPile(source);
        }
    };

}
