/*
 * Tracks which voice output routes are available (earpiece "听筒", loudspeaker "扬声器", wired headset
 * "耳机" and Bluetooth headsets by device name) and moves call audio among them through
 * AudioManager. start() seeds the device list with the earpiece and speaker, applies the
 * autoSwitchSpeaker policy, obtains the Bluetooth adapter and headset profile proxy, and registers
 * a broadcast receiver. From then on, plug and Bluetooth broadcasts and the profile listener add
 * or remove names in deviceNames, update connectingDevName and headsetConnected, and notify the
 * DeviceListener. switchDevice() lets callers pick a route by name, and stop() undoes the
 * receiver, mode, speakerphone and SCO state. Most SCO start/stop calls change the
 * mbStartBluetoothSco flag inside the static sScoLock, and progress goes both to LevelLog and,
 * through sendLog, to the optional VoiceCallback.
 */
package com.zallarix.audio.manager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.RemoteException;
import android.support.v4.content.ContextCompat;

import com.zallarix.logging.LevelLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;

/**
 * 管理设备(听筒/扬声器/耳机/蓝牙耳机)之间切换
 */
public class  VoiceDevManager {
    private final String logTag = "ALLTAG";
    private Context context = null;
    /**
     * Fetched in the constructor and fetched again in start() if null. stop() sets it to null only
     * after tearing down an active SCO link. While it is null, the switch methods skip every
     * AudioManager call but still update connectingDevName.
     */
    private AudioManager mgr = null;
    private VoiceDevManager.DeviceListener listener = null;
    private Lock ioLock = null;
    /**
     * Ordered names of the routes currently offered. addDevice creates it lazily, and stop()
     * clears it and sets it to null, so getDeviceCount() then reports 0. Entries are not
     * deduplicated, so the same name can appear more than once.
     */
    private ArrayList<String> deviceNames = null;

    /** 蓝牙设备相关 */
    private BluetoothAdapter bluetoothAdapter = null;
    /**
     * Headset profile proxy delivered to onServiceConnected. It is reset to null on service
     * disconnect, on a Bluetooth STATE_DISCONNECTED broadcast, when no usable device is found, and
     * in stop(), so a later connection requests a fresh proxy.
     */
    private BluetoothHeadset headset = null;
    /**
     * SCO target picked in tryConnectBluetoothHeadset: the last connected device whose name does
     * not contain "watch". It is used for voice-recognition calls on special models and for
     * battery logging.
     */
    private BluetoothDevice device = null;
    private BluetoothProfile.ServiceListener serviceListener = null;
    /**
     * True while this class considers SCO requested. It is set right after startBluetoothSco and
     * cleared right after stopBluetoothSco. It is volatile because both the receiver callbacks and
     * the public switch methods read it.
     */
    private volatile boolean mbStartBluetoothSco = false;
    private volatile boolean mbStartBluetoothScoConnecting = false;
    /**
     * Static, so one monitor serialises SCO start/stop across every instance of the class.
     */
    private static final Object sScoLock = new Object();

    /**
     * Audio mode read at construction, before anything here changes it. It is restored on stop(),
     * on headset unplug when SCO is not active, after a successful SCO teardown in
     * tryDisconnectBluetoothHeadset, and by switchToSpeaker.
     */
    private int mFormerMode = 0;
    private boolean speakerRequested = false;
    /**
     * Speakerphone state observed in start(); it is compared with autoSwitchSpeaker to decide
     * whether a switch is needed at startup.
     */
    private boolean bOriginSpeakerphoneState = false;
    private boolean headsetConnected = false;
    private boolean reconnectBluetooth = false;// 切换到有线耳机时断开了蓝牙SCO,拔出耳机后需重连
    /**
     * Policy flag. At startup, 0 forces the earpiece and 1 forces the speaker. Value 1 also
     * switches to the speaker when Bluetooth disconnects, and blocks earpiece or speaker requests
     * while headsetConnected is true. Any other value leaves the route as found.
     */
    private int autoSwitchSpeaker = 0;
    private boolean bluetoothFlag = false;
    /**
     * Name of the current route as last set by this class; it starts as the earpiece. It is
     * volatile because receiver callbacks write it while getConnectingDevName may read it from
     * another thread.
     */
    private volatile String connectingDevName = "听筒";
    /**
     * Static, so each constructor call replaces the callback used by sendLog in all instances.
     */
    private static VoiceCallback callback=null;
    /**
     * Receives the headset profile proxy requested by getProfileProxy in start() or on a Bluetooth
     * STATE_CONNECTED broadcast; connecting the proxy is what actually starts SCO.
     */
    private class ProfileServiceListener implements BluetoothProfile.ServiceListener {

        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            if (profile == BluetoothProfile.HEADSET) {
                // The proxy must be stored before tryConnectBluetoothHeadset runs, since that
                // method returns at once when headset is null.
                headset = (BluetoothHeadset) proxy;
                synchronized (sScoLock) {
                    tryConnectBluetoothHeadset();
                }
                LevelLog.info(logTag, "VoiceDevManager ServiceListener BluetoothProfile headset connected");
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            if (profile == BluetoothProfile.HEADSET) {
                // The teardown runs before headset is cleared because
                // tryDisconnectBluetoothHeadset needs a non-null proxy to remove the device name
                // and notify the listener.
                synchronized (sScoLock) {
                    tryDisconnectBluetoothHeadset();
                    headset = null;
                }
                LevelLog.info(logTag, "VoiceDevManager ServiceListener BluetoothProfile headset disconnected");
            }
        }
    }

    /**
     * Receives plug-in and plug-out events with the route type and the name used in deviceNames
     * and switchDevice.
     */
    public interface DeviceListener{
        void notifyDevice(VoiceTypesDef.DEVICE_STATUS status, VoiceTypesDef.DEVICE_TYPE type, String name);
    }

    /**
     * Set it before start() so the initial earpiece and speaker plug-in notifications reach the
     * listener.
     */
    public void setListener(DeviceListener l){
        listener = l;
    }

    /** 设备状态广播接收器 */
    private DeviceStateReceiver receiver = null;
    /**
     * Runs on the thread the context delivers broadcasts to and mutates the same fields the public
     * methods read; each branch below handles one registered action.
     */
    private class DeviceStateReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null || intent == null) return;
            if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
                // An ACTION_HEADSET_PLUG without a "state" extra, or with a value other than 1 or
                // 0, is ignored. The "microphone" extra only changes the log text.
                if (intent.hasExtra("state")) {
                    if (intent.getIntExtra("state", -1) == 1) {
                        if (intent.getIntExtra("microphone", -1) == 1) {
                            LevelLog.info(logTag, "VoiceDevManager headset with mic connected");
                        } else {
                            LevelLog.info(logTag, "VoiceDevManager headset without mic connected");
                        }
                        // A repeated plug-in broadcast adds the headset name again, because
                        // addDevice does not deduplicate; each unplug removes one copy.
                        addDevice("耳机");
                        connectingDevName = "耳机";
                        headsetConnected = true;
                        if (mgr != null) {
                            // switchToHeadset stops an active SCO link and sets
                            // reconnectBluetooth, so the unplug branch below can restore
                            // Bluetooth.
                            switchToHeadset();
                        }
                        if (listener != null) {
                            listener.notifyDevice(VoiceTypesDef.DEVICE_STATUS.DEVICE_PLUG_IN,
                                    VoiceTypesDef.DEVICE_TYPE.DEVICE_HEADSET, "耳机");
                        }
                    } else if (intent.getIntExtra("state", -1) == 0) {
                        LevelLog.info(logTag, "VoiceDevManager headset with mic disconnected");
                        // The mode is restored only when no SCO link is active, so a running
                        // Bluetooth call path keeps its communication mode.
                        if (mgr != null && !mbStartBluetoothSco) {
                            mgr.setMode(mFormerMode);
                        }
                        removeDevice("耳机");
                        headsetConnected = false;
                        connectingDevName = "听筒";
                        if (listener != null) {
                            listener.notifyDevice(VoiceTypesDef.DEVICE_STATUS.DEVICE_PLUG_OUT,
                                    VoiceTypesDef.DEVICE_TYPE.DEVICE_HEADSET, "耳机");
                        }
                        // Restarts SCO that the plug-in had interrupted. The flag updates share
                        // the lock with the start, so other SCO paths see a consistent state.
                        if (reconnectBluetooth && !mbStartBluetoothSco) {
                        	sendLog("VoiceDevManager  mic disconnected and TryToReconnectBluetooth:" + reconnectBluetooth);
                            synchronized (sScoLock) {
                                startBluetoothSco();
                                mbStartBluetoothSco = true;
                                reconnectBluetooth = false;
                            }
                        }
                    }
                }
            } else if (action.equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {
                int extra = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, -1);
                switch (extra) {
                case BluetoothHeadset.STATE_CONNECTED:
                    // A proxy is requested only if none is held. It arrives asynchronously in
                    // onServiceConnected, which lists the devices and starts SCO.
                    if (bluetoothAdapter != null && headset == null) {
	                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	                        bluetoothAdapter.getProfileProxy(context, serviceListener, BluetoothProfile.HEADSET);
	                        sendLog("VoiceDevManager bluetooth STATE_CONNECTED connected getProfileProxy");
	                    }
                    }
                    LevelLog.info(logTag, "VoiceDevManager bluetooth STATE_CONNECTED connected");
                    break;
                case BluetoothHeadset.STATE_DISCONNECTED:
                    // SCO is stopped before the name is removed. The route then falls back to the
                    // wired headset if it is listed, otherwise to the earpiece. For example, with
                    // [听筒, 扬声器, 耳机, X], X disconnecting gives headsetConnected true and the name
                    // 耳机.
                    synchronized (sScoLock) {
                        stopBluetoothSco();
                        mbStartBluetoothSco = false;
                    }
                    if (device != null && hasDevice(device.getName())) {
                        removeDevice(device.getName());
                        headsetConnected = hasDevice("耳机");
                        connectingDevName = headsetConnected ? "耳机" : "听筒";
                        if (listener != null) {
                            listener.notifyDevice(VoiceTypesDef.DEVICE_STATUS.DEVICE_PLUG_OUT,
                                    VoiceTypesDef.DEVICE_TYPE.DEVICE_BLUETOOTH_HFP, device.getName());
                        }
                    }
                    
                    // The proxy is closed and set to null so the next STATE_CONNECTED broadcast
                    // requests a fresh one.
                    if (bluetoothAdapter != null && headset != null) {
	                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	                        bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, headset);
	                        headset = null;
	                        LevelLog.info(logTag, "VoiceDevManager STATE_DISCONNECTED closeProfileProxy");
	                    }
                    }
	                // With autoSwitchSpeaker 1, the fallback name set above is replaced by the
	                // speaker whenever mgr is present.
	                if (autoSwitchSpeaker == 1) {
	                    switchToSpeaker();
	                    LevelLog.info(logTag, "VoiceDevManager bluetooth disconnect autoSetSpeakerOn");
	                }
                    LevelLog.info(logTag, "VoiceDevManager bluetooth STATE_DISCONNECTED disconnected");
                    break;
                case BluetoothHeadset.STATE_CONNECTING:
                    LevelLog.info(logTag, "VoiceDevManager bluetooth STATE_CONNECTING");
                    break;
                case BluetoothHeadset.STATE_DISCONNECTING:
                    LevelLog.info(logTag, "VoiceDevManager bluetooth STATE_DISCONNECTING disconnecting");
                    break;
                default:
                    LevelLog.info(logTag, "VoiceDevManager bluetooth default state:" + extra);
                }
            } else if (action.equals(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)) {
                // SCO audio state changes are only logged; they do not change any field.
                int extra = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
                switch (extra) {
                case AudioManager.SCO_AUDIO_STATE_CONNECTED:
                    sendLog("VoiceDevManager bluetooth SCO_AUDIO_STATE_CONNECTED");
                    break;
                case AudioManager.SCO_AUDIO_STATE_DISCONNECTED:
                    LevelLog.info(logTag, "VoiceDevManager bluetooth SCO_AUDIO_STATE_DISCONNECTED");
                    break;
                case AudioManager.SCO_AUDIO_STATE_CONNECTING:
                    LevelLog.info(logTag, "VoiceDevManager bluetooth SCO_AUDIO_STATE_CONNECTING");
                    break;
                default:
                    LevelLog.info(logTag, "VoiceDevManager bluetooth sco default state:" + extra);
                }
            } else if (action.equals(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED)) {
                int extra = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, -1);
                switch (extra) {
                case BluetoothHeadset.STATE_AUDIO_CONNECTED:
                    sendLog("VoiceDevManager bluetooth STATE_AUDIO_CONNECTED");
                    break;
                case BluetoothHeadset.STATE_AUDIO_CONNECTING:
                    LevelLog.info(logTag, "VoiceDevManager bluetooth STATE_AUDIO_CONNECTING");
                    break;
                case BluetoothHeadset.STATE_AUDIO_DISCONNECTED:
                    sendLog("VoiceDevManager bluetooth STATE_AUDIO_DISCONNECTED");
                    // If SCO audio drops while this class still wants SCO, the link is requested
                    // again; mbStartBluetoothSco stays true.
                    if (mbStartBluetoothSco && mgr != null) {
                        startBluetoothSco();
                        mbStartBluetoothSco = true;
                        sendLog("VoiceDevManager bluetooth STATE_AUDIO_DISCONNECTED try to reconnect,mdoe:3");
                    }
                    break;
                default:
                    LevelLog.info(logTag, "VoiceDevManager bluetooth default state:" + extra);
                }
            } else {
                // Other actions land here and are only logged, including ACTION_NEW_OUTGOING_CALL
                // and RINGER_MODE_CHANGED_ACTION, which registerReceiver does add to the filter.
                LevelLog.info(logTag,"ERROR VoiceDevManager bluetooth receive unknown state, action： " + action);
            }
        }
    }

    /**
     * Instantiates a new Voice device manager.
     *
     * @param context the context
     * @param autoSwitchSpeaker the auto switch speaker
     */
    public VoiceDevManager(Context context, int autoSwitchSpeaker, VoiceCallback callback) {
        // Nothing is registered or routed here; start() does that. With a null context, mgr stays
        // null through start() too and mFormerMode stays 0.
        this.context = context;
        this.autoSwitchSpeaker = autoSwitchSpeaker;
        this.callback=callback;
        if(this.context!=null){
            mgr = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
            // Captured before any setMode call here, so later restores return to the mode that was
            // active before this manager.
            mFormerMode = mgr.getMode();
        }
        sendLog("VoiceDevManager autoSwitchSpeaker:" + this.autoSwitchSpeaker);
        LevelLog.info(logTag, "VoiceDevManager mFormerMode:" + mFormerMode);
    }
    /**
     * Forwards to VoiceCallback.setRegion. A RemoteException is only printed, so a failing
     * callback never interrupts routing.
     */
    private void sendLog(String msg){
        if(callback!=null) {
            try {
                callback.setRegion(msg);
            } catch (RemoteException r) {
                r.printStackTrace();
            }
        }
    }
    /**
     * 启动设备管理
     */
    public void start() {
        // mgr is fetched again here because stop() may have set it to null, which lets start()
        // follow stop().
        if (mgr == null && context != null) {
            mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        // The earpiece and speaker names are added first, each with its own plug-in notification.
        // Calling start() twice without stop() lists them twice.
        addDevice("听筒");
        if (listener != null) {
            listener.notifyDevice(VoiceTypesDef.DEVICE_STATUS.DEVICE_PLUG_IN,
                    VoiceTypesDef.DEVICE_TYPE.DEVICE_BUILTIN_RECEIVER, "听筒");
        }
        addDevice("扬声器");
        if (listener != null) {
            listener.notifyDevice(VoiceTypesDef.DEVICE_STATUS.DEVICE_PLUG_IN,
                    VoiceTypesDef.DEVICE_TYPE.DEVICE_BUILTIN_SPEAKER, "扬声器");
        }

        if (mgr != null) {
            // For example, speakerphone on with policy 0 switches to the earpiece, and
            // speakerphone off with policy 1 switches to the speaker; in every other case nothing
            // changes.
            bOriginSpeakerphoneState = mgr.isSpeakerphoneOn();
            if (this.autoSwitchSpeaker == 0) {
                if (bOriginSpeakerphoneState) {
                    switchToEarphone();
                }
            } else if (this.autoSwitchSpeaker == 1) {
                if (!bOriginSpeakerphoneState) {
                	LevelLog.info(logTag, "VoiceDevManager autoSwitchSpeaker switchToSpeaker");
                    switchToSpeaker();
                }
            }
        }

        // Created before any getProfileProxy call, here or in the receiver's STATE_CONNECTED
        // branch, since both pass it.
        serviceListener = new ProfileServiceListener();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //Android 6.0版本需要动态开权限
            if (context instanceof Activity) {
                // checkSelfPermission returns PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1), so
                // >= 0 means granted. Contexts that are not an Activity skip the check and
                // initialise the adapter directly.
                if (ContextCompat.checkSelfPermission(context ,
                        Manifest.permission.BLUETOOTH) >= 0) {
                    LevelLog.info(logTag, "VoiceDevManager init bluetooth");
                    initBluetoothAdapter(context);
                    LevelLog.info(logTag, "VoiceDevManager init bluetooth finish");
                } else {
                    LevelLog.error(logTag, "ERROR VoiceDevManager init bluetooth");
                }
            } else {
                LevelLog.info(logTag, "VoiceDevManager init bluetooth2");
                initBluetoothAdapter(context);
                LevelLog.info(logTag, "VoiceDevManager init bluetooth finish2");
            }
        } else {
            LevelLog.info(logTag, "VoiceDevManager init bluetooth3");
            initBluetoothAdapter(context);
            LevelLog.info(logTag, "VoiceDevManager init bluetooth finish3");
        }

        // The proxy is requested now only when Bluetooth is enabled; otherwise a later
        // STATE_CONNECTED broadcast requests it.
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            if (headset == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    bluetoothAdapter.getProfileProxy(context, serviceListener, BluetoothProfile.HEADSET);
                    LevelLog.info(logTag, "VoiceDevManager init getProfileProxy");
                }
            }
        }
        // The receiver is registered after the adapter and serviceListener are set, so its
        // Bluetooth branches see them populated.
        registerReceiver();
        LevelLog.info(logTag, "VoiceDevManager start");
    }

    /**
     * 停止设备管理
     */
    public void stop() {
        // The receiver goes first so no broadcast changes routes or restarts SCO during teardown.
        unregisterReceiver();
        if (mgr != null) {
            mgr.setMode(mFormerMode);
            sendLog("VoiceDevManager stop isSpeakerphoneOn ? :" + mgr.isSpeakerphoneOn());
            mgr.setSpeakerphoneOn(false);

            // Only when SCO is active: battery level and connection state are read through hidden
            // BluetoothDevice methods by reflection, for logging only. Any reflection failure,
            // including a null device, is caught and printed, so the SCO stop below still runs.
            if (mbStartBluetoothSco) {
                try{
                    Method getBatteryLevelMethod = BluetoothDevice.class.getDeclaredMethod("getBatteryLevel");
                    getBatteryLevelMethod.setAccessible(true);

                    Method isConnectedMethod = BluetoothDevice.class.getDeclaredMethod("isConnected");
                    isConnectedMethod.setAccessible(true);

                    boolean isConnected  =(boolean)isConnectedMethod.invoke(device,(Object[])null);
                    int batteryLavel = (int)getBatteryLevelMethod.invoke(device,(Object[]) null );
                    if(device != null && batteryLavel>0 && isConnected){
                    	  sendLog(device.getName() + "  VoiceDevManager  close   电量:  "
                                  + batteryLavel);
                    }
                    else {
                    	 LevelLog.error(logTag, "No Connected Bluetooth Devices Found" );
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                synchronized (sScoLock) {
                    stopBluetoothSco();
                    mbStartBluetoothSco = false;
                }
                // mgr is set to null only in this branch; start() fetches it again.
                mgr = null;
                LevelLog.info(logTag, "VoiceDevManager stopBluetoothSco");
            }
        }
        // The proxy is closed and the adapter dropped, so the next start() initialises both again.
        if (bluetoothAdapter != null && headset != null) { //Just called in life cycle SDK >= 11!!!
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, headset);
                headset = null;
                bluetoothAdapter = null;
                LevelLog.info(logTag, "VoiceDevManager stop closeProfileProxy");
            }
        }
        this.serviceListener = null;
        // Clearing the list means the next start() begins with just the earpiece and speaker.
        if(deviceNames!=null) {
            deviceNames.clear();
            deviceNames = null;
            LevelLog.info(logTag, "VoiceDevManager clear devices");
        }
        LevelLog.info(logTag, "VoiceDevManager stop");
    }

    /**
     * 切换设备
     * @param name 设备名称
     * @return int ret
     */
    public int switchDevice(String name){
        // Returns ERR_NEG_3 for a null name and 0 otherwise, including when a request is ignored.
        // Any name other than the three fixed ones is treated as a Bluetooth device name without
        // checking deviceNames.
        LevelLog.info(logTag, "VoiceDevManager switchDevice");
        if (name == null) {return VoiceTypesDef.ERR_NEG_3; }
        if (name.compareTo("听筒") == 0) {
            // With autoSwitchSpeaker 1 and a headset connected, earpiece and speaker requests are
            // refused but still return 0.
            if (this.autoSwitchSpeaker == 1 && headsetConnected) {
            	LevelLog.info(logTag, "VoiceDevManager setEarphone not work while autoSwitchSpeaker");
                return 0;
            }
            sendLog("VoiceDevManager switchToEarphone use switch " + this.autoSwitchSpeaker);
            switchToEarphone();
        } else if (name.compareTo("扬声器") == 0) {
            if (this.autoSwitchSpeaker == 1 && headsetConnected) {
            	LevelLog.info(logTag, "VoiceDevManager setSpeakerPhoneOn not work while HeadsetConnected");
                return 0;
            }
            sendLog("VoiceDevManager switchToSpeaker use switch " + this.autoSwitchSpeaker);
            switchToSpeaker();
        } else if (name.compareTo("耳机") == 0) {
            switchToHeadset();
        } else {
            switchToBluetoothHeadset(name);
        }
        LevelLog.info(logTag, "VoiceDevManager switchDevice:"+name+" successfully");
        return 0;
    }

    /**
     * 获取当前连接的设备名.
     *
     * @return the string
     */
    public String getConnectingDevName() {
        LevelLog.info(logTag, "VoiceDevManager connectingDevName:" + connectingDevName);
        return connectingDevName;
    }

    /**
     * 获取设备名列表,以逗号分隔.
     *
     * @return the string
     */
    public String getDeviceList() {
        // Joins the names with commas in list order and skips null entries. For example, [听筒, 扬声器,
        // 耳机] gives "听筒,扬声器,耳机"; a null or empty list gives "".
        StringBuffer devices = new StringBuffer();
        if(deviceNames!=null){
            for (int i = 0; i < deviceNames.size(); i++) {
                if(deviceNames.get(i)!=null) {
                    if (i == deviceNames.size() - 1) {
                        devices.append(deviceNames.get(i));
                    } else {
                        devices.append(deviceNames.get(i) + ",");
                    }
                }
            }
        }
        return devices.toString();
    }

    /**
     * 获取当前可用的设备数.
     *
     * @return the int
     */
    public int getDeviceCount() {
        // Counts duplicate entries too, and is 0 before start() or after stop().
        return deviceNames != null ? deviceNames.size() : 0;
    }

    /**
     * 判断耳机是否连接.
     *
     * @return the boolean
     */
    public boolean isHeadsetConnected() {
        return this.headsetConnected;
    }

    private void registerReceiver() {
        // An existing receiver is reused, so calling this twice registers the same object again.
        if (receiver == null) {
            receiver = new VoiceDevManager.DeviceStateReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        // The Bluetooth and SCO actions are added only on API 11 and later, so earlier versions
        // receive only plug and outgoing-call broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
            filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
            filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
            filter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
        }
        // With a null context nothing is registered, but the log message is still sent.
        if(context!=null) context.registerReceiver(receiver, filter);
        sendLog("VoiceDevManager register receiver");
    }

    private void unregisterReceiver() {
        if (receiver != null && context!=null) {
            try {
                // Exceptions, such as unregistering a receiver that was never registered, are
                // logged. The finally block sets receiver to null, so the next registerReceiver
                // creates a fresh one.
                context.unregisterReceiver(receiver);
            } catch (Exception e) {
                LevelLog.error(logTag, e.toString());
            } finally {
                receiver = null;
                LevelLog.info(logTag, "VoiceDevManager unregisterAudioReceiver");
            }
        }
    }

    @SuppressLint("NewApi")
    private void initBluetoothAdapter(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            LevelLog.info(logTag, "VoiceDevManager getDefaultAdapter");
        } else {
            BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if(manager!=null){
                bluetoothAdapter = manager.getAdapter();
                sendLog("VoiceDevManager getAdapter");
            }
        }
    }



    // ==================================提供被动管理===========================================================

    private void addDevice(String name) {
    	// Null names are dropped. There is no duplicate check, and the list is created on first
    	// use.
    	if (name == null) return;
        if(deviceNames==null) {
            deviceNames = new ArrayList<>();
        }
        deviceNames.add(name);
    }

    /**
     * Removes only the first entry equal to name, so one duplicate is removed per call.
     */
    private void removeDevice(String name) {
        if(name==null || deviceNames==null) return;
        for (int i = 0; i < deviceNames.size(); i++) {
            if(deviceNames.get(i)==null) continue;
            if (deviceNames.get(i).compareTo(name) == 0) {
                deviceNames.remove(i);
                break;
            }
        }
    }

    /**
     * Linear scan with exact string comparison; returns false for a null name or list.
     */
    private boolean hasDevice(String name) {
    	if(name==null || deviceNames==null) return false;
        boolean has = false;
        for (int i = 0; i < deviceNames.size(); i++) {
            if(deviceNames.get(i)==null) continue;
            if (deviceNames.get(i).compareTo(name) == 0) {
                has = true;
                break;
            }
        }
        return has;
    }

    /**
     * Called under sScoLock from onServiceConnected. It does nothing without a proxy or when SCO
     * is already started, so one proxy connection starts SCO at most once.
     */
    private void tryConnectBluetoothHeadset() {
        if(headset == null) {
            LevelLog.error(logTag, "ERROR VoiceDevManager BluetoothHeadset is NULL");
            return;
        }

        if(mbStartBluetoothSco){
            LevelLog.error(logTag, "ERROR VoiceDevManager BluetoothHeadset sco already start");
            return;
        }

        List<BluetoothDevice> devices = headset.getConnectedDevices();

        // Each connected device not yet listed is added, becomes connectingDevName and sets
        // headsetConnected, so with several new devices the last one's name remains.
        if (devices != null && devices.size() > 0) { //Connection exist
            for (int i = 0; i < devices.size(); i++) {
                String name = devices.get(i).getName();
                if (!hasDevice(name)) {
                    this.addDevice(name);
                    connectingDevName = name;
                    headsetConnected = true;

                    // Battery and connection state are read by reflection only for a log line; any
                    // failure is printed and the listener notification below still happens.
                    try{
                        Method getBatteryLevelMethod = BluetoothDevice.class.getDeclaredMethod("getBatteryLevel");
                        getBatteryLevelMethod.setAccessible(true);

                        Method isConnectedMethod = BluetoothDevice.class.getDeclaredMethod("isConnected");
                        isConnectedMethod.setAccessible(true);

                        boolean isConnected  =(boolean)isConnectedMethod.invoke(devices.get(i),(Object[])null);
                        int batteryLavel = (int)getBatteryLevelMethod.invoke(devices.get(i),(Object[]) null );
                        if(devices.get(i) != null && batteryLavel>0 && isConnected){
                        	  sendLog(devices.get(i).getName() + "  VoiceDevManager  Open   电量:  "
                                      + batteryLavel);
                        }
                        else {
                        	 LevelLog.error(logTag, "No Connected Bluetooth Devices Found" );
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    if (listener != null) {
                        listener.notifyDevice(VoiceTypesDef.DEVICE_STATUS.DEVICE_PLUG_IN,
                                VoiceTypesDef.DEVICE_TYPE.DEVICE_BLUETOOTH_HFP, name);
                    }
                }
            }
            // The loop keeps the last device whose name does not contain "watch"
            // (case-insensitive). For example, [A, "My Watch", B] selects B, while ["Watch X"]
            // selects none, drops the proxy and returns without starting SCO, though the names
            // were already added above.
            if(mgr!=null) {
            	boolean devFound = false;
                for(BluetoothDevice dev : devices){
	                if(dev.getName() != null && dev.getName().toLowerCase().contains("watch")){
	                	sendLog("VoiceDevManager is a watch device " + dev.getName());
	                	continue;
	                }
	                device = dev;
	                devFound = true;
                }
                
	             if (!devFound) {
	            	 headset = null;
	                 mbStartBluetoothSco = false;
	
	                 return;
	             }
                	
                // Communication mode and speakerphone off prepare the call path. A running SCO
                // link is stopped first so the start below begins fresh.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mgr.setMode(AudioManager.MODE_IN_COMMUNICATION);
            	} else {
            		mgr.setMode(AudioManager.MODE_IN_CALL);
            	}
                mgr.setSpeakerphoneOn(false);
                if (mgr.isBluetoothScoOn()) {
                    synchronized (sScoLock){
                        stopBluetoothSco();
                        mbStartBluetoothSco = false;
                    }
                    LevelLog.info(logTag, "VoiceDevManager bluetoothSco is on, turn it off");
                }

                synchronized (sScoLock){
                    startBluetoothSco();
                    mbStartBluetoothSco = true;
                }

                 sendLog("VoiceDevManager tryConnectBluetoothHeadset " + device.getName());
            }
            LevelLog.info(logTag, "VoiceDevManager tryConnectBluetoothHeadset successfully hao");
        } else {
            // No connected devices: the proxy is dropped, so the next STATE_CONNECTED broadcast
            // requests a new one.
            headset = null;
            sendLog("VoiceDevManager tryConnectBluetoothHeadset none device connected hao");
        }
    }

    /**
     * Acts only while SCO is marked started. With both proxy and device known, it removes the
     * device name, falls back to the earpiece and notifies the listener before stopping SCO.
     */
    private void tryDisconnectBluetoothHeadset() {
        if (mbStartBluetoothSco) {
            if (headset != null  && device != null) {
                LevelLog.info(logTag, "VoiceDevManager tryDisconnectBluetoothHeadset mBluetoothDevice " + device.getName());

                if(device != null){
                	LevelLog.info(logTag, "VoiceDevManager tryDisconnectBluetoothHeadset address2: ");
                }
                
                try{
                    Method getBatteryLevelMethod = BluetoothDevice.class.getDeclaredMethod("getBatteryLevel");
                    getBatteryLevelMethod.setAccessible(true);

                    Method isConnectedMethod = BluetoothDevice.class.getDeclaredMethod("isConnected");
                    isConnectedMethod.setAccessible(true);

                    boolean isConnected  =(boolean)isConnectedMethod.invoke(device,(Object[])null);
                    int batteryLavel = (int)getBatteryLevelMethod.invoke(device,(Object[]) null );
                    if(device != null && batteryLavel>0 && isConnected){
                        sendLog(device.getName() + "  VoiceDevManager  close   电量:  "
                                + batteryLavel);
                    }
                    else {
                        LevelLog.error(logTag, "No Connected Bluetooth Devices Found" );
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                this.removeDevice(device.getName());
                connectingDevName = "听筒";
                headsetConnected = false;
                if (listener != null) {
                    listener.notifyDevice(VoiceTypesDef.DEVICE_STATUS.DEVICE_PLUG_OUT,
                            VoiceTypesDef.DEVICE_TYPE.DEVICE_BLUETOOTH_HFP, device.getName());
                }
            }

            synchronized (sScoLock) {
                // Mode and flag are restored only when stopBluetoothSco reports success. It
                // returns false when mgr is null, or on special models when device or headset is
                // null.
                if (stopBluetoothSco()) {
                    mgr.setMode(mFormerMode);
                    mbStartBluetoothSco = false;
                }
            }
            LevelLog.info(logTag, "VoiceDevManager tryDisconnectBluetoothHeadset successfully hao");
        } else {
            LevelLog.error(logTag, "ERROR VoiceDevManager tryDisconnectBluetoothHeadset not start hao");
        }
    }

// ==================================提供主动调用===========================================================

    @SuppressLint("NewApi")
    private int switchToEarphone() {
        speakerRequested = false;
        if (mgr != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mgr.setMode(AudioManager.MODE_IN_COMMUNICATION);
            } else {
                mgr.setMode(AudioManager.MODE_IN_CALL);
            }
            if (mgr.isBluetoothScoOn()) {
                synchronized (sScoLock) {
                    stopBluetoothSco();
                    mbStartBluetoothSco = false;
                }
            }
            mgr.setSpeakerphoneOn(speakerRequested);
        }
        connectingDevName = "听筒";
        LevelLog.info(logTag, "VoiceDevManager switchToEarphone");
        sendLog("VoiceDevManager switchToEarphone success is loudspeaker? " + (mgr != null && mgr.isSpeakerphoneOn()));
        return 0;
    }

    /**
     * Restores mFormerMode instead of entering communication mode. If speakerphone still reads off
     * after the request, it is set on once more.
     */
    private int switchToSpeaker() {
        speakerRequested = true;
        if (mgr != null) {
            mgr.setMode(mFormerMode);
            LevelLog.info(logTag, "VoiceDevManager switchToSpeaker setMode mFormerMode: " + mFormerMode);
            if (mgr.isBluetoothScoOn()) {
                synchronized (sScoLock) {
                    stopBluetoothSco();
                    mbStartBluetoothSco = false;
                }
            }
            mgr.setSpeakerphoneOn(speakerRequested);
            connectingDevName = "扬声器";
            LevelLog.info(logTag, "VoiceDevManager switchToSpeaker");
        }
        boolean spearephoneon = mgr != null && mgr.isSpeakerphoneOn();
        sendLog("VoiceDevManager switchToSpeaker success is loudspeaker? " + spearephoneon);
        
        if(!spearephoneon && mgr != null){
        	mgr.setSpeakerphoneOn(true);
        }

        return 0;
    }

    /**
     * With SCO stopped and speakerphone off, output is left to the wired headset. A stopped SCO
     * link sets reconnectBluetooth so the unplug branch can restart it.
     */
    private int switchToHeadset() {
        speakerRequested = false;
        if (mgr != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mgr.setMode(AudioManager.MODE_IN_COMMUNICATION);
            } else {
                mgr.setMode(AudioManager.MODE_IN_CALL);
            }
            sendLog("VoiceDevManager closeBluetoothConnect when switchToHeadset. mbStartBluetoothSco is  " + mbStartBluetoothSco);
            if (mbStartBluetoothSco) {
                synchronized (sScoLock) {
                    stopBluetoothSco();
                    mbStartBluetoothSco = false;
                    // 拔出耳机后重连蓝牙
                    reconnectBluetooth = true;
                }
            }
            mgr.setSpeakerphoneOn(speakerRequested);
            connectingDevName = "耳机";
        }
        LevelLog.info(logTag, "VoiceDevManager switchToHeadset");
        sendLog("VoiceDevManager hope switchToHeadset. loudspeacker is ? " + (mgr != null && mgr.isSpeakerphoneOn()));
        return 0;
    }

    /**
     * SCO is started only if AudioManager reports it off. The name is recorded whether or not it
     * is a listed device. The inner block re-enters the same monitor, which Java intrinsic locks
     * allow.
     */
    private int switchToBluetoothHeadset(String name) {
        speakerRequested = false;
        synchronized (sScoLock) {
            if (mgr != null && !mgr.isBluetoothScoOn()) {
                synchronized (sScoLock) {
                    startBluetoothSco();
                    mbStartBluetoothSco = true;
                }
            }
            connectingDevName = name;
        }
        LevelLog.info(logTag, "VoiceDevManager switchToBluetoothHeadset name:" + name);
        sendLog("VoiceDevManager switchToBluetoothHeadset name:" + name + (mgr != null && mgr.isSpeakerphoneOn()));
        return 0;
    }

    /**
     * Substring match on Build.MODEL. For example, any model containing "V2", such as one
     * containing "V20", also matches.
     */
    private boolean isSpecialModel() {
        String model = android.os.Build.MODEL;
        if (model.contains("V18") || model.contains("V19") || model.contains("V2")) {
            return true;
        }
        return false;
    }

    /**
     * On special models, voice recognition on the headset is stopped first, and a missing device
     * or proxy returns false before AudioManager is touched. Otherwise SCO is stopped and turned
     * off, returning true when mgr exists.
     */
    private boolean stopBluetoothSco() {
        if (isSpecialModel()) {
        	LevelLog.info(logTag, "VoiceDevManager start DisconnectBluetoothHeadset by stopVoiceRecognition " + (device != null ? device.getName() : null));
            if(device==null) return false;
            if(headset==null) return false;
            headset.stopVoiceRecognition(device);
        }
        if(mgr!=null) {
            mgr.stopBluetoothSco();
            mgr.setBluetoothScoOn(false);
            LevelLog.info(logTag, "VoiceDevManager start DisconnectBluetoothHeadset by stopBluetoothSco " + (device != null ? device.getName() : null));
            return true;
        }
        return false;
    }

    /**
     * Ensures communication mode (MODE_IN_CALL below API 11), then turns SCO on and starts it.
     * Special models also start voice recognition; they return false when device or proxy is
     * missing, even though AudioManager SCO was already requested.
     */
    private boolean startBluetoothSco() {
        if(mgr.getMode() != AudioManager.MODE_IN_COMMUNICATION){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                 mgr.setMode(AudioManager.MODE_IN_COMMUNICATION);
            } else {
                 mgr.setMode(AudioManager.MODE_IN_CALL);
            }
        }
        if(mgr!=null) {
            mgr.setBluetoothScoOn(true);
            mgr.startBluetoothSco();
            LevelLog.info(logTag, "VoiceDevManager start ConnectBluetoothHeadset by setBluetoothScoOn " + (device != null ? device.getName() : null));

            if (isSpecialModel()) {
                LevelLog.info(logTag, "VoiceDevManager start ConnectBluetoothHeadset by startVoiceRecognition " + (device != null ? device.getName() : null));
                if(device==null) return false;
                if(headset==null) return false;
                headset.startVoiceRecognition(device);
            }
            return true;
        }
        return false;
    }
}
