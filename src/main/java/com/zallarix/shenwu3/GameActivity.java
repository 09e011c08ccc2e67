/*
 * Hosts the game's main Android activity on top of the Cocos2dx base class and exposes static
 * entry points that the engine calls without an instance. onCreate stores the instance in
 * sGameActivity, which every static helper below dereferences, so those helpers work only after
 * creation. Lifecycle callbacks are forwarded to the plugin and extension helpers, and they pause,
 * resume or destroy the voice engine when it is bound. Local notifications and the foreground or
 * background state are sent as Bundle messages through a Messenger to a bound notification
 * service, and are dropped until that service connects. Resource checks compare the ResourceConfig
 * paths against the resource directory and decide what the asset copy copies.
 */
package com.zallarix.shenwu3;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zallarix.plugin.PluginWrapper;
import com.zallarix.pushservice.sdk.chain.PushDispatcher;
import com.zallarix.pushservice.sdk.chain.PushRequest;
import com.zallarix.pushservice.sdk.PushSdk;
import com.zallarix.voice.VoiceEngineJava;
import com.evtevel.extend.DYExtendHelper;
import com.evtevel.extend.DYNotificationMessage;
import com.evtevel.extend.NotchScreenHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.evtevel.lib.Cocos2dxActivity;
import org.evtevel.lib.Cocos2dxHelper;

public class GameActivity extends Cocos2dxActivity{

	static {
		// Set in a static block so the name exists before any instance does. onCreate turns its
		// dots into slashes for the engine, so com.zallarix.shenwu3.GameActivity becomes
		// com/zallarix/shenwu3/GameActivity. Notifications use the dotted name both as a bundle
		// key and as the class to launch.
		MAIN_ACTIVITY_NAME = GameActivity.class.getName();
	}

	public final static String MAIN_ACTIVITY_NAME;
	protected void onCreate(Bundle savedInstanceState){
		Cocos2dxHelper.setGameActivityFullName(MAIN_ACTIVITY_NAME.replace(".", "/"));
		// These inherited switches are assigned before super.onCreate, so base-class creation sees
		// them. openFullScreenModel also runs first because requestWindowFeature is only honoured
		// before the window content is set.
		fmodEnabled                   = false;
		batteryReceiverEnabled        = true;
		temperatureEnabled            = false;
		skipExisting                  = false;
		_bCopyAssetsToSdcard = false;
		openFullScreenModel(this);
		super.onCreate(savedInstanceState);

		// Static helpers below reach the activity through this field; calling them before this
		// point throws a NullPointerException.
		sGameActivity = this;
		//创建工作目录
		Cocos2dxHelper.retrieveAppWorkPath(getPackageName());

		//set activity
		com.zallarix.speech.ActivityHolder.setActivity(this);


		// The service is bound only on the next line and connects asynchronously. This message is
		// therefore sent only if the static field still holds a messenger from an earlier
		// connection, and is dropped otherwise.
		setActivityState(SERVICE_ACTIVITY_BACKGROUND/*标记为后台*/);

		// 与通知服务绑定
		bindNotificationService();

		PluginWrapper.setActivity(this);
		PluginWrapper.onCreate(savedInstanceState);

		DYExtendHelper.init(this);
		DYExtendHelper.onCreate(savedInstanceState);

		Cocos2dxHelper.nativeLogToEngine("Cocos2dxActivity:onCreate");
	}

	public static void openFullScreenModel(Activity activity){
		// The returned table must hold an "isHasNotch" entry, and also a "model" entry on devices
		// below Android 9, because both are read directly with equals.
		Hashtable<String, String> k = NotchScreenHelper.getDeviceInfo(activity);
		// Only notched devices get the full-screen treatment; other devices keep the default
		// window settings. Any exception inside is printed, and the window keeps whatever changes
		// were made before it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && k.get("isHasNotch").equals("true")) {
			try {
				//去掉标题栏
				activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
				Window window = activity.getWindow();
				WindowManager.LayoutParams layoutParams = window.getAttributes();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
					//9.0+，使用LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES，
					//允许我们延伸到DisplayCutout的区域
					layoutParams.layoutInDisplayCutoutMode =
							WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
				} else if(k.get("model").equals("emui")) {
					// Below Android 9 the cutout-mode field is unavailable, so devices reporting
					// the "emui" model get the helper's short-edge setting instead. Other devices
					// below 9 get no cutout setting.
					NotchScreenHelper.setHuaweiDisplayCutout(window,"display_short_edges");
				}
				window.setAttributes(layoutParams);
				// OR-ing these with the current flags keeps any visibility bits already set. It
				// hides the status and navigation bars and lets the layout extend under them.
				int uiOptions= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
				//全面屏显示
				window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | uiOptions);
				window.getDecorView().requestLayout();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// The base class handles the intent first, then each helper receives it.
		PluginWrapper.onNewIntent(intent);
		DYExtendHelper.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		// Foreground state is sent before the base resume, and background state after the base
		// pause, so the service sees the game as foreground for the whole resumed span. Both
		// messages are dropped while no messenger is connected.
		sendForegroundState();
		super.onResume();
		// The voice engine is resumed, paused or destroyed only when its bound flag is set.
		if (VoiceEngineJava.m_hasBounded){
			VoiceEngineJava.static_Resume();
		}

		PluginWrapper.onResume();
		DYExtendHelper.onResume();
	}

	@Override
	protected void onPause() {
		if (VoiceEngineJava.m_hasBounded) {
			VoiceEngineJava.static_Pause();
		}
		super.onPause();
		//标记为后台
		sendBackgroundState();

		PluginWrapper.onPause();
		DYExtendHelper.onPause();
	}

	@Override
	protected void onDestroy() {
		/// static_Detach
		if (VoiceEngineJava.m_hasBounded) {
			VoiceEngineJava.destroyEngine();
		}

		PluginWrapper.onDestroy();
		DYExtendHelper.onDestroy();
		// Helpers are torn down before the base class, the reverse of the order used in onCreate.
		super.onDestroy();

		//unbind notification service
		if (null != sServiceMessenger && notifServiceConnection != null) {
			// Unbinds only when both a messenger and a connection exist, then clears both. With
			// the static messenger cleared, later helper calls drop their messages and a new
			// instance binds again.
			unbindService(notifServiceConnection);
			sServiceMessenger = null;
			notifServiceConnection = null;
		}
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		PluginWrapper.onSaveInstanceState(outState);
		DYExtendHelper.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// The plugins and the extension helper see the result before the base class does.
		PluginWrapper.onActivityResult(requestCode, resultCode, data);
		DYExtendHelper.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}


	/*****************************************************************************
	 * 整个项目必要的native方法
	 *****************************************************************************/

	// 获取各种项目必要的需要由宿主引擎提供的字符串
	public static String getProjectString(int type)
	{
		// Type 0 gives the app name, 1 the copy message and 2 the recovery message. Any other
		// type, such as 3, returns an empty string, and a null resource string also becomes empty.
		String tempString = "";
		switch(type)
		{
		case 0: tempString = sGameActivity.getResources().getString(R.string.app_name); break;
		case 1: tempString = sGameActivity.getResources().getString(R.string.copy_msg);  break;
		case 2: tempString = sGameActivity.getResources().getString(R.string.recover_msg); break;
		default: ; break;
		}

		return tempString == null ? "" : tempString;
	}


	/**Res/Res.pak存在，Res/ResMini.pak不存在，且assets下有Res/ResMini.pak文件**/
	public static boolean checkIsMiniApkCoverOfficalApk(){
		if (!"Res/ResMini.pak".contains(".") || !"Res/Res.pak".contains(".")){
			return false;
		}

		// Stays false unless Res.pak exists, ResMini.pak is absent and the bundled
		// copy_res/Res/ResMini.pak asset can be opened.
		boolean copyMiniSuc = false;
		String fileName = Cocos2dxHelper.sResourcePath + "Res/Res.pak";
		File resPakFile = new File(fileName);

		String miniFileName = Cocos2dxHelper.sResourcePath + "Res/ResMini.pak";
		File miniPakFile    = new File(miniFileName);

		if(resPakFile.exists() && !miniPakFile.exists()){
			AssetManager assets = sGameActivity.getResources().getAssets();
			InputStream inputStream = null;
			try {
				// The stream is opened and closed only to prove the asset exists; nothing is
				// copied here, and a missing asset returns false.
				inputStream = assets.open("copy_res/Res/ResMini.pak");
				inputStream.close();
				copyMiniSuc = true;
			} catch (IOException e){
				e.printStackTrace();
				return false;
			}
		}

		return copyMiniSuc;
	}

	// 运行时，统计需要copy的文件名列表
	public static List<String> sNeedCopyList;
	// 标识存在未copy的文件
	public static boolean sNeedCopyAssets = false;
	/** check count files existence of ResourceConfig.resourcePaths in the resource path
	 * @return sNeedCopyAssets: true (there are some files not exist. Need copy)*/
	public static boolean checkNeedCopyAssets()
	{
		if(ResourceConfig.resourcePaths == null){
			Log.e("GameActivity", "Error:checkNeedCopyAssets-->copyList is null");
			return false;
		}
		//check count files existence of ResourceConfig.resourcePaths in the resource path
		for(int i = 0 ; i < ResourceConfig.resourcePaths.length; i ++){
			String fileName = ResourceConfig.resourcePaths[i];
			String fullName = Cocos2dxHelper.sResourcePath + fileName;
			File checkFile = new File(fullName);
			// The list is created on the first entry and kept across calls. Neither it nor
			// sNeedCopyAssets is cleared here, so repeated calls add to earlier results.
			if(sNeedCopyList == null){ sNeedCopyList = new ArrayList<String>(); }

			// A path missing under sResourcePath is queued. For example, a missing "Res/Res1.pak"
			// yields the list ["Res/Res1.pak"] and a true result.
			if(!checkFile.exists()) {
				sNeedCopyAssets = true;
				sNeedCopyList.add(fileName);
				Cocos2dxHelper.LogToEngine("External miss resources->file:" + fileName);
			}

			//已存在但仍需校验的文件/目录
			if(Arrays.asList(ResourceConfig.directoryResourcePaths).contains(fileName)
					&& !sNeedCopyList.contains(fileName)) {
				AssetManager assets = sGameActivity.getResources().getAssets();
				// An entry without a dot is treated as a directory and checked against the
				// copy_res asset tree; an entry with a dot is checked as a file. With
				// ResourceConfig's directoryResourcePaths empty, no entry reaches this branch.
				if (!fileName.contains(".")) {
					if (!Cocos2dxHelper.checkCopyDir(assets, "copy_res/" + ResourceConfig.resourcePaths[i], fullName)) {
						sNeedCopyAssets = true;
						sNeedCopyList.add(fileName);
					}
				} else {
					if(!Cocos2dxHelper.checkCopyFile(fullName)){
						sNeedCopyAssets = true;
						sNeedCopyList.add(fileName);
					}
				}
			}
		}

		return sNeedCopyAssets;
	}

	/**Copy assets to path(string from para)**/
	public static long copyAssetsToDir(String path) {
		// Relies on checkNeedCopyAssets having run first. When it flagged missing files, only
		// those are copied, with the final argument false. Otherwise the running size total is
		// reset and every resourcePaths entry is passed with true.
		if(sNeedCopyAssets){ //存在缺失的文件,只对缺失列表中的文件进行copy
			int size = sNeedCopyList.size();
			String[] pushList = new String[size];
			for(int ii = 0; ii < size; ii++){
				pushList[ii] = sNeedCopyList.get(ii);
			}
			return Cocos2dxHelper.copyAssetsToDirInternal(path, ResourceConfig.assetDirectories,
										   pushList, "copy_res", false);
		}else{ //重置统计大小
			Cocos2dxHelper.sAssetsTotalSize = 0;
		}

		return Cocos2dxHelper.copyAssetsToDirInternal(path, ResourceConfig.assetDirectories,
				ResourceConfig.resourcePaths, "copy_res", true);
	}

	/**
	 * Schedules a relaunch of this activity on a wall-clock alarm, then finishes the activity and
	 * ends the process with System.exit. The delay is truncated to whole milliseconds, so 1.5
	 * seconds gives now + 1500 ms.
	 */
	public static void restartGameWithKillProcess(final float delaySecond){
		Log.d("GameActivity", "restartGameWithKillProcess->delayTime:" + delaySecond);
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				try {
					Intent intent = new Intent(sGameActivity, GameActivity.class);
					// These flags make the relaunch start a fresh task, clearing whatever remains
					// of the old one.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					PendingIntent restartIntent = PendingIntent.getActivity
							(sGameActivity.getApplicationContext(), 0, intent, 0);
					AlarmManager alarmManager = (AlarmManager) sGameActivity.getApplicationContext()
							.getSystemService(Context.ALARM_SERVICE);
					// Without the alarm service the restart is abandoned and the process keeps
					// running.
					if(alarmManager == null){
						String tempString = "Exception->restartGameWithKillProcess:alarmManager is null!";
						Log.e("GameActivity", "Exception:alarmManager is null!");
						Cocos2dxHelper.nativeLogToEngine(tempString);
						return;
					}

					long delayTime = System.currentTimeMillis() + (long)(delaySecond * 1000.0f);
					// RTC does not wake the device, so on a sleeping device the relaunch waits
					// until the device wakes.
					alarmManager.set(AlarmManager.RTC, delayTime, restartIntent);
					sGameActivity.finish();
					System.exit(0);
				} catch (Exception e) {
					e.printStackTrace();
					Cocos2dxHelper.nativeLogErrToEngine
							("Exception->restartGameWithKillProcess:" + e.getMessage());
				}
			}
		});
	}

    private static  GameActivity sGameActivity;
    public static void createShortCut(){
        String pkgName = sGameActivity.getPackageName();
        // Keyed by the last package segment, e.g. "com.zallarix.shenwu3" gives "short_cut_shenwu3".
        // The flag is stored before the shortcut is added, so later calls return early even if
        // adding fails.
        String key = "short_cut_" + pkgName.substring(pkgName.lastIndexOf(".") + 1, pkgName.length());
        String current = Cocos2dxHelper.getStringForKey(key, "");
        if(current.equals("true")) return;

        Cocos2dxHelper.setStringForKey(key, "true");
        sGameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread, titled with the app name and using the launcher icon.
                sGameActivity.showAddShortcutDialog(sGameActivity.getString(R.string.app_name), R.mipmap.icon);
            }
        });
    }


	/**
	 * nSec is the delay in seconds from now, type is the repeat type, and tag is the identifier
	 * later passed to removeLocalNotification. The message is built and sent on the main thread,
	 * and is dropped while the service is not connected.
	 */
	public static void addLocalNotification(final int nSec,final int type,
											final String title, final String content,
											final boolean b_useSound, final String sound, final int tag) {
		Cocos2dxHelper.nativeLogToEngine("addLocalNotification->nSec:" + nSec);
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {

				String package_name = GameActivity.MAIN_ACTIVITY_NAME;

				if(null != sServiceMessenger) {
					DYNotificationMessage msg = new DYNotificationMessage();
					msg._tag         = tag;
					msg._title       = title;
					msg._message     = content;
					// Fire time is in whole epoch seconds. At 1,700,000,000,500 ms with nSec 60 it
					// is 1,700,000,000 + 60 = 1,700,000,060.
					msg._notifTime   = System.currentTimeMillis() / 1000 + nSec;
					msg._repeatType  = type;
					msg._bUseSound   = b_useSound;
					msg._soundPath   = sound;


					Message message = Message.obtain(null, 0);
					Bundle bundle = new Bundle();
					bundle.putInt(SERVICE_START_TYPE, SERVICE_ADD_MSG_FROM_GAME);
					// The notification object is stored under the activity's class name rather
					// than the package name, so the reader must use MAIN_ACTIVITY_NAME as the key.
					bundle.putSerializable(package_name, msg);
					message.setData(bundle);
					try {
						sServiceMessenger.send(message);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	public static void removeLocalNotification(final int tag) {
		Cocos2dxHelper.nativeLogToEngine("removeLocalNotification->tag:" + tag);
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if(null != sServiceMessenger) {
					Message message = Message.obtain(null, 0);
					Bundle bundle = new Bundle();
					bundle.putInt(SERVICE_START_TYPE, SERVICE_REMOVE_NOTIF_MSG);
					// This is the same tag value that was given to addLocalNotification.
					bundle.putInt(SERVICE_REMOVE_TAG, tag);
					message.setData(bundle);
					try {
						sServiceMessenger.send(message);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	public static void removeAllLocalNotifications() {
		Cocos2dxHelper.nativeLogToEngine("removeAllLocalNotifications!");
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if(null != sServiceMessenger) {
					Message message = Message.obtain(null, 0);
					Bundle bundle = new Bundle();
					bundle.putInt(SERVICE_START_TYPE, SERVICE_REMOVE_ALL_NOTIFS_MSG);
					message.setData(bundle);
					try {
						sServiceMessenger.send(message);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * The value stored under SERVICE_START_TYPE tells the service which request a message carries.
	 * The removal tag travels under SERVICE_REMOVE_TAG.
	 */
	static public final int SERVICE_ADD_MSG_FROM_GAME     = 2;
	static public final int SERVICE_REMOVE_NOTIF_MSG      = 4;
	static public final int SERVICE_REMOVE_ALL_NOTIFS_MSG = 5;
	static public final int SERVICE_ACTIVITY_BACKGROUND   = 6;
	static public final int SERVICE_ACTIVITY_FOREGROUND   = 7;

	static public final String SERVICE_START_TYPE = "startType";
	static public final String SERVICE_REMOVE_TAG = "removeTag";

	/**
	 * Static, so it outlives any single activity instance. Only the connection callbacks and
	 * onDestroy set or clear it.
	 */
	static private Messenger sServiceMessenger = null;
	private ServiceConnection notifServiceConnection = null;
	/**
	 * Creates the connection once per instance and binds only while no messenger is held.
	 * BIND_AUTO_CREATE starts the service if needed, and the messenger becomes usable only when
	 * onServiceConnected fires later.
	 */
	private void bindNotificationService() {
		if(null == notifServiceConnection) {
			notifServiceConnection = new ServiceConnection() {
				@Override
				public void onServiceConnected(ComponentName name, IBinder service) {
					Log.i("DYNotificationService", "onServiceConnected!");
					sServiceMessenger = new Messenger(service);
				}

				@Override
				public void onServiceDisconnected(ComponentName name) {
					Log.i("DYNotificationService", "onServiceDisconnected!");
					sServiceMessenger = null;
				}
			};
		}

		if(null == sServiceMessenger)
		{
			Intent gameServiceIntent = new Intent(this, DYNotificationService.class);
			bindService(gameServiceIntent, notifServiceConnection, Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * Tells the bound service the activity's state (SERVICE_ACTIVITY_BACKGROUND/FOREGROUND); dropped
	 * while the service isn't connected.
	 */
	private void setActivityState(int state) {
		if (state == SERVICE_ACTIVITY_BACKGROUND) {
			sendBackgroundState();
		} else {
			sendForegroundState();
		}
	}

	private void sendBackgroundState() {
		if(null != sServiceMessenger) {
			Message message = Message.obtain(null, 0);
			Bundle bundle = new Bundle();
			bundle.putInt(SERVICE_START_TYPE, SERVICE_ACTIVITY_BACKGROUND);
			message.setData(bundle);
			try {
				sServiceMessenger.send(message);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void sendForegroundState() {
		if(null != sServiceMessenger) {
			Message message = Message.obtain(null, 0);
			Bundle bundle = new Bundle();
			bundle.putInt(SERVICE_START_TYPE, SERVICE_ACTIVITY_FOREGROUND);
			message.setData(bundle);
			try {
				sServiceMessenger.send(message);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs on the main thread. It may first create a notification channel, then builds one push
	 * request with each vendor channel and dispatches it with RemotePushHandler as the class that
	 * receives the events.
	 */
	public static void registerPushNotification(final String xiaomiAppKey,final String xiaomiAppId,
												final String meizuAppKey,final String meizuAppId,
												final String oppoAppKey,final String oppoAppSecret,
												final String channelId,final String channelName,
												final boolean huaweiEnable,final boolean vivoEnable,
												final boolean customFallback)
	{
		Cocos2dxHelper.nativeLogToEngine("registerPushNotification-->huawei_enable+"+huaweiEnable);
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				PushRequest.Builder pushRequestBuilder = new PushRequest.Builder(sGameActivity);
				pushRequestBuilder.setMixMode(true);
				// A default-importance channel is created only on Android 8.0+ and only when both
				// the id and the name are non-empty.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && null != channelId && !channelId.isEmpty() &&
						null != channelName && !channelName.isEmpty()) {
					NotificationChannel channel = new NotificationChannel(channelId, channelName,NotificationManager.IMPORTANCE_DEFAULT);
					NotificationManager notificationManager = sGameActivity.getSystemService(NotificationManager.class);
					notificationManager.createNotificationChannel(channel);
				}
				pushRequestBuilder.addXiaomi(xiaomiAppId,xiaomiAppKey)
						.addMeizu(meizuAppId,meizuAppKey)
						.addOppo(oppoAppKey,oppoAppSecret)
						.setCustomFallback(customFallback);
				// The channel enabled by huaweiEnable is added only when the declared minimum SDK
				// is at least 17, whatever the device's own version.
				if(huaweiEnable && Cocos2dxHelper.sMinSdkVersion>=Build.VERSION_CODES.JELLY_BEAN_MR1)
					pushRequestBuilder.addHuawei(true);
				if(vivoEnable){
					pushRequestBuilder.addVivo();
				}
				PushDispatcher.dispatch(RemotePushHandler.class, pushRequestBuilder.build());
				Cocos2dxHelper.nativeLogToEngine("zallarix push sdk version:"+PushSdk.getVersion());
			}
		});
	}

	// asset downloader
	public static void downloadByQueueBackground(String[] assetURLs, String storagePath,
												 boolean showLoadingBar, String errorTitle,
												 String errorContent, String btn1Text,
												 String btn2Text, String exitText,
												 String[] ignoreVerifyPathList,String md5Url)
	{
		// Passes the arguments through unchanged, inserting the app icon resource for the internal
		// downloader.
		Cocos2dxHelper.downloadByQueueBackgroundInternal(assetURLs, storagePath, showLoadingBar, errorTitle,
						errorContent, btn1Text, btn2Text, exitText, R.mipmap.icon, ignoreVerifyPathList,md5Url);
	}
}
