package com.selverix.itface;

/** 
 *  百度GPS信息
 */
public interface IBaiduGpsInfoListener
{
    /**
     * 百度GPS信息
     * @param longitude 经度
     * @param latitude 纬度
     * @param speed 速度
     */
    public void OnBaiduGpsInfo(String longitude, String latitude, String speed);
}
