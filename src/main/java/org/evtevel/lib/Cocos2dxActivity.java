/*
 * Hosts the game engine in one Android activity. onCreate loads the native libraries, builds the
 * views around the GL surface, and starts the battery, temperature and connectivity listeners that
 * report state changes to the engine. Most calls from the engine arrive through the ActivityBridge
 * methods. These pack their arguments into a Message for UiMessageHandler, so the work happens on
 * the UI thread. Activity results, permission answers and launch intents come back as native
 * callbacks queued on the GL thread. The lifecycle methods pause and resume the surface,
 * receivers, sensors and extensions together, and AssetCopyTask copies assets on a worker thread.
 */
package org.evtevel.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zallarix.account.AccountUtil;
import com.evtevel.extend.ActivityResultHandler;
import com.evtevel.extend.DYGameBoard;
import com.evtevel.extend.ExtendUtility;
import com.evtevel.extend.FaceScanner;
import com.evtevel.extend.GpsLocator;
import com.support.antihijack.SupportManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileLock;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * The static fields are per process. currentActivity and glSurfaceView point at the most recently
 * created instance, and the static helpers (getContext, runOnGlThread, runOnMainThread,
 * hideNavigation, swapBuffers) act on that instance only.
 */
public abstract class Cocos2dxActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback, Cocos2dxHelper.ActivityBridge {
    // ===========================================================
    // Constants
    // ===========================================================
	public static final int REQUEST_CODE_FILECHOOSER = 2000;
	public static final int REQUEST_CODE_IMAGECHOOSER = 2001;
	public static final int REQUEST_CODE_IMAGECHOOSER_CLIP = 2002;
	public static final int SCANNIN_GREQUEST_CODE = 2003;
	public static final int REQUEST_CODE_SCREENRECORDING = 2004;
	public static final int REQUEST_CODE_PERMISSION = 2005;
	public static final int REQUEST_CODE_INSTALL_APK = 2006;
	public static final int REQUEST_CODE_SHARESYS = 2007;
	public static final int REQUEST_CODE_PERMISSIONMANAGE = 2008;
	public static final int REQUEST_CODE_IM = 2009;
	public static final int REQUEST_CODE_REQUESTAPP = 2010;

	public static boolean _bCopyAssetsToSdcard = false;

	/**
	 * Becomes true only after the dygame library loads. The battery, sensor and connectivity
	 * listeners check it before they call native code.
	 */
	public static boolean isNativeLibHasLoaded = false;
	public static int trueScreenWidth = 0;
	public static int trueScreenHeight = 0;

	/**
	 * Assigned in initViews. Both postToGlThread and runOnGlThread queue work on it, so the GL
	 * thread cannot be reached before onCreate has built the views.
	 */
	private static Cocos2dxGLSurfaceView glSurfaceView;
	private static UiMessageHandler messageHandler;

	/**
	 * Set in onCreate before Cocos2dxHelper.init and initViews, so code they trigger can already
	 * use getContext and hideNavigation.
	 */
	private static Cocos2dxActivity currentActivity;

	/**
	 * Read from native code in onCreate before initViews runs. createGLSurfaceView passes it to
	 * EglConfigChooser, which indexes it as red, green, blue, alpha, depth and stencil sizes.
	 */
	private int[] glContextAttrs = null;
	private Cocos2dxVideoHelper videoHelper = null;
    private static native int[] getGLContextAttrs();
    public static float sBatteryLevel = -1;//[0 (empty), 1 (full)], -1 means no support
    public static int sBatteryStatus = 0;// 0:unknown, 1:discharging/not charging, 2:charging, 3:full.
	public static float sTemperatureLevel = -274;//-274.0f means no support
	public static boolean sUseAntiHijackSDK = true;
	public static boolean sIsForeground = false;
	public static boolean s_bLockScreenRotatio = true;

	/**
	 * applyOrientation treats 6 as landscape and 7 as portrait. The value is re-applied on every
	 * onResume and whenever the auto-rotate setting changes.
	 */
	private int screenOrientation = 6;
	private BroadcastReceiver batteryReceiver = null;
	private IntentFilter batteryFilter = null;
	private BroadcastReceiver connectivityReceiver = null;
	private BroadcastReceiver uniqueIdReceiver = null;

	public ActivityResultHandler resultHandler = null;
	public boolean fmodEnabled = false;
	public boolean batteryReceiverEnabled = false;
	public boolean temperatureEnabled = false;
	public boolean skipExisting = false;
	private SensorManager sensorManager = null;
	private SensorEventListener temperatureListener = null;
	private Sensor temperatureSensor = null;
	private RotationObserver rotationObserver = null;
	/**
	 * True until the first applyOrientation call, so the configuration check below runs once per
	 * activity instance.
	 */
	private boolean checkOrientationConfig = true;
	
	/**
	 * Loaded in onCreate, then shown as a toast by the background callback registered in onPause.
	 */
	public String backgroundMoveMessage = null;
	MyOnSystemUiVisibilityChangeListner uiVisibilityListener = null;

    // ===========================================================
    // Fields
    // ===========================================================

    protected FrameLayout contentLayout = null;
    protected RelativeLayout overlayLayout = null;

	public static Context getContext() {
        return currentActivity;
    }

	/**
	 * The change is posted to the UI thread because view properties must be set on the thread that
	 * owns the view hierarchy.
	 */
	public void setScreenKeepOn(final boolean bKeep){
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
            	glSurfaceView.setKeepScreenOn(bKeep);
            }
        });
	}

	/**
	 * fmodEnabled is read here, so a subclass must set it before super.onCreate runs. If it is
	 * false, only dygame is loaded.
	 */
	protected void loadNativeLibs() {
		try {//先加载依赖库，再加载主库，并用字段记录是否加载成功
			if(fmodEnabled) {
				System.loadLibrary("fmodex");
				System.loadLibrary("fmodevent");
			}
			System.loadLibrary("dygame");
			isNativeLibHasLoaded = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		Log.d("libaorong", "onCreate");
		super.onCreate(savedInstanceState);

		// The libraries must load first, because getGLContextAttrs below is a native method.
		loadNativeLibs();
		currentActivity = this;

        messageHandler = new UiMessageHandler(this);
		Cocos2dxHelper.init(this);
		// This must come before initViews, which creates the surface view with these attributes.
		glContextAttrs = getGLContextAttrs();
        initViews();
		if (videoHelper == null) {
		    videoHelper = new Cocos2dxVideoHelper(this, contentLayout);
        }
		sIsForeground = true;
		Intent intent = getIntent();
		// The hand-off only happens when both extras are non-empty. The engine call is queued on
		// the GL thread, and a false result finishes the activity.
		final String sourceApp = intent.getStringExtra("sourceApp");
		final String appData = intent.getStringExtra("appData");
		if(sourceApp != null && !sourceApp.equals("") && appData != null && !appData.equals("")){
            postToGlThread(new Runnable() {
				@Override
				public void run() {
					if(!Cocos2dxHelper.nativeAppOpenUrlBySourceApp(sourceApp,appData)){
						//引擎未能处理来源应用的跳转数据时直接退出当前游戏
                        Cocos2dxActivity.sIsForeground = false;
                        finish();
					}
				}
			});
		}
        // On KitKat and later, the listener re-hides the navigation bar each time the system shows
        // it again.
        hideNavigation();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if(uiVisibilityListener == null)
                uiVisibilityListener = new MyOnSystemUiVisibilityChangeListner();
            Cocos2dxActivity.this.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(uiVisibilityListener);
        }
        // Created here but only registered in onResume and unregistered in onPause, so it watches
        // auto-rotate only while the activity is in the foreground.
        rotationObserver = new RotationObserver(new Handler());

        handleIntentExtras(intent);
        
        backgroundMoveMessage= getResources().getString(R.string.app_move_to_background);
	}

	/**
	 * The work is posted through messageHandler, so hideNavigation runs after the current
	 * visibility change has finished being delivered rather than inside it.
	 */
	class MyOnSystemUiVisibilityChangeListner implements View.OnSystemUiVisibilityChangeListener {
		@Override
		public void onSystemUiVisibilityChange(int visibility) {
			messageHandler.post(new Runnable() {
				@Override
				public void run() {
					hideNavigation();
				}
			});
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.d("libaorong", "onNewIntent");
		super.onNewIntent(intent);
		final String sourceApp = intent.getStringExtra("sourceApp");
		final String appData = intent.getStringExtra("appData");
		if(sourceApp != null && !sourceApp.equals("") && appData != null && !appData.equals("")){
            postToGlThread(new Runnable() {
				@Override
				public void run() {
					if(!Cocos2dxHelper.nativeAppOpenUrlBySourceApp(sourceApp,appData)){
						//引擎未能处理来源应用的跳转数据时直接退出当前游戏
                        Cocos2dxActivity.sIsForeground = false;
                        finish();
					}
				}
			});
		}

        handleIntentExtras(intent);
	}

	@Override
	protected void onResume(){
		Log.d("libaorong", "onResume");
		super.onResume();
		// Re-applied on every resume so that an auto-rotate change made while paused takes effect.
		applyOrientation(screenOrientation);

		// Use volume control stream for music.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Registration is paired with unregisterReceiver in onPause. Each step catches its own
		// exception, so one failure does not stop the rest of onResume.
		if(batteryReceiver != null) {
			try {
                registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            }
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(connectivityReceiver != null) {
			try {
                IntentFilter cFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                registerReceiver(connectivityReceiver, cFilter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(sensorManager != null && temperatureSensor != null && temperatureListener != null){
			try {
				sensorManager.registerListener(temperatureListener, temperatureSensor, SensorManager.SENSOR_DELAY_NORMAL);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(rotationObserver != null){
			rotationObserver.register();
		}

		// Order here is helper, surface view, video, GPS, then face scanner. onPause stops them in
		// the same order.
		Cocos2dxHelper.onResume();
		glSurfaceView.onResume();
		Cocos2dxVideoHelper.onResume();
		GpsLocator.resumeLocationUpdates();
		FaceScanner.resumeScanner();
        sIsForeground = true;
        hideNavigation();
        //清除所有推送消息
        try {
            // Every return to the foreground clears all notifications this app has posted.
            NotificationManager nm  = (NotificationManager) getSystemService(Activity.NOTIFICATION_SERVICE);
            if (null != nm) {
                nm.cancelAll();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

	}

	@Override
	protected void onPause(){
		Log.d("libaorong", "onPause");
		super.onPause();
		if(batteryReceiver != null) {
			try {
                unregisterReceiver(batteryReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(connectivityReceiver != null){
			try {
                unregisterReceiver(connectivityReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(sensorManager != null && temperatureSensor != null && temperatureListener != null){
			try {
				sensorManager.unregisterListener(temperatureListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(rotationObserver != null){
			rotationObserver.unregister();
		}

		Cocos2dxHelper.onPause();
		glSurfaceView.onPause();
		Cocos2dxVideoHelper.onPause();
		GpsLocator.pauseLocationUpdates();
		FaceScanner.pauseScanner();
        sIsForeground = false;
        // On each pause, a new callback is registered and SupportManager is initialized. When the
        // callback reports the app went to background, it logs to the engine and shows
        // backgroundMoveMessage.
        if (sUseAntiHijackSDK) {
			//回调注册到SupportManager
			SupportManager.getInstance().registerCallback(new SupportManager.SupportCallback() {
				@Override
				public void onStateChanged(boolean isBackground) {
					if(isBackground){
						Cocos2dxHelper.nativeLogToEngine("APP_ENTER_BG: Application moved to background!");
						Toast.makeText(currentActivity, backgroundMoveMessage, Toast.LENGTH_SHORT).show();
					}
				}
			});
			SupportManager.getInstance().initialize(getApplicationContext());
		}

		Cocos2dxHelper.nativeLogToEngine("Cocos2dxActivity onPause end");
	}

	@Override
	protected void onDestroy(){
		// System.exit(0) after super.onDestroy ends the whole process. The next launch therefore
		// reloads the native libraries and resets every static field.
		Log.d("libaorong", "onDestroy");
		Cocos2dxHelper.nativeLogToEngine("Engine: This application has been destroyed by the system!!!!!");
		super.onDestroy();
		FaceScanner.stopScanner();
        sIsForeground = false;
        System.exit(0);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onLowMemory(){
		// The warning is passed to the engine on the GL thread, because native engine calls are
		// made from that thread.
		postToGlThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxHelper.nativeAppMemoryWarning();
			}
		});
		super.onLowMemory();
	}

	@Override
	public void showDialog2(final String pTitle, final String pMessage, boolean addEditLinstead) {
		Message msg = new Message();
		if(addEditLinstead){
			msg.what = 2;
		}else{
			msg.what = 1;
		}
		msg.obj = new UiMessageHandler.AccountResult(pTitle, pMessage);
		messageHandler.sendMessage(msg);
	}

	public FrameLayout getContentLayout() {
		return contentLayout;
	}
	/**
	 * Returns -1 when no activity has been created yet.
	 */
	public static int getScreenOriatation(){
		if(currentActivity == null)
			return -1;
		return currentActivity.screenOrientation;
	}
	public void storeOrientation(int orientation){
		screenOrientation = orientation;
	}
	/**
	 * Example: orientation 6 with s_bLockScreenRotatio true and auto-rotate off (setting 0)
	 * requests fixed landscape. Once the user turns auto-rotate on, RotationObserver calls this
	 * again and it requests sensor landscape instead.
	 */
	public void applyOrientation(int orientation){
		if(checkOrientationConfig) {
			//首次调用时检查配置的方向
			if (orientation == 0 || orientation == 1) {
				showDialog2("Field SCREEN_ORIENTATION in Constants.java is Error!", "You may forgot to update the Constants.java file.Please update it!!!", true);
			}
			checkOrientationConfig = false;
		}

		if (orientation == 7) {
			if (s_bLockScreenRotatio && Settings.System.getInt(Cocos2dxActivity.this.getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION, 0) != 1) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
			}else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);//支持竖屏正反方向
			}
		} else if (orientation == 6) {
			if (s_bLockScreenRotatio && Settings.System.getInt(Cocos2dxActivity.this.getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION, 0) != 1) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);//支持横向左右横屏
			}
		} else {
			// Any other value is passed straight to setRequestedOrientation, so callers may use
			// ActivityInfo constants directly.
			setRequestedOrientation(orientation);
		}
		// The value is stored even when it came from onResume or the observer, so the two stay in
		// step.
		storeOrientation(orientation);
	}
	/**
     * 用android 的webview打开网页
     * @param url(网址)
     */
	@Override
	public void openUrl(String url) {
		Message msg = new Message();
		msg.what = 4;
		msg.obj = url;
		messageHandler.sendMessage(msg);
	}

	@Override
	public void openUrlInApp2(String pUrl, float pWidth, float pHeight, boolean bNavBarOn, boolean bToolBarOn, int origFPS, boolean bFullscreen, boolean bHideCloseBtn, boolean bUseCache) {
		if (bFullscreen) {
			Message msg = new Message();

			msg.what = 6;

			Bundle msgb = new Bundle();

			msgb.putString("url", pUrl);
			msgb.putBoolean("navBarOn", bNavBarOn);
			msgb.putBoolean("toolBarOn", bToolBarOn);
			msgb.putInt("origFPS", origFPS);
			msgb.putBoolean("hideCloseBtn", bHideCloseBtn);
			msgb.putBoolean("useCache", bUseCache);
			msg.setData(msgb);

			messageHandler.sendMessage(msg);
		} else {
			Message msg = new Message();

			msg.what = 5;

			Bundle msgb = new Bundle();

			msgb.putString("url", pUrl);
			msgb.putFloat("width", pWidth);
			msgb.putFloat("height", pHeight);
			msgb.putBoolean("navBarOn", bNavBarOn);
			msgb.putBoolean("toolBarOn", bToolBarOn);
			msgb.putInt("origFPS", origFPS);
			msgb.putBoolean("hideCloseBtn", bHideCloseBtn);
			msgb.putBoolean("useCache", bUseCache);
			msg.setData(msgb);

			messageHandler.sendMessage(msg);
		}
	}

	@Override
	public void openWebView2(String pUrl, float posX, float posY, float pWidth, float pHeight, int bgColor, boolean bUseCache, boolean bDisplayZoom, boolean bScrollBarEnabled, boolean bZoomWithSafearea) {
		Message msg = new Message();

		msg.what = 9;

		Bundle msgb = new Bundle();

		msgb.putString("url", pUrl);
		msgb.putFloat("width", pWidth);
		msgb.putFloat("height", pHeight);
		msgb.putFloat("posX", posX);
		msgb.putFloat("posY", posY);
		msgb.putInt("bgColor", bgColor);
		msgb.putBoolean("useCache", bUseCache);
		msgb.putBoolean("needScale", bDisplayZoom);
		msgb.putBoolean("useScrollBar", bScrollBarEnabled);
		msgb.putBoolean("displaySafeArea", bZoomWithSafearea);
		msg.setData(msgb);

		messageHandler.sendMessage(msg);
	}

	@Override
	public void changeWebViewRect2(float posX, float posY, float width, float height) {
		Message msg = new Message();

		msg.what = 11;

		Bundle msgb = new Bundle();

		msgb.putFloat("width", width);
		msgb.putFloat("height", height);
		msgb.putFloat("posX", posX);
		msgb.putFloat("posY", posY);
		msg.setData(msgb);

		messageHandler.sendMessage(msg);
	}

	@Override
	public void closeWebView2() {
		Message msg = new Message();

		msg.what = 10;
		messageHandler.sendMessage(msg);
	}

	@Override
	public void showAlertView2(String title, String content, String[] buttons, boolean bCancelable) {
		Message msg = new Message();
		msg.what = 7;
		msg.obj = new UiMessageHandler.DialogRequest(title, content, buttons, bCancelable);
		messageHandler.sendMessage(msg);

	}

	@Override
	public void openSettingPage(int pageID) {
		Message msg = new Message();
		msg.arg1 = pageID;
		msg.what = 8;
		messageHandler.sendMessage(msg);
	}

	/**
	 * Requires initViews to have run, because unlike runOnGlThread it does not check glSurfaceView
	 * for null.
	 */
	public void postToGlThread(Runnable action) {
		glSurfaceView.queueEvent(action);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		Cocos2dxHelper.LogToEngine("requestCode:" + requestCode + "resultCode:" + resultCode);
		// Each request code has its own branch. After the switch, every result is still forwarded
		// to the extensions and super, and navigation is hidden again.
		switch (requestCode){
			// The file chooser result goes to whichever resultHandler the chooser installed. If
			// none is set, it is dropped.
			case REQUEST_CODE_FILECHOOSER:{
				if(resultHandler != null)
					resultHandler.onActivityResult(resultCode, data);
			}break;
			case REQUEST_CODE_IMAGECHOOSER: {
				Uri uri = null;
				boolean isCorpImage = false;
				// The crop flag comes from sGetImgInfo. When the picker returns no URI (the camera
				// wrote to its output), the recorded file path is used instead.
				if (resultCode == Activity.RESULT_OK) {
					if(Cocos2dxHelper.sGetImgInfo != null)
						isCorpImage = Cocos2dxHelper.sGetImgInfo.clipEnabled;
					if (data == null || data.getData() == null) {
						//没有返回数据时使用记录的文件路径
						String filePath = Cocos2dxHelper.sGetImgInfo != null ? Cocos2dxHelper.sGetImgInfo.filePath : "";

						if(filePath.length() != 0){
							uri = Uri.fromFile(new File(filePath));
							if(isCorpImage)
								Cocos2dxHelper.startPhotoZoom(uri);
						}
                    } else {
                        uri = data.getData();
						if(isCorpImage){
							Cocos2dxHelper.startPhotoZoom(uri);
						}
					}
                }

				// Without cropping, the result goes to the engine straight away. uri stays null on
				// cancel or when no file was recorded.
				if (!isCorpImage) {
					// Example: a cancelled pick leaves uri null, and null is what
					// processGetImageFromLibrary receives.
					Cocos2dxHelper.processGetImageFromLibrary(uri);
				}
			}
			break;
			case REQUEST_CODE_IMAGECHOOSER_CLIP:{
				Cocos2dxHelper.saveClippedImage(data);

				break;
			}
			// Example: RESULT_OK with extras result "abc" and type 1 reports (true, "abc") and
			// logs a photo source. RESULT_OK with no extras reports (true, "error!"). Any other
			// result reports (false, "cancel!").
			case SCANNIN_GREQUEST_CODE:{
				boolean isSuccess = true;
				String resultStr = "";
				if(resultCode == Activity.RESULT_OK){
					resultStr = "error!";
					Bundle bundle = null;
					if(data != null && (bundle = data.getExtras()) != null){
						resultStr = bundle.getString("result");
						int type = bundle.getInt("type");
						if(type != 1)
							Cocos2dxHelper.LogToEngine("QRScan->type: QR from camera!");
						else
							Cocos2dxHelper.LogToEngine("QRScan->type: QR from photo!");
					}
				}else{
					resultStr = "cancel!";
					isSuccess = false;
				}

				Cocos2dxHelper.nativeOpenQRScanViewCallback(isSuccess, resultStr);

				break;
			}
			case REQUEST_CODE_SCREENRECORDING:{
				if(Cocos2dxHelper.mScreenRecorder != null){
					Cocos2dxHelper.mScreenRecorder.onActivityResult(requestCode, resultCode, data);
				}
				break;
			}
			// Below Android O nothing happens here. From O on, the pending APK at
			// ExtendUtility.pendingInstallPath is installed only if the user granted install
			// permission in the settings screen.
			case REQUEST_CODE_INSTALL_APK:{
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
					try{
						boolean hasInstallPermission = getPackageManager().canRequestPackageInstalls();
						if(hasInstallPermission){
							ExtendUtility.installApk(this, ExtendUtility.pendingInstallPath);
						}else{
							Cocos2dxHelper.nativeLogErrToEngine("Error-->installApk:user deny the permission to install apk!!");
						}
					}catch (Exception e){
						Cocos2dxHelper.nativeLogErrToEngine("Error-->installApk:canRequestPackageInstalls failed!!");
					}
				}
				break;
			}
			case REQUEST_CODE_PERMISSIONMANAGE:{
				Cocos2dxHelper.nativeOnPermissionManageCallback();
				break;
			}
			// Account and login time are decrypted with the engine's default key and IV, and a
			// null result becomes an empty string. An empty account stops before anything is
			// stored.
			case REQUEST_CODE_IM:{
				if(data == null
						|| !data.hasExtra("check_zallarix_account")
						|| !data.hasExtra("check_zallarix_login_time"))
					return;
				String account = data.getStringExtra("check_zallarix_account");
				String loginTime = data.getStringExtra("check_zallarix_login_time");
				String key = Cocos2dxHelper.nativeGetDYDefaultKeyString();
				String iv = Cocos2dxHelper.nativeGetDYDefaultIVString();
				Cocos2dxHelper.s_checkZallarixAccount = AccountUtil.decrypt(account, key, iv);
				Cocos2dxHelper.s_checkZallarixLoginTime = AccountUtil.decrypt(loginTime, key, iv);
				if(Cocos2dxHelper.s_checkZallarixAccount == null)
					Cocos2dxHelper.s_checkZallarixAccount = "";
				if(Cocos2dxHelper.s_checkZallarixLoginTime == null)
					Cocos2dxHelper.s_checkZallarixLoginTime = "";
				if(Cocos2dxHelper.s_checkZallarixAccount.isEmpty())
					break;
				SharedPreferences sp = getSharedPreferences("IMLogin",Context.MODE_PRIVATE);
				SharedPreferences.Editor ed = sp.edit();
				// The encrypted strings are stored as received, not the decrypted values.
				ed.putString("account", account);
				ed.putString("loginTime", loginTime);
				long l = System.currentTimeMillis();//获取当前系统时间的毫秒数
				Log.d("onActivityResult ", "now : " + l);
				Calendar nextTimeCal = Calendar.getInstance();
				nextTimeCal.setTimeInMillis(l);
				// workTime is now plus one calendar month, in milliseconds, encrypted with the
				// same key and IV. Calendar.add clamps the day, so the 31st followed by a 30-day
				// month gives the 30th.
				nextTimeCal.add(Calendar.MONTH, 1);
				l = nextTimeCal.getTimeInMillis();
				Log.d("onActivityResult ", "nextTime : " + l);
				String workTime = AccountUtil.encrypt(String.valueOf(l), key, iv);
				if(workTime == null)
					workTime = "";
				ed.putString("workTime",workTime);
				ed.commit();
				break;
			}
			// Only keys listed in sJumpToAppList that came back as string extras are collected.
			case REQUEST_CODE_REQUESTAPP:{
				Hashtable<String, String> retParam = new Hashtable<>();
				if (data != null) {
					for (String key : Cocos2dxHelper.sJumpToAppList) {
						if(data.getStringExtra(key) == null)
					    	continue;
						retParam.put(key, data.getStringExtra(key));
					}
				}
				// Success means at least one listed key came back. With no data, the callback gets
				// false and an empty table.
				Cocos2dxHelper.nativeOnAppForResultCallback(!retParam.isEmpty(), retParam);
				break;
			}
			default:{
				Log.d("Engine Debug", "default process!");
			}
		}
		// Every result, matched or not, also goes to GameBoard, the face scanner and super. Navigation is hidden
		// again because returning from another activity may have shown it.
		DYGameBoard.onActivityResult(requestCode, resultCode, data);
		FaceScanner.handleActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);

		hideNavigation();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
                String[] permissions, final int[] grantResults) {
		if(requestCode == REQUEST_CODE_PERMISSION){
			runOnGlThread(new Runnable() {
				@Override
				public void run() {
					if(grantResults.length == 0){
				        //结果为空时视为请求被取消，全部按-2回调
				        int len = permissions.length;
				        // Example: three permissions with an empty result array reach the engine
				        // as {-2, -2, -2}.
				        int[] tPermissionResults = new int[len];
				        for(int i = 0; i < len; ++i)
                            tPermissionResults[i] = -2;
                        Cocos2dxHelper.nativeOnRequestPermissionsResult(permissions,
                                tPermissionResults);
                    }else {
						Cocos2dxHelper.nativeOnRequestPermissionsResult(permissions, grantResults);
					}
				}
			});
		}
		FaceScanner.handlePermissionResult(requestCode, permissions, grantResults);
		DYGameBoard.onRequestPermissionsResult(requestCode, permissions, grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (DYGameBoard.onKeyBack(event.getKeyCode(), event)) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    // ===========================================================
    // Methods
    // ===========================================================

    public void initViews() {
        // Children are stacked in the order added: the edit text at the bottom, the GL surface
        // above it, and the overlay on top.
        ViewGroup.LayoutParams linearParams = new ViewGroup.LayoutParams(WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.FILL_PARENT);
        contentLayout = new FrameLayout(this);
        contentLayout.setLayoutParams(linearParams);

        ViewGroup.LayoutParams frameLayoutParams = new ViewGroup.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        Cocos2dxEditText edittext = new Cocos2dxEditText(this);
        edittext.setLayoutParams(frameLayoutParams);
        contentLayout.addView(edittext);

        glSurfaceView = createGLSurfaceView();
        glSurfaceView.setBackgroundColor(Color.TRANSPARENT);
        // Above API level 10, the EGL context is kept across onPause, so textures need not be
        // rebuilt on resume.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
            glSurfaceView.setPreserveEGLContextOnPause(true);
	    contentLayout.addView(glSurfaceView);

        ViewGroup.LayoutParams overlayParams = new ViewGroup.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
        overlayLayout = new RelativeLayout(this);
        overlayLayout.setLayoutParams(overlayParams);
        contentLayout.addView(overlayLayout);

		// The surface view receives the activity, the overlay, a new renderer and the edit text
		// before the layout becomes the content view.
		glSurfaceView.setActivity(this);
		glSurfaceView.setLayout(overlayLayout);
        glSurfaceView.setCocos2dxRenderer(new Cocos2dxRenderer());
        glSurfaceView.setCocos2dxEditText(edittext);

        this.setContentView(contentLayout);

        // SOFT_INPUT_STATE_UNCHANGED keeps the keyboard as it was when the window gains focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	    //初始化引擎级的数据
		if(batteryReceiverEnabled){
			// These flags are read here during onCreate, so they must be set before
			// super.onCreate. The connectivity receiver is registered unconditionally.
			registerBatteryReceiver();
		}
		if(temperatureEnabled){
			registerTemperatureSensor();
		}
		registerConnectivityReceiver();
	}

	/**
	 * Safe to call before initViews, because it does nothing while glSurfaceView is null.
	 */
	public static void swapBuffers() {
		if(glSurfaceView != null)
		    glSurfaceView.flushBuffers();
	}

	public RelativeLayout getOverlayLayout() {
		return overlayLayout;
	}

    /**
     * A subclass may override this. Any replacement must still honor glContextAttrs if it wants
     * the fallback chain below.
     */
    public Cocos2dxGLSurfaceView createGLSurfaceView() {
        Cocos2dxGLSurfaceView view = new Cocos2dxGLSurfaceView(this);
        view.setEGLConfigChooser(new EglConfigChooser(glContextAttrs));
		return view;
    }

	/**
	 * Chooses the EGL config by trying attribute lists from strict to loose. The first list that
	 * matches wins.
	 */
	private class EglConfigChooser implements DYGLSurfaceView.GLConfigChooser {
		private final int renderableType = 4;

		private final int depthBits = 64;

		/**
		 * attributes come from getGLContextAttrs: indexes 0 to 5 are the red, green, blue, alpha,
		 * depth and stencil sizes.
		 */
		public EglConfigChooser(int[] attributes) {
			contextAttrs = attributes;
		}

		private int[] contextAttrs;

		@Override
		public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
			// construct config attributes, we need to consider stencilBits, etc.
			int[][] tryAttributes = {
					{EGL10.EGL_RED_SIZE, contextAttrs[0], EGL10.EGL_GREEN_SIZE, contextAttrs[1], EGL10.EGL_BLUE_SIZE, contextAttrs[2], EGL10.EGL_ALPHA_SIZE, contextAttrs[3], EGL10.EGL_DEPTH_SIZE, contextAttrs[4], EGL10.EGL_STENCIL_SIZE, contextAttrs[5], EGL10.EGL_RENDERABLE_TYPE, renderableType, EGL10.EGL_NONE },
					{EGL10.EGL_RED_SIZE, contextAttrs[0], EGL10.EGL_GREEN_SIZE, contextAttrs[1], EGL10.EGL_BLUE_SIZE, contextAttrs[2], EGL10.EGL_ALPHA_SIZE, contextAttrs[3], EGL10.EGL_DEPTH_SIZE, contextAttrs[4] >= 24 ? 16 : contextAttrs[4], EGL10.EGL_STENCIL_SIZE, contextAttrs[5], EGL10.EGL_RENDERABLE_TYPE, renderableType, EGL10.EGL_NONE },
					{EGL10.EGL_RENDERABLE_TYPE, renderableType, EGL10.EGL_NONE, },
			};

			// Example: sizes {8,8,8,8,24,8} first try depth 24. Next they try depth 16 with
			// stencil 8. Last they try any config of the renderable type. If all three fail, null
			// is returned after logging.
			for(int[] attrLst : tryAttributes) {
				EGLConfig result = tryChooseConfig(egl, display, attrLst);
				if(result != null)
					return result;
			}
			Log.e("device_policy", "Can not select an EGLConfig for rendering.");
			return null;
		}

		/**
		 * Asks EGL for at most one match. It returns null when the call fails or reports zero
		 * configs.
		 */
		private EGLConfig tryChooseConfig(EGL10 egl, EGLDisplay display, int[] attrs) {
			final EGLConfig[] configs = new EGLConfig[1];
			final int[] configNum = new int[1];
			if(!egl.eglChooseConfig(display, attrs, configs, configs.length, configNum)) {
				return null;
			}

			return configNum[0] > 0 ? configs[0] : null;
		}
	}

	/**
	 * Logs to the engine instead of throwing when no activity exists yet.
	 */
	public static void runOnMainThread(Runnable r)
	{
		if (currentActivity != null)
			currentActivity.runOnUiThread(r);
		else
			Cocos2dxHelper.nativeLogErrToEngine("EngineError-->runOnMainThread sContext is null!!!");
	}

	/**
	 * Unlike postToGlThread, this logs and drops the task when the surface view does not exist.
	 */
	public static void runOnGlThread(Runnable r)
	{
		if (glSurfaceView != null)
			glSurfaceView.queueEvent(r);
		else
			Cocos2dxHelper.nativeLogErrToEngine("EngineError-->runOnGlThread sGLSurfaceView is null!!!");
	}

	@Override
	public void requestZallarixUniqueIdentifier(String appKey) {
		AccountUtil.initSdk(appKey);
		// Created once per activity and reused for later requests.
		if(uniqueIdReceiver == null) {
			uniqueIdReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					int code = intent.getIntExtra("code", -1);
					String msg = intent.getStringExtra("msg");
					// Example: code 3 with msg "x" reports failure with "code,msg=3,x". Code 0
					// reports success with msg as the id. A missing code reads as -1, which is a
					// failure.
					if(code != 0){
						notifyUniqueId(false, "code,msg=" + code + "," + msg);
					}else {
						notifyUniqueId(true, msg);
					}
					// The receiver unregisters itself after the first broadcast, so each request
					// gets a single answer.
					unregisterReceiver(uniqueIdReceiver);
				}
			};
		}
		String uniqueId = AccountUtil.getUniqueId(this);
		if(uniqueId == null || uniqueId.equals("")){
			registerReceiver(uniqueIdReceiver, new IntentFilter("com.zallarix.akdeviceinfo.ACTION_INFO_GOT"));
			AccountUtil.requestUniqueId(Cocos2dxActivity.this);
		}else{
			notifyUniqueId(true, uniqueId);
		}
	}
	/**
	 * The engine callback is made on the GL thread.
	 */
	private void notifyUniqueId(final boolean isSuc,final String str){
		postToGlThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxHelper.nativeGetUniqueIdCallback(isSuc, str);
			}
		});
	}

	/**
	 * The negative button does nothing but dismiss. A touch outside the dialog does not close it,
	 * so the user must choose.
	 */
	public void showAddShortcutDialog(final String shortcutTitle, final int iconResId) {
		AlertDialog ad = new AlertDialog.Builder(this)
				.setTitle(R.string.title_add_shortcut)
				.setMessage(R.string.msg_add_shortcut)
				.setPositiveButton(R.string.dialog_yes,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								createShortcut(shortcutTitle, iconResId);
							}
						})
				.setNegativeButton(R.string.dialog_no,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						}).create();
		ad.setCanceledOnTouchOutside(false);
		ad.show();
	}

	/**
	 * Sends the launcher's install-shortcut broadcast. The duplicate flag is false, and the icon
	 * is a resource of this package.
	 */
	public void createShortcut(String shortcutTitle, int iconResId) {
		Intent shortcutIntent =
				new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcutIntent.putExtra("duplicate", false);
		shortcutIntent.putExtra(android.content.Intent.EXTRA_SHORTCUT_NAME, shortcutTitle);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(this,
				iconResId));
		Intent gameIntent = new Intent();
		// sGameActivityFullName may use slashes. For example, "org/x/Game" becomes the class name
		// "org.x.Game".
		gameIntent.setClassName(this, Cocos2dxHelper.sGameActivityFullName.replace("/", "."));
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, gameIntent);
		this.sendBroadcast(shortcutIntent);
	}

    /**
     * Combines the hide-navigation, fullscreen, layout and sticky-immersive flags with the current
     * ones. It writes only when a flag is missing, so repeat calls from the listener, onResume and
     * focus changes do nothing once all flags are set.
     */
    public static void hideNavigation(){
    	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
    		return;
        }
		if(currentActivity == null)
			return;
        int visibility = currentActivity.getWindow().getDecorView().getSystemUiVisibility();
        int flag = visibility;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            flag |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            flag |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
		}
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flag |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        if(flag != visibility)
            currentActivity.getWindow().getDecorView().setSystemUiVisibility(flag);
    }

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			Cocos2dxActivity.hideNavigation();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public static Cocos2dxGLSurfaceView getGLSurfaceView() {
		return glSurfaceView;
	}

	@Override
	public void copyAssetsToDir2(AssetManager assetManager, String assetsPath, String[] files, String destPath) {
		new Thread(new AssetCopyTask(assetManager, assetsPath, files, destPath)).start();
	}
	/**
	 * Processes fileNames in order. A name without a dot is treated as a directory: its existing
	 * contents are deleted, then it is copied with CopyAssets. A name with a dot is copied as a
	 * single file with CopyFile. The "ini" entry is held back until every other entry is done.
	 * nativeCopyAssetsComplete is called at the end in all cases.
	 */
	public class AssetCopyTask implements Runnable{
		private AssetManager assetManager;
		private String basePath;
		private String[] fileNames;
		private String destDir;

		public AssetCopyTask(AssetManager assetManager, String basePath, String[] fileNames, String destDir){
			this.assetManager = assetManager;
			this.basePath = basePath;
			this.fileNames = fileNames;
			this.destDir = destDir;
		}

		@Override
		public void run() {
			// The shared byte counter is reset so progress is counted for this run only.
			Cocos2dxHelper.sCopiedBytes = 0;

			boolean hasIni = false;
			for(int i=0;i<fileNames.length;i++) {
				String tStr = fileNames[i];
				//开启时跳过已存在的文件
				if(skipExisting){
					// When skipExisting is on, an entry is skipped as soon as basePath + name
					// exists, whether it is a file or a directory.
					if(new File(basePath + tStr).exists()){
						continue;
					}
				}
				if (!tStr.contains(".")) {//给目录加文件
					if(tStr.equals("ini")){//做为单独的字段处理
						hasIni = true;
						continue;
					}
					File tSDCardFile = new File(basePath+tStr);
					if(tSDCardFile.exists()){
						if(tSDCardFile.isDirectory()){
							File[] files = tSDCardFile.listFiles();
							if(files != null) {
								for (int initmpi = 0; initmpi < files.length; initmpi++) {
									Cocos2dxHelper.deleteRecursive(files[initmpi]);
								}
							}
						}
					}
					// Example: for name "res", the contents of basePath + "res" are cleared, then
					// CopyAssets receives destDir + "/res" and basePath + "res".
					Cocos2dxHelper.CopyAssets(assetManager, destDir + "/" + tStr, basePath + tStr);
				} else {
					String destPath = basePath+tStr;
					// For "a/b.png", the parent basePath + "a" is created first.
					if(tStr.contains("/")){
						String tDirPath = destPath.substring(0, destPath.lastIndexOf("/"));
						File parentDir = new File(tDirPath);
						// mkdirs also returns false when the directory already exists, so
						// isDirectory separates "already there" from a real failure.
						if(!parentDir.mkdirs()){
							if(!parentDir.isDirectory()){
								Cocos2dxHelper.LogToEngine("ERROR:copy makedirs failed!:" + tDirPath);

								Resources res = Cocos2dxActivity.currentActivity.getResources();
								String titleStr = res.getString(R.string.error_msg_title);
								if(titleStr == null)
									titleStr = "";
								// After the error dialog, the loop continues with the next entry,
								// and the completion callback still runs.
								Cocos2dxHelper.showDialogAndExit(titleStr,
										"ERROR:Can not create directory!:" + tDirPath);
								continue;
							}
						}
					}
					Cocos2dxHelper.CopyFile(assetManager, destDir + "/" + tStr, destPath, true);
				}
			}

			// An "ini" entry is cleared and copied only after every other entry, whatever its
			// position in fileNames.
			if(hasIni){
				File tIniFile = new File(basePath + "ini");
				if(tIniFile.exists()) {
					if(tIniFile.isDirectory()){
						File[] files = tIniFile.listFiles();
						if(files != null) {
							for (int initmpi = 0; initmpi < files.length; initmpi++) {
								Cocos2dxHelper.deleteRecursive(files[initmpi]);
							}
						}
					}
				}
				Cocos2dxHelper.CopyAssets(assetManager, destDir + "/ini", basePath + "ini");
			}

			Log.d("System.out", "copy done, call Engine to complete!");
			Cocos2dxHelper.nativeCopyAssetsComplete();
		}
	}

	/**
	 * Stores level and status in static fields that other code can read, then notifies the engine
	 * on the GL thread with state code 3.
	 */
	private void registerBatteryReceiver() {
		// 监听手机电池电量及充电状态
		batteryReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				int rawlevel = intent.getIntExtra("level", -1); //获得当前电量
				int scale = intent.getIntExtra("scale", -1); //获得最大电量
				int status = intent.getIntExtra("status", -1);

				// Example: level 45 with scale 100 gives 0.45. A missing level or a scale of 0 or
				// less leaves -1.
				float level = -1;
				if (rawlevel >= 0 && scale > 0) {
					level = (float) rawlevel / scale;
				}
				int sta = 0;
				// Not charging and discharging both map to 1. Any unlisted status, including a
				// missing one (-1), maps to 0.
				switch (status){
					case BatteryManager.BATTERY_STATUS_CHARGING:{sta = 2;};break;
					case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
					case BatteryManager.BATTERY_STATUS_DISCHARGING:{sta = 1;};break;
					case BatteryManager.BATTERY_STATUS_FULL:{sta = 3;};break;
					default:{sta = 0;};break;
				}
				sBatteryStatus = sta;//记录内部，后续获取可带出
				sBatteryLevel = level;//记录内部，后续获取可带出

				//将电池状态实时返回给engine
				if (isNativeLibHasLoaded) {
					Cocos2dxActivity.runOnGlThread(new Runnable() {
						@Override
						public void run() {
							Cocos2dxHelper.nativeOnSpecificStateChanged(3);
						}
					});
				}
			}
		};
		batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current state as
		// soon as it is registered.
		registerReceiver(batteryReceiver, batteryFilter);
	}

	/**
	 * Leaves sensorManager or temperatureSensor null when either is unavailable. onResume and
	 * onPause check both before touching the listener.
	 */
	private void registerTemperatureSensor() {
		sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
		if(sensorManager==null){
			Log.d("System.out", "No SensorManager found!");
			return;
		}
		// Before Ice Cream Sandwich, the older TYPE_TEMPERATURE is used. From then on,
		// TYPE_AMBIENT_TEMPERATURE is used. The listener compares events against the same choice.
		final int sensorType = (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) ? Sensor.TYPE_TEMPERATURE : Sensor.TYPE_AMBIENT_TEMPERATURE;
		temperatureSensor = sensorManager.getDefaultSensor(sensorType);
		if(temperatureSensor==null){
			Log.d("System.out", "No temperature Sensor found!");
			return;
		}
		// 获得一个SensorEventListener对象，用来监听温度
		temperatureListener = new SensorEventListener() {
			@Override
			public void onSensorChanged(SensorEvent event) {
			    Log.d("System.out", "onSensorChanged:type:" + event.sensor.getType());
				if (isNativeLibHasLoaded) {
					Cocos2dxHelper.nativeLogToEngine("onSensorChanged:type:" + event.sensor.getType());
				}

		        if (event.sensor.getType() == sensorType) {
		        	// The first value of the event is stored as the current temperature. It is not
		        	// pushed to the engine.
		        	sTemperatureLevel = event.values[0];
		        }
			}

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
				Log.d("System.out", "onAccuracyChanged:type:" + sensor.getType());
			}
		};
		sensorManager.registerListener(temperatureListener, temperatureSensor, SensorManager.SENSOR_DELAY_NORMAL);
	}

	/**
	 * On each connectivity broadcast, the engine is told on the GL thread with state code 2. No
	 * network details are passed.
	 */
	private void registerConnectivityReceiver(){
        // 监听网络连接
        connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                String action = intent.getAction();

				if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){
					if(isNativeLibHasLoaded) {
						Cocos2dxActivity.runOnGlThread(new Runnable() {
							@Override
							public void run() {
								Cocos2dxHelper.nativeOnSpecificStateChanged(2);
							}
						});
					}
				}
            }
        };
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, filter);
	}

	/**
	 * Watches the system auto-rotate setting and re-applies the stored orientation when it
	 * changes. This is what lets applyOrientation switch between fixed and sensor modes live.
	 */
	private class RotationObserver extends ContentObserver {
        ContentResolver mResolver = getContentResolver();

        public RotationObserver(Handler handler) {
            super(handler);
        }

     @Override
     public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			Cocos2dxHelper.nativeLogToEngine("RotationObserver onChange:" + selfChange);
			applyOrientation(screenOrientation);
     }

        public void register() {
            // With notifyForDescendants false, only this exact setting URI triggers onChange.
            mResolver.registerContentObserver(Settings.System.getUriFor("accelerometer_rotation"), false, this);
        }

        public void unregister() {
            mResolver.unregisterContentObserver(this);
        }
    }

	/**
	 * Appends one line, the text followed by the current time, to a per-month file under
	 * dirPath/localNotification/. The directory is created on first use.
	 */
	public static void writeNotifyTimeToFile(String text, String dirPath){
		Calendar calendar = Calendar.getInstance();
		String notificationUrlDir;
		notificationUrlDir =  dirPath + "/localNotification/";
		File dir = new File(notificationUrlDir);
		if(!dir.exists())
			dir.mkdirs();
		String strPlatformFileName;
		// Calendar.MONTH counts from 0. For example, a March run appends to a file whose name ends
		// in "-2-localNotification.txt", after the year.
		strPlatformFileName =  notificationUrlDir + calendar.get(Calendar.YEAR) +"-"+ calendar.get(Calendar.MONTH)+"-" + "localNotification.txt";
		File file = new File(strPlatformFileName);
		FileOutputStream out = null;
		try{
			out = new FileOutputStream(file,true);
			// lock() waits for an exclusive lock on the file, so writers in other processes do not
			// interleave their lines.
			FileLock fl = out.getChannel().lock();
			if(fl != null){
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				StringBuilder stringBuilder = new StringBuilder();

				stringBuilder.append(text + format.format(new Date()) + "\n");
				try {
					out.write(stringBuilder.toString().getBytes());
					out.flush();
					fl.release();
				} catch (IOException e) {
					Log.e("System.out", "Engine Error->writeNotifyTimeToFile:" + e.getMessage());
				}
			}
		}catch(Exception e){
			Log.e("System.out", "Engine Error->writeNotifyTimeToFile:" + e.getMessage());
		}finally{
			if(out != null){
				try {
					out.close();
				} catch (IOException e) {
					Log.e("System.out", "Engine Error->writeNotifyTimeToFile:" + e.getMessage());
				}
			}
		}
	}

	/**
	 * Runs for both the launch intent and later intents. Only the notification flag is read here.
	 */
	public void handleIntentExtras(Intent intent) {
		final Bundle extras = intent.getExtras();
		if (extras != null) {
			// getBoolean returns false when the extra is absent, so ordinary launches skip the
			// write.
			Boolean isLaunchedByNotify = extras.getBoolean("FromDYNotificationService");//通过通知栏进入游戏时记录进入时间
			if (isLaunchedByNotify) {
				// The file write runs on its own thread so onCreate and onNewIntent are not held
				// up by disk I/O or the file lock.
				Thread notifStatisticsThread = new Thread() {
					@Override
					public void run() {
						writeNotifyTimeToFile("EnterGame_time: ", Cocos2dxHelper.getExternalFilesDir());
					}
				};
				notifStatisticsThread.start();
			}
		}
	}

}
