/*
 * Reads a product and its detail entries from result.product, producing Product objects for the
 * detail array.
 */
package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductList extends BaseObject {
	public List<Product> products;

	@Override
	public long calculateMemSize() {
		return 0;
	}

	@Override
	protected void parse(JSONObject jsonObj) {
		if (jsonObj.has("result")) {
			JSONObject result = jsonObj.optJSONObject("result");
			if (result.has("product")) {
				// Carries the product's shared name, type and desc, and is passed to JSONHelper as
				// the prototype for parsing each detail entry.
				Product p = new Product();
				JSONObject product = result.optJSONObject("product");
				p.name = product.optString("name");
				p.type = product.optString("type");
				p.desc = product.optString("desc");
				JSONArray jsonArray = product.optJSONArray("detail");
				JSONHelper<Product> helper = new JSONHelper<>();
				products = helper.parseJSONArray(jsonArray, p);
			}
		}
	}

}
