package com.selverix.domain;

/**
 * A POI kind, returned by the engine (NaviPoi.getDispPoi, getPoiKindBig, getPoiKindLow); no Java code
 * reads it.
 */
public class SdbKindDesc {
}
