package com.selverix.itface;

import com.selverix.domain.MapAttribute;

/** 
 *  大地图卫星地图属性改变
 */
public interface IMajorMapAttributeChgNotifyListener
{
    /**
     * 大地图地图属性改变
     * @param mapAttr 地图属性
     */
    public void MajorMapAttributeChgNotify(MapAttribute mapAttr);
}
