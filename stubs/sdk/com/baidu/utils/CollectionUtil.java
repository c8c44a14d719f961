/* Stand-in for com.baidu.utils.CollectionUtil of the Baidu utility jar (not served). */
package com.baidu.utils;

import java.util.Collection;

public class CollectionUtil {

	public static boolean isEmpty(Collection<?> c) {
		return c == null || c.isEmpty();
	}
}
