/*
 * Builds, once, a list of cities from the native NaviPoi district data. Provinces are read, most
 * are expanded into their lower districts, and each city is filed under the first character of its
 * pinyin. The map is then flattened in A to Z order into one list that flags the first city of
 * each letter, which lets getIndexByChar find where a letter starts and getCityByIdx read by
 * position. A single instance is kept, and getInstance reruns initByChar, which returns at once
 * after a successful build.
 */
package com.selverix.custom;

import com.selverix.domain.SdbDistDesc;
import com.selverix.jni.NaviPoi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CityManager {
	
	/**
	 * Keys are single characters taken from getPinyinFirst, and each list keeps its cities in the
	 * order they were read.
	 */
	private Map<String, List<SdbDistDesc>> mCityMap = new HashMap<String, List<SdbDistDesc>>();
	private boolean mIsInit = false;
	private List<SdbDistDescEx> mAllCityList = new ArrayList<SdbDistDescEx>();
	private static CityManager mInstance = null;
	private int mCityCount;

	public class SdbDistDescEx {
		public boolean isFirstCity;
		public SdbDistDesc dist;
	}
	private CityManager() {
		// init
		initByChar();
	}

	public static CityManager getInstance() {
		if( mInstance == null ) {
			mInstance = new CityManager();
		}
		mInstance.initByChar();
		return mInstance;
	}
	
	/**
	 * 按省份先全部加入，然后在把直辖市分离开来
	 */
	private void initByChar() {
		if( !mIsInit ) {
			SdbDistDesc[] provDesc = NaviPoi.getInstance().getDistProv();
			if( provDesc != null ) {
				for( int i = 0; i < provDesc.length; i++ ) {
					// Integer division keeps the digits above the last four, so a code of 440000
					// gives 44; codes that give 81, 71 or 82 are skipped.
					long tmpCode = provDesc[i].code / 10000;
					if( tmpCode == 81 || tmpCode == 71 || tmpCode == 82 ) {	//去掉香港，澳门，台湾
						continue;
					}
					SdbDistDesc[] cityDesc = null;
					// Each of these four names becomes a single entry, the province itself,
					// instead of being expanded with getDistLower.
					if( provDesc[i].getName().equals("北京市") || provDesc[i].getName().equals("天津市")
							|| provDesc[i].getName().equals("上海市") || provDesc[i].getName().equals("重庆市")
							) {
						cityDesc = new SdbDistDesc[1];
						cityDesc[0] = provDesc[i];
						mCityCount ++;
					} else {
						cityDesc = NaviPoi.getInstance().getDistLower(provDesc[i].getCode());
						if( cityDesc == null ) {
							continue;
						}
					}
					for( int j = 0; j < cityDesc.length; j++ ) {
						if( cityDesc[j] == null ) {
							continue;
						}
						if( cityDesc[j].name.contains("直辖县级行政单位") ) {
							continue;
						}
						// Any first character becomes a key, but only A to Z are copied into
						// mAllCityList below, so other keys can be reached only through getCityMap
						// and getCityList.
						String firstChar = cityDesc[j].getPinyinFirst().substring(0, 1);
						List<SdbDistDesc> listCity = mCityMap.get(firstChar);
						boolean hasChar = true;
						if( listCity == null ) {
							listCity = new ArrayList<SdbDistDesc>();
							hasChar = false;
						}
						listCity.add(cityDesc[j]);
						mCityCount ++;
						if( !hasChar ) {
							mCityMap.put(firstChar, listCity);
						}
					}
					
				}
			} else {
				// Without province data mIsInit stays false, so the next getInstance call tries
				// again.
				return;
			}
			
			mIsInit = true;
		} else {
			return;
		}
		
		for( int i = 0; i < 26; i++ ) {
			char[] arrayChar = {(char)('A' + i)};
			String first = new String(arrayChar);
			List<SdbDistDesc> cityList = mCityMap.get(first);
			if( cityList != null && cityList.size() > 0 ) {
				for( int j = 0; j < cityList.size(); j++ ) {
					SdbDistDescEx distEx = new SdbDistDescEx();
					// If B holds two cities and C holds one, the flags come out true, false, true.
					if( j == 0 ) {
						distEx.isFirstCity = true; 
					} else {
						distEx.isFirstCity = false;
					}
					distEx.dist = cityList.get(j);
					mAllCityList.add(distEx);
				}
			}
		}
	}
	
	public SdbDistDescEx getCityByIdx(int idx) {
		return mAllCityList.get(idx);
	}
	
	/**
	 * Returns 0 when no entry's pinyin starts with first, which is also the index of the first
	 * row.
	 */
	public int getIndexByChar(String first) {
		int position = 0;
		for( int i = 0; i < mAllCityList.size(); i++ ) {
			SdbDistDescEx distEx = mAllCityList.get(i);
			if( distEx.dist.pinyinFirst.substring(0, 1).equals(first) ) {
				if( distEx.isFirstCity ) {
					position = i;
					break;
				}
			}
		}
		
		return position;
	}
	
	public Map<String, List<SdbDistDesc>> getCityMap() {
		return mCityMap;
	}
	
	public List<SdbDistDesc> getCityList(String first) {
		return mCityMap.get(first);
	}
	
	public int getCityCount() {
		return mAllCityList.size();
	}
}
