/*
 * Carries four map display settings: scale, azimuth, azimuthAngle and a flag for whether the
 * azimuth may change.
 */
package com.selverix.domain;

public class MapAttribute 
{
	public int scale;
	public int azimuth;
	public int azimuthAngle;
	public boolean isAzimuthChgEnable;

	/**
	 * Leaves all fields at Java defaults: 0 for the ints and false for the flag.
	 */
	public MapAttribute(){
		
	}
	
	/**
	 * Copies each field from the given instance. Since all four are primitives, later changes to
	 * either object do not affect the other. A null argument throws NullPointerException.
	 */
	public MapAttribute(MapAttribute mapAttribute) {
		this.scale = mapAttribute.scale;
		this.azimuth = mapAttribute.azimuth;
		this.azimuthAngle = mapAttribute.azimuthAngle;
		this.isAzimuthChgEnable = mapAttribute.isAzimuthChgEnable;
	}

	public MapAttribute(int scale,int azimuth,int azimuthAngle,boolean isAzimuthChgEnable)
	{
		this.scale = scale;
		this.azimuth =azimuth;
		this.azimuthAngle = azimuthAngle;
		this.isAzimuthChgEnable = isAzimuthChgEnable;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public int getAzimuth() {
		return azimuth;
	}

	public void setAzimuth(int azimuth) {
		this.azimuth = azimuth;
	}

	public int getAzimuthAngle() {
		return azimuthAngle;
	}

	public void setAzimuthAngle(int azimuthAngle) {
		this.azimuthAngle = azimuthAngle;
	}

	public boolean isAzimuthChgEnable() {
		return isAzimuthChgEnable;
	}

	public void setAzimuthChgEnable(boolean isAzimuthChgEnable) {
		this.isAzimuthChgEnable = isAzimuthChgEnable;
	}

}
