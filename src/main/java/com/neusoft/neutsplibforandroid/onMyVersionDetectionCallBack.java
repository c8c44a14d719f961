package com.neusoft.neutsplibforandroid;

/**
 * 这里的返回值包含升级包的所有信息；
 * <p>
 */
public interface onMyVersionDetectionCallBack {
    /**
     * 另类检测升级接口
     *
     * @param upData 包含所有的状态
     */
    public void myCallBack(UpData upData);
}
