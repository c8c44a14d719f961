/*
 * Callback used to refresh the history page after the keyword history is cleared.
 */
package com.selverix.itface;

public interface IHistoryClearListener
{
    /**
     * 导航中的设置页面清除搜索关键字历史记录时候更新历史记录页面
     */
    public void onClearHistory();
}
