package com.baidu.music.model;

import com.baidu.utils.TextUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every reply model: the error code (50000 is success) and description, and the
 * text-to-JSON step before each model's own parse(JSONObject).
 */
public class BaseObject implements Cloneable, Serializable {

	private static final long serialVersionUID = 1L;

	/** The server's success code (22000), as the SDK reports it. */
	public static final int SUCCESS = 50000;

	/**
	 * The code starts as success, so a model that is never parsed reports itself available.
	 */
	protected int mErrorCode = SUCCESS;
	protected String mErrorDescription;

	public int getErrorCode() {
		return mErrorCode;
	}

	public void setErrorCode(int errorCode) {
		mErrorCode = errorCode;
	}

	public boolean isAvailable() {
		return mErrorCode == SUCCESS;
	}

	/** Back to a fresh state before a request. */
	public void resetState() {
		// Call this before reusing a model, since parse keeps an earlier failure code on empty
		// text.
		mErrorCode = SUCCESS;
		mErrorDescription = null;
	}

	/**
	 * Reads a reply: its "error_code" (none, or the server's 22000, means success: 50000; other
	 * codes stay as the server sent them), its "error_message", then the model's own fields. Empty
	 * text leaves the code a failed request set; text that is no JSON object gives -902.
	 */
	public void parse(String json) {
		if (TextUtil.isEmpty(json)) {
			// Only success is replaced, so a code set by a failed request survives.
			if (mErrorCode == SUCCESS) {
				mErrorCode = -902;
			}
			return;
		}
		try {
			JSONObject obj = new JSONObject(json);
			// A reply without "error_code" counts as 22000 and so as success.
			int code = obj.optInt("error_code", 22000);
			// For example, 22000 becomes 50000, while 22005 stays 22005.
			mErrorCode = code == 22000 ? SUCCESS : code;
			mErrorDescription = obj.optString("error_message", null);
			parse(obj);
		} catch (JSONException e) {
			// Only text that is not a JSON object lands here. The model's fields are not touched.
			mErrorCode = -902;
		}
	}

	protected void parse(JSONObject jsonObj) {
	}

	public long calculateMemSize() {
		// The size is 4 for the code plus 1 per character of the description.
		return 4 + (mErrorDescription == null ? 0 : mErrorDescription.length());
	}

	@Override
	public Object clone() {
		try {
			// Object.clone copies fields shallowly, so lists and nested models are shared with the
			// copy.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [mErrorCode=" + mErrorCode + ", mErrorDescription=" + mErrorDescription + "]";
	}
}
