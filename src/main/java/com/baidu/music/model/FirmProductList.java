/*
 * Reads a product listing (name, type, description and Product entries) or, when the error code
 * differs, only a result string. parse picks the branch from the inherited error code.
 * calculateMemSize adds the string lengths to each non-null Product's estimate. The getters expose
 * the parsed values, and only parse can set the items.
 */
package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;
import com.baidu.utils.CollectionUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirmProductList extends BaseObject {
    private String mResult;
    private String mName;
    private String mType;
    private String mDesc;
    private List<Product> mItems;
    /**
     * Instance constants set once in the constructor, holding the "comm" and "gold" codes.
     */
    public final String VIP_COMMON;
    public final String VIP_GOLD;

    public FirmProductList() {
        VIP_COMMON = "comm";
        VIP_GOLD = "gold";
    }

    public String getResult() {
        return mResult;
    }

    public String getName() {
        return mName;
    }

    public String getType() {
        return mType;
    }

    public String getDesc() {
        return mDesc;
    }

    private void setItems(List<Product> items) {
        this.mItems = items;
    }

    public List<Product> getItems() {
        return mItems;
    }

    @Override
    public long calculateMemSize() {
        long result = 0;
        result += mName == null ? 0 : mName.length();
        result += mDesc == null ? 0 : mDesc.length();
        result += mType == null ? 0 : mType.length();
        result += mResult == null ? 0 : mResult.length();
        if (!CollectionUtil.isEmpty(mItems)) {
            for (final Product Music : mItems) {
                if (Music != null) {
                    result += Music.calculateMemSize();
                }
            }
        }
        return result;
    }

    @Override
    protected void parse(JSONObject jsonObj) {
        // Only an error code of exactly 50000 leads to product parsing; any other code stores the
        // "result" value as a plain string in mResult instead.
        if (getErrorCode() == 50000) {
            try {
                if (jsonObj.has("result")) {
                    // getJSONObject throws JSONException if "result" or its "product" is missing
                    // or not an object; the catch then leaves name, type, description and items
                    // unchanged.
                    JSONObject jsonProduct = jsonObj.getJSONObject("result");
                    JSONObject jsonList = jsonProduct.getJSONObject("product");
                    mName = jsonList.optString("name");
                    mType = jsonList.optString("type");
                    mDesc = jsonList.optString("desc");
                    final JSONArray jsonArray = jsonList.optJSONArray("detail");
                    final List<Product> rcsds = new JSONHelper<Product>().parseJSONArray(jsonArray,
                            new Product());
                    setItems(rcsds);
                } else {
                    // Without "result", the same fields are read straight from the top-level
                    // object.
                    mName = jsonObj.optString("name");
                    mType = jsonObj.optString("type");
                    mDesc = jsonObj.optString("desc");
                    final JSONArray jsonArray = jsonObj.optJSONArray("detail");
                    final List<Product> rcsds = new JSONHelper<Product>().parseJSONArray(jsonArray,
                            new Product());
                    setItems(rcsds);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            mResult = jsonObj.optString("result");
        }
    }
}
