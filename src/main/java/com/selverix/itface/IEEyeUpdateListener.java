package com.selverix.itface;

/**
 * Description: 电子眼更新
 *
 */
public interface IEEyeUpdateListener {

	/**
	 * 电子眼更新
	 */
	public void EEyeUpdate(boolean isUpdate);
}
