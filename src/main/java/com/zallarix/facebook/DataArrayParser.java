/*
 * Parses a JSON object string and returns its "data" array, throwing JSONException when the key is
 * absent or not an array.
 */
package com.zallarix.facebook;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data array json 解析。
 */
public class DataArrayParser {
    public static JSONArray parseDataArray(String branch) throws JSONException {
        JSONObject jsonBranch = new JSONObject(branch);
        return jsonBranch.getJSONArray("data");
    }
}
