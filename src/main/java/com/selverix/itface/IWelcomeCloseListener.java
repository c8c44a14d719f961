/*
 * Callback with no arguments, raised when the welcome speech has finished playing.
 */
package com.selverix.itface;

public interface IWelcomeCloseListener
{
	/**
	 * 欢迎语 播放完毕	
	 */
	
	public void welcomeClose();
}
