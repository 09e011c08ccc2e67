package com.facebook;

import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Facebook SDK's token cache (outside SDK): keeps one access token as json in
 * the given shared preferences.
 */
public class AccessTokenCache {
    static final String CACHED_ACCESS_TOKEN_KEY = "com.facebook.AccessTokenManager.CachedAccessToken";
    private final SharedPreferences sharedPreferences;

    public AccessTokenCache(SharedPreferences sharedPreferences, SharedPreferencesTokenCachingStrategyFactory factory) {
        this.sharedPreferences = sharedPreferences;
    }

    public void save(AccessToken accessToken) {
        try {
            JSONObject json = new JSONObject();
            json.put("token", accessToken.getToken());
            json.put("user_id", accessToken.getUserId());
            json.put("permissions", new JSONArray(accessToken.getPermissions()));
            json.put("expires_at", accessToken.getExpires());
            sharedPreferences.edit().putString(CACHED_ACCESS_TOKEN_KEY, json.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public AccessToken load() {
        String cached = sharedPreferences.getString(CACHED_ACCESS_TOKEN_KEY, null);
        if (cached == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(cached);
            Set<String> permissions = new HashSet<String>();
            JSONArray array = json.getJSONArray("permissions");
            for (int i = 0; i < array.length(); i++) {
                permissions.add(array.getString(i));
            }
            return new AccessToken(json.getString("token"), json.getString("user_id"), permissions, json.getLong("expires_at"));
        } catch (JSONException e) {
            return null;
        }
    }

    public void clear() {
        sharedPreferences.edit().remove(CACHED_ACCESS_TOKEN_KEY).apply();
    }

    public static class SharedPreferencesTokenCachingStrategyFactory {
        public SharedPreferencesTokenCachingStrategyFactory(String cacheKey) {
        }
    }
}
