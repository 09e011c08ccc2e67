/*
 * Parses a Graph API /me response carrying id and token_for_business into fields, with only the
 * business token exposed through a getter.
 */
package com.zallarix.facebook;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Business token json 解析。
 */
public class BusinessToken {
    private String userId;
    private String businessToken;

    public BusinessToken(String jsonBusinessToken) throws JSONException {
        this(new JSONObject(jsonBusinessToken));
    }

    public BusinessToken(JSONObject jsonUserInfo) throws JSONException {
        parse(jsonUserInfo);
    }

    /**
     * Both keys are read with getString, so a response lacking either one throws JSONException out
     * of the constructor.
     */
    protected void parse(JSONObject jsonBusiness) throws JSONException {
        this.userId = jsonBusiness.getString("id");
        this.businessToken = jsonBusiness.getString("token_for_business");
    }

    public String getBusinessToken() {
        return businessToken;
    }
}
