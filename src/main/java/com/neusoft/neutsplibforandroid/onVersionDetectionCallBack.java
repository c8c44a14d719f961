package com.neusoft.neutsplibforandroid;

/**
 * 版本检测的回调
 * <p>
 */
public interface onVersionDetectionCallBack {


    /**
     * 检测结果的回调；
     *
     * @param status         结果
     * @param msg            消息
     * @param resTime        返回时间
     * @param versionstate   版本状态
     * @param isAutoUpdate   是否自动升级
     * @param packgeSize     文件大小
     * @param md5            MD5值
     */
    public void onDetectionCallBack(boolean status, String msg,
                                    String resTime, String versionstate, boolean isAutoUpdate, String packgeSize, String md5);

    /**
     * 版本检测主方法退出之前的监听
     *
     * @param status       结果代码
     * @param msg          消息
     * @param resTime      返回时间
     * @param versionstate 版本状态
     */
    public void onFinish(String status, String msg, String resTime, String versionstate);


}
