package com.selverix.domain;

/**
 * Traffic detail of a road, returned by the engine (NaviSdb.getTmcRoad); no Java code reads it.
 */
public class TMCRoadDetail {
}
