package com.selverix.domain;

/**
 * A 3D building, returned by the engine (NaviPoi.get3DBuildingByIdx); no Java code reads it.
 */
public class Sdb3DBuildRec {
}
