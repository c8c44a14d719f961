package com.baidu.music.audiofp;

/**
 * The fingerprint the native library makes of a recording: digests of its beginning and its end.
 */
public class AudioFPMD5 {

	/**
	 * Both stay null until the fingerprint fills them in.
	 */
	public String beginmd5;
	public String endmd5;
}
