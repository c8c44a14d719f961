/*
 * Holds a list of integer scene values read from the "result" array and estimates its size at a
 * fixed 16 per entry.
 */
package com.baidu.music.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DefaultSceneItem extends BaseObject{
	
	public List<Integer> mSceneList;
	private static final int INTEGER_SIZE = 16;
	
	@Override
	public String toString() {
		return "DefaultSceneItem [mErrorCode=" + mErrorCode + ", mErrorDescription=" + mErrorDescription + ",mSceneList=" + mSceneList.toString() + "]";
	}

	@Override
	public long calculateMemSize() {
        // Three scenes give 3 × 16 = 48; a null list gives 0.
        long result = 0;
        if(null != mSceneList){
        	for(int i = 0; i < mSceneList.size(); i++){
        		//for each integer in java taks 16 bytes
        		result += INTEGER_SIZE;
        	}
        }
        return result;
    }

	@Override
	protected void parse(JSONObject jsonObj) {
		// Replaces any earlier list with a new empty one, so a missing or empty "result" leaves an
		// empty list rather than null.
		mSceneList = new ArrayList<Integer>();
		final JSONArray jsonArray = jsonObj.optJSONArray("result");
		//for determine result is empty or not
		final boolean scenEmpty = (null != jsonArray) && (0 != jsonArray.length());
		if(scenEmpty){
			for (int i = 0; i < jsonArray.length(); i++) {
				mSceneList.add((Integer) jsonArray.opt(i));
			}
		}
	}

}
