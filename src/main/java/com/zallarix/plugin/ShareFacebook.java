/*
 * Connects the game engine to the Facebook Android SDK for sharing, login, user-token lookup, game
 * requests and gifts, friend lists, incoming requests and app links. The engine calls the
 * InterfaceShare methods on one instance and the static entry points directly. Every SDK call is
 * guarded by a check of the platform level against FACEBOOK_MIN_SDK, and most SDK work is posted
 * to the main thread through PluginWrapper.runOnMainThread. Share, login and misc results go to
 * ShareWrapper with the instance saved by the constructor; token, invite, gift, friend and
 * incoming-request results go straight to native methods. The static activity, adapter, behavior
 * type and timeout are shared by all these paths.
 */
package com.zallarix.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import bolts.AppLinks;

import com.zallarix.facebook.DataArrayParser;
import com.zallarix.facebook.FacebookHelper;
import com.zallarix.facebook.UserInfo;
import com.zallarix.facebook.UserInfoCallback;
import com.evtevel.extend.ExtendUtility;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.io.File;
import java.util.Hashtable;
import java.util.List;

import org.evtevel.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareFacebook implements InterfaceShare {
	/**
	 * Activity handed to every dialog and login. The constructor sets it, and most actions fill it
	 * from Cocos2dxHelper.getActivity() when it is still null.
	 */
	private static Activity s_activity;
	/**
	 * Last constructed instance. shareResult, loginResult and miscResult pass it to ShareWrapper
	 * and drop the result while it is null.
	 */
	private static ShareFacebook mShareAdapter;
	protected static boolean _debug = false;
	/**
	 * Remembers whether app-event logging is on, so onPause and onResume toggle it only in that
	 * case.
	 */
	public static boolean _sbFBAnalysis = false;
	/**
	 * At 0, web-only login behavior is forced before each login. login() raises it to 1 when
	 * behaviorType is "1", and nothing in this class sets it back to 0, so native behavior then
	 * also holds for the logins started by getUserUniqueToken and requestFriends.
	 */
	public static int mBehaviorType = 0;
	/**
	 * Timeout for graph requests in milliseconds, since setRequestTimeOut scales seconds by 1000;
	 * the default of 5000 is five seconds.
	 */
	private static int mRequestTimeOut = 5000;

	public static final String KEY_WEB_CAPTION = "linkCaption";
	public static final String KEY_USER_ID = "userId";
	/**
	 * Result codes sent to the engine; requestFriends and its helper pass the same values as the
	 * literals 0 and 1.
	 */
	private static final int SUCCESS_CODE = 0;
	private static final int FAILED_CODE = 1;
	private static final int CANCELED_CODE = 2;
	/**
	 * Compared with Build.VERSION.SDK_INT before any SDK call; below it, an action either reports
	 * failure or returns without touching the SDK.
	 */
	public static final int FACEBOOK_MIN_SDK = 11;
	public static void LogD(String msg) {
		if (_debug)
			Log.d("ShareFacebook", msg);
	}
	
	public static void enableFBAnalysis(boolean sb){
		// Final copy so the anonymous Runnable can capture it; the field is set at once, so the
		// lifecycle hooks see the new value before the posted work runs.
		final boolean enabled = sb;
		_sbFBAnalysis = sb;

		PluginWrapper.runOnMainThread(new Runnable()
		{
			@Override
			public void run()
			{
				//facebook analysis 
				try{
					// Activation runs on the main thread; any exception is written to the engine
					// log instead of propagating.
					if(enabled){
						AppEventsLogger.activateApp(Cocos2dxHelper.getActivity());
					}else{
						AppEventsLogger.deactivateApp(Cocos2dxHelper.getActivity());
					}
				}catch(Exception e){
					Cocos2dxHelper.LogToEngine("facebook exception!");
				}
			}
		});

		
	}
	 /**
	  * Initializes FacebookHelper with the application context before any other SDK use. It then
	  * passes request ids from the launch intent to the engine and deletes them, and finally
	  * forwards any app-link target URL.
	  */
	 public static void onCreate(Activity context, Bundle b) {
		 if (Build.VERSION.SDK_INT < FACEBOOK_MIN_SDK)//do not call any facebook api which sdk lower than 11 ,or will cause crash!
		 {
			 return;
		 }
		FacebookHelper.initialize(context.getApplicationContext());
		
		acceptFacebookRequest(context.getIntent());
		
		// When an app link is present, its URL is posted to the GL thread and handed to the engine
		// with an empty source-app argument.
		final Uri targetUri = AppLinks.getTargetUrlFromInboundIntent(context, context.getIntent());
		if (targetUri != null) {
			PluginWrapper.runOnGlThread(new Runnable() {
				
				@Override
				public void run() {
					Cocos2dxHelper.nativeAppOpenUrlBySourceApp("", targetUri.toString());
				}
			});
		}
	}
	
	/**
	 * Paired with onResume: app-event logging is deactivated on pause and reactivated on resume,
	 * but only while enableFBAnalysis(true) is in effect.
	 */
	public static void onPause(){	
		
		if(_sbFBAnalysis){
			AppEventsLogger.deactivateApp(Cocos2dxHelper.getActivity());
		}
		
	}

	public static void onResume(){	

			if(_sbFBAnalysis){
				
				AppEventsLogger.activateApp(Cocos2dxHelper.getActivity());
			}
	}
	
	public static void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Activity results are forwarded to FacebookHelper unchanged.
		FacebookHelper.onActivityResult( requestCode, resultCode, intent);
	}
	
	/**
	 * Converts seconds to milliseconds by truncation, so 2.5 becomes 2500 and 0.0015 becomes 1.
	 * Zero or a negative value stores 0.
	 */
	public static void setRequestTimeOut(float timeout){
		if(timeout > 0){
			mRequestTimeOut = (int)(timeout * 1000);
		}else{
			mRequestTimeOut = 0;
		}
	}
	
	
	public ShareFacebook(Context context) {
		// The cast requires the context to be an Activity, otherwise a ClassCastException is
		// thrown; the value goes to the static field shared by all static entry points.
		this.s_activity = (Activity) context;
        mShareAdapter = this;
	}

	/**
	 * shareType "weblink" uses webLink, linkTitle, linkMsg and thumbPath;
	 * shareType "image" uses imagePath.
	 * */
	@Override
	public void share(final Hashtable<String, String> params) {
		LogD("share invoked " + params.toString());
		
		// Below the minimum level, the failure still reaches the engine through shareResult, so
		// the caller always gets a callback on this path.
		if (Build.VERSION.SDK_INT < FACEBOOK_MIN_SDK)//do not call any facebook api which sdk lower than 11 ,or will cause crash!
		{
			String errMsg = "Error:ShareFacebook->share current sdk is:"+Build.VERSION.SDK_INT+",lower than 11,facebook is unusable!";
			Cocos2dxHelper.LogToEngine(errMsg);
			shareResult(FAILED_CODE, errMsg);
			return;
		}
		
		
		if(s_activity == null )
			s_activity = Cocos2dxHelper.getActivity();
		
		// 1 network invalid
		if( false == ExtendUtility.isNetworkAvailable(s_activity) )
		{
			// Checked on the calling thread, before any UI work is posted.
			shareResult(FAILED_CODE, "Network error");
			return;
		}
		
		PluginWrapper.runOnMainThread(new Runnable() {
		    @Override
		    public void run() {
		    	// web stays 0 (WEB mode) unless behaviorType parses to exactly 1. A missing, empty
		    	// or other value keeps WEB, and so does a non-numeric one, because the
		    	// NumberFormatException is caught.
		    	int web = 0;
				try {
					//默认为网页分享方式
					final String behaviorType = params.get("behaviorType");//0 WEB 1 NATIVE
					if ( null != behaviorType && behaviorType.length() != 0 )
					{
						 int type =  Integer.parseInt(behaviorType);
						 if(type == 1)
							 web = 1;						

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// A missing shareType ends the share with a failure before any mode is set.
				final String shareType = params.get("shareType");
				if (shareType == null || shareType == "") {
					shareResult(FAILED_CODE, "only support share weblink");
					return;
				}
				
				// The mode is set on FacebookHelper before shareLink or sharePhoto is called, so
				// the dialog opened below uses it.
				if(web == 0 )
				{
					FacebookHelper.setShareMode(ShareDialog.Mode.WEB);
					Cocos2dxHelper.nativeLogToEngine("Facebook share:mode WEB!");
				}
				else
				{
					FacebookHelper.setShareMode(ShareDialog.Mode.NATIVE);
					Cocos2dxHelper.nativeLogToEngine("Facebook share:mode NATIVE!");
				}
				
				if (shareType.equals("weblink")) {
					
					final String webUrl = params.get("webLink");
					final String title = params.get("linkTitle");
					final String description = params.get("linkMsg");
					final String thumbUrl = params.get("thumbPath");
					// Only webLink is required. Title, description and thumbnail are passed
					// through even when null.
					if( null != webUrl &&  webUrl.length() != 0 )
					{
						FacebookHelper.shareLink(s_activity, webUrl, title, description, thumbUrl, new FacebookCallback() {
							
	
							public void onShareResult(Sharer.Result result){
								Cocos2dxHelper.LogToEngine("Facebook shareLink onSuccess!");
								shareResult(SUCCESS_CODE, "share success!");
							}
							// The SDK callback is untyped, so onSuccess casts its Object to
							// Sharer.Result and hands it to the local onShareResult, which reports
							// success.
							@Override
							public void onSuccess (Object result){
								onShareResult((Sharer.Result) result);
							}
							
							@Override
							public void onCancel(){
								Cocos2dxHelper.LogToEngine("Facebook shareLink onCancel!");
								shareResult(CANCELED_CODE, "Cancel");
							}
							
							@Override
							public void onError(FacebookException error){
								Cocos2dxHelper.LogToEngine("Facebook shareLink onError:"+error.getLocalizedMessage());
								shareResult(FAILED_CODE, error.getLocalizedMessage());
							}
						});								
					}
					else
					{
						Cocos2dxHelper.LogToEngine("share info error");
						shareResult(FAILED_CODE, "share info error");
					}
				} else if (shareType.equals("image")) {
					// Three checks run in order, and the first one that fails ends the share with
					// its own message: the path is non-empty, the file exists, and the file
					// decodes to a Bitmap.
					String imagePath = params.get("imagePath");

					if (imagePath == null || imagePath.length() == 0) {
						shareResult(FAILED_CODE, "share info error");
						return;
					} 
					// File.exists resolves a relative path against the process working directory,
					// which is why the message asks for a full path.
					if(false == (new File(imagePath)).exists() ){
						shareResult(FAILED_CODE, "image file not exist, remember to use fullpath!:"+imagePath);
						return;
					}
	    			Bitmap bimap = ExtendUtility.loadBitmapFromPath(imagePath);
					if( bimap== null){
						shareResult(FAILED_CODE, "is not a bitmap file!:"+imagePath);
						return;
					}

					FacebookHelper.sharePhoto(s_activity, bimap, new FacebookCallback() {
						public void onShareResult(Sharer.Result result){
							Cocos2dxHelper.LogToEngine("Facebook sharePhoto onSuccess!");
							shareResult(SUCCESS_CODE, "share success!");
						}
						@Override
						public void onSuccess (Object result){
							onShareResult((Sharer.Result) result);
						}

						@Override
						public void onCancel() {
							Cocos2dxHelper.LogToEngine("Facebook sharePhoto onCancel!");
							shareResult(CANCELED_CODE, "Cancel");
						}

						@Override
						public void onError(FacebookException error) {
							Cocos2dxHelper.LogToEngine("Facebook sharePhoto onError:"+error.getLocalizedMessage());
							shareResult(FAILED_CODE, error.getLocalizedMessage());
						}
					});
				} else {
					shareResult(FAILED_CODE, "only support share weblink or image");
				}
		    }
		});

	}

	@Override
	public void configDeveloperInfo(Hashtable<String, String> devInfo) {
		return;
	}

	@Override
	public void setDebugMode(boolean bDebug) {
		_debug = bDebug;

	}

	@Override
	public String getSDKVersion() {
		return "v4.6.0";
	}

	@Override
	public String getPluginVersion() {
		return "4.6.0";
	}

	// 调用插件接口之后，通过这个接口返回结果。
	public static void shareResult(int code, String msg) {
		// Static, so the anonymous SDK callbacks can report without holding the instance. With no
		// constructed instance, the result is logged to the engine and dropped.
		LogD("ShareFacebook result : " + code + " msg : " + msg);
		if(mShareAdapter == null)
		{
			Cocos2dxHelper.LogToEngine("ShareFacebook-->shareResult:Error,mShareAdapter is null!");
			return;
		}
		ShareWrapper.notifyShareResult(mShareAdapter,code, msg);
	}

	@Override
	public void login(final Hashtable<String, String> params) {
		LogD("login invoked " + params.toString());
		// The early failure fills the same two keys, userId and errorMsg, that the real failure
		// path uses.
		if (Build.VERSION.SDK_INT < FACEBOOK_MIN_SDK)//do not call any facebook api which sdk lower than 11 ,or will cause crash!
		{
			Hashtable<String, String> loginInfo = new Hashtable<String, String>();
			
			String errMsg = "Error:ShareFacebook->login current sdk is:"+Build.VERSION.SDK_INT+",lower than 11,facebook is unusable!";
			Cocos2dxHelper.LogToEngine(errMsg);
			loginInfo.put(KEY_USER_ID, "");
			loginInfo.put("errorMsg", errMsg);
			loginResult(FAILED_CODE, loginInfo);
			return;
		}
		
		
		if(s_activity == null )
			s_activity = Cocos2dxHelper.getActivity();
		
		
		// Unlike share, which uses a local variable, this parse writes the static mBehaviorType,
		// so the choice carries over to later logins.
		try {
			final String behaviorType = params.get("behaviorType");//0 WEB 1 NATIVE
			if ( null != behaviorType && behaviorType.length() != 0 )
			{
				 int type =  Integer.parseInt(behaviorType);
				 if(type == 1)
					 mBehaviorType = 1;						

			}
		} catch (Exception e) {
			e.printStackTrace();
		}


		PluginWrapper.runOnMainThread(new Runnable() {

			@Override
			public void run() {
				// Web-only behavior is set on the shared LoginManager before the login starts; in
				// native mode, LoginManager keeps whatever behavior it already had.
				if(mBehaviorType == 0)
					LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_ONLY);
				FacebookHelper.loginWithEmail(s_activity, new FacebookCallback(){
					
					// Each login gets its own table, and every outcome puts both userId and
					// errorMsg into it before calling loginResult.
					Hashtable<String, String> loginParams = new Hashtable<String, String>();
					
					
					public void onLoginSuccess(LoginResult loginResult){
						Cocos2dxHelper.LogToEngine("login success");
						AccessToken accessToken = loginResult.getAccessToken();
						// The token is saved through FacebookHelper before the result is reported.
						// A null userId becomes an empty string because Hashtable.put throws on
						// null values.
						FacebookHelper.saveToken(accessToken);
						String userId = accessToken.getUserId();
						if(userId == null)
						{
							Cocos2dxHelper.LogToEngine("facebook login execption:success but userId is null");
							userId = "";
						}
						loginParams.put(KEY_USER_ID, userId);
						loginParams.put("errorMsg", "Success");
						loginResult(SUCCESS_CODE, loginParams);
					}

					@Override
					public void onSuccess(Object loginResult){
						onLoginSuccess((LoginResult)loginResult);
					}

					
					@Override
					public void onError(FacebookException error) {
						Cocos2dxHelper.LogToEngine("login error:"+error.getLocalizedMessage());
						// Failures and cancels report an empty userId, so the engine always
						// receives the key.
						loginParams.put(KEY_USER_ID, "");
						loginParams.put("errorMsg", "login failed:"+error.getLocalizedMessage());
						loginResult(FAILED_CODE, loginParams);
					}

					
					@Override
					public void onCancel() {
						Cocos2dxHelper.LogToEngine("login cancel!");
						loginParams.put(KEY_USER_ID, "");
						loginParams.put("errorMsg", "Cancel");
						loginResult(CANCELED_CODE, loginParams);
					}
					
			
				});

			}



		});

	}

	@Override
	public void logout() {
		LogD("logout!");
		
		if (Build.VERSION.SDK_INT < FACEBOOK_MIN_SDK)//do not call any facebook api which sdk lower than 11 ,or will cause crash!
		{
			String errMsg = "Error:ShareFacebook->logout current sdk is:"+Build.VERSION.SDK_INT+",lower than 11,facebook is unusable!";
			Cocos2dxHelper.LogToEngine(errMsg);
			return;
		}
		
		FacebookHelper.logOut();
		// Clearing the SDK's current token makes getUserUniqueToken and requestFriends take their
		// login branch on the next call.
		AccessToken.setCurrentAccessToken(null);
		
	}
	
	/**
	 * Unlike shareResult and miscResult, this drops the result with no engine log when no instance
	 * exists.
	 */
	public static void loginResult(int code, Hashtable<String, String> userInfo) {
		LogD("ShareFacebook result : " + code);
		if(mShareAdapter == null)
		{
			return;
		}
		ShareWrapper.notifyLoginResult(mShareAdapter,code, userInfo);
	}
	
	/**
	 * Each failure path calls this with empty strings for the token and user fields and puts the
	 * reason in errorMsg.
	 */
	public static native void nativeGetUserUniqueTokenCallback(boolean isSuccess , String uniqueToken ,String name , String e_mail ,String avatorPath , String errorMsg);

	/**
	 * Reuses the current token when it is present and not expired. Otherwise it logs in first and
	 * continues the same way. x and y are truncated to int, so 120.9 becomes 120, and are passed
	 * to the helper unchanged.
	 */
	public static void getUserUniqueToken(final float x , final float y)
	{
		if (Build.VERSION.SDK_INT < FACEBOOK_MIN_SDK)//do not call any facebook api which sdk lower than 11 ,or will cause crash!
		{
			String errMsg = "Error:ShareFacebook->getUserUniqueToken current sdk is:"+Build.VERSION.SDK_INT+",lower than 11,facebook is unusable!";
			Cocos2dxHelper.LogToEngine(errMsg);
			nativeGetUserUniqueTokenCallback(false, "","","","",errMsg);
			return;
		}
		
		//login or request userInfo by unique user token
		PluginWrapper.runOnMainThread(new Runnable() {

			@Override
			public void run() {
				
				AccessToken token = AccessToken.getCurrentAccessToken();
				
				if( token == null || token.isExpired() )
				{
					if(null == s_activity )
						s_activity = Cocos2dxHelper.getActivity();
					
					if(mBehaviorType == 0)
						LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_ONLY);
					FacebookHelper.loginWithEmail(s_activity, new FacebookCallback(){						
						public void onLoginSuccess(LoginResult loginResult){
							AccessToken accessToken = loginResult.getAccessToken();
							// Installing the new token as current lets the next call skip login
							// through the token check above.
							AccessToken.setCurrentAccessToken(accessToken);
							FacebookHelper.saveToken(accessToken);
							
							getUniqueUserTokenWithoutLogin(accessToken, (int)x, (int)y);

						}
						
						@Override
						public void onSuccess(Object loginResult){
							onLoginSuccess((LoginResult)loginResult);
						}
						
						@Override
						public void onError(FacebookException error) {
							nativeGetUserUniqueTokenCallback(false, "", "", "", "", "login failed:"+error.getLocalizedMessage());
						}

						
						@Override
						public void onCancel() {
							nativeGetUserUniqueTokenCallback(false, "", "", "", "", "login Cancel!");
						}
						
				
					});
				}else{
					//get unique usertoken without login ，as token is already saved
					getUniqueUserTokenWithoutLogin(token,(int)x, (int)y);
				}
			}
		});
	}
	
	public static void getUniqueUserTokenWithoutLogin(AccessToken accessToken , int h , int v){
		// Uses the shared mRequestTimeOut. On error, code and message are joined as
		// "Error:code:<code>;msg:<message>".
		FacebookHelper.fetchUserInfoWithUniqueToken(accessToken, h, v, mRequestTimeOut, new UserInfoCallback()
		{

			@Override
			public void onSuccess(String uniqueToken, UserInfo userInfo) {
				
				// On success, the unique token, name, email and picture URL are passed to the
				// engine with the text "Success!".
				nativeGetUserUniqueTokenCallback(true, uniqueToken, userInfo.getName(), userInfo.getEmail(), userInfo.getPictureUrl(), "Success!");
				
			}

			@Override
			public void onError(FacebookRequestError error) {
				
				nativeGetUserUniqueTokenCallback(false, "", "", "", "", "Error:code:"+error.getErrorCode()+";msg:"+error.getErrorMessage());
				
			}
		});
	}
	
	public static  native void nativeInviteFriendsCallback(boolean isSuccess , String resultJson , String errorMsg );
	
	public static void inviteFriends(final String title , final String message , final String[] toIds ,final int filterType )
	{
		// Before the guard, failure is reported with an empty JSON object "{}" as the result. The
		// message names getUserUniqueToken, as do the guards of sendGifts, acceptFacebookRequest
		// and deleteRequest.
		if (Build.VERSION.SDK_INT < FACEBOOK_MIN_SDK)//do not call any facebook api which sdk lower than 11 ,or will cause crash!
		{
			
			JSONObject newJson = new JSONObject();		
			String errMsg = "Error:ShareFacebook->getUserUniqueToken current sdk is:"+Build.VERSION.SDK_INT+",lower than 11,facebook is unusable!";
			Cocos2dxHelper.LogToEngine(errMsg);
			nativeInviteFriendsCallback(false,newJson.toString(),errMsg);
			return;
		}
		
		if(null == s_activity )
			s_activity = Cocos2dxHelper.getActivity();
		PluginWrapper.runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				GameRequestContent.Filters frifilters = null;
				// 1 limits the dialog to app users and 2 to non-users. 0 and any other value leave
				// filters null, which applies no filter.
				switch (filterType) {
				case 0://EVERYBODY
					frifilters = null;
					break;
				case 1://APP_USERS
					frifilters = GameRequestContent.Filters.APP_USERS;
				break;
				case 2://APP_NON_USERS
					frifilters = GameRequestContent.Filters.APP_NON_USERS;
				break;

				default:
					break;
				}	
				

				FacebookCallback invCallback = new FacebookCallback(){
					
					// One JSON object per callback. Error and cancel send it while still empty, as
					// "{}".
					JSONObject resultJson = new JSONObject();
					
					// On success it builds {"request":id,"to":[recipients]}, using "" when the id
					// is null; two recipients u1 and u2 give {"request":"r1","to":["u1","u2"]}.
					public void onGameRequestResult(GameRequestDialog.Result loginResult){

						try {
							JSONArray recipientsJson = new JSONArray();								
							List<String> recipients = loginResult.getRequestRecipients();
							for (int i = 0; i < recipients.size(); i++) {
								recipientsJson.put(recipients.get(i));
							}
							resultJson.put("request", loginResult.getRequestId() == null ? "" : loginResult.getRequestId());
							resultJson.put("to", recipientsJson);
							
							
						} catch (JSONException jsonEx) {
							jsonEx.printStackTrace();
							nativeInviteFriendsCallback(false, resultJson.toString(), "Error:"+jsonEx.getLocalizedMessage());
						}
						nativeInviteFriendsCallback(true, resultJson.toString(), "Success!");
					}
					
					
					@Override
					public void onError(FacebookException error) {
						nativeInviteFriendsCallback(false, resultJson.toString(), "Error:"+error.getLocalizedMessage());
					}

					
					@Override
					public void onCancel() {
						
						nativeInviteFriendsCallback(false, resultJson.toString(), "Cancel!");
					}

					@Override
					public void onSuccess(Object loginResult) {
						onGameRequestResult((GameRequestDialog.Result) loginResult);
						
					}
					

				};			
				FacebookHelper.sendGameRequest(s_activity,title,message,frifilters,invCallback,false);
			}
		});
	
	}
	
	public static  native void nativeSendGiftsCallback(boolean isSuccess , String resultJson , String errorMsg );
	
	/**
	 * Sends an object game request built from actionType and objectId. The result follows the same
	 * JSON shape and the same success, error and cancel reporting as inviteFriends.
	 */
	public static void sendGifts(final String title , final String message , final String actionType ,final String objectId , final String[] toIds )
	{
		if (Build.VERSION.SDK_INT < FACEBOOK_MIN_SDK)//do not call any facebook api which sdk lower than 11 ,or will cause crash!
		{
			
			JSONObject newJson = new JSONObject();		
			String errMsg = "Error:ShareFacebook->getUserUniqueToken current sdk is:"+Build.VERSION.SDK_INT+",lower than 11,facebook is unusable!";
			Cocos2dxHelper.LogToEngine(errMsg);
			nativeSendGiftsCallback(false,newJson.toString(),errMsg);
			return;
		}

		if(null == s_activity )
			s_activity = Cocos2dxHelper.getActivity();
		
		PluginWrapper.runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
	
				FacebookHelper.sendObjectGameRequest(s_activity, actionType, title, message, objectId, null, new FacebookCallback(){
					
					JSONObject resultJson = new JSONObject();
					
					// Identical to the inviteFriends result handling, but it reports through
					// nativeSendGiftsCallback.
					public void onGameRequestResult(GameRequestDialog.Result loginResult){

						try {
							JSONArray recipientsJson = new JSONArray();								
							List<String> recipients = loginResult.getRequestRecipients();
							for (int i = 0; i < recipients.size(); i++) {
								recipientsJson.put(recipients.get(i));
							}
							resultJson.put("request", loginResult.getRequestId() == null ? "" : loginResult.getRequestId());
							resultJson.put("to", recipientsJson);
							
							
						} catch (JSONException jsonEx) {
							jsonEx.printStackTrace();

							nativeSendGiftsCallback(false, resultJson.toString(), "Error:"+jsonEx.getLocalizedMessage());
						}
						nativeSendGiftsCallback(true, resultJson.toString(), "Success!");
					}
					
					
					@Override
					public void onError(FacebookException error) {
						nativeSendGiftsCallback(false, resultJson.toString(), "Error:"+error.getLocalizedMessage());
					}

					
					@Override
					public void onCancel() {
						
						nativeSendGiftsCallback(false, resultJson.toString(), "Cancel!");
					}

					@Override
					public void onSuccess(Object loginResult) {
						onGameRequestResult((GameRequestDialog.Result) loginResult);						
					}
					

				});				
			}
		});
	}
	
	
	public static native  void nativeAcceptFBRequestCallback(String[] requestIds);
	/**
	 * Called from onCreate with the launch intent. Ids from the intent go to the engine first,
	 * then each is deleted; a null id array does nothing.
	 */
	public static void acceptFacebookRequest(Intent argIntent){
		if (Build.VERSION.SDK_INT < FACEBOOK_MIN_SDK)//do not call any facebook api which sdk lower than 11 ,or will cause crash!
		{
			String errMsg = "Error:ShareFacebook->getUserUniqueToken current sdk is:"+Build.VERSION.SDK_INT+",lower than 11,facebook is unusable!";
			Cocos2dxHelper.LogToEngine(errMsg);
			return;
		}
		String [] ids = FacebookHelper.getRequestIdsFromIntent(argIntent);
		if(ids!=null){
			nativeAcceptFBRequestCallback(ids);
			for( int i = 0 ; i<ids.length;++i){
				deleteRequest(ids[i]);
			}
		}
	}
	

	/**
	 * Deletion needs a current token. Without one it only logs, and the outcome is never reported
	 * to the engine, only logged.
	 */
	private static void deleteRequest(final String argRequestId){
		Cocos2dxHelper.LogToEngine("ShareFacebook-->deleteRequest:deleting requestId:"+argRequestId);
		if (Build.VERSION.SDK_INT < FACEBOOK_MIN_SDK)//do not call any facebook api which sdk lower than 11 ,or will cause crash!
		{
			String errMsg = "Error:ShareFacebook->getUserUniqueToken current sdk is:"+Build.VERSION.SDK_INT+",lower than 11,facebook is unusable!";
			Cocos2dxHelper.LogToEngine(errMsg);
			return;
		}

		
		
		
		AccessToken token = AccessToken.getCurrentAccessToken();
		if(token != null)//delete request toke by accessToken
		{
			// The request id is deleted through the graph API with the shared timeout. Success or
			// the error code and message go to the engine log.
			FacebookHelper.deleteOpenGraphObject(token, argRequestId,mRequestTimeOut, new GraphRequest.Callback(){
	
				@Override
				public void onCompleted(GraphResponse response) {
					LogD("ShareFacebook->deleteRequest:"+response.getRawResponse()+response.getError());
					
					if(response.getError() != null){
						
						Cocos2dxHelper.LogToEngine("ShareFacebook->deleteRequest:Error:code:"+response.getError().getErrorCode()+";msg:"+response.getError().getErrorMessage());
						
					}else{
						
						Cocos2dxHelper.LogToEngine("ShareFacebook->deleteRequest:Suceess! requestId:"+argRequestId);
						
					}
				}});
		}else{
			Cocos2dxHelper.LogToEngine("ShareFacebook-->deleteRequest:Error! accessToken is null,must login first");
			return;
		}

	}
	
	public static native  void nativeRequestFriendsCallback(int retCode ,String jsonArray, String errorMsg );

	public static void requestFriends(final int requstType, int addionType , final float x , final float y)
	{
		// The filter is derived before the SDK guard: addionType 0 gives friendsType 1, and any
		// other value gives 2. requstType is passed on unchanged.
		int friendListFilterType = 2 ;
		if(addionType == 0)
		{
			friendListFilterType = 1 ;
		}
		
		if (Build.VERSION.SDK_INT < FACEBOOK_MIN_SDK)//do not call any facebook api which sdk lower than 11 ,or will cause crash!
		{
			
			JSONArray resultJson = new JSONArray();		
			String errMsg = "Error:ShareFacebook->requestFriends current sdk is:"+Build.VERSION.SDK_INT+",lower than 11,facebook is unusable!";
			Cocos2dxHelper.LogToEngine(errMsg);
			// Failure uses code 1 with an empty JSON array "[]", the same shape as the later
			// failure paths.
			nativeRequestFriendsCallback(1/** FAILED_CODE*/,resultJson.toString(),errMsg);
			return;
		}
		
		// Final copy so the anonymous Runnable and the login callback can capture it.
		final int friendsType = friendListFilterType;
		PluginWrapper.runOnMainThread(new Runnable() {

			@Override
			public void run() {
				
				AccessToken token = AccessToken.getCurrentAccessToken();
				
				// As in getUserUniqueToken, a missing or expired token leads to a login that
				// installs and saves the new token before the friend request.
				if( token == null || token.isExpired())
				{
					if(null == s_activity )
						s_activity = Cocos2dxHelper.getActivity();
					
					if(mBehaviorType == 0)
					LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_ONLY);
					FacebookHelper.loginWithEmail(s_activity, new FacebookCallback(){
						public void onLoginSuccess(LoginResult loginResult){
							
							AccessToken accessToken = loginResult.getAccessToken();
							AccessToken.setCurrentAccessToken(accessToken);
							FacebookHelper.saveToken(accessToken);
							
								requestFriendsWithoutLogin(accessToken, requstType, friendsType ,(int) x , (int) y);
							
						}
						
						@Override
						public void onSuccess(Object loginResult){
							onLoginSuccess((LoginResult)loginResult);
						}
						
						@Override
						public void onError(FacebookException error) {
							// Login failure and cancel report code 1 with "[]" and a message that
							// starts with "login Error".
							nativeRequestFriendsCallback(1, new JSONArray().toString(), "login Error-->errorMsg:"+error.getMessage());
						}

						
						@Override
						public void onCancel() {
							nativeRequestFriendsCallback(1, new JSONArray().toString(), "login Error-->cancel");
						}
						
				
					});
				}else{
					//request friends without login ，as token is already saved
					requestFriendsWithoutLogin(token,requstType, friendsType , (int)x , (int)y );
				}
			}
		});
	}
	
	public static void requestFriendsWithoutLogin(AccessToken accessToken ,int requstType, int friendsType , int h , int v)
	{
		// The raw response is parsed by DataArrayParser only when the response has no error. An
		// error or a JSONException sends code 1 with "[]"; success sends code 0 with the parsed
		// array.
		FacebookHelper.fetchFriends(accessToken, requstType, friendsType , h , v, mRequestTimeOut, new GraphRequest.Callback()
		{
			JSONArray friendsArray = null;
			@Override
			public void onCompleted(GraphResponse response) {
				
				if(response.getError() != null){
					
					friendsArray = new JSONArray();
					nativeRequestFriendsCallback(1/** FAILED_CODE*/, friendsArray.toString(), "Error-->errorCode:"+response.getError().getErrorCode()+";errorMsg:"+response.getError().getErrorMessage());
					
				}else{
					try {
						friendsArray = DataArrayParser.parseDataArray(response.getRawResponse());
						nativeRequestFriendsCallback(0/** SUCCESS_CODE*/, friendsArray.toString(), "Success!");
					} catch (JSONException e) {
						e.printStackTrace();
						friendsArray = new JSONArray();
						nativeRequestFriendsCallback(1/** FAILED_CODE*/, friendsArray.toString(), "Error-->meet jsonException:"+e.getMessage());
					}

				}
				
			}} );
		
	}

	@Override
	public void doMiscFunc(final Hashtable<String, String> params) {
		LogD("Facebook doMiscFunc invoked " + params.toString());
		// One table serves all branches and carries only errorMsg; logoutWithUserId reports it
		// empty.
		final Hashtable<String, String> result = new Hashtable<String, String>();
		
		// 1 network invalid
		if( false == ExtendUtility.isNetworkAvailable(s_activity) )
		{
			result.put("errorMsg", "Network error");
			miscResult(FAILED_CODE, result);
			return;
		}

		PluginWrapper.runOnMainThread(new Runnable() {
		    @Override
		    public void run() {

				// A type other than the three handled below ends without any miscResult call.
				final String type = params.get("type");
				if (type == null || type.length() == 0) {
					result.put("errorMsg", "Not have valid param:type!");
					miscResult(FAILED_CODE, result);
					return;
				}
				
				// "Not installed" is reported with FAILED_CODE, so the code alone answers the
				// question.
				if(type.equals("isFBAppInstalled")){
					boolean sb = FacebookHelper.isFacebookAppInstalled(s_activity);
					if(sb)
					{
						result.put("errorMsg", "installed!");
						miscResult(SUCCESS_CODE, result);
					}else{
						result.put("errorMsg", "not installed!");
						miscResult(FAILED_CODE, result);
					}

				}else if(type.equals("authorWithUserId")){//"authorWithUserId"
					// userId is passed to restoreCachedToken, and SUCCESS_CODE is sent only when
					// that call returns true.
					String appId = params.get("userId");
					if(appId == null || appId.length() == 0)
					{
						result.put("errorMsg", "Not have valid param:userId!");
						miscResult(FAILED_CODE, result);
						return;						
					}

					boolean sb = FacebookHelper.restoreCachedToken(appId);
					if(sb)
					{
						result.put("errorMsg", "success!");
						miscResult(SUCCESS_CODE, result);
					}else{
						result.put("errorMsg", "faild!");
						miscResult(FAILED_CODE, result);
					}
				}else if(type.equals("logoutWithUserId")){//"logoutWithUserId"				
					// A missing or empty userId clears all cached tokens, otherwise only that
					// user's token is cleared; either way the result is SUCCESS_CODE.
					String appId = params.get("userId");
					if(appId == null || appId.length() == 0)
					{
						FacebookHelper.clearAllTokens();
						miscResult(SUCCESS_CODE, result);
					}else{
						FacebookHelper.clearToken(appId);
						miscResult(SUCCESS_CODE, result);
					}
				}
		    }
		});
	}

	/**
	 * Drops the result with an engine log when no instance exists, and otherwise forwards it
	 * before logging the code.
	 */
	public static void miscResult(int code, Hashtable<String, String> result) {
		if(mShareAdapter == null)
		{
			Cocos2dxHelper.LogToEngine("ShareFacebook-->miscFuncResult:Error,mShareAdapter is null!");
			return;
		}
		ShareWrapper.notifyMiscResult(mShareAdapter,code, result);
		LogD("ShareWechat result : " + code);
	}


}
