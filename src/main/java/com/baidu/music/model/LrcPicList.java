/*
 * Parses the "songinfo" array under "result" into LrcPic items through JSONHelper.
 */
package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LrcPicList extends BaseObject {
    private List<LrcPic> mItems;

    @Override
    public long calculateMemSize() {
        // Always reports 0, whatever mItems holds.
        return 0;
    }

    @Override
    protected void parse(JSONObject jsonObj) {
        try {
            // getJSONObject throws JSONException when "result" is missing or not an object; the
            // catch prints it and mItems keeps its previous value.
            final JSONArray arr = jsonObj.getJSONObject("result").optJSONArray("songinfo");
            final List<LrcPic> rcsds = new JSONHelper<LrcPic>().parseJSONArray(arr, new LrcPic());
            setItems(rcsds);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public List<LrcPic> getItems() {
        return mItems;
    }

    private void setItems(List<LrcPic> mItems) {
        this.mItems = mItems;
    }
}
