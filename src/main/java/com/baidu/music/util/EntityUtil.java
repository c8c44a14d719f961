package com.baidu.music.util;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.entity.GzipDecompressingEntity;
import org.apache.http.util.EntityUtils;

/**
 * Reads a reply body as text, unpacking it when the server sent it gzip-encoded.
 */
public class EntityUtil {

	public static String toString(HttpEntity entity) throws IOException {
		Header encoding = entity.getContentEncoding();
		// The match ignores case, so "GZIP" or "x-gzip" are also unpacked; any other encoding is
		// read as it is.
		if (encoding != null && encoding.getValue().toLowerCase().contains("gzip")) {
			entity = new GzipDecompressingEntity(entity);
		}
		// UTF-8 applies only when the reply declares no charset of its own.
		return EntityUtils.toString(entity, "UTF-8");
	}
}
