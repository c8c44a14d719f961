/*
 * Sorts a list in place by the string form of a property, read through the property's getter by
 * reflection; compare looks the getter up again on every call.
 */
package com.neusoft.news.nbtool;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 按对象某个字段（取其getter的值）对列表排序
 */
public class SortListUtil {

	/**
	 * 就地排序并返回同一个列表
	 * 
	 * @param field 字段名，如 "checkTime"
	 * @param order "desc" 降序，其他升序
	 */
	public static <T> List<T> sort(List<T> list, final String field, final String order) {
		Collections.sort(list, new Comparator<T>() {
			@Override
			public int compare(T a, T b) {
				String va = value(a, field);
				String vb = value(b, field);
				// Values are compared as strings, so numbers sort by text ("10" comes before "9"),
				// and a null property reads as "" and comes first in ascending order.
				int ret = va.compareTo(vb);
				return "desc".equals(order) ? -ret : ret;
			}
		});
		return list;
	}

	private static String value(Object o, String field) {
		try {
			// The getter is "get" plus the field with its first letter upper-cased, so checkTime
			// gives getCheckTime; an empty field throws here.
			Method m = o.getClass().getMethod("get" + field.substring(0, 1).toUpperCase() + field.substring(1));
			Object v = m.invoke(o);
			return v == null ? "" : v.toString();
		} catch (Exception e) {
			// Any failure (no such getter, or the call throws) becomes IllegalArgumentException
			// carrying the field name, and this aborts the sort.
			throw new IllegalArgumentException(field, e);
		}
	}
}
