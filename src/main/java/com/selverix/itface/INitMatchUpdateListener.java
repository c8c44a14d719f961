package com.selverix.itface;

import com.selverix.domain.NITMatchResult;

/** 
 *  路网匹配结果更新监听
 */
public interface INitMatchUpdateListener
{
    /**
     * 路网匹配结果更新
     * @param matchRet 匹配结果
     */
    public void NitMatchUpdate(NITMatchResult matchRet);
}
