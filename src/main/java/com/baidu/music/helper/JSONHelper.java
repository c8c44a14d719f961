/*
 * Parses JSON into BaseObject models by passing each object's text to the model's own parse
 * method. For an array, the first model is the caller's entity and each later one is a clone of
 * it.
 */
package com.baidu.music.helper;

import com.baidu.music.model.BaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONHelper<T extends BaseObject> {

    /**
     * 传入一个T的对象，自动解析，在逐个添加进列表中.
     * 
     * @param array
     * @param entity
     * @return
     */
    public List<T> parseJSONArray(JSONArray array, T entity) {
        ArrayList<T> results = null;
        // A null or empty array returns null rather than an empty list.
        if (array != null && array.length() != 0) {
            results = new ArrayList<T>();
            int length = array.length();
            T result = entity;
            JSONObject object = null;

            for (int i = 0; i < length; i++) {
                object = array.optJSONObject(i);
                if (object != null) {
                    // An element that is not a JSON object skips parsing, but the model is still
                    // added, unparsed, to the list.
                    result.parse(object.toString());
                }
                if (result != null) {
                    results.add(result);
                }
                result = (T) entity.clone();
            }
        }

        return results;
    }
    
    public T parseJSONObject(JSONObject object, T entity) {
        T result = entity;
        if (result != null && object != null) {
            result.parse(object.toString());
        } else {
            result = null;
        }
        return result;
    }
}
