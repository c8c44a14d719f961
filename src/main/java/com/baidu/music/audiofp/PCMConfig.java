package com.baidu.music.audiofp;

/**
 * How recordings are sampled for the fingerprint; the server may send new values (error 22900).
 */
public class PCMConfig {

	/**
	 * These are static and mutable, so new server values apply to every later fingerprint.
	 */
	public static int version = 1;
	public static int mode = 0;
	public static int channel_num = 1;
	/** Part of the recording sampled, in s. */
	public static double bgn_time = 0;
	/**
	 * With bgn_time 0, the first 12 s are sampled.
	 */
	public static double end_time = 12;
	public static long bit_rate = 16;
	public static long pcm_rate = 8000;
	public static long pcm_offset1 = 0;
	public static long pcm_offset2 = 0;
	/** Parts digested for the fingerprint, in s. */
	public static long md5_bgn_time = 3;
	public static long md5_end_time = 3;
}
