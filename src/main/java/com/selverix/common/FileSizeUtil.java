package com.selverix.common;

import android.os.Environment;
import android.os.StatFs;

/**
 * Free space of the external storage.
 */
public class FileSizeUtil {

	/**
	 * Bytes free on the external storage, or -1 when it is not mounted.
	 */
	public static long getAvailableExternalMemorySize() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return -1;
		}
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Both factors are long, so large volumes don't overflow; e.g. 1000 free blocks of 4096
		// bytes give 4096000.
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}
}
