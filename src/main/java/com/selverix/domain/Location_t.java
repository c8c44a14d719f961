/*
 * Integer x/y point that can be passed through an Android Parcel.
 */
package com.selverix.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class Location_t implements Parcelable{
	public int x;
	public int y;
	/**
	 * Explicitly zeroes both coordinates, the same values Java would give by default.
	 */
	public Location_t()
	{
		x = 0;
		y = 0;	
	}
	public Location_t(int x, int y)
	{
		this.x = x;
		this.y = y;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// x is written before y, matching the read order in the Parcel constructor. Changing one
		// order without the other swaps the coordinates.
		dest.writeInt(x);
		dest.writeInt(y);		
	}
	
	public static final Parcelable.Creator<Location_t> CREATOR = new Parcelable.Creator<Location_t>() 
	{		
		@Override
		public Location_t createFromParcel(Parcel source) {
			return new Location_t(source);
		}
		
		@Override
		public Location_t[] newArray(int size) {
			return new Location_t[size];
		}
	};

	public Location_t(Parcel source) {
		x = source.readInt();
		y = source.readInt();
	}
}
