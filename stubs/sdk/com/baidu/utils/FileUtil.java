/* Stand-in for com.baidu.utils.FileUtil of the Baidu utility jar (not served): file helpers through java.io. */
package com.baidu.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

public class FileUtil {

	/** Makes the folder when missing; true when it can be written. */
	public static boolean checkDir(String path) {
		if (path == null) {
			return false;
		}
		File dir = new File(path);
		return (dir.isDirectory() || dir.mkdirs()) && dir.canWrite();
	}

	public static long getDirLength(String path) {
		long length = 0;
		File[] files = new File(path).listFiles();
		if (files != null) {
			for (File f : files) {
				length += f.isDirectory() ? getDirLength(f.getPath()) : f.length();
			}
		}
		return length;
	}

	/** Deletes the least recently modified files until at least size bytes are freed; returns how many. */
	public static int removeOldFiles(String path, long size) {
		File[] files = new File(path).listFiles();
		if (files == null) {
			return 0;
		}
		Arrays.sort(files, Comparator.comparingLong(File::lastModified));
		int n = 0;
		for (File f : files) {
			if (size <= 0) {
				break;
			}
			long length = f.length();
			if (f.isFile() && f.delete()) {
				size -= length;
				n++;
			}
		}
		return n;
	}

	public static void clearDir(String path) {
		File[] files = new File(path).listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					clearDir(f.getPath());
				}
				f.delete();
			}
		}
	}

	public static void deleteFile(String path) {
		if (path != null) {
			new File(path).delete();
		}
	}

	/** Writes the stream to the file and closes it; returns the path. */
	public static String writeToFile(InputStream in, String path) throws IOException {
		if (in == null) {
			return null;
		}
		try (InputStream is = in; OutputStream out = new FileOutputStream(path)) {
			byte[] buf = new byte[8192];
			int n;
			while ((n = is.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		}
		return path;
	}

	/** Replaces the characters a file name can't hold. */
	public static String filterFileName(String name) {
		return name == null ? null : name.replaceAll("[\\\\/:*?\"<>|]", "_");
	}

	/** The extension of a path or URL with its dot (".lrc"), or "" when it has none. */
	public static String getExtension(String path) {
		if (path == null) {
			return "";
		}
		int q = path.indexOf('?');
		if (q >= 0) {
			path = path.substring(0, q);
		}
		int dot = path.lastIndexOf('.');
		return dot > path.lastIndexOf('/') ? path.substring(dot) : "";
	}
}
