/*
 * Builds paths by joining SDPATH with names given by the caller, and copies an input stream into a
 * new file while reporting each chunk to an optional listener. write2SDFromInput creates the
 * directory first, then the file, then streams into it.
 */
package com.selverix.domain;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具类
 */

public class FileUtils 
{   
	/**
	 * setSize receives the byte count of each chunk just written, not a running total.
	 */
	public interface FileDownloadListener {
	    public void setSize(int size);
	}
	
	FileDownloadListener mFileDownloadListener = null;
    public void setFileDownloadListener(FileDownloadListener l)
    {
    	mFileDownloadListener = l;
    }
	private String SDPATH = "/storage/sdcard1/";
	public String getSDPATH()
	{
		return SDPATH;
	}
	/**
	 * 在SD卡上创建文件
	 * 
	 * @throws IOException
	 */
	public File creatSDFile(String fileName) throws IOException
	{
		File file = new File(SDPATH + fileName);
		// The result of createNewFile is ignored, so an existing file is returned as is.
		file.createNewFile();
		return file;
	}

	/**
	 * 在SD卡上创建目录
	 * 
	 * @param dirName
	 */
	public File creatSDDir(String dirName)
	{
		File dir = new File(SDPATH + dirName);
		// mkdir creates only the last path level and its result is ignored, so a missing parent
		// leaves the directory uncreated.
		dir.mkdir();
		return dir;
	}

	/* 判断SD卡上的文件是否存在 */
	public boolean isFileExist(String fileName)
	{
		File file = new File(SDPATH + fileName);

		return file.exists();
	}
	
	/* 删除SD卡上的文件 */
	public void deleteFile(String fileName)
	{
		File file = new File(SDPATH + fileName);
		file.delete();
	}

	/**
	 * 将一个InputStream里面的数据写入到SD卡中
	 */
	public File write2SDFromInput(String path, String fileName, InputStream input)
	{
		// path and fileName are joined directly, so path needs a trailing separator: path "maps/"
		// with "a.dat" gives /storage/sdcard1/maps/a.dat, but "maps" gives mapsa.dat.
		OutputStream output = null;
		File file = null;
		try
		{
			creatSDDir(path);
			file = creatSDFile(path + fileName);// 写文件到指定路径
			output = new FileOutputStream(file);
			byte[] buffer = new byte[4 * 1024];// 缓冲区大小
			int len;
			
			while ((len = input.read(buffer)) != -1)
			{
				output.write(buffer, 0, len);				
	            if (mFileDownloadListener != null) {
	                mFileDownloadListener.setSize(len);
	            }
			}
			output.flush();			
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Any failure returns null, even after a partial write; the input stream is never
			// closed here.
			file = null;
		}
		finally
		{
			try
			{
				output.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return file;
	}
}
