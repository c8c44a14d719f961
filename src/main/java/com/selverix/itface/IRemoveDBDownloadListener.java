package com.selverix.itface;

/**
 * Returning true tells the caller the map was downloading, so the UI must change.
 */
public interface IRemoveDBDownloadListener
{
    /**
     * 删除下载数据库
     * @param zoneCode 地区域码
     * @param mapKind 地图类型
     * @return true-由于要删除的地图正在下载中需要改变发现及界面、false-反之
     */
    public boolean removeDownloadDB(int zoneCode, int mapKind);
}
