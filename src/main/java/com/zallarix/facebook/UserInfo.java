/*
 * Builds name, email and picture URL from a Graph /me response body, as fetched by
 * FacebookHelper.fetchUserProfile.
 */
package com.zallarix.facebook;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息 json 解析。
 */
public class UserInfo {
    private String name;
    private String email;
    private String pictureUrl;

    protected UserInfo(String jsonUserInfo) throws JSONException {
        this(new JSONObject(jsonUserInfo));
    }

    protected UserInfo(JSONObject jsonUserInfo) throws JSONException {
        parseJson(jsonUserInfo);
    }

    /**
     * name and picture.data.url are required and throw JSONException when absent, while optString
     * leaves email as an empty string when that key is missing.
     */
    private void parseJson(JSONObject jsonUserInfo) throws JSONException{
        Log.i("parseJson", "user info json= " + jsonUserInfo);
        this.name = jsonUserInfo.getString("name");
        this.email = jsonUserInfo.optString("email");
        // Expects the nested shape picture, then data, then url, which the picture field expansion
        // returns.
        JSONObject jsonPic = jsonUserInfo.getJSONObject("picture");
        jsonPic = jsonPic.getJSONObject("data");
        this.pictureUrl = jsonPic.getString("url");
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }
}
