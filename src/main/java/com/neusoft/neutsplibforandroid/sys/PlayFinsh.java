/*
 * Single-method callback interface; implementers receive one int argument through Finsh.
 */
package com.neusoft.neutsplibforandroid.sys;

public interface PlayFinsh {
	void Finsh(int quize);
}
