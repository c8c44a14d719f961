/*
 * Keeps up to 50 input strings, oldest first, in the "history_input" preferences file under the
 * keys "0" to "49". The constructor loads the non-empty entries in key order. add removes any
 * earlier copy of the string, appends it as the newest entry, and then rewrites every entry.
 */
package com.selverix.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class HistoryInputDao {
	public static final int INPUT_MAX = 50;
	private Context mContext;
	private SharedPreferences mSp;
	private SharedPreferences.Editor mEditor;
	private String dest = "area";
	private List<String> mListHistory;
	
	public HistoryInputDao(Context context){
		mListHistory = new ArrayList<String>();
		mContext = context;
		mSp = mContext.getSharedPreferences("history_input", Context.MODE_PRIVATE);
		mEditor = mSp.edit();
		
		mListHistory.clear();
		for (int i = 0; i < INPUT_MAX; i++){
			String strKey = String.valueOf(i);
			String value = mSp.getString(strKey, "");
			if(!TextUtils.isEmpty(value)){
				mListHistory.add(value);
			}
		}
	}
	
	public void add(String history){
		// When the list is full, the oldest entry at index 0 is dropped to make room.
		if(mListHistory.size() >= INPUT_MAX){
			mListHistory.remove(0);
		}
		// The loop breaks right after the removal, because going on iterating a list changed this
		// way would throw ConcurrentModificationException.
		for (String string : mListHistory) {
			if(string.equals(history)){
				mListHistory.remove(string);
				break;
			}
		}
		mListHistory.add(history);
		save();
	}
	
	public void clear(){
		mListHistory.clear();
		// Clears the whole preferences file, not only the keys in use.
		mEditor.clear();
		mEditor.commit();
	}
	
	public int size(){
		return mListHistory.size();
	}
	
	public String get(int idx){
		// Returns null past the end; a negative idx still throws.
		if(idx >= size()) return null;
		return mListHistory.get(idx);
	}
	
	private void save(){
		for (int i = 0; i < mListHistory.size(); i++){
			String keyStr = String.valueOf(i);
			mEditor.putString(keyStr, mListHistory.get(i));
		}
		mEditor.commit();
	}
}
