/*
 * Fetches a resource over HTTP and passes the response stream to fileUtils.write2SDFromInput to
 * store it as a file. setHttpPath and download form a two-step path that shares state through the
 * input field, so setHttpPath must run first. downfile does the whole job in one call through
 * getInputStream. Both setHttpPath and getInputStream overwrite the url field.
 */
package com.selverix.domain;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpDownloader {
    private URL url = null;
    HttpURLConnection urlConn = null; 
    FileUtils fileUtils = new FileUtils();  
    InputStream input = null;
    /**
     * Returns the Content-Length reported by the connection, which is -1 when the server sends
     * none. A malformed URL leaves the result at 0, while other I/O failures propagate as
     * IOException.
     */
    public int setHttpPath(String httpPath) throws IOException {  
    	int ret = 0;
    	try{
	        url = new URL(httpPath);
	        urlConn = (HttpURLConnection)url.openConnection();
	        input = urlConn.getInputStream();
	        ret = urlConn.getContentLength();
    	}catch (MalformedURLException e){
    		e.printStackTrace();
    	}
    	return ret;
    }  
    public int download(){  
    	String path = "test/";
    	String fileName = "down.jpg";
		// When fileUtils reports an existing file at the fixed target, it is removed before
		// writing.
		if(fileUtils.isFileExist(path + fileName)){
			fileUtils.deleteFile(path + fileName);
		}
        File file = fileUtils.write2SDFromInput(path,fileName,input);
        if(file==null){
        	return -1;
        }
        return 0;        
    }
    
    /**
     * Returns -1 when opening the stream throws IOException or the write yields no file, else 0.
     */
    public int downfile(String httpPath,String path,String fileName) {  
    	try {
	        InputStream input = getInputStream(httpPath);
	        File file = fileUtils.write2SDFromInput(path,fileName,input);
	        if(file==null){
	        	return -1;
	        }
    	} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
    	return 0;
    }  
    
    public InputStream getInputStream(String httpPath) throws IOException
    {  
    	InputStream is = null;
    	try{
	        url = new URL(httpPath);
	        HttpURLConnection urlConn = (HttpURLConnection)url.openConnection();
	        is = urlConn.getInputStream();
    	}catch(MalformedURLException e){
    		e.printStackTrace();
    	} 
        return is;  	
    } 
}
