/*
 * Receives either the business token together with the parsed profile, or a Graph request error.
 */
package com.zallarix.facebook;

import com.facebook.FacebookRequestError;

/**
 * 获取用户信息的回调。
 */
public interface UserInfoCallback {
    void onSuccess(String businessToken, UserInfo userInfo);

    void onError(FacebookRequestError error);
}
