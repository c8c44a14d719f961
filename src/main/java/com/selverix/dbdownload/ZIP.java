/*
 * Unpacks a zip file entry by entry, streaming each file entry to disk through a 1 KB buffer.
 * Directory entries only create folders. Both streams are closed in finally blocks, so a failed
 * write still releases them.
 */
package com.selverix.dbdownload;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 地图数据包解压
 */
public class ZIP {

	/**
	 * Unpacks every entry of the zip at zipFileString under outPathString, keeping the folders
	 * the entries name; a damaged or truncated zip throws.
	 */
	public static void UnZipFolder(String zipFileString, String outPathString) throws Exception {
		ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileString));
		try {
			ZipEntry zipEntry;
			byte[] buffer = new byte[1024];
			while ((zipEntry = inZip.getNextEntry()) != null) {
				File file = new File(outPathString + File.separator + zipEntry.getName());
				String outDir = new File(outPathString).getCanonicalPath() + File.separator;
				// Both paths are resolved canonically, so an entry name such as ../x that points
				// outside outDir is refused before anything is written. The added separator keeps
				// a sibling folder named like out2 from matching out.
				if (!(file.getCanonicalPath() + File.separator).startsWith(outDir)) {
					throw new Exception("Zip entry outside target folder: " + zipEntry.getName());
				}
				if (zipEntry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// A file entry may come before its directory entry, or have none, so its parent
				// folders are created here.
				file.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				try {
					int len;
					// read returns -1 at the end of the current entry, not at the end of the whole
					// zip.
					while ((len = inZip.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					out.close();
				}
			}
		} finally {
			inZip.close();
		}
	}
}
