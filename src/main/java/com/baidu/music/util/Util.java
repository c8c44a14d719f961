package com.baidu.music.util;

import android.net.Uri;
import android.os.Bundle;

/**
 * Reads the key=value pairs of a redirect URL (query and fragment) into a Bundle.
 */
public class Util {

	public static Bundle parseUrl(String url) {
		Bundle values = new Bundle();
		Uri uri = Uri.parse(url);
		for (String part : new String[] {uri.getEncodedQuery(), uri.getEncodedFragment()}) {
			if (part == null) {
				continue;
			}
			for (String pair : part.split("&")) {
				int eq = pair.indexOf('=');
				// Pairs with no '=' or an empty key are skipped; a repeated key keeps its last
				// value, so the fragment wins over the query.
				if (eq > 0) {
					values.putString(Uri.decode(pair.substring(0, eq)), Uri.decode(pair.substring(eq + 1)));
				}
			}
		}
		return values;
	}
}
