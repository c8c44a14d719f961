/*
 * Builds the sorted list of cities with live radio from the local province-keyed JSON table. Each
 * city of each province becomes a CityBean carrying an initials key, taken from the override table
 * when the name is listed there. The list is then sorted by CityBean's own ordering.
 */
package com.neusoft.neutsplibforandroid.xmly;

import net.sourceforge.pinyin4j.PinyinHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 有直播电台的城市（LiveCitysCode），带拼音首字母缩写，按缩写排序
 */
public class GetCitySort {

	public static List<CityBean> getCitySort() {
		// 多音字等自动取错的城市，用给定的缩写
		Map<String, String> special = new HashMap<String, String>();
		for (String s : LiveCitysCode.specialCity) {
			// Each entry has the form "name|key"; the text after the bar becomes the override.
			String[] pair = s.split("\\|");
			special.put(pair[0], pair[1]);
		}
		List<CityBean> list = new ArrayList<CityBean>();
		try {
			JSONObject all = new JSONObject(LiveCitysCode.cityCode);
			for (String province : LiveCitysCode.Province) {
				JSONArray citys = all.optJSONArray(province);
				for (int i = 0; citys != null && i < citys.length(); i++) {
					JSONObject c = citys.getJSONObject(i);
					String name = c.getString("city_name");
					String pinyin = special.containsKey(name) ? special.get(name) : initials(name);
					list.add(new CityBean(c.getString("id"), c.getString("kind"), name, c.getString("city_code"), province, pinyin));
				}
			}
		} catch (JSONException e) {
			// A malformed entry stops parsing, but the cities already read are still sorted and
			// returned.
			e.printStackTrace();
		}
		Collections.sort(list);
		return list;
	}

	/**
	 * 每个汉字取拼音首字母，如"北京市"为"bjs"
	 */
	static String initials(String name) {
		StringBuilder sb = new StringBuilder();
		for (char ch : name.toCharArray()) {
			String[] py = PinyinHelper.toHanyuPinyinStringArray(ch);
			// Takes the first letter of the first reading; characters with no pinyin, such as
			// digits or Latin letters, are just lower-cased.
			sb.append(py != null && py.length > 0 ? py[0].charAt(0) : Character.toLowerCase(ch));
		}
		return sb.toString();
	}
}
