/*
 * Static helpers built around the Activity given to init. They pass thread switches on to
 * Cocos2dxActivity, return version strings for named SDKs, and start or stop location updates
 * through GpsLocator on the UI thread. init must run before any method that uses the activity
 * field, because those methods call into it directly.
 */
package com.evtevel.extend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zallarix.pushservice.sdk.PushSdkInfo;

import org.evtevel.lib.Cocos2dxActivity;

import zxing.util.VersionInfo;

public class DYExtendHelper {
	/**
	 * Holds the Activity passed to init; the location methods post their work to this Activity's
	 * UI thread.
	 */
	private static Activity activity;

	public static void init(Activity activity) {
		DYExtendHelper.activity = activity;
	}

	/**
	 * 返回初始化时传入的Activity作为Context
	 */
	public static Context getContext(){
		return activity;
	}
	
	/**在主线程中运行
	 * @param r 运行的代码*/
	public static void runOnMainThread(Runnable r) {
		Cocos2dxActivity.runOnMainThread(r);
	}

	/**在OpengGL线程中运行
	 * @param r 运行的代码*/
	public static void runOnGameThread(Runnable r) {
		Cocos2dxActivity.runOnGlThread(r);
	}
	
	/**获取特点sdk的版本号*/
	public static String getSpecificSDKVersion(String sdkName){
		// Unknown names give an empty string, and a null version from an SDK also becomes empty,
		// so callers never receive null.
		String version = "";
		if (sdkName.equals("remotePush")) {
			version = PushSdkInfo.getVersion();
		}else if (sdkName.equals("recordMicroVideo")) {
			version = "2.9";
		}else if (sdkName.equals("QRcode")) {
			version = VersionInfo.getVersion();
		}
		return (version==null?"":version);
	}
	
	//定位相关
	/**开始定位*/
	public static void startUpdateLocations(final int threshold, final int airplane_threshold, final float baidu_hint_latitude, final float baidu_hint_longitude, final boolean isLive){
		// The same GpsLocator path as Cocos2dxHelper.startUpdateLocations, on the UI thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// All arguments are passed to GpsLocator unchanged, together with the stored
				// activity.
				GpsLocator.startUpdateLocations(activity, threshold, airplane_threshold, baidu_hint_latitude, baidu_hint_longitude, isLive);
			}
		});
	}
	
	/**停止并释放定位接口*/
	public static void stopUpdateLocations(){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Releasing the updates also goes through the UI thread, so it runs after any
				// start that was posted earlier.
				GpsLocator.releaseLocationUpdates(activity);
			}
		});
	}
	
	/**获取周边搜索的数据*/
	public static void getAroundSearch(float hint_baidu_latitude, float hint_baidu_longitude, int search_distance ,int page_size){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}
	
	/**获取下一页数据*/
	public static void getAroundSearchNextPage(){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}
	
	/**释放周边搜索*/
	public static void releaseAroundSearchInstance(){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}
	
	public static void onActivityResult(int requestCode, int resultCode, Intent data){
	}
	
	public static void onCreate(Bundle savedInstanceState){
	}
	
	public static void onDestroy(){
	}
	
	public static void onNewIntent(Intent intent){
	}
	
	public static void onPause(){
	}
	
	public static void onResume(){
	}
	
	public static void onSaveInstanceState(Bundle outState){	
	}
	
	/**微博分享*/
	public static void repostSinaWeibo(String reason, String token,	String uid, String fid) {
	}
}
