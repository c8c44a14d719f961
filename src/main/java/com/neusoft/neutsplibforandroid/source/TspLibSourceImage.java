/*
 * Downloads an image with a GET and reports it as JPEG bytes pushed down toward 10 KB.
 * onConnectSuccess passes the raw stream on unread. onParserData decodes it, recompresses it at
 * falling quality, and then reports either success or a data error. Each report is made only when
 * removing this request ID from the cache succeeds.
 */
package com.neusoft.neutsplibforandroid.source;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.neusoft.neutsplibforandroid.models.TspLibStateCode;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;

/**获取图片
 * 
 * 
 */
public class TspLibSourceImage extends TspLibSourceBin{

	
	public TspLibSourceImage(String url) {
		super();
		this.url = url;
	}

	String url;

	@Override
	public boolean needNetwork() {
		return true;
	}

	@Override
	public String getNetworkUrl() {
		return url;
	}
	
	@Override
	public Object onCreateData(){
		return null;
		
	}

	@Override
	public void onConnectCreate(HttpURLConnection conn) {
		try {
			// The connect timeout is 5 seconds; this method sets no read timeout.
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
		} catch (ProtocolException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Object onConnectSuccess(InputStream inStream) {
		// The stream is returned unread; onParserData casts it back to InputStream and decodes it
		// directly.
		return inStream;
	}

	@Override
	public void onFail(int ErrorCode) {
		if (mTspLibResponseListener != null)
			mTspLibResponseListener.onFail(ErrorCode, requestID);
 		
	}
	
	@Override
	public void onParserData(Object sourceJson) {
		int quality = 100;
		int limitSize = 10;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// decodeStream returns null for data it cannot decode; that is reported as a data error.
		Bitmap bitmap = BitmapFactory.decodeStream((InputStream) sourceJson);
		if (bitmap == null) {
			if (mTspLibCache.removeRequestId(requestID)) {
				onFail(TspLibStateCode.CODE_DATA_ERROR);
			}
			return;
		}
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Example: a 40 KB result at quality 100 is recompressed at 94, 88 and so on until
		// length/1024 is at most 10. Integer division lets anything under 11 KB pass. Otherwise
		// the loop stops once quality reaches 4, keeping whatever size that gives.
		while (true)  
		{  
		    if (baos.toByteArray().length / 1024 > limitSize )  
		    {  
		        if (quality > 6)  
		        {  
		            baos.reset();  
		            quality -= 6;
		            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);  
		        }  
		        else  
		        {  
		            break;  
		        }  
		    }  
		    else  
		    {  
		        break;  
		    }  
		}  
		// Short-circuit order matters: with no listener, removeRequestId is never called and the
		// ID stays in the cache.
		if (mTspLibResponseListener != null && mTspLibCache.removeRequestId(requestID)) {
			mTspLibResponseListener.onDownloadImageSuccess(baos.toByteArray(), requestID);
		}		
	}

}
