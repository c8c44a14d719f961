package com.selverix.domain;

/**
 * A crossing search result, returned by the engine (NaviPoi.getCrossResByIdx, getCrossInfo); no Java
 * code reads it.
 */
public class SdbPoiCrossRec {
}
