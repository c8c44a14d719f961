/*
 * Parses the "result" array into SceneInfo entries through JSONHelper and sums their size
 * estimates.
 */
package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DefaultSceneList extends BaseObject{
	private static final long serialVersionUID = 1L;

    /**
     * Stays null until a parse that passes the error-code check assigns it.
     */
    public List<SceneInfo> mSceneInfo;
	
	@Override
	public String toString() {
		return "DefaultSceneItem [mErrorCode=" + mErrorCode + ", mErrorDescription=" + mErrorDescription + "]";
	}

	@Override
	public long calculateMemSize() {
		// Counts nothing if mSceneInfo is null, which is the case when parse skipped the array.
		long result = 0;
		for(int i=0; mSceneInfo != null && i<mSceneInfo.size(); i++){
			result += mSceneInfo.get(i).calculateMemSize();
		}
		return result;
	}
	@Override
	public void parse(JSONObject jsonObj) {
		// Parses only when the inherited error code already equals SUCCESS and "result" is
		// present; otherwise mSceneInfo keeps its previous value.
		if(getErrorCode() == BaseObject.SUCCESS && jsonObj.has("result")){
            final JSONArray scene_infoArray = jsonObj.optJSONArray("result");
            mSceneInfo = new JSONHelper<SceneInfo>().parseJSONArray(scene_infoArray, new SceneInfo());
		}
	}
}
