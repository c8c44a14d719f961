package com.selverix.itface;

/**
 * Description: 车道更新
 *
 */
public interface ILaneUpdateListener {

	/**
	 * 车道更新
	 */
	public void LaneUpate(boolean isUpdate);
}
