package com.baidu.music.net;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/**
 * Opens a stream on a URL through the SDK's HTTP client, checking the content type.
 */
public class NetClient {

	/**
	 * @param type the kind of content expected ("image", "audio"...), matched against the reply's Content-Type
	 * @throws MIMEException when the reply is of another kind
	 */
	public static InputStream getStreamFromUrl(Context context, String url, String type) throws IOException {
		HttpGet get = new HttpGet(url);
		HttpResponse response = HttpHelper.createHttpClient().execute(get);
		int status = response.getStatusLine().getStatusCode();
		if (status != 200) {
			// Aborting releases the connection instead of leaving the body unread.
			get.abort();
			throw new IOException("status " + status + " for " + url);
		}
		Header contentType = response.getEntity().getContentType();
		// A prefix match, so "audio" accepts "audio/mpeg". A null type, or a reply with no
		// Content-Type header, passes.
		if (type != null && contentType != null && !contentType.getValue().startsWith(type)) {
			get.abort();
			throw new MIMEException(contentType.getValue());
		}
		// The caller owns this stream and has to close it.
		return response.getEntity().getContent();
	}
}
