package com.selverix.jni;

import com.selverix.dbdownload.CityRec;
import com.selverix.dbdownload.CityUnit;
import com.selverix.itface.IRemoveDBDownloadListener;

/**
 * Download management backed by native code; the constructor runs native init.
 */
public class NaviDownload
{
    private static IRemoveDBDownloadListener mIRemoveDBDownloadListener;
    private static NaviDownload mInstance = null;
    /**
     * Public, so callers can create extra instances and each one calls init again.
     */
    public NaviDownload()
    {
        // Its return value, 0 for failure, is ignored.
        init();
    }
    /**
     * Lazy singleton without locking.
     */
    public static NaviDownload getInstance()
    {
        if (mInstance == null) {
            mInstance = new NaviDownload();
        }
        return mInstance;
    }

    /**
     * 获取数据库版本
     * @return 数据库版本
     */
    public static native String getDBVer();

    /**
     * 设置数据库版本
     * @param ver 数据库版本
     */
    public native static int setDBVer(String ver);

    /**
     * 获取手表使用数据库版本
     * @return 数据库版本
     */
    public static native String getUseDBVer();
    /**
     * 增加待下载列表
     * @param zoneCode 地区编码
     * @param mapKind 地图类型
     * @param size 数据库大小
     * @param cityName 城市名称
     * @param firstLetter 首字母
     * @param download 下载信息
     * @return 0-failure, >0-index
     */
    public static native int add(int zoneCode, int mapKind, int size, String cityName, String firstLetter, CityUnit download);
    /**
     * 开始下载
     * @param zoneCode 地区编号
     * @return 0-failure, >0-index
     */
    public static native int start(int zoneCode, int mapKind);

    /**
     * 重新开始
     * @param zoneCode 地区编号
     * @return 0-failure, >0-index
     */
    public static native int reset(int zoneCode, int mapKind);
    
    /**
     * 暂停下载
     * @param zoneCode 地区编号
     * @return 0-failure, >0-index
     */
    public static native int pause(int zoneCode, int mapKind);
    
    /**
     * 恢复下载
     * @param zoneCode 地区编号
     * @return 0-failure, >0-index
     */
    public static native int resume(int zoneCode, int mapKind);
    /**
     * 移除下载
     * @param zoneCode 地区编号
     * @return true-success, false-failure
     */
    public static native boolean remove(int zoneCode, int mapKind);
    
    /**
     * 更新下载信息
     * @param zoneCode 地区编号
     * @param download 下载信息
     * @param merge 下载信息合并
     * @return 0-failure, >0-index
     */
    public static native int update(int zoneCode, int mapKind, CityUnit download, boolean merge);
    /**
     * 根据下载编码获取下载信息
     * @param zoneCode 地区编码
     * @param mapKind 地图类型
     * @return 下载信息
     */
    public static native CityUnit getCityUnit(int zoneCode, int mapKind);
    
    /**
     * 根据下载编码获取下载信息
     * @param zoneCode 地区编码
     * @return 下载信息
     */
    public static native CityUnit getCityUnitWithStatus(int zoneCode, int status);
    /**
     * 获取下载状态
     * @param zoneCode 地区编号
     * @return 下载状态
     */
    public static native CityRec getCityRecByCode(int zoneCode, int mapKind);

    /**
     * 根据状态获取下载数
     * @param select 选中
     * @return 下载数
     */
    public static native int getCityRecCountByStatus(boolean select);
    
    /**
     * 根据状态获取下载数据
     * @param select 选中
     * @param index 序号
     * @return 下载数据
     */
    public static native CityRec getCityRecByStatus(boolean select, int index);

    /**
     * @param select 选中
     * @return 下载大小
     */
    public static native String getSelectCityRecSize(boolean select);

    /**
     * 是否含有选中数据
     * @param select 选中
     * @return true-exist,false-none
     */
    public static native boolean isHasSelectCityRec(boolean select);

    /**
     * 是否含有已完成数据
     * @return true-exist,false-none
     */
    public static native boolean isHasFinishCityRec();
    
    /**
     * 是否含有正在下载数据
     * @return true-exist,false-none
     */
    public static native boolean isHasDoingCityRec();
    
    /**
     * 是否全选
     * @param select 选中
     * @return true-selected,false-none
     */
    public static native boolean isSelectAllCityRec(boolean select);

    /**
     * 选中所有数据
     * @param select 选中
     * @param refresh 刷新
     * @return 数量
     */
    public static native int selectAllCityRec(boolean select, boolean refresh);

    /**
     * 选中指定号数据
     * @param select 选中
     * @param sn 编号
     * @param refresh 刷新
     * @return 数量
     */
    public static native int selectCityRecByIdx(boolean select, int sn, boolean refresh);
    /**
     * 根据序号查看是否选中
     * @param select 选中
     * @param sn 编号
     * @return true-exist,false-none
     */
    public static native boolean isSelectCityRecByIdx(boolean select, int sn);

    /**
     * 获取等待下载信息
     * @param zoneCode 地区编号
     * @return 下载信息
     */
    public static native CityUnit getWaitCityUnit(int zoneCode);
    
    /**
     * 删除选中数据
     * @param select 选中
     */
    public static native int removeSelectCityRec(boolean select);

    /**
     * 地图使用刷新
     * @param zoneCode 地区编号
     * @param mapKind 地图类型
     */
    public static native void setMapUsing(int zoneCode, int mapKind);

    /**
     * 刷新缓存,供导航sdk使用
     */
    public static native void clearMap(int zoneCode, int mapKind);
    /**
     * Native refresh of the map cache.
     */
    public static native void refreshMap();
    
    /**
     * Static field, so the last listener registered on any instance wins.
     */
    public void registerIRemoveDBDownloadListener(IRemoveDBDownloadListener listener) {
        mIRemoveDBDownloadListener = listener;
    }
    /**
     * 移除地图信息调用回调
     * @param iZoneCode
     * @param iMapKind
     * @return 监听器的处理结果，无监听器时为false
     */
    public static boolean removeCityRec(int iZoneCode, int iMapKind) {
        
        // Defaults to false when no listener is registered.
        boolean isStopDL = false;
        if (mIRemoveDBDownloadListener != null) {
            // Called with the native codes; true means the map being removed was downloading.
            isStopDL = mIRemoveDBDownloadListener.removeDownloadDB(iZoneCode, iMapKind);
        }
        
        return isStopDL;
    }

    /**
     * 初始化下载管理器
     * @return 0-failure,1-success
     */
    public native static int init();

}
