/*
 * Keeps a most-recently-used list of 16 area codes in the "commarea" preferences file, under the
 * keys area0 to area15. The constructor loads each slot and falls back to a built-in default list
 * wherever no nonzero value is stored. add moves a code to the front and then rewrites all slots.
 */
package com.selverix.dao;

import android.content.Context;
import android.content.SharedPreferences;

public class CommUseAreaDao {
	public static final int AREA_MAX = 16;
	private Context mContext;
	private SharedPreferences mSp;
	private SharedPreferences.Editor mEditor;
	private long[] mCommUseCodeArray;
	private long[] mDefaultCodeArray= { 110000, 310000, 440100, 440300,
										210100, 500000, 510100, 320100, 
										120000, 530100, 610100, 330100, 
										420100, 430100, 370100, 360100 };
	private String dest = "area";
	
	public CommUseAreaDao(Context context){
		mContext = context;
		mSp = mContext.getSharedPreferences("commarea", Context.MODE_PRIVATE);
		mEditor = mSp.edit();
		
		// Sized from the default list, which must hold AREA_MAX entries for the loop below.
		mCommUseCodeArray = new long[mDefaultCodeArray.length];
		for (int i = 0; i < AREA_MAX; i++){
			mCommUseCodeArray[i] = read(i);
		}		
	}

	public void init(){
	}
	
	/**
	 * 添加数据
	 * @param infoCode 添加情报
	 */
	public void add(long infoCode){		
		int incPos = AREA_MAX;
		for (int i = 0; i < AREA_MAX; i++){
			if (mCommUseCodeArray[i] == infoCode){
				incPos = i;
				break;
			}
		}
		// If the code is already present at incPos, only the entries ahead of it shift down; for
		// example, adding C to [A, B, C, D] gives [C, A, B, D]. A new code instead shifts every
		// slot, which drops the last one.
		if (incPos < AREA_MAX){
			for (int i = incPos; i > 0; i--){
				mCommUseCodeArray[i] = mCommUseCodeArray[i-1];
			}
		}
		else{
			for (int i = AREA_MAX - 1; i > 0; i--){
				mCommUseCodeArray[i] = mCommUseCodeArray[i-1];
			}
		}
		mCommUseCodeArray[0] = infoCode;
		save();
	}
	
	/**
	 * 获取制定下标数据
	 * @param idx 下标
	 * @return 下标数据
	 */
	public long get(int idx){
		// There is no bounds check, so idx must be 0 to 15.
		return mCommUseCodeArray[idx];
	}
	
	/**
	 * 内部方法：情报保存
	 */
	private void save(){
		for (int i = 0; i < AREA_MAX ; i++){
			String keyStr = dest + String.valueOf(i);
			mEditor.putLong(keyStr, mCommUseCodeArray[i]);
		}
		mEditor.commit();
	}
	
	/**
	 * 内部方法：情报读取
	 * @param i 读取情报索引
	 * @return 读取情报
	 */
	private long read(int i){
		String keyStr = dest + String.valueOf(i);
		long code = mSp.getLong(keyStr, 0);
        // Zero doubles as "not stored", so a stored code of 0 is replaced by the default on
        // reload.
        if (code == 0){
        	code = mDefaultCodeArray[i];
        }
        return code;
	}

}
