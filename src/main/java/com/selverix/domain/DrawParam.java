/*
 * Holds the car position and angle, several display switches and a search point. The constructor
 * turns FollowCar on and allocates CarGeoPos; every other switch starts false and SearchPoint
 * starts null.
 */
package com.selverix.domain;

public class DrawParam
{
	public GeoLocation CarGeoPos;
	public long CarAngle;
	public boolean FollowCar;
	public boolean EnableDispCar;
	public boolean EnableCenterSink ;
	public boolean EnableStraightGuideLine;
	public WdSearchPoint SearchPoint;
	
	public DrawParam(){
		FollowCar = true;
		CarGeoPos = new GeoLocation();
	}
	
	public GeoLocation getCarGeoPos() {
		return CarGeoPos;
	}
	public void setCarGeoPos(GeoLocation carGeoPos) {
		CarGeoPos = carGeoPos;
	}
	public long getCarAngle() {
		return CarAngle;
	}
	public void setCarAngle(long carAngle) {
		CarAngle = carAngle;
	}
	/**
	 * These Boolean getters and setters box and unbox the primitive fields, so passing null to any
	 * Boolean setter throws a NullPointerException.
	 */
	public Boolean getFollowCar() {
		return FollowCar;
	}
	public void setFollowCar(Boolean followCar) {
		FollowCar = followCar;
	}
	public Boolean getEnableDispCar() {
		return EnableDispCar;
	}
	public void setEnableDispCar(Boolean enableDispCar) {
		EnableDispCar = enableDispCar;
	}
	public Boolean getEnableCenterSink() {
		return EnableCenterSink;
	}
	public void setEnableCenterSink(Boolean enableCenterSink) {
		EnableCenterSink = enableCenterSink;
	}
	
	public boolean isEnableStraightGuideLine() {
		return EnableStraightGuideLine;
	}
	public void setEnableStraightGuideLine(boolean enableStraightGuideLine) {
		EnableStraightGuideLine = enableStraightGuideLine;
	}

}
