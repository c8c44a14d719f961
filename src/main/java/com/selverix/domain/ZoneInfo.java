/*
 * A plain holder for a map package's numeric code, name and version string.
 */
package com.selverix.domain;

/**
 * 地图压缩包信息
 */
public class ZoneInfo
{
	public int code;
	public String name;
	public String ver;
}
