/*
 * A mutable longitude and latitude pair that Android can pass between components as a Parcelable.
 * CREATOR rebuilds one through the Parcel constructor, which reads the two longs back in the order
 * writeToParcel wrote them.
 */
package com.selverix.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A map position in units of 1/2560 arc-second; both values 0 means unset.
 */
public class GeoLocation implements Parcelable {

	public long Longitude; //经度
	public long Latitude; //纬度

	public GeoLocation() {
	}

	public GeoLocation(long lon, long lat) {
		this.Longitude = lon;
		this.Latitude = lat;
	}

	public GeoLocation(Parcel in) {
		// Must mirror writeToParcel exactly, longitude first and then latitude, or the two values
		// come back swapped.
		this.Longitude = in.readLong();
		this.Latitude = in.readLong();
	}

	//复制另一点的坐标
	public void set(GeoLocation pos) {
		// A null pos throws NullPointerException here, unlike equal, which checks for null.
		this.Longitude = pos.Longitude;
		this.Latitude = pos.Latitude;
	}

	public long getLongitude() {
		return Longitude;
	}

	public long getLatitude() {
		return Latitude;
	}

	public boolean equal(GeoLocation pos) {
		// Returns false for null instead of throwing, so callers can compare against a point that
		// may be unset.
		return pos != null && Longitude == pos.Longitude && Latitude == pos.Latitude;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(Longitude);
		dest.writeLong(Latitude);
	}

	public static final Parcelable.Creator<GeoLocation> CREATOR = new Parcelable.Creator<GeoLocation>() {

		@Override
		public GeoLocation[] newArray(int size) {
			return new GeoLocation[size];
		}

		@Override
		public GeoLocation createFromParcel(Parcel source) {
			return new GeoLocation(source);
		}
	};
}
