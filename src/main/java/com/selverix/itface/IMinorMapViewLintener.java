package com.selverix.itface;

/**
* Description: 缩略图监听接口 
*
*/
public interface IMinorMapViewLintener {

	 /** 点击小地图 */
    public void clickMinorMap();
}
