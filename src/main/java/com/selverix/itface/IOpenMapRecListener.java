package com.selverix.itface;

/**
 * 大图操作标记监听（收藏、家、公司）
 */
public interface IOpenMapRecListener
{
    /**
     * @param kind : 1、收藏；2、家；3、公司
     * @return 数量
     */
    public int getResCount(int kind);
    
    /**
     * @param kind 1、收藏；2、家；3、公司
     * @param sn 索引值
     * @return result对象
     */
    public Object getResByIdx(int kind, int sn);
}
