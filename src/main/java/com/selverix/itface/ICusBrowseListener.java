package com.selverix.itface;

/**
 * Receives the serial number and name of the route being browsed.
 */
public interface ICusBrowseListener
{
    /**
     * 路线浏览通知
     * @param sn 序号
     * @param name 名称
     */
    public void cusBrowseNotify(int sn, String name);
}
