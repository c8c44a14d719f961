package com.selverix.itface;

/**
 * The result argument is the number of search results.
 */
public interface ISearchFinishListener
{
    /**
     * 搜索结果
     * @param result 结果数量
     */
    public void searchFinish(int result);
}
