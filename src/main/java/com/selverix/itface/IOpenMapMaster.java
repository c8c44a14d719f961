package com.selverix.itface;

import com.selverix.domain.WdSearchPoint;

/**
 * 显示大图管理接口
 */
public interface IOpenMapMaster
{
    /**
     * 是否大图最前面
     */
    public boolean isStart();
    
    /**
     * 是否大图最后面
     */
    public boolean isEnd();
    
    /**
     * 获取下一页
     */
    public WdSearchPoint getNextSearchPoint();
    
    /**
     * 获取上一页
     */
    public WdSearchPoint getPrevSearchPoint();
}
