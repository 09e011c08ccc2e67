/*
 * Static wrapper around the Facebook Android SDK for login, sharing, game requests, Graph profile
 * and friend queries, and per-user AccessToken caching. One CallbackManager, created in a static
 * initializer, is shared by every login, share and game-request dialog, so the host Activity has
 * to pass its results to onActivityResult here for registered callbacks to fire. Graph helpers
 * build a /me request with a fields parameter, run it with executeAsync and hand the response to
 * the caller's callback, while fetchUserInfoWithUniqueToken chains two of them. Game requests that
 * need user_friends first start a login for it and show the dialog only after it succeeds. Tokens
 * are cached in SharedPreferences files named with an md5 of the user id, which the save, restore
 * and clear methods all derive through getTokenCache.
 */
package com.zallarix.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.AccessTokenCache;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.internal.Utility;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Facebook SDK 的登录、分享、游戏请求及 AccessToken 缓存封装。
 */
public class FacebookHelper {
    /**
     * Read by shareLink and sharePhoto at the moment show is called, so a new value applies to
     * later shares; it is public and can be set directly as well as through setShareMode.
     */
    public static ShareDialog.Mode shareMode = ShareDialog.Mode.AUTOMATIC;

    /**
     * Single manager that LoginManager and every ShareDialog and GameRequestDialog register their
     * callbacks against; results only reach those callbacks once onActivityResult forwards them
     * here.
     */
    private static CallbackManager callbackManager;

    static {
        // Created at class load, so it exists before any login or dialog method registers a
        // callback on it.
        FacebookHelper.callbackManager = CallbackManager.Factory.create();
    }

    // region 权限相关

    private interface PermissionCallback {
        /**
         * Called when user_friends is already held, or after a login started to obtain it
         * succeeds.
         */
        void onGranted();

        /**
         * Called with a fixed message when the permission login is cancelled or reports an error.
         */
        void onDenied(String reason);
    }

    // endregion

    public static void initialize(final Context context) {
        // The completion callback is empty, so nothing here signals when initialization has
        // finished; later calls such as FacebookSdk.getApplicationContext depend on it having
        // completed.
        FacebookSdk.sdkInitialize(context, new FacebookSdk.InitializeCallback() {
            @Override
            public void onInitialized() {

            }
        });
    }

    /**
     * 设置分享的方式，默认为 Mode.AUTOMATIC。
     *
     * @param mode Mode.AUTOMATIC 或者 Mode.NATIVE 或者 Mode.WEB 或者 Mode.FEED
     */
    public static void setShareMode(ShareDialog.Mode mode) {
        shareMode = mode;
    }

    /**
     * 把 Activity 的结果转给共享的 CallbackManager。
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Call this from the host Activity's onActivityResult; login, share and game-request
        // outcomes registered on callbackManager are delivered through it.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    // region 登录相关
    public static boolean hasUserFriendsPermission(AccessToken token) {
        // A null token falls back to the SDK's current token; if that is also null the method
        // returns false instead of throwing.
        if (token == null) {
            token = AccessToken.getCurrentAccessToken();
        }

        return token != null && token.getPermissions().contains("user_friends");
    }

    /**
     * @param activity activity
     * @param callback 登录回调器 FacebookCallback<LoginResult> 的子类
     * @param permissions 除 email 之外要申请的读权限
     */
    public static void loginWithEmail(Activity activity, FacebookCallback<LoginResult> callback, String... permissions) {
        // The callback is registered before the login starts, because the result arrives later
        // through onActivityResult on the same callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager, callback);
        List<String> permissionStrings = new ArrayList<>();
        // email always comes first, followed by the extra permissions in order; e.g.
        // loginWithEmail(a, cb, "public_profile") asks for [email, public_profile], and a null
        // varargs array adds nothing. An extra "email" is appended again as given.
        permissionStrings.add("email");
        if (permissions != null) {
            for (String permission : permissions) {
                permissionStrings.add(permission);
            }
        }
        LoginManager.getInstance().logInWithReadPermissions(activity, permissionStrings);
    }

    /**
     * Same flow as loginWithEmail but with user_friends as the first permission;
     * requestPermissionsIfNeeded uses it to obtain that permission.
     */
    private static void loginWithUserFriends(Activity activity, FacebookCallback<LoginResult> callback, String... permissions) {
        LoginManager.getInstance().registerCallback(callbackManager, callback);
        List<String> permissionStrings = new ArrayList<>();
        permissionStrings.add("user_friends");
        if (permissions != null) {
            for (String permission : permissions) {
                permissionStrings.add(permission);
            }
        }
        LoginManager.getInstance().logInWithReadPermissions(activity, permissionStrings);
    }

    public static void logOut() {
        // Only signs out through LoginManager; tokens written by saveToken stay in their per-user
        // files until clearToken or clearAllTokens removes them.
        LoginManager.getInstance().logOut();
    }
    // endregion

    // region fetch user info

    /**
     * 先获取 business token，再获取用户信息。
     *
     * @param accessToken
     * @param iconWidth   为0或负数时则用默认大小
     * @param iconHeight  为0或负数时则用默认大小
     * @param flags
     * @param callback
     */
    public static void fetchUserInfoWithUniqueToken(final AccessToken accessToken, final int iconWidth,
                                                    final int iconHeight, final int flags,
                                                    final UserInfoCallback callback) {
        // Wraps the caller's callback so each outcome is logged and a null callback is tolerated;
        // every result of the two chained requests goes through this wrapper.
        final UserInfoCallback userInfoCallback = new UserInfoCallback() {
            @Override
            public void onSuccess(String businessToken, UserInfo userInfo) {
                Log.i("FacebookPlatform ", "getUserInfoWithUniqueToken getUserInfo success email : " + userInfo.getEmail() + " name: " + userInfo.getName() + " picture: " + userInfo.getPictureUrl());
                if (callback != null) {
                    callback.onSuccess(businessToken, userInfo);
                }
            }

            @Override
            public void onError(FacebookRequestError error) {
                Log.i("FacebookPlatform", "getUserInfoWithUniqueToken getUserInfo failure " + error.toString());
                if (callback != null) {
                    callback.onError(error);
                }
            }
        };

        // Step one fetches token_for_business; the profile request starts only after it succeeds,
        // so the two requests run one after the other and never in parallel.
        fetchBusinessToken(accessToken, flags, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {

                if (response.getError() == null) {
                    final String businessToken;
                    try {
                        // Parsed from the raw response body; a body missing id or
                        // token_for_business ends the chain with a generic -1 error and the
                        // profile is never requested.
                        businessToken = new BusinessToken(response.getRawResponse()).getBusinessToken();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        userInfoCallback.onError(new FacebookRequestError(-1, "信息错误", "获取信息失败"));
                        return;
                    }

                    // Step two reuses the same token and flags; businessToken is final so this
                    // inner callback can capture it and hand it on with the profile.
                    fetchUserProfile(accessToken, iconWidth, iconHeight, flags, new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse response) {

                            if (response.getError() == null) {
                                UserInfo userInfo = null;
                                try {
                                    userInfo = new UserInfo(response.getRawResponse());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    userInfoCallback.onError(new FacebookRequestError(-1, "信息错误", "获取信息失败"));
                                    return;
                                }

                                userInfoCallback.onSuccess(businessToken, userInfo);

                            } else {
                                // A Graph error on the profile request is replaced by the generic
                                // -1 error, whereas a failure of the business-token request passes
                                // the original error through.
                                userInfoCallback.onError(new FacebookRequestError(-1, "信息错误", "获取信息失败"));
                            }
                        }
                    });

                } else {
                    // The Graph error from the business-token request reaches the caller
                    // unchanged.
                    userInfoCallback.onError(response.getError());
                }
            }
        });
    }

    public static void fetchBusinessToken(final AccessToken accessToken, final int flags, final GraphRequest.Callback graphCallback) {
        Bundle params = new Bundle();
        // Only token_for_business is requested from /me, and flags go to executeAsync as given.
        params.putString("fields", "token_for_business");

        new GraphRequest(
                accessToken,
                "/me",
                params,
                HttpMethod.GET,
                graphCallback).executeAsync(flags);
    }

    public static void fetchUserProfile(
            final AccessToken accessToken, final int iconWidth,
            final int iconHeight, final int flags, final GraphRequest.Callback callback) {

        // The picture size goes into the field expansion only when both dimensions are positive;
        // e.g. 100 by 50 gives picture.width(100).height(50), while 100 by 0 falls back to plain
        // picture.
        final String requestField =
                (iconWidth > 0 && iconHeight > 0) ?
                        String.format("picture.width(%d).height(%d)", iconWidth, iconHeight) :
                        "picture";

        Bundle params = new Bundle();
        // name, email and the picture field are the keys UserInfo parses, so changing this list
        // can make that parsing throw.
        params.putString("fields", "name,email," + requestField);

        new GraphRequest(
                accessToken,
                "/me",
                params,
                HttpMethod.GET,
                callback).executeAsync(flags);
    }

    // endregion

    // region 分享

    public static void shareLink(final Activity activity, final String link, final String title,
                                 final String description, String image,
                                 final FacebookCallback<Sharer.Result> callback) {
        // Whether link content can be shown is checked first; if not, the callback receives an
        // error and no dialog is created. callback must be non-null, since the error paths call it
        // without a check.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareDialog shareDialog = new ShareDialog(activity);
            // Registered before show so the share outcome comes back through onActivityResult.
            shareDialog.registerCallback(callbackManager, callback);
            // When the dialog reports getShouldFailOnDataError as true, the share stops with an
            // error before any content is built.
            if (shareDialog.getShouldFailOnDataError()) {
                callback.onError(new FacebookException("内容出错，不能分享到facebook"));
            } else {
                // A null image leaves the image URL unset, but link is passed straight to
                // Uri.parse and so must be non-null.
                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setContentTitle(title)
                        .setContentUrl(Uri.parse(link))
                        .setContentDescription(description)
                        .setImageUrl(image != null ? Uri.parse(image) : null)
                        .build();
                shareDialog.show(content, shareMode);
            }
        } else {
            callback.onError(new FacebookException("不能分享到facebook"));
        }
    }

    public static void sharePhoto(final Activity activity, final Bitmap photo, final FacebookCallback<Sharer.Result> callback) {
        // Same checks and error paths as shareLink, but for photo content; the bitmap is wrapped
        // as the single photo of the share.
        if (ShareDialog.canShow(SharePhotoContent.class)) {
            ShareDialog shareDialog = new ShareDialog(activity);
            shareDialog.registerCallback(callbackManager, callback);
            if (shareDialog.getShouldFailOnDataError()) {
                callback.onError(new FacebookException("内容出错，不能分享到facebook"));
            } else {
                SharePhoto sharePhoto = new SharePhoto.Builder().setBitmap(photo).build();
                SharePhotoContent content = new SharePhotoContent.Builder()
                        .addPhoto(sharePhoto)
                        .build();
                shareDialog.show(content, shareMode);
            }
        } else {
            callback.onError(new FacebookException("不能分享到facebook"));
        }
    }

    // endregion

    // region send game request

    private static void requestPermissionsIfNeeded(final Activity activity, AccessToken accessToken, final PermissionCallback callback) {
        // If the token already holds user_friends, onGranted runs at once on the calling thread;
        // otherwise a user_friends login starts and the outcome arrives later through
        // onActivityResult.
        if (hasUserFriendsPermission(accessToken)) {
            if (callback != null) {
                callback.onGranted();
            }
        } else {
            loginWithUserFriends(activity, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    handleLoginResult(loginResult);
                }

                @Override
                public void onCancel() {
                    // Cancel and error both map to onDenied with the same fixed message.
                    if (callback != null) {
                        callback.onDenied("申请权限失败");
                    }
                }

                @Override
                public void onError(FacebookException exception) {
                    if (callback != null) {
                        callback.onDenied("申请权限失败");
                    }
                }

                // A successful login's token becomes the current token so later
                // hasUserFriendsPermission checks see it, and onGranted is then called for any
                // successful login result.
                public void handleLoginResult(LoginResult result) {
                    AccessToken accessToken = result.getAccessToken();
                    if (accessToken != null) {
                        AccessToken.setCurrentAccessToken(accessToken);
                    }

                    if (callback != null) {
                        callback.onGranted();
                    }
                }
            });
        }
    }

    /**
     * isBatch 为 true 时可能需要先申请 user_friends 权限
     *
     * @param activity
     * @param title
     * @param message
     * @param filters
     * @param callback
     * @param isBatch
     */
    public static void sendGameRequest(final Activity activity, final String title,
                                       final String message,
                                       final GameRequestContent.Filters filters,
                                       final FacebookCallback<GameRequestDialog.Result> callback,
                                       boolean isBatch) {

        // Only batch requests go through the permission step; a single request shows the dialog
        // straight away.
        if (isBatch) {
            requestPermissionsIfNeeded(activity, AccessToken.getCurrentAccessToken(), new PermissionCallback() {
                @Override
                public void onDenied(String reason) {
                    if (callback != null) {
                        // The denial reason is not passed on; the caller gets a fixed exception
                        // message instead.
                        callback.onError(new FacebookException("申请权限失败"));
                    }
                }

                @Override
                public void onGranted() {
                    showGameRequestDialog(activity, title, message, filters, callback);
                }
            });
        } else {
            showGameRequestDialog(activity, title, message, filters, callback);
        }

    }

    private static void showGameRequestDialog(Activity activity, String title, String message,
                                               GameRequestContent.Filters filters,
                                               FacebookCallback<GameRequestDialog.Result> callback) {
        Log.i("send ", "show " + GameRequestDialog.canShow());
        // When the dialog cannot be shown, callback.onError is called without a null check, so
        // callback must be non-null on this path.
        if (GameRequestDialog.canShow()) {

            GameRequestContent.Builder contentBuilder = new GameRequestContent.Builder();
            contentBuilder.setTitle(title).setMessage(message);

            // Filters are optional; a null value leaves the builder default in place.
            if (filters != null) {
                contentBuilder.setFilters(filters);
            }
            GameRequestContent content = contentBuilder.build();

            GameRequestDialog requestDialog = new GameRequestDialog(activity);
            // Registered before show so the request result is delivered through onActivityResult.
            requestDialog.registerCallback(callbackManager, callback);

            requestDialog.show(content);
        } else {
            callback.onError(new FacebookException("can't send game request"));
        }
    }

    public static void sendObjectGameRequest(Activity activity, String actionId, String title,
                                             String message, String data, List<String> userIds,
                                             FacebookCallback<GameRequestDialog.Result> callback) {

        // Unlike sendGameRequest, this always runs the user_friends permission step before the
        // object request is shown.
        requestPermissionsIfNeeded(activity, AccessToken.getCurrentAccessToken(), new PermissionCallback() {
            @Override
            public void onDenied(String reason) {
                if (callback != null) {
                    callback.onError(new FacebookException("申请权限失败"));
                }
            }

            @Override
            public void onGranted() {
                showObjectGameRequestDialog(activity, actionId, title, message, data, userIds, callback);
            }
        });
    }

    private static void showObjectGameRequestDialog(Activity activity, String actionId, String title, String message, String data, List<String> userIds, FacebookCallback<GameRequestDialog.Result> callback) {
        Log.i("send ", "show " + GameRequestDialog.canShow());
        if (GameRequestDialog.canShow()) {

            GameRequestContent.Builder contentBuilder = new GameRequestContent.Builder();
            // Builds a SEND request tied to the object id actionId and carrying data, so
            // recipients can be asked for that object.
            contentBuilder
                    .setActionType(GameRequestContent.ActionType.SEND)
                    .setObjectId(actionId)
                    .setTitle(title)
                    .setMessage(message)
                    .setData(data);
            // Recipients are set only for a non-null list; null leaves them unset on the builder.
            if (userIds != null) {
                contentBuilder.setRecipients(userIds);
            }

            GameRequestContent content = contentBuilder.build();
            GameRequestDialog requestDialog = new GameRequestDialog(activity);
            requestDialog.registerCallback(callbackManager, callback);

            requestDialog.show(content);
        } else {
            callback.onError(new FacebookException("can't send game request"));
        }
    }

    /**
     * intent must be non-null. Ids are returned only for an m.facebook.com host with a non-empty
     * request_ids query; e.g. request_ids=12,34 yields ["12", "34"], and every other case returns
     * null.
     */
    public static String[] getRequestIdsFromIntent(Intent intent) {
        Uri data = intent.getData();
        if (data != null && "m.facebook.com".equals(data.getHost())) {
            String requestIds = data.getQueryParameter("request_ids");
            if (TextUtils.isEmpty(requestIds)) {
                return null;
            } else {
                return requestIds.split(",");
            }
        } else {
            return null;
        }
    }

    // endregion

    // region delete open graph object

    public static void deleteOpenGraphObject(AccessToken accessToken, String openGraphObjId,
                                             int httpFlags, GraphRequest.Callback callback
                                             ) {
        // The path joins the object id and the token's user id with an underscore, e.g. object 123
        // and user 456 give /123_456; accessToken must be non-null because its user id is read
        // here.
        String graphPath = '/' + openGraphObjId + '_' + accessToken.getUserId();
        new GraphRequest(accessToken, graphPath, null, HttpMethod.DELETE, callback).executeAsync(httpFlags);
    }
    //endregion

    // region fb friend list

    /**
     * 获取朋友列表。
     *
     * @param limit      为0或负数时则用默认数量
     * @param requestSdk 要访问的好友列表：1 为 friends，2 为 invitable_friends，其他为 taggable_friends
     * @param iconWidth  为0或负数时则用默认大小
     */
    public static void fetchFriends(final AccessToken accessToken, final int limit,
                                    final int requestSdk, final int iconWidth,
                                    final int iconHeight, final int flags, final GraphRequest.Callback callback) {

        String graphPath;
        switch (requestSdk) {
            case 1:
                graphPath = "friends";
                break;
            case 2:
                graphPath = "invitable_friends";
                break;
            default:
                graphPath = "taggable_friends";
                break;
        }

        // Same sizing rule as fetchUserProfile: both dimensions must be positive, otherwise plain
        // picture is requested.
        final String requestField =
                (iconWidth > 0 && iconHeight > 0) ?
                        String.format("picture.width(%d).height(%d)", iconWidth, iconHeight) :
                        "picture";

        Bundle params = new Bundle();
        params.putString("fields", "id,name," + requestField);
        if (limit > 0) {
            params.putInt("limit", limit);
        }

        // The edge chosen above is appended to /me, e.g. requestSdk 2 gives /me/invitable_friends;
        // the first response page goes to callback as is.
        GraphRequest request = new GraphRequest(
                accessToken,
                "/me/" + graphPath,
                params,
                HttpMethod.GET,
                callback
        );

        request.executeAsync(flags);
    }

    // endregion friends list

    // region restore last login

    public static void saveToken(AccessToken accessToken) {
        // The cache file is keyed by this token's own user id, so restoreCachedToken has to be
        // given that same id to find the token again.
        AccessTokenCache tokenCache = getTokenCache(accessToken.getUserId());
        tokenCache.save(accessToken);
    }

    public static boolean restoreCachedToken(String userUniqueId) {
        AccessTokenCache tokenCache = getTokenCache(userUniqueId);
        AccessToken cachedToken = tokenCache.load();
        // An absent or expired token is left alone and false is returned; only a valid one becomes
        // the SDK's current token.
        boolean isTokenRestored = cachedToken != null && !cachedToken.isExpired();
        if (isTokenRestored) {
            AccessToken.setCurrentAccessToken(cachedToken);
        }

        return isTokenRestored;
    }

    public static void clearToken(String userId) {
        // A null or empty id clears every per-user cache instead of a single one.
        if (TextUtils.isEmpty(userId)) {
            clearAllTokens();
        } else {
            AccessTokenCache tokenCache = getTokenCache(userId);
            tokenCache.clear();
        }
    }

    /**
     * 清除 shared_prefs 目录下所有按用户缓存的 AccessToken。
     */
    public static void clearAllTokens() {
        // Scans the app's shared_prefs directory for files whose names start with the prefix
        // getTokenCache uses, and clears each one through AccessTokenCache.
        Context context = FacebookSdk.getApplicationContext();
        File sharedPrefsDir = new File(context.getApplicationInfo().dataDir, "shared_prefs");
        if (sharedPrefsDir.isDirectory()) {
            String cachePrefix = "com.facebook.AccessTokenManager.SharedPreferences";
            File[] sharePrefs = sharedPrefsDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return filename.startsWith(cachePrefix);
                }
            });

            // Each match is opened with the same SharedPreferences name and hashed id that
            // getTokenCache would have built, so clear reaches the stored token.
            for (File caches : sharePrefs) {
                if (caches.isFile()) {
                    String name = caches.getName();
                    // getSharedPreferences takes the name without the .xml extension, which is why
                    // the extension is stripped first.
                    if (name.endsWith(".xml")) {
                        name = name.substring(0, name.length() - 4);
                    }
                    // ++lastIndex moves past the underscore, so "…SharedPreferences_abc" gives
                    // hashed id abc; with no underscore, or one at the very end, the hash stays
                    // null.
                    int lastIndex = name.lastIndexOf("_");
                    String userHashedId = null;
                    if (lastIndex > 0 && ++lastIndex < name.length()) {
                        userHashedId = name.substring(lastIndex, name.length());
                    }

                    SharedPreferences sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
                    AccessTokenCache cache = new AccessTokenCache(sharedPreferences,
                            new AccessTokenCache.SharedPreferencesTokenCachingStrategyFactory(userHashedId));
                    cache.clear();
                }
            }
        }
    }

    private static AccessTokenCache getTokenCache(String userUniqueId) {
        // hash user id at first
        String userHashedId = Utility.md5hash(userUniqueId);
        Context context = FacebookSdk.getApplicationContext();
        // e.g. a hash h gives the file com.facebook.AccessTokenManager.SharedPreferences_h, the
        // same prefix that clearAllTokens scans for.
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "com.facebook.AccessTokenManager.SharedPreferences_" + userHashedId,
                Context.MODE_PRIVATE);
        AccessTokenCache tokenCache = new AccessTokenCache(sharedPreferences,
                new AccessTokenCache.SharedPreferencesTokenCachingStrategyFactory(userHashedId));

        return tokenCache;
    }

    // endregion

    // region Facebook app utils

    public static boolean isFacebookAppInstalled(Context context) {
        boolean foundFacebookApp = true;

        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(
                    // fb app package name
                    "com.facebook.katana", PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
        }

        // getPackageInfo throws NameNotFoundException when the package is absent; the exception is
        // swallowed and leaves packageInfo null, which makes the result false.
        if (packageInfo == null) {
            foundFacebookApp = false;
        }

        return foundFacebookApp;
    }

    // endregion
}
