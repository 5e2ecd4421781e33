package com.garsatix.longmao.model;

import org.json.JSONObject;

/**
 * A reply of the API: its status, info and data.
 */
public class ApiResult {

	public String status;
	public String info;
	public JSONObject data;

	public static ApiResult parse(String text) throws org.json.JSONException {
		JSONObject json = new JSONObject(text);
		ApiResult result = new ApiResult();
		result.status = json.getString("status");
		result.info = json.optString("info");
		result.data = json.optJSONObject("data");
		return result;
	}
}
