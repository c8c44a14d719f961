/*
 * Holds a marked location with guidance and POI details, and implements Parcelable so it can be
 * passed between Android components. The no-argument constructor leaves every field at its
 * default. The full constructor sets sn and id to 0 and replaces a missing name with a
 * placeholder. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.selverix.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class Mark implements Parcelable {

	public int sn;//标注编号sn
	public int id;//记录ID
	public int voiceKind;//引导播报类型
	public int poiKind; //POI类型
	public int chargePileId;
	public GeoLocation pos; //标注位置
	public GeoLocation guidePos; //引导点位置
	public String name; //标注名称
	public String addr; //标注地址
	public String tel; //POI电话
	public Mark() {
	      super();
    }

    /**
     * sn and id are not parameters; they start at 0 and can only be changed afterwards through
     * setSn, setId or the public fields.
     */
    public Mark(int voiceKind,int poiKind, int chargePileId, GeoLocation pos, GeoLocation guidePos, String name, String addr,String tel) {
		super();
		this.sn = 0;
		this.id = 0;
		this.voiceKind = voiceKind;
		this.poiKind = poiKind;
		this.chargePileId = chargePileId;
		this.pos = pos;
		this.guidePos = guidePos;
		// Both null and an empty string become the placeholder name. setName and the Parcel
		// constructor store whatever they are given.
		this.name = (name == null || TextUtils.isEmpty(name) ? "无名称道路" : name);
		this.addr = addr;
		this.tel = tel;
    }

	public int getSn(){
		return sn;
	}
	public void setSn(int sn){
		this.sn = sn;
	}
	public int getId(){
		return id;
	}
	public void setId(int id){
		this.id = id;
	}	
	public int getVoiceKind(){
		return voiceKind;
	}
	public void setVoiceKind(int voiceKind){
		this.voiceKind = voiceKind;
	}	
	public int getPoiKind() {
        return poiKind;
    }
    public void setPoiKind(int poiKind) {
        this.poiKind = poiKind;
    }
    public GeoLocation getPos(){
		return pos;
	}
    public void setPos(GeoLocation pos){
		this.pos = pos;
	}    
    public GeoLocation getGuidePos(){
		return guidePos;
	}
    public void setGuidePos(GeoLocation guidePos){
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
   
    /**
     * Reads fields in exactly the order writeToParcel wrote them: five ints, two GeoLocation
     * parcelables, then three strings. GeoLocation's class loader is passed so the nested objects
     * can be recreated.
     */
    public Mark(Parcel in){
    	this.sn = in.readInt();
		this.id = in.readInt();
		this.voiceKind = in.readInt();
		this.poiKind = in.readInt();
		this.chargePileId = in.readInt();
		this.pos = in.readParcelable(GeoLocation.class.getClassLoader());	
		this.guidePos = in.readParcelable(GeoLocation.class.getClassLoader());	
		this.name = in.readString();
		this.addr = in.readString();
		this.tel = in.readString();
    }
    
    @Override
    public int describeContents() {
    	return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	dest.writeInt(sn);
    	dest.writeInt(id);
		dest.writeInt(voiceKind);
		dest.writeInt(poiKind);
		dest.writeInt(chargePileId);
		// A null pos or guidePos is written as null and comes back as null from readParcelable.
		dest.writeParcelable(pos, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		dest.writeParcelable(guidePos, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeString(name);
        dest.writeString(addr);
        dest.writeString(tel);
    }
	

	/**
	 * Used by Android to rebuild Mark instances from a Parcel. newArray only allocates, leaving
	 * every slot null.
	 */
	public static final Parcelable.Creator<Mark> CREATOR = new Parcelable.Creator<Mark>() {

		@Override
		public Mark[] newArray(int size) {
			return new Mark[size];
		}

		@Override
		public Mark createFromParcel(Parcel source) {
			return new Mark(source);
		}
	};
	public int getChargePileId() {
		return chargePileId;
	}
	public void setChargePileId(int chargePileId) {
		this.chargePileId = chargePileId;
	}

		
}
