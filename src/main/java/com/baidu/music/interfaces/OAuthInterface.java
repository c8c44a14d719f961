/*
 * Declares one callback that receives an integer status once authorization finishes.
 */
package com.baidu.music.interfaces;

/**
 * SDK授权过程中的相关接口
 *
 */
public interface OAuthInterface {
	
	/**
	 * OAuth授权完成后需要调用的接口
	 */
	interface onAuthorizeFinishListener {
		void onAuthorizeFinish(int status);
	}
	
}
