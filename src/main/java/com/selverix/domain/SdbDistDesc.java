/*
 * Describes a district by numeric code, name, position and pinyin initials.
 */
package com.selverix.domain;

public class SdbDistDesc {
	public long code;
	public String name;
	public GeoLocation pos;

	// 汉字拼音首字母， 例如中国， 其值为ZG
	public String pinyinFirst;

	/**
	 * Allocates pos so that copy() can call set on it right away.
	 */
	public SdbDistDesc() {
		pos = new GeoLocation();
	}

	/**
	 * Keeps its own GeoLocation and passes the argument to its set method. setPos, by contrast,
	 * stores the caller's reference directly.
	 */
	public SdbDistDesc(long code, String name, GeoLocation pos, String pinyinFirst) {
		super();
		this.code = code;
		this.name = name;
		this.pos = new GeoLocation();
		this.pos.set(pos);
		this.pinyinFirst = pinyinFirst;
	}

	/**
	 * Builds a new instance whose pos is its own GeoLocation filled through set. The two String
	 * references are shared, and Java strings are immutable.
	 */
	public SdbDistDesc copy(){
		SdbDistDesc sdbDistDesc = new SdbDistDesc();
		sdbDistDesc.name = name;
		sdbDistDesc.code = code;
		sdbDistDesc.pinyinFirst = pinyinFirst;
		sdbDistDesc.pos.set(pos);
		return sdbDistDesc;
	}
	public long getCode() {
		return code;
	}

	public void setCode(long code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public GeoLocation getPos() {
		return pos;
	}

	public void setPos(GeoLocation pos) {
		this.pos = pos;
	}

	public String getPinyinFirst() {
		return pinyinFirst;
	}

	public void setPinyinFirst(String pinyinFirst) {
		this.pinyinFirst = pinyinFirst;
	}

}
