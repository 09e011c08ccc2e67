/*
 * Handles push SDK events for the game. A successful bind passes the device id to native code once
 * the native library has loaded. A custom message's payload is decoded as UTF-8 JSON, and its
 * loc-key is resolved to a string resource formatted with loc-args. The result is shown as a
 * status-bar notification only while the game is not in the foreground. Notification ids cycle
 * from 0 to MAX_TAG - 1, so at most five stay listed and each newer one replaces the oldest.
 */
package com.zallarix.shenwu3;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.zallarix.pushservice.sdk.PushEventHandler;
import com.zallarix.pushservice.sdk.PushEventResult;
import com.zallarix.pushservice.sdk.shared.data.BoundApplicationInfo;
import com.zallarix.pushservice.sdk.shared.data.PushMessage;

import java.io.UnsupportedEncodingException;

import org.evtevel.lib.Cocos2dxActivity;
import org.evtevel.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//客户端监听服务端透传消息的类
public class RemotePushHandler extends PushEventHandler{
	public static final String TAG = "RemotePushHandler";
	public static final int MAX_TAG = 5;
	/**
	 * Next notification id, shared by all instances. After id 4 it wraps to 0, so the sixth
	 * message replaces the first.
	 */
	public static int curTag = 0;
	/**
	 * 绑定成功回调
	 * @param info 包含用户的 deviceId，用户可以根据此 deviceId 来进行发信
	 * @param context
	 */
	@Override
	public void onBindSuccessEvent(BoundApplicationInfo info, Context context) {
		Log.w(TAG, "Bound: " + info.deviceId);
		try {
			// The native callback is skipped before the library loads, so a bind reported earlier
			// never reaches native code. Exceptions from the call are only printed.
			if(Cocos2dxActivity.isNativeLibHasLoaded){
				Cocos2dxHelper.nativeRemoteNotifCallback(true,info.deviceId);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onReceiveCustomMessageEvent(PushMessage message, Context context) {
		PushEventResult ret = new PushEventResult();
		ret.handled = true;
		if(null!=message)
		{
			String appName = context.getString(R.string.app_name);
			String content = "";
			try {
				// If decoding fails, content stays empty, the JSON step then fails too, and the
				// text shown is empty.
				content = new String(message.payload,"utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			try {
				// For example, {"loc-key":"k","loc-args":[3]} with a string resource k of "%1$s
				// left" gives "3 left". If the payload is not JSON, lacks a key, or names no
				// matching resource, content keeps the raw payload text.
				JSONObject jsonObject = new JSONObject(content);
				String loc_key = jsonObject.getString("loc-key");
				JSONArray jsonArray = jsonObject.getJSONArray("loc-args");
				String[]  loc_args = new String[jsonArray.length()];
				for(int i=0;i<jsonArray.length();++i){
					loc_args[i] = jsonArray.get(i).toString();
				}
				Resources localResource = context.getResources();
				int index = localResource.getIdentifier(loc_key,"string",context.getPackageName());
				if(0!=index){
					content = context.getString(index,loc_args);
				}
				else {
					Log.d(TAG,"Can not find the value of key:"+loc_key+" in string.xml");
				}
			}
			catch (JSONException e){
				e.printStackTrace();
			}
			Log.d(TAG, "msg:"+content+"foreground:"+Cocos2dxActivity.sIsForeground);
			// Messages that arrive while the game is in the foreground are only logged, not shown.
			if(!Cocos2dxActivity.sIsForeground && Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
				//状态栏通知
				Notification.Builder mBuilder;
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
					// On Android 8.0+ this initial channel id is replaced below by a
					// high-importance channel named after the package.
					mBuilder = new Notification.Builder(context,"miscellaneous");
				}
				else{
					mBuilder = new Notification.Builder(context);
				}
				mBuilder.setSmallIcon(R.drawable.icon_small);
				Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon);
				mBuilder.setLargeIcon(bm);
				mBuilder.setWhen(System.currentTimeMillis());
				mBuilder.setTicker(content); // 首次通知时出现在状态栏的提示

				// Creates an explicit intent for an Activity in your app
				Intent resultIntent = new Intent();
				// Tapping the notification launches the main activity with launcher-style category
				// and flags.
				resultIntent.setClassName(context, GameActivity.MAIN_ACTIVITY_NAME);
				resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				resultIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED |
						Intent.FLAG_ACTIVITY_NEW_TASK);
				mBuilder.setAutoCancel(true);
				PendingIntent resultPendingIntent =
						PendingIntent.getActivity(context, 0,resultIntent, 0);
				mBuilder.setContentTitle(appName);
				mBuilder.setContentText(content);
				mBuilder.setContentIntent(resultPendingIntent);
				NotificationManager mNotifyMgr =
						(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
					String channelId = context.getPackageName();
					String channelName = context.getPackageName();
					int importance = NotificationManager.IMPORTANCE_HIGH;
					NotificationChannel mChannel = new NotificationChannel(channelId,channelName,importance);
					mNotifyMgr.createNotificationChannel(mChannel);
					mBuilder.setChannelId(channelId);
				}
				else{
					// Before 8.0 there are no channels, so sound comes from the builder defaults
					// instead.
					mBuilder.setDefaults(Notification.DEFAULT_SOUND);
				}
				mNotifyMgr.notify(curTag, mBuilder.build());
				curTag++;
				if(curTag>=MAX_TAG) curTag = 0;
			}
		}
	}

	@Override
	public PushEventResult onReceiveCommonMessageEvent(PushMessage message, Context context) {
		// Common messages get a default result, and clicks are left to the base handler.
		return new PushEventResult();
	}

	@Override
	public void onClickCommonMessageEvent(Bundle bundle, PushMessage message, Context context) {
		super.onClickCommonMessageEvent(bundle, message, context);
	}
}
