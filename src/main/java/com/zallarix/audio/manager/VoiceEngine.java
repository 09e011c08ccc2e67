/*
 * Wraps a bound Android service, reached through the VoiceCallback binder proxy, in a process-wide
 * singleton that drives voice calls, record and playback sessions and feedback reporting.
 * bindService stores the Context and binds asynchronously, and the binder only arrives later in
 * serviceConnection. Most public methods call bindService again and then forward to engineService
 * when the proxy is present. They are gated by engineInited, which initEngine sets for the call
 * engine, or by engineRunning, which startRecording sets for the session engine. The expected
 * order is bindService, initEngine, startCall, stopCall and releaseEngine, or startRecording
 * through stopRecording. The inner FeedbackBase subclasses read shared call state to build JSON
 * reports and post them with an MD5 passkey, and EngineRecovery replays remembered setCtrlParam
 * values after a failed hang-up.
 */
package com.zallarix.audio.manager;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import com.zallarix.audio.audioclient.MediaAudioDeviceManager;
import com.zallarix.audio.config.VoiceEngineExConfig;
import com.zallarix.audio.manager.VoiceTypesDef.DEVICE_STATUS;
import com.zallarix.audio.manager.VoiceTypesDef.DEVICE_TYPE;
import com.zallarix.audio.manager.VoiceTypesDef.VOICE_API_RES;
import com.zallarix.logging.LevelLog;
import com.zallarix.logging.TransferManager;
import com.zallarix.logging.TransferManager.TransferTask;
import com.zallarix.util.BuildInfo;
import com.zallarix.util.Md5Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All engine state lives in instance fields of the one object returned by getInstance. The binder
 * proxy, the application context and the feedback reporters are static, so the inner classes and
 * static getNetworkType reach them without an instance.
 */
public class VoiceEngine {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed instance to another thread.
     */
    private static volatile VoiceEngine instance;
    private int channelId;
    private int retransmitCount;
    /**
     * callStarted becomes true only when startCall gets API_RES_OK and false when stopCall gets
     * API_RES_OK. The gain, mute and statistics methods refuse to act while it is false.
     */
    private boolean callStarted, authFlag;
    /**
     * Last gain passed to setPlaybackGain or setCaptureGain, stored after the remote call whatever
     * it returned; both start at 10.0.
     */
    private float playbackGain, captureGain;
    /**
     * micMuted is stored by setMuted before any check, so EngineRecovery replays the most recent
     * request even when that request failed.
     */
    private boolean serviceBound, retransmitEnabled, micMuted;
    /**
     * engineInited tracks the call engine (initEngine, released by stopCall failure or
     * releaseEngine), engineRunning tracks the record/playback session
     * (startRecording/stopRecording); engineReady is set only alongside engineInited and is
     * additionally required by setRate and getVersion.
     */
    private boolean engineInited, engineReady, engineRunning;
    /**
     * The four feedback switches are flipped together by setCtrlParam tag 15 and by the CODE_9999
     * query at the end of startCall. Each switch decides whether its reporter is created or used.
     * testMode is set by tag 19.
     */
    private boolean authEnabled, delayEnabled, scoreEnabled, testMode;
    private boolean extraEnabled;
    /**
     * True while an sdk_control request is cooling down. requestSdkControl sets it, and a Timer
     * clears it after sdkControlCoolTime milliseconds.
     */
    private boolean sdkControlCooling;
    private final String logTag;
    /**
     * Static and assigned only in bindService. Every later bindService(appContext) call,
     * getNetworkType and the feedback builders depend on an earlier bindService(context) with a
     * non-null context.
     */
    private static Context appContext;
    /**
     * The call identifiers are copied from VoiceEngineCallParam by startCall and later read by
     * FeedbackBase.initBaseFields. deviceKind becomes 1 or 2 from device notifications, and
     * stopCall sends it to the service.
     */
    private int callPeriod, callSlot, callMode, groupId, netState, errorLevel, deviceKind, deviceType;
    /**
     * stopCode/stopDetails come from control tag 7 and go into the extra report. feedbackMode 1
     * requests sdk_control once at initEngine, 2 requests it at every startCall, other values
     * request it nowhere.
     */
    private int stopCode, reportMode, feedbackMode, sdkControlCoolTime;
    /**
     * lastFileName holds the last URL given to playAudio; resolveFileName substitutes it for null
     * or empty names.
     */
    private String userId, platformTag, deviceName, callKey, callTag, lastFileName, stopDetails;
    /**
     * Report endpoints used by the feedback reporters; control tag 15 replaces all five except the
     * backup.
     */
    private String authUrl, delayUrl, summaryUrl, sdkControlUrl, sdkControlUrlBackup, scoreUrl;
    /**
     * Config given to initEngine, kept so that EngineRecovery can call initEngine again with the
     * same settings.
     */
    private VoiceEngineConfig engineConfig;

    /**
     * Second config source; initBaseFields reads proId from it only when engineConfig is null.
     */
    private VoiceEngineConfig2 engineConfig2;
    /**
     * Session config stored by a startRecording that reached the service and cleared by
     * stopRecording; downloadFile refuses to run while it is null.
     */
    private VoiceEngineExConfig recordConfig;

    private VoiceEventListener callback;
    /**
     * Passed as the control code of the openChannel call that stopCall makes after hanging up,
     * with deviceKind as its value.
     */
    public int defaultErrorCode;
    private DeviceStateListener deviceListener;
    /**
     * Created by initEngine with the config's device mode, or lazily by
     * startPlaybackDevice/playAudio with mode 1. It is stopped and nulled by stopCall failure,
     * releaseEngine, and by several session methods when no call engine is initialised.
     */
    VoiceDevManager deviceManager;
    /**
     * Static reporters are created on demand; releaseEngine and a failed stopCall null the auth,
     * echo and extra ones, while the score and sdk_control reporters survive.
     */
    private static EchoFeedback echoStats;
    private static ExtraFeedback extraStats;
    private static AuthFeedback authStats;
    private static CallScoreFeedback callScoreStats;
    private static SdkControlFeedback sdkControlStats;
    private static PlainFeedbackData plainFeedback;
    /**
     * Recreated by every successful initEngine; records forwarded control params so they can be
     * replayed after a crash.
     */
    private EngineRecovery recovery;

    /**
     * Supplies cid, device uid and system fields to the feedback builders, so it must exist
     * (initEngine creates it) before any report is built.
     */
    private MediaAudioDeviceManager mediaDeviceManager;

    /**
     * Null until onServiceConnected and again after a disconnect or unbindService; every
     * forwarding method uses this null check as its "service bound" test.
     */
    private static VoiceCallback engineService;
    private ServiceConnection serviceConnection;

    private VoiceDataCallback voiceDataCallback;
    private DataSink dataSinkRef;
    private EventListener eventListener;
    /**
     * Monitor stub registered with the service by startRecording and unregistered by
     * stopRecording.
     */
    private VoiceEngineExCallBackAidl dataSink;
    /**
     * Call-engine listener stub registered by initEngine and unregistered by releaseEngine.
     */
    private VoiceEngineCallBackAidl deviceCallback;
    private AudioEngineCallBackAidl stateCallback;
    private SongEngineCallBackAidl statusCallback;

    /**
     * Private so that getInstance is the only way to obtain the engine; sets defaults that mean
     * "no call, no session, feedback on".
     */
    private VoiceEngine() {
        logTag = "ALLTAG";
        serviceBound = false;
        engineInited = false;
        engineReady = false;
        retransmitEnabled = false;
        engineRunning = false;
        callStarted = false;
        recordConfig = null;
        engineConfig = null;
        engineConfig2 = null;
        callback = null;
        // -1 marks "no call parameters yet" for callMode, callSlot, netState, groupId and
        // channelId until startCall copies real values.
        callMode = -1;

        callKey = null;
        callPeriod = 0;
        callSlot = -1;
        userId = "";
        netState = -1;
        groupId = -1;
        channelId = -1;
        platformTag = "";

        // Starts with errorLevel 99 and defaultErrorCode 10005.
        errorLevel = 99;
        deviceKind = 0;
        deviceName = "";
        deviceType = 0;
        retransmitCount = 0;
        defaultErrorCode = 10005;

        callTag = "";
        testMode = false;
        stopCode = -1;
        stopDetails = "";

        lastFileName = "";
        playbackGain = 10.0f;
        captureGain = 10.0f;

        deviceCallback = null;
        dataSink = null;
        stateCallback = null;
        statusCallback = null;
        voiceDataCallback = null;
        eventListener = null;
        dataSinkRef = null;
        deviceListener = null;
        deviceManager = null;

        // Every feedback switch starts on, so reports are sent until a control command turns them
        // off.
        authEnabled = true;
        authUrl = "https://voice-feedback.example:18061/fkudpauth";
        authFlag = false;
        delayEnabled = true;
        delayUrl = "https://voice-feedback.example:18061/fkdelay";
        extraEnabled = true;
        summaryUrl = "https://voice-feedback.example:18061/fkclient_census";
        scoreEnabled = true;
        scoreUrl = "https://voice-feedback.example:18061/fkuserscore";
        feedbackMode = 1;

        sdkControlCooling = false;
        // 20 * 1000 gives a 20000 ms cool-down between sdk_control requests unless tag 19 supplies
        // cool_time_ms.
        sdkControlCoolTime = 20 * 1000;
        sdkControlUrl = "https://voice-feedback.example:18061/get_sdkcontrol";
        reportMode = 1;
        sdkControlUrlBackup = "https://voice-feedback.example:18061/get_sdkcontrol";

        // One connection object is created for the singleton's lifetime, so unbindService can pass
        // the exact object that bindService registered.
        serviceConnection = new ServiceConnection()     //新建一个服务连接
        {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Clearing the proxy on disconnect makes the next bindService call start a fresh
                // bind instead of returning early.
                LevelLog.error(logTag, "onServiceDisconnected");
                serviceBound = false;
                engineService = null;
                if (null != deviceListener)
                    deviceListener.onServiceDisconnected();
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                LevelLog.info(logTag, "onServiceConnected");
                // asInterface turns the raw IBinder into the VoiceCallback proxy; serviceBound and
                // the listener notification follow only after the proxy is stored.
                engineService = VoiceCallback.Stub.asInterface(service);
                serviceBound = true;
                if (null != deviceListener)
                    deviceListener.onServiceConnected();
            }
        };
    }

    /**
     * Double-checked locking: the unsynchronised first test keeps later calls lock-free, and the
     * second test inside the lock stops two racing threads from each creating an instance.
     */
    public static VoiceEngine getInstance() {
        if (instance == null) {
            synchronized (VoiceEngine.class) {
                if (instance == null) {
                    instance = new VoiceEngine();
                    LevelLog.info("ALLTAG", "instance == null");
                }
            }
        }
        return instance;
    }

    /**
     * Returns at once when the proxy already exists. Otherwise it only starts the bind, and the
     * proxy appears later on the main thread. A method that calls this and then tests
     * engineService in the same call sees null on a first connection and returns its default
     * result.
     */
    public void bindService(Context context) {
        if (null != engineService)    //已经绑定
            return;
        if (null == context) {
            LevelLog.error(logTag, "context is null");
            return;
        }
        // Stored in the static field so the many later bindService(appContext) calls can re-bind
        // after a disconnect.
        appContext = context;
        LevelLog.info(logTag, "try bind service");
        Intent intent = new Intent(appContext, MyService.class);

        // BIND_AUTO_CREATE starts the service if it is not running; a false return is only logged
        // and the proxy stays null.
        if (!appContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            LevelLog.error(logTag, "bind service failed!");
        }
    }
    /**
     * Only acts while serviceBound is true, so calling it twice or before binding does nothing;
     * clearing engineService lets a later bindService bind again.
     */
    public synchronized void unbindService() {
        if (serviceBound) {
            LevelLog.debug(logTag, "try unbind service");
            appContext.unbindService(serviceConnection);
            serviceBound = false;
            engineService = null;
        }
    }
    /**
     * A null listener returns -1 and keeps the previous listener; the listener is cleared by
     * releaseEngine and a failed stopCall.
     */
    public int setDeviceListener(DeviceStateListener listener) {
        if (null != listener) {
            deviceListener = listener;
            return 0;
        } else
            return -1;
    }

    /**
     * Stores the stub even when registration fails. It returns 0 on success, -1 when the stub or
     * proxy is missing and -2 when the remote call throws.
     */
    private int registerCallback(VoiceEngineCallBackAidl callback) {
        deviceCallback = callback;
        try {
            if ((null != deviceCallback) && (null != engineService)) {
                engineService.registerEventListener(deviceCallback);
                LevelLog.debug(logTag, "registerCallback");
            } else {
                LevelLog.error(logTag, "registerCallback but null");
                return -1;
            }
        } catch (Exception e) {
            LevelLog.debug(logTag, e.toString());
            return -2;
        }
        return 0;
    }

    /**
     * deviceCallback is nulled only after a successful remote unregister, so a failed attempt can
     * be repeated.
     */
    private int unregisterCallback() {
        try {
            if ((null != deviceCallback) && (null != engineService)) {
                engineService.unregisterEventListener(deviceCallback);
                deviceCallback = null;
                LevelLog.debug(logTag, "unregisterCallback");
            } else {
                LevelLog.error(logTag, "unregisterCallback but null");
                return -1;
            }
        } catch (Exception e) {
            LevelLog.debug(logTag, e.toString());
            return -2;
        }
        return 0;
    }

    // 把消息写入引擎层日志
    private void logEngine(String messageText) {
        if (engineService != null) {
            try {
                engineService.setRegion(messageText);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Starts from API_RES_FUN_INVALID and routes by code. EVENT_CODE_24 switches the output device
     * locally. CODE_9999 carries a JSON control command that is handled here and then forwarded.
     * Every other code is forwarded to openChannel and remembered for crash recovery.
     */
    public int setCtrlParam(int paramName, String value) {
        int ret = VoiceTypesDef.VOICE_API_RES.API_RES_FUN_INVALID.getValue();
        // Needs either engine active. The CODE_9999 block below is a separate if, so its local
        // handling (for example tag 15 changing URLs) still runs and overwrites ret before
        // initEngine.
        if (!engineInited && !engineRunning) {
            ret = VoiceTypesDef.VOICE_API_RES.API_RES_ENGINE_UNINIT.getValue();    //未初始化
        } else if (paramName == VoiceTypesDef.EVENT_CODE_24) {        //切换输出设备
            if (deviceManager != null) {
                // The device manager's result becomes the return value unless the headset branch
                // below returns API_RES_OK first.
                ret = deviceManager.switchDevice(value);
                boolean mic = false;
                // Only the literal loudspeaker name turns speakerphone on; any other device name
                // turns it off.
                if (value.compareTo("扬声器") == 0)
                    mic = true;
                if (null != engineService) {
                    // With a headset connected, a request for the speaker is not forwarded and
                    // API_RES_OK is returned; only a switch away from the speaker reaches
                    // setEnabled(false).
                    if (deviceManager.isHeadsetConnected() == true) {
                        LevelLog.info(logTag, "VoiceDevManager setSpeakerPhoneOn not work if HeadsetConnected");
                        if (!mic) {
                            LevelLog.info(logTag, "VoiceDevManager setSpeakerPhoneOn off if HeadsetConnected");
                            try {
                                engineService.setEnabled(mic);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                        return VoiceTypesDef.VOICE_API_RES.API_RES_OK.getValue();
                    }
                    try {
                        engineService.setEnabled(mic);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (null != engineService) {
                    logEngine("VoiceEngineImpl m_voiceDevManager is null:");
                }
            }

        } else if (paramName != VoiceTypesDef.CODE_9999) {
            // TASK_CODE_109 values must be an optional sign followed by digits: "-12" and "+7"
            // pass, "1.5" returns ERR_NEG_3, and because of \d* an empty string also passes.
            if ((paramName == VoiceTypesDef.TASK_CODE_109) && (!((Pattern.compile("^[-\\+]?[\\d]*$")).matcher(value).matches()))) {
                return VoiceTypesDef.ERR_NEG_3;
            }
            // Binds lazily, so on the first call after a disconnect the proxy is still null and
            // ret stays API_RES_FUN_INVALID.
            bindService(appContext);
            if (engineService != null) {
                try {
                    ret = engineService.openChannel(paramName, value);
                    if (recovery != null) {
                        // Recorded after any openChannel call that did not throw, whatever it
                        // returned. Repeated codes are appended rather than replaced, so replay
                        // runs them in order and the latest value is applied last.
                        recovery.remember(paramName, value);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        // Control command: a JSON object whose integer "tag" selects the local action; unknown
        // tags are only forwarded.
        if (paramName == VoiceTypesDef.CODE_9999) { //控制命令
            JSONObject jsonvalue = null;
            try {
                jsonvalue = new JSONObject(value);
                // A missing or non-integer "tag", or unparsable JSON, jumps to the JSONException
                // handler and leaves ret unchanged.
                int s9Tag = jsonvalue.getInt("tag");
                switch (s9Tag) {
                    // Any enable value other than 1 turns all four reports off and sets
                    // feedbackMode 0. The url object must then contain auth, delay, summary, score
                    // and sdkcontrol. A missing key throws after the switches have already
                    // changed.
                    case 15: {    // 反馈开关及上报地址
                        int mode = jsonvalue.getInt("enable");
                        if (mode != 1) {
                            authEnabled = false;
                            delayEnabled = false;
                            extraEnabled = false;
                            scoreEnabled = false;
                            feedbackMode = 0;
                        } else {
                            authEnabled = true;
                            delayEnabled = true;
                            extraEnabled = true;
                            scoreEnabled = true;
                            feedbackMode = 1;
                        }
                        JSONObject url = jsonvalue.getJSONObject("url");
                        authUrl = url.getString("auth");
                        delayUrl = url.getString("delay");
                        summaryUrl = url.getString("summary");
                        scoreUrl = url.getString("score");
                        sdkControlUrl = url.getString("sdkcontrol");
                        ret = VOICE_API_RES.API_RES_OK.getValue();
                        break;
                    }
                    // Posts the whole command JSON as the score detail, so it must also carry
                    // "details", "grade" and a "type" array for CallScoreFeedback.buildJsonData.
                    case 16: {    // 通话评分
                        int rid = jsonvalue.getInt("rid");
                        if ((callScoreStats != null) && (scoreEnabled == true)) {
                            callScoreStats.sendScore(rid, value, appContext);
                        } else {
                            ret = VoiceTypesDef.VOICE_API_RES.API_RES_OTHER_ERR.getValue();
                        }
                        ret = VOICE_API_RES.API_RES_OK.getValue();
                        break;
                    }
                    // enable is stored verbatim as feedbackMode (1 at init, 2 per call). The new
                    // cool_time_ms applies to the next Timer that requestSdkControl schedules.
                    case 19: {    // sdk_control 请求控制
                        feedbackMode = jsonvalue.getInt("enable");    // 1: steady    2: dynamic
                        sdkControlCoolTime = jsonvalue.getInt("cool_time_ms");
                        int isTest = jsonvalue.getInt("test");
                        testMode = (isTest == 0 ? false : true);
                        ret = VOICE_API_RES.API_RES_OK.getValue();
                        break;
                    }
                    // Both keys are optional; absent keys leave the previous stop code or details
                    // in place for the next extra report.
                    case 7: {    // 停止码
                        if (jsonvalue.has("stop_code")) {
                            stopCode = jsonvalue.getInt("stop_code");
                        }
                        if (jsonvalue.has("stop_details")) {
                            stopDetails = jsonvalue.getString("stop_details");
                        }
                        break;
                    }
                    default:
                        break;
                }
                // After local handling the same command is also forwarded to the service and
                // remembered, but only while an engine is active.
                if (engineInited || engineRunning) {
                    if ((paramName == VoiceTypesDef.TASK_CODE_109) && (!((Pattern.compile("^[-\\+]?[\\d]*$")).matcher(value).matches()))) {
                        return VoiceTypesDef.ERR_NEG_3;
                    }
                    if (engineService != null) {
                        try {
                            ret = engineService.openChannel(paramName, value);
                            if (recovery != null) {
                                recovery.remember(paramName, value);
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (JSONException e) {
                LevelLog.error(logTag, "setCtrlParam json error" + value);
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Answers the version and device queries locally and sends every other code to the service's
     * getUserInfo. It returns "-1" while no engine is active and null when unbound or on a remote
     * error.
     */
    public String getCtrlParam(int paramName, String paramStr) {
        if (paramName == VoiceTypesDef.TASK_CODE_100) {
            // The version is the last space-separated token of the build revision, so "rev 1234"
            // gives "1234"; initBaseFields uses this as the reported version.
            String revision = BuildInfo.buildRevision;
            String[] strs = revision.split(" ");
            if (strs != null) {
                return strs[strs.length - 1];
            } else {
                return "-1";
            }
        } else if (paramName == VoiceTypesDef.EVENT_CODE_15) {
            if (deviceManager != null) {
                // Device queries return the text "null", not a null reference, when no device
                // manager exists.
                String deviceCount = String.valueOf(deviceManager.getDeviceCount());
                return deviceCount;
            } else {
                return "null";
            }
        } else if (paramName == VoiceTypesDef.EVENT_CODE_23) {
            if (deviceManager != null) {
                return deviceManager.getDeviceList();
            } else {
                return "null";
            }
        } else if (paramName == VoiceTypesDef.EVENT_CODE_24) {
            if (deviceManager != null) {
                return deviceManager.getConnectingDevName();
            } else {
                return "null";
            }
        } else {
            bindService(appContext);
            if (engineService != null) {
                try {
                    if (engineInited || engineRunning) {
                        return engineService.getUserInfo(paramName, paramStr);
                    } else {
                        return "-1";
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

    }

    /**
     * The listener is stored before the permission check, so it is replaced even when init fails.
     * The call returns -2 while microphone permission is being requested, API_RES_FUN_INVALID when
     * the proxy is not yet bound, and API_RES_ENGINE_INIT_ALREADY on a repeat call.
     */
    public int initEngine(VoiceEventListener listener, VoiceEngineConfig engineConfig) {
        callback = listener;
        int engineRet = VOICE_API_RES.API_RES_FUN_INVALID.getValue();
        LevelLog.debug(logTag, "JAVA_BUILD_TIME:" + BuildInfo.buildDate);

        if (checkMicPermission(appContext) != 0)
        	return -2;

        bindService(appContext);

        // The adapter is built on every call, but it is registered only on the first successful
        // init.
        VoiceEngineCallBackAidl callAidl = createCallbackAdapter(listener);


        if (null != engineService) {
            try {
                if (!engineInited) {    //引擎未初始化
                    // The registration result is not checked, so init continues even if the
                    // service rejected the listener.
                    registerCallback(callAidl);
                    if (null == deviceManager) {
                        deviceManager = new VoiceDevManager(appContext, engineConfig.getDeviceMode(), engineService);
                    }
                    if (null != deviceManager) {
                        deviceManager.setListener(new VoiceDevManager.DeviceListener() {
                            @Override
                            public void notifyDevice(DEVICE_STATUS iStatus, DEVICE_TYPE iType, String devName) {
                                if (null != listener) {
                                    listener.onMessage(0, iStatus.getValue(), iType.getValue(), devName);
                                }
                                deviceName = devName;
                                deviceType = iType.getValue();
                                // Type value 1 gives deviceKind 1 and types 2 or 3 give 2. Any
                                // other type keeps the previous kind, which starts at 0.
                                if (iType.getValue() == 1) {
                                    deviceKind = 1;
                                } else if ((iType.getValue() == 2) || (iType.getValue() == 3)) {
                                    deviceKind = 2;
                                }

                                logEngine("VoiceEngineImpl  DeviceResult status:" + iStatus.getValue() + " type:" + iType.getValue() + " name:" + devName);
                            }
                        });
                        deviceManager.start();
                    }
                    engineRet = engineService.initEngineWithConfig(engineConfig);
                    if (null == mediaDeviceManager) {
                        // Created once; its cid, deviceUid and system fields are dereferenced by
                        // every feedback builder, so reports only work after this point.
                        mediaDeviceManager = MediaAudioDeviceManager.getInstance(appContext);
                        mediaDeviceManager.init();
                    }
                    // Kept in VoiceEngine.retransmitCount and copied into the extra report's
                    // retransmit_enable field.
                    retransmitCount = engineConfig.getRetransmitEnable();
                    this.engineConfig = engineConfig;
                    engineInited = true;
                    engineReady = true;
                    // In mode 1 the sdk_control request happens once per init; mode 2 defers it to
                    // each startCall.
                    if (feedbackMode == 1) {
                        if (sdkControlStats == null) {
                            sdkControlStats = new SdkControlFeedback();
                        }
                        sdkControlStats.requestSdkControl(appContext);
                    }
                    // A fresh recovery object drops the remembered params;
                    // EngineRecovery.reinitIfCrashed still replays from the old object it runs on.
                    recovery = new EngineRecovery();
                } else {
                    engineRet = VOICE_API_RES.API_RES_ENGINE_INIT_ALREADY.getValue();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }

        return engineRet;
    }

    /**
     * Each binder callback is forwarded positionally to the matching listener method; with a null
     * listener the event is dropped.
     */
    private VoiceEngineCallBackAidl createCallbackAdapter(final VoiceEventListener listener){
        return new VoiceEngineCallBackAidl.Stub() {
            @Override
            public void notifySpeakingLevels(int talingCount, int[] talkers, float[] ampls, int count) throws RemoteException {
                if (listener != null) {
                    listener.onArrays(talingCount, talkers, ampls, count);
                }
                return;
            }

            @Override
            public void notifyPcmData(int gsid, byte[] pcmData, int action, int pcmLen) throws RemoteException {
                if (listener != null) {
                    listener.onRawBytes(gsid, pcmData, action, pcmLen);
                }
                return;
            }

            @Override
            public void notifyVolumeLevel(int gsid, int chanid, int userid, float level) throws RemoteException {
                if (listener != null) {
                    listener.onLevel(gsid, chanid, userid, level);
                }
                return;
            }

            @Override
            public void notifyMessage(int type, int level, String msg) throws RemoteException {
                if (listener != null) {
                    listener.onNotice(type, level, msg);
                }
                return;
            }

            @Override
            public void notifyError(int gsid, int chanid, int errCode) throws RemoteException {
                if (listener != null) {
                    listener.onCode(gsid, chanid, errCode);
                }
                return;
            }

            @Override
            public void notifyStart(int gsid, int retVal) throws RemoteException {
                if (listener != null) {
                    // Converts the start result into a device message. PLAY and NO_PLAYER report
                    // the built-in receiver with the earpiece label, the other listed statuses
                    // report the built-in microphone with the microphone label, and unlisted
                    // statuses send nothing.
                    DEVICE_STATUS iStatus = DEVICE_STATUS.compareValue(retVal);
                    switch (iStatus) {
                        case DEVICE_OK:
                            listener.onMessage(gsid, retVal, DEVICE_TYPE.DEVICE_BUILTIN_MICROPHONE.getValue(), "麦克风");
                            break;
                        case DEVICE_PLAY:
                            listener.onMessage(gsid, retVal, DEVICE_TYPE.DEVICE_BUILTIN_RECEIVER.getValue(), "听筒");
                            break;
                        case DEVICE_CAPTURE:
                            listener.onMessage(gsid, retVal, DEVICE_TYPE.DEVICE_BUILTIN_MICROPHONE.getValue(), "麦克风");
                            break;
                        case DEVICE_PLAY_AND_CAPTURE:
                            listener.onMessage(gsid, retVal, DEVICE_TYPE.DEVICE_BUILTIN_MICROPHONE.getValue(), "麦克风");
                            break;
                        case DEVICE_NO_PLAYER:
                            listener.onMessage(gsid, retVal, DEVICE_TYPE.DEVICE_BUILTIN_RECEIVER.getValue(), "听筒");
                            break;
                        case DEVICE_NO_MIC:
                            listener.onMessage(gsid, retVal, DEVICE_TYPE.DEVICE_BUILTIN_MICROPHONE.getValue(), "麦克风");
                            break;
                        case DEVICE_UNPERMISSION:
                            listener.onMessage(gsid, retVal, DEVICE_TYPE.DEVICE_BUILTIN_MICROPHONE.getValue(), "麦克风");
                            break;
                        default:
                            break;
                    }
                }
                return;
            }

            @Override
            public void notifyRoomEvent(int gsid, int chanid, int serial, int uid, String speed, String json) throws RemoteException {
                // Each room event creates a new extra reporter and posts the json argument, which
                // ExtraFeedback parses as a space-separated record before the listener is told.
                if (extraEnabled == true) {
                    extraStats = new ExtraFeedback();
                    extraStats.sendExtra(json, appContext);

                }
                if (listener != null) {
                    listener.onDetail(gsid, chanid, serial, uid, speed, json);
                }
                return;
            }

            @Override
            public void notifyStatus(int chanid, int res) throws RemoteException {
                LevelLog.debug(logTag, "callback of AuthResult res:" + res + ",sStatisticsAuthData" + authStats);
                // Counts every status callback as one auth round while reporting is on; the count
                // goes into the auth report and is cleared by resetAuthStats.
                if (authStats != null && authEnabled) {
                    authStats.countAuthRound();
                }
                if (authStats != null && authEnabled) {
                    if (res == 7) {//AUTH超时
                        LevelLog.info(logTag, "auth timeout. send a group auth data .");
                        // Elapsed time must be taken before sending, because buildJsonData skips a
                        // report whose elapsed value is 0.
                        authStats.markAuthElapsed();
                        authStats.sendAuth(res, appContext);
                    }
                }
                if (listener != null) {
                    listener.onStatus(chanid, res);
                }
            }

            @Override
            public void notifyStop(int gsid, int chanid) throws RemoteException {
                if (listener != null) {
                    listener.onDeviceStatus(gsid, chanid);
                }
                return;
            }

            @Override
            public void notifyAudioData(int gsid, int chanid, byte[] voiceData, int voiceLen) throws RemoteException {
                if (listener != null) {
                    listener.onBytes(gsid, chanid, voiceData, voiceLen);
                }
                return;
            }

            @Override
            public void notifyMemberText(int gsid, int serial, int uid, String speed) throws RemoteException {
                if (listener != null) {
                    listener.onDeviceResult(gsid, serial, uid, speed);
                }
                return;
            }

            @Override
            public void notifyText(String message) throws RemoteException {
                if (listener != null) {
                    listener.onString(message);
                }
                return;
            }
        };
    }

    /**
     * Replays a crashed engine, copies the call parameters used by the reports, arms the auth and
     * score timers, places the call and then asks the service whether feedback is enabled.
     * callStarted ends up true only when placeCall returned API_RES_OK.
     */
    public int startCall(VoiceEngineCallParam param) {
        bindService(appContext);
        if (null != recovery) {
            // Runs before anything else so that a hang-up failure recorded by stopCall
            // re-initialises the engine before this call is placed.
            recovery.reinitIfCrashed(callback, engineConfig);
        }
        int callRet = VOICE_API_RES.API_RES_FUN_INVALID.getValue();
        if (engineService != null) {
            // A net type of -1 is replaced by getNetworkType's result (1, 2, 3 or 4) before it is
            // stored as callMode.
            if (param.getNetType() == -1)
                param.setNetType(getNetworkType());
            callMode = param.getNetType();
            userId = String.valueOf(param.getUserId());
            platformTag = param.getPlatformTag();
            netState = param.getNetState();
            groupId = param.getGroupId();
            channelId = param.getChannelId();
            callSlot = param.getCallSlot();
            callKey = param.getCallKey();
            callPeriod = param.getCallPeriod();
            try {
                // Also allows a call while callStarted is still true, even if engineInited was
                // cleared.
                if (engineInited || callStarted) {
                    // Starting the auth timer here pairs with markAuthElapsed in notifyStatus or
                    // stopCall; without it buildJsonData skips the auth report.
                    if (authEnabled) {
                        if (null == authStats) {
                            authStats = new AuthFeedback();
                        }
                        authStats.markAuthStart();
                    }
                    if (scoreEnabled) {
                        if (null == callScoreStats) {
                            callScoreStats = new CallScoreFeedback();
                        }
                        callScoreStats.markCallStart();
                    }
                    if (feedbackMode == 2) {
                        if (null == sdkControlStats) {
                            sdkControlStats = new SdkControlFeedback();
                        }
                        sdkControlStats.requestSdkControl(appContext);
                    }
                    callRet = engineService.placeCall(param);
                } else {
                    callRet = VOICE_API_RES.API_RES_ENGINE_UNINIT.getValue();
                }
                // Feedback switch from the service. A null answer (unbound or remote error) counts
                // as "0" and turns every report off, "1" turns them on, and "-1" or other text
                // leaves them unchanged.
                String result = getCtrlParam(VoiceTypesDef.CODE_9999, "");
                if (null == result) {
                    result = "0";
                }
                LevelLog.debug(logTag, "GetCtrlParam 检测feedback控制：" + result);
                if (result.equals("0")) {
                    authEnabled = false;
                    delayEnabled = false;
                    extraEnabled = false;
                    scoreEnabled = false;
                } else if (result.equals("1")) {
                    authEnabled = true;
                    delayEnabled = true;
                    extraEnabled = true;
                    scoreEnabled = true;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            LevelLog.error("ALLTAG", "startCall service not bound yet");
        }
        if (callRet == VOICE_API_RES.API_RES_OK.getValue()) {
            callStarted = true;
        } else {
            callStarted = false;
        }

        return callRet;
    }

    /**
     * Forwards to the service's getEngineState and returns its result; requires the call engine.
     */
    public int pauseCall() {
        bindService(appContext);
        int ret = VOICE_API_RES.API_RES_FUN_INVALID.getValue();
        if (engineService != null) {
            try {
                if (!engineInited) {
                    return VOICE_API_RES.API_RES_ENGINE_UNINIT.getValue();
                } else {
                    ret = engineService.getEngineState();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            LevelLog.error("ALLTAG", "pauseCall service not bound yet");
        }
        return ret;
    }

    /**
     * Forwards to the service's resetEngine and returns its result; requires the call engine.
     */
    public int resumeCall() {
        bindService(appContext);
        int ret = VOICE_API_RES.API_RES_FUN_INVALID.getValue();
        if (engineService != null) {
            try {
                if (!engineInited) {
                    return VOICE_API_RES.API_RES_ENGINE_UNINIT.getValue();
                } else {
                    ret = engineService.resetEngine();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Hangs up through setMode and then sends defaultErrorCode with deviceKind. It closes the auth
     * and score timing, and it tears down local state when the hang-up never reached the service.
     */
    public int stopCall(int errorCode) {
        bindService(appContext);
        int result = VOICE_API_RES.API_RES_FUN_INVALID.getValue();
        if (engineService != null) {
            try {
                if (!engineInited) {
                    result = VOICE_API_RES.API_RES_ENGINE_UNINIT.getValue();
                } else {
                    result = engineService.setMode(errorCode);
                    engineService.openChannel(defaultErrorCode, String.valueOf(deviceKind));
                    if (authStats != null && authEnabled) {
                        LevelLog.info("ALLTAG", "auth timeout. send a group auth data .");
                        // An auth report with result 0 is sent only when at least 5000 ms passed
                        // since markAuthStart. A call stopped after 3000 ms sends nothing, but its
                        // stats are still reset on the next line.
                        if (authStats.markAuthElapsed() >= 5 * 1000) {
                            authStats.sendAuth(0, appContext);
                        }
                    }
                    if (authStats != null && authEnabled) {
                        authStats.resetAuthStats();
                    }
                    if ((callScoreStats != null) && (scoreEnabled == true)) {
                        callScoreStats.markCallEnd();
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
        // API_RES_FUN_INVALID means the proxy was null or setMode threw. The engine is treated as
        // lost and marked crashed, so the next startCall re-initialises it and replays the
        // remembered settings.
        if (result == VOICE_API_RES.API_RES_OK.getValue()) {
            callStarted = false;
        } else if (result == VOICE_API_RES.API_RES_FUN_INVALID.getValue()) {
            LevelLog.info("ALLTAG", "挂断失败,释放引擎。");
            bindService(appContext);
            if (null != deviceManager) {
                deviceManager.stop();
                deviceManager = null;
            }
            deviceListener = null;
            engineInited = false;
            authStats = null;
            echoStats = null;
            extraStats = null;
            if (null != recovery)
                recovery.markCrashed();
        }
        return result;
    }

    /**
     * Clears the service state, unregisters the call listener, stops the device manager and drops
     * the auth, echo and extra reporters. callStarted and engineReady are left as they are.
     */
    public int releaseEngine() {
        bindService(appContext);
        int result = VOICE_API_RES.API_RES_FUN_INVALID.getValue();
        if (engineService != null) {
            if (!engineInited) {
                return VOICE_API_RES.API_RES_ENGINE_UNINIT.getValue();
            } else {
                try {
                    result = engineService.clearState();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                unregisterCallback();

                if (null != deviceManager) {
                    deviceManager.stop();
                    deviceManager = null;
                }
                deviceListener = null;
                engineInited = false;

                authStats = null;
                echoStats = null;
                extraStats = null;
            }
        }

        return result;
    }

    /**
     * Needs an initialised engine and a started call; the gain is cached after the remote call
     * returns, whatever code it returned.
     */
    public int setPlaybackGain(float gain, int playergain) {
        bindService(appContext);
        int result = VOICE_API_RES.API_RES_FUN_INVALID.getValue();
        if (engineService != null) {
            try {
                if (!engineInited) {
                    return VOICE_API_RES.API_RES_ENGINE_UNINIT.getValue();
                } else if (!callStarted) {
                    return VOICE_API_RES.API_RES_CALL_UNSTART.getValue();
                } else {
                    result = engineService.setFloatParam(gain, playergain);
                    playbackGain = gain;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Same gating as setPlaybackGain, forwarding the gain with the two mode arguments to
     * setEffectParams.
     */
    public int setCaptureGain(float gain, int localgrusermode, int ruserrole) {
        bindService(appContext);
        int result = VOICE_API_RES.API_RES_FUN_INVALID.getValue();
        if (engineService != null) {
            try {
                if (!engineInited) {
                    return VOICE_API_RES.API_RES_ENGINE_UNINIT.getValue();
                } else if (!callStarted) {
                    return VOICE_API_RES.API_RES_CALL_UNSTART.getValue();
                } else {
                    result = engineService.setEffectParams(gain, localgrusermode, ruserrole);
                    captureGain = gain;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns null unless the service is bound, the engine initialised and a call started.
     */
    public String getStringStat(int code) {
        bindService(appContext);
        if (engineService != null) {
            try {
                if (!engineInited) {
                    return null;
                } else if (!callStarted) {
                    return null;
                } else {
                    return engineService.getNameForIndex(code);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns 0.0 when the engine or call is not active, and API_RES_FUN_INVALID widened to float
     * when unbound or on a remote error.
     */
    public float getFloatStat(int code) {
        bindService(appContext);
        if (engineService != null) {
            try {
                if (!engineInited) {
                    return 0.0f;
                } else if (!callStarted) {
                    return 0.0f;
                } else {
                    return engineService.getFloatParam(code);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return VOICE_API_RES.API_RES_FUN_INVALID.getValue();
    }

    /**
     * The requested state is remembered first so crash recovery can reapply it, even when the call
     * below is refused.
     */
    public int setMuted(boolean muted, int localgrusermode) {
        bindService(appContext);
        micMuted = muted;
        int error = VOICE_API_RES.API_RES_FUN_INVALID.getValue();
        if (engineService != null) {
            try {
                if (!engineInited) {
                    error = VOICE_API_RES.API_RES_ENGINE_UNINIT.getValue();
                } else if (!callStarted) {
                    error = VOICE_API_RES.API_RES_CALL_UNSTART.getValue();
                } else {
                    error = engineService.setEnabledWithMode(muted, localgrusermode);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return error;
    }

    /**
     * Unlike setMuted, the requested state is not remembered for recovery.
     */
    public int setMutedWithId(boolean muted, int localgrusermode, int ruserrole) {
        bindService(appContext);
        int error = VOICE_API_RES.API_RES_FUN_INVALID.getValue();
        if (engineService != null) {
            try {
                if (!engineInited) {
                    error = VOICE_API_RES.API_RES_ENGINE_UNINIT.getValue();
                } else if (!callStarted) {
                    error = VOICE_API_RES.API_RES_CALL_UNSTART.getValue();
                } else {
                    error = engineService.setEnabledWithParams(muted, localgrusermode, ruserrole);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return error;
    }

    /**
     * Needs only an initialised call engine, not a started call.
     */
    public int setNumericOption(int option, String optionStr, int flag1, int flag2) {
        bindService(appContext);
        int error = VOICE_API_RES.API_RES_FUN_INVALID.getValue();
        if (engineService != null) {
            try {
                if (!engineInited) {
                    error = VOICE_API_RES.API_RES_ENGINE_UNINIT.getValue();
                } else {
                    error = engineService.startStream(option, optionStr, flag1, flag2);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return error;
    }

    public int setIntOption(int option) {
        bindService(appContext);
        int error = VOICE_API_RES.API_RES_FUN_INVALID.getValue();
        if (engineService != null) {
            try {
                if (!engineInited) {
                    error = VOICE_API_RES.API_RES_ENGINE_UNINIT.getValue();
                } else {
                    error = engineService.selectDevice(option);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return error;
    }

    /**
     * callTag is stored before any check, so crash recovery reapplies the latest tag even if this
     * call was refused.
     */
    public int setCallerTag(String callId) {
        bindService(appContext);
        callTag = callId;
        int error = VOICE_API_RES.API_RES_FUN_INVALID.getValue();
        if (engineService != null) {
            try {
                if (!engineInited) {
                    error = VOICE_API_RES.API_RES_ENGINE_UNINIT.getValue();
                } else {
                    error = engineService.setUserId(callId);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return error;
    }

    /**
     * The string from the service's getVersion is returned, and while delay reporting is on it is
     * also posted as an echo report. EchoFeedback expects it to be JSON with "lines" and "delay".
     */
    public String getDeviceName() {
        bindService(appContext);
        String deviceName = null;
        if (engineService != null) {
            try {
                if (!engineInited) {
                    return deviceName;
                } else {
                    deviceName = engineService.getVersion();
                    if (delayEnabled == true) {
                        echoStats = new EchoFeedback();
                        echoStats.sendEcho(deviceName, appContext);
                    }

                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return deviceName;
    }

    public int getEngineState() {
        bindService(appContext);
        int state = VOICE_API_RES.API_RES_FUN_INVALID.getValue();    //无效或者服务未启动
        if (engineService != null) {
            try {
                if (!engineInited) {
                    state = VOICE_API_RES.API_RES_ENGINE_UNINIT.getValue();    //未初始化
                } else {
                    state = engineService.getErrorCode();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return state;
    }

    /**
     * Requires both engineInited and engineReady before forwarding to setInputGain.
     */
    public int setRate(float rate) {
        bindService(appContext);
        int error = VOICE_API_RES.API_RES_FUN_INVALID.getValue();
        if (engineService != null) {
            try {
                if (!engineInited || !engineReady) {
                    error = VOICE_API_RES.API_RES_ENGINE_UNINIT.getValue(); //未初始化
                } else {
                    error = engineService.setInputGain(rate);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return error;
    }

    /**
     * Returns the service's getSampleRate result, gated like setRate.
     */
    public int getVersion() {
        bindService(appContext);
        int version = VOICE_API_RES.API_RES_FUN_INVALID.getValue();    //无效或者服务未启动
        if (engineService != null) {
            try {
                if (!engineInited || !engineReady) {
                    version = VOICE_API_RES.API_RES_ENGINE_UNINIT.getValue(); //未初始化
                } else {
                    version = engineService.getSampleRate();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return version;
    }

    /**
     * Checks permission, then the four directories in order. The first null directory picks the
     * error code, so a config missing both data and log dirs reports API_RES_PARAM_INVALID. A null
     * callback keeps the previous data callback.
     */
    public int startRecording(VoiceDataCallback callback, VoiceEngineExConfig recordConfig) {
        //若是采集音频需要进行推送回调,进行赋值
        if (checkMicPermission(appContext) != 0)
        	return -2;

        bindService(appContext);
        int recordRet = VOICE_API_RES.API_RES_FUN_INVALID.getValue();
        if (null == recordConfig.getDataDir()) {
            return VOICE_API_RES.API_RES_PARAM_INVALID.getValue();
        }
        if (null == recordConfig.getLogDir()) {
            return VOICE_API_RES.API_RES_LOG_DIR_INVALID.getValue();
        }
        if (null == recordConfig.getRecordDir()) {
            return VOICE_API_RES.API_RES_RECORD_DIR_NULL.getValue();
        }
        if (null == recordConfig.getDownloadDir()) {
            return VOICE_API_RES.API_RES_DOWNLOAD_DIR_NULL.getValue();
        }
        if (callback != null) {
            voiceDataCallback = callback;
        }

        if (engineService != null) {
            try {
                if (!engineRunning) {//引擎未初始化
                    // A new monitor stub is made for each session, and its callbacks read
                    // voiceDataCallback at call time, so a later startRecording callback replaces
                    // the receiver.
                    dataSink = new VoiceEngineExCallBackAidl.Stub() {
                        @Override
                        public void notifyExAudioData(int users, int len, byte[] data, int recordTime) throws RemoteException {
                            if (voiceDataCallback != null)
                                voiceDataCallback.onFrame(users, len, data, recordTime);
                            return;
                        }

                        @Override
                        public void notifyExText(String message) throws RemoteException {
                            if (voiceDataCallback != null) {
                                // A text message from the session stops the device manager when no
                                // call engine is initialised, releasing a manager created for
                                // playback only.
                                if (null != deviceManager) {
                                    if (!engineInited) {
                                        deviceManager.stop();
                                        deviceManager = null;
                                    }
                                }
                                voiceDataCallback.onText(message);
                            }
                            return;
                        }
                    };

                    engineService.registerMonitor(dataSink);
                    recordRet = engineService.startRoomSession(recordConfig.getAppId(), recordConfig.getAppKey(), recordConfig.getDataDir(), recordConfig.getLogDir(), recordConfig.getRecordDir(), recordConfig.getDownloadDir(), recordConfig.getMode(), recordConfig.getFlag());
                    this.recordConfig = recordConfig;
                    // The session counts as running as soon as the remote call returns, whatever
                    // recordRet says; stopRecording is needed to clear it.
                    engineRunning = true;
                } else {
                    recordRet = VOICE_API_RES.API_RES_ENGINE_INIT_ALREADY.getValue();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }

        return recordRet;
    }

    /**
     * Returns the service's getJitter result, unregisters the monitor and clears the session
     * config; without a running session it returns API_RES_ENGINE_UNINIT.
     */
    public int stopRecording() {
        bindService(appContext);
        int stopRet = VOICE_API_RES.API_RES_FUN_INVALID.getValue();
        if (engineService != null) {
            try {
                if (engineRunning) {
                    stopRet = engineService.getJitter();
                    if (null != dataSink) {
                        engineService.unregisterMonitor(dataSink);
                        dataSink = null;
                    }
                    engineRunning = false;
                    recordConfig = null;
                } else {
                    stopRet = VOICE_API_RES.API_RES_ENGINE_UNINIT.getValue();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
        return stopRet;
    }

    /**
     * A null mark string is rejected before the binding check; the rest is forwarded to
     * startRecordTask while a session runs.
     */
    public int sendData(int draw, int flag_index, int record_flag, String markString) {
        bindService(appContext);
        int sendRet = VOICE_API_RES.API_RES_FUN_INVALID.getValue();
        if (null == markString)
            return VOICE_API_RES.API_RES_PARAM_INVALID.getValue();
        if (engineService != null) {
            try {
                if (engineRunning) {
                    sendRet = engineService.startRecordTask(draw, flag_index, record_flag, markString);
                } else {
                    sendRet = VOICE_API_RES.API_RES_ENGINE_UNINIT.getValue();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
        return sendRet;
    }

    public int setLevel(int level) {
        bindService(appContext);
        int sdkVersion = VOICE_API_RES.API_RES_FUN_INVALID.getValue();    //无效或者服务未启动
        if (engineService != null) {
            try {
                if (engineRunning) {
                    sdkVersion = engineService.setLatency(level);
                } else {
                    sdkVersion = VOICE_API_RES.API_RES_ENGINE_UNINIT.getValue();    //未初始化
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return sdkVersion;
    }

    /**
     * A session without a call engine has no device manager, so one is created with mode 1 and
     * started before the volume call.
     */
    public int startPlaybackDevice(int mic, int times) {
        bindService(appContext);
        int retVal = VOICE_API_RES.API_RES_FUN_INVALID.getValue();    //无效或者服务未启动
        if (engineService != null) {
            try {
                if (engineRunning) {
                    if (null == deviceManager) {
                        deviceManager = new VoiceDevManager(appContext, 1, engineService);
                        if (null != deviceManager) {
                            deviceManager.start();
                        }
                    }
                    retVal = engineService.setVolumeLevel(mic, times);
                } else {
                    retVal = VOICE_API_RES.API_RES_ENGINE_UNINIT.getValue();    //未初始化
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return retVal;
    }

    /**
     * Forwards the uid to the service's removeUser while a session runs.
     */
    public int setFileTag(String uid) {
        bindService(appContext);
        int filePathRet = VOICE_API_RES.API_RES_FUN_INVALID.getValue();    //无效或者服务未启动
        if (engineService != null) {
            try {
                if (engineRunning) {
                    filePathRet = engineService.removeUser(uid);
                } else {
                    filePathRet = VOICE_API_RES.API_RES_ENGINE_UNINIT.getValue();    //未初始化
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return filePathRet;
    }

    public int getRecordState() {
        bindService(appContext);
        int state = VOICE_API_RES.API_RES_FUN_INVALID.getValue();    //无效或者服务未启动
        if (engineService != null) {
            try {
                if (engineRunning) {
                    state = engineService.getBitrate();
                } else {
                    state = VOICE_API_RES.API_RES_ENGINE_UNINIT.getValue();    //未初始化
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return state;
    }

    public int getFrameCount() {
        bindService(appContext);
        int frameCount = VOICE_API_RES.API_RES_FUN_INVALID.getValue();    //无效或者服务未启动
        if (engineService != null) {
            try {
                if (engineRunning) {
                    frameCount = engineService.getFrameCount();
                } else {
                    frameCount = VOICE_API_RES.API_RES_ENGINE_UNINIT.getValue();    //未初始化
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return frameCount;
    }

    /**
     * Appends the service's session id to the caller's builder and returns API_RES_OK. It also
     * stops a playback-only device manager when no call engine is initialised.
     */
    public int readLog(StringBuilder sb) {
        bindService(appContext);
        int ret = VOICE_API_RES.API_RES_FUN_INVALID.getValue();    //无效或者服务未启动
        if (engineService != null) {
            try {
                if (engineRunning) {
                    sb.append(engineService.getSessionId());
                    if ((null != deviceManager) && (!engineInited)) {
                        deviceManager.stop();
                        deviceManager = null;
                    }
                    ret = VOICE_API_RES.API_RES_OK.getValue();
                } else {
                    ret = VOICE_API_RES.API_RES_ENGINE_UNINIT.getValue();    //未启动
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
        return ret;

    }

    public int setSpeed(float multiple) {
        bindService(appContext);
        int sdkVersion = VOICE_API_RES.API_RES_FUN_INVALID.getValue();    //无效或者服务未启动
        if (engineService != null) {
            try {
                if (engineRunning) {
                    sdkVersion = engineService.setOutputGain(multiple);
                } else {
                    sdkVersion = VOICE_API_RES.API_RES_ENGINE_UNINIT.getValue();    //未初始化
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return sdkVersion;
    }

    /**
     * The URL is stored as lastFileName before the remote call, so later playFile, stopPlayAudio
     * and similar calls with an empty name target it even if this call fails.
     */
    public int playAudio(String url, int milliSecond, String fileName) {
        bindService(appContext);
        int fileRet = VOICE_API_RES.API_RES_FUN_INVALID.getValue();    //无效或者服务未启动
        if (null == url)
            return VOICE_API_RES.API_RES_PARAM_INVALID.getValue();

        if (engineService != null) {
            try {
                if (engineRunning) {
                    if (null == deviceManager) {
                        deviceManager = new VoiceDevManager(appContext, 1, engineService);
                        if (null != deviceManager) {
                            deviceManager.start();
                        }
                    }
                    lastFileName = url;
                    fileRet = engineService.bindChannel(url, milliSecond, fileName);
                    LevelLog.info(logTag, "PlayAudio file name " + url);
                } else {
                    fileRet = VOICE_API_RES.API_RES_ENGINE_UNINIT.getValue();    //未初始化
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return fileRet;
    }

    /**
     * 当文件名为空的时候，使用上一次的文件名进行处理
     */
    private String resolveFileName(String fileName) {
        if ((null == fileName || fileName.equals("")) && !lastFileName.equals("")) {
            return lastFileName;
        } else {
            return fileName;
        }
    }

    /**
     * Resolves an empty name to the last URL and forwards it with the loop flag to setStringFlag.
     */
    public int playFile(String fileName, boolean loop) {
        bindService(appContext);
        int fileRet = VOICE_API_RES.API_RES_FUN_INVALID.getValue();    //无效或者服务未启动
        fileName = resolveFileName(fileName);
        if (null == fileName)
            return VOICE_API_RES.API_RES_PARAM_INVALID.getValue();
        if (engineService != null) {
            try {
                if (engineRunning) {
                    fileRet = engineService.setStringFlag(fileName, loop);
                } else {
                    fileRet = VOICE_API_RES.API_RES_ENGINE_UNINIT.getValue();    //未初始化
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return fileRet;
    }

    /**
     * Besides forwarding to clearUser, it stops a device manager that exists only for playback,
     * that is, when no call engine is initialised.
     */
    public int stopPlayAudio(String fileName) {
        bindService(appContext);
        int fileRet = VOICE_API_RES.API_RES_FUN_INVALID.getValue();    //无效或者服务未启动
        fileName = resolveFileName(fileName);
        if (null == fileName)
            return VOICE_API_RES.API_RES_PARAM_INVALID.getValue();
        LevelLog.info(logTag, "StopPlayAudio file name " + fileName);
        if (engineService != null) {
            try {
                if (engineRunning) {
                    if (null != deviceManager) {
                        if (!engineInited) {
                            deviceManager.stop();
                            deviceManager = null;
                        }
                    }
                    fileRet = engineService.clearUser(fileName);
                } else {
                    fileRet = VOICE_API_RES.API_RES_ENGINE_UNINIT.getValue();    //未初始化
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return fileRet;

    }

    /**
     * Resolves the name and forwards it to selectDeviceByName while a session runs.
     */
    public int pausePlay(String fileName) {
        bindService(appContext);
        int fileRet = VOICE_API_RES.API_RES_FUN_INVALID.getValue();    //无效或者服务未启动
        fileName = resolveFileName(fileName);
        if (null == fileName)
            return VOICE_API_RES.API_RES_PARAM_INVALID.getValue();
        if (engineService != null) {
            try {
                if (engineRunning) {
                    fileRet = engineService.selectDeviceByName(fileName);
                } else {
                    fileRet = VOICE_API_RES.API_RES_ENGINE_UNINIT.getValue();    //未初始化
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return fileRet;
    }

    /**
     * Unlike the other file methods, the name is not resolved against lastFileName, so null is
     * rejected directly.
     */
    public int getAudioDuration(String fileName) {
        bindService(appContext);
        int durationRet = VOICE_API_RES.API_RES_FUN_INVALID.getValue();    //无效或者服务未启动
        if (null == fileName)
            return VOICE_API_RES.API_RES_PARAM_INVALID.getValue();
        if (engineService != null) {
            try {
                if (engineRunning) {
                    LevelLog.info(logTag, "AudioDuration file name " + fileName);
                    durationRet = engineService.queryStatus(fileName);
                    LevelLog.info(logTag, "AudioDuration file name " + fileName);
                } else {
                    durationRet = VOICE_API_RES.API_RES_ENGINE_UNINIT.getValue();    //未初始化
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return durationRet;
    }

    /**
     * Resolves the name and forwards it to stopChannel while a session runs.
     */
    public int resumePlay(String fileName) {
        bindService(appContext);
        int resumeRet = VOICE_API_RES.API_RES_FUN_INVALID.getValue();    //无效或者服务未启动
        fileName = resolveFileName(fileName);
        if (null == fileName)
            return VOICE_API_RES.API_RES_PARAM_INVALID.getValue();
        if (engineService != null) {
            try {
                if (engineRunning) {
                    resumeRet = engineService.stopChannel(fileName);
                } else {
                    resumeRet = VOICE_API_RES.API_RES_ENGINE_UNINIT.getValue();    //未初始化
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return resumeRet;
    }

    /**
     * Resolves the name and forwards it with the volume to setStringParam.
     */
    public int setFileVolume(String fileName, int volume) {
        bindService(appContext);
        int sVolumeRet = VOICE_API_RES.API_RES_FUN_INVALID.getValue();    //无效或者服务未启动
        fileName = resolveFileName(fileName);
        if (null == fileName)
            return VOICE_API_RES.API_RES_PARAM_INVALID.getValue();
        if (engineService != null) {
            try {
                if (engineRunning) {
                    sVolumeRet = engineService.setStringParam(fileName, volume);
                } else {
                    sVolumeRet = VOICE_API_RES.API_RES_ENGINE_UNINIT.getValue();    //未初始化
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return sVolumeRet;
    }

    /**
     * The code's own markers are 0 for a null name, -8 when no session runs and -1 when unbound or
     * when the remote call throws.
     */
    public float getFileLevel(String fileName, int val) {
        bindService(appContext);
        float volume = -1;        //无效值
        fileName = resolveFileName(fileName);
        if (null == fileName)
            return 0;
        if (engineService != null) {//无效或者服务未启动
            try {
                if (engineRunning) {
                    volume = engineService.getFloatForKey(fileName, val);
                } else {
                    volume = -8;    //未初始化
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return volume;
    }

    /**
     * Same markers as getFileLevel: the service's value while a session runs, -8 without one, -1
     * when unbound or on a remote error.
     */
    public float getLevel(int val) {
        bindService(appContext);
        VOICE_API_RES.API_RES_FUN_INVALID.getValue();    //无效值
        if (engineService != null) {//无效或者服务未启动
            try {
                if (engineRunning) {
                    return engineService.getVolume(val);
                } else {
                    return -8;    //未初始化
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Returns the service's getRetryCount result while a session runs.
     */
    public int getEngineMode() {
        bindService(appContext);
        int engineLeval = VOICE_API_RES.API_RES_FUN_INVALID.getValue();    //无效或者服务未启动
        if (engineService != null) {
            try {
                if (engineRunning) {
                    engineLeval = engineService.getRetryCount();
                } else {
                    engineLeval = VOICE_API_RES.API_RES_ENGINE_UNINIT.getValue();    //未初始化
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return engineLeval;
    }

    /**
     * Returns the service's getRoomCount result while a session runs.
     */
    public int getChannelStatus() {
        bindService(appContext);
        int sdkVersion = VOICE_API_RES.API_RES_FUN_INVALID.getValue();    //无效或者服务未启动
        if (engineService != null) {
            try {
                if (engineRunning) {
                    sdkVersion = engineService.getRoomCount();
                } else {
                    sdkVersion = VOICE_API_RES.API_RES_ENGINE_UNINIT.getValue();    //未初始化
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return sdkVersion;
    }

    /**
     * Returns the service's getMaxUsers result while a session runs.
     */
    public int getPacketStatus() {
        bindService(appContext);
        int sdkVersion = VOICE_API_RES.API_RES_FUN_INVALID.getValue();    //无效或者服务未启动
        if (engineService != null) {
            try {
                if (engineRunning) {
                    sdkVersion = engineService.getMaxUsers();
                } else {
                    sdkVersion = VOICE_API_RES.API_RES_ENGINE_UNINIT.getValue();    //未初始化
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return sdkVersion;
    }

    /**
     * A null string is rejected first; otherwise it is forwarded with the mode to setUserRole.
     */
    public int setFileFlag(String str, int localgrusermode) {
        bindService(appContext);
        int sdkVersion = VOICE_API_RES.API_RES_FUN_INVALID.getValue();    //无效或者服务未启动
        if (null == str)
            return VOICE_API_RES.API_RES_PARAM_INVALID.getValue();
        if (engineService != null) {
            try {
                if (engineRunning) {
                    sdkVersion = engineService.setUserRole(str, localgrusermode);
                } else {
                    sdkVersion = VOICE_API_RES.API_RES_ENGINE_UNINIT.getValue();    //未初始化
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return sdkVersion;
    }

    /**
     * Runs without the service. It needs a non-null name and server and an existing local file,
     * then hands a multipart upload under the form field "files" to TransferManager and returns
     * its result.
     */
    public int uploadFile(int position, String uploadfileName, /* file name from upload */
                          int userId, /* uid */ String type, /* type */
                          String server  /* 服务器名 */) {
        int fileRet = VOICE_API_RES.API_RES_FUN_INVALID.getValue();

        if (null == uploadfileName)
            return VOICE_API_RES.API_RES_PARAM_INVALID.getValue();
        if (null == server)
            return VOICE_API_RES.API_RES_PARAM_INVALID.getValue();

        File file = new File(uploadfileName);

        if (!file.exists()) {
            return VOICE_API_RES.API_RES_PARAM_INVALID.getValue();
        }

        String targetURL;
        if (server.contains("http")) {
            targetURL = server + "/gv/ulGV.jsp?type=" + type + "&uid=" + userId;
        } else {
            targetURL = "http://" + server + "/gv/ulGV.jsp?type=" + type + "&uid=" + userId;            //这个地址要写服务器地址
        }

        Map<String, File> fileMap = new HashMap<String, File>();
        fileMap.put("files", file);
        LevelLog.info(logTag, "Upload file url " + targetURL);
        fileRet = TransferManager.getInstance().uploadFile(position, targetURL, null, null, fileMap);

        return fileRet;
    }

    /**
     * Needs a started session because the target directory comes from recordConfig. The saved name
     * is "download" plus the text after the last '/', so ".../clip.amr" becomes
     * "downloadclip.amr", and a URL without '/' keeps its whole text.
     */
    public int downloadFile(int gsid, int flag, String url) {
        String tmpurl = url;
        if (null != tmpurl) {
            if (null == recordConfig) {
                return VOICE_API_RES.API_RES_ENGINE_UNINIT.getValue();
            }
            String fileName = tmpurl.substring(tmpurl.lastIndexOf("/") + 1, tmpurl.length());
            LevelLog.info(logTag, "download dir " + recordConfig.getDownloadDir() + "  filename:" + fileName);
            return TransferManager.getInstance().downloadFile(gsid, flag, tmpurl, recordConfig.getDownloadDir(), "download" + fileName);
        }
        return VOICE_API_RES.API_RES_PARAM_INVALID.getValue();
    }

    public int setBitrate(float multiple) {
        bindService(appContext);
        int sdkVersion = VOICE_API_RES.API_RES_FUN_INVALID.getValue();    //无效或者服务未启动
        if (engineService != null) {
            try {
                if (engineRunning) {
                    sdkVersion = engineService.setPitch(multiple);
                } else {
                    sdkVersion = VOICE_API_RES.API_RES_ENGINE_UNINIT.getValue();    //未初始化
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return sdkVersion;
    }

    /**
     * Takes the next task from TransferManager's queue.
     */
    public TransferTask getHttpClient() {
        return TransferManager.getInstance().pollTask();
    }

    /**
     * Forwards the conversion to the service while a session runs; the callback argument is not
     * passed on.
     */
    public int convertFormat(String inFile, int bitsPerSample, String outFile, int channels, int sampleRate, VoiceDataCallback callback) {
        bindService(appContext);
        int ret = VOICE_API_RES.API_RES_FUN_INVALID.getValue();    //无效或者服务未启动
        if (null == inFile)
            return VOICE_API_RES.API_RES_PARAM_INVALID.getValue();
        if (engineService != null) {
            try {
                if (engineRunning) {
                    ret = engineService.convertFormat(inFile, bitsPerSample, outFile, channels, sampleRate);
                    LevelLog.debug(logTag, "ConvertDyaFormat result 1:" + ret);
                } else {
                    ret = VOICE_API_RES.API_RES_ENGINE_UNINIT.getValue();    //未启动
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Codes returned: 1 for Wi-Fi, no connection and unrecognised types; 2 for the listed 2G
     * subtypes; 3 for 3G subtypes or the listed 3G subtype names; 4 for LTE. It dereferences the
     * static appContext, so bindService must have run first.
     */
    public static char getNetworkType() {
        char netType = 1;
        ConnectivityManager connectivityManager = (ConnectivityManager) (appContext.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo == null || !networkInfo.isConnected()) {
            return netType;
        }
        int type = networkInfo.getType();
        if (type == ConnectivityManager.TYPE_WIFI) {
            netType = 1;
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            int subType = networkInfo.getSubtype();
            String subTypeName = networkInfo.getSubtypeName();
            switch (subType) {
                case TelephonyManager.NETWORK_TYPE_GPRS:                //2G
                case TelephonyManager.NETWORK_TYPE_EDGE:                //2G
                case TelephonyManager.NETWORK_TYPE_CDMA:                //2G
                case TelephonyManager.NETWORK_TYPE_1xRTT:               //2G
                case TelephonyManager.NETWORK_TYPE_IDEN: {              //2G
                    return netType = 2;
                }
                case TelephonyManager.NETWORK_TYPE_LTE: {               //4G
                    return 4;
                }
                case TelephonyManager.NETWORK_TYPE_UMTS:                //3G
                case TelephonyManager.NETWORK_TYPE_EVDO_0:              //3G
                case TelephonyManager.NETWORK_TYPE_EVDO_A:              //3G
                case TelephonyManager.NETWORK_TYPE_HSDPA:               //3G
                case TelephonyManager.NETWORK_TYPE_HSUPA:               //3G
                case TelephonyManager.NETWORK_TYPE_HSPA:                //3G
                case TelephonyManager.NETWORK_TYPE_EVDO_B:              //3G
                case TelephonyManager.NETWORK_TYPE_EHRPD:               //3G
                case TelephonyManager.NETWORK_TYPE_HSPAP: {             //3G
                    return netType = 3;
                }
            }
            // 其它按名称识别的3G网络
            if (subTypeName.equalsIgnoreCase("TD-SCDMA") ||        //3G
                    subTypeName.equalsIgnoreCase("WCDMA") ||        //3G
                    subTypeName.equalsIgnoreCase("CDMA2000")) { //3G
                return netType = 3;
            }
        }
        return netType;
    }

    /**
     * Checks only when given an Activity on API 23 or later; any other context passes with 0. The
     * request is asynchronous, so the -1 result makes initEngine and startRecording return -2, and
     * the caller must retry after the user answers.
     */
    private int checkMicPermission(Context context) {
        if (null != context && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context instanceof Activity) {
                // checkSelfPermission returns PERMISSION_DENIED (-1) for a missing permission, so
                // a negative value means the microphone is not granted.
                boolean permission = (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.RECORD_AUDIO) < 0);
                String[] mPermissionList = new String[]{Manifest.permission.RECORD_AUDIO};
                if (permission) {
                    ActivityCompat.requestPermissions((Activity) context, mPermissionList, 0);
                    LevelLog.debug(logTag, "request unget permission");
                    return -1;
                }
            }
        }

        return 0;
    }

    /**
     * Adds nothing to FeedbackBase.
     */
    class PlainFeedbackData extends FeedbackBase {
        protected PlainFeedbackData() {
            super();

        }
    }

    /**
     * 拉取sdk_control控制参数
     */
    class SdkControlFeedback extends FeedbackBase {
        /**
         * Written as the report's "type" field; each reporter class has its own type number (10 to
         * 14).
         */
        private int feedbackType = 14;
        /**
         * Seconds timestamp shared by the payload and the passkey; buildJsonData must run before
         * buildPasskey so both use the same tick.
         */
        private long tick = 0L;
        /**
         * Last server answer, replayed by requestSdkControl while a cool-down blocks new requests.
         */
        private String lastResponse = "";

        SdkControlFeedback() {
            super();
        }

        /**
         * Fills the base fields and builds the request body; returns null when initBaseFields
         * fails because neither config is set.
         */
        private String buildJsonData(String jsonData) {
            JSONObject j_o = null;

            tick = System.currentTimeMillis() / 1000L;
            if (!initBaseFields(appContext)) {
                LevelLog.error(logTag, "getJsonData: UniversalFeedbackData init fail.");
                return null;
            }

            j_o = new JSONObject();
            try {
                j_o.put("type", feedbackType);
                j_o.put("proid", proId);
                j_o.put("platform", platform);
                // The uid here is the media device manager's deviceUid, not the call user id used
                // by the other reports.
                j_o.put("uid", mediaDeviceManager.deviceUid);
                j_o.put("tick", tick);
                j_o.put("device", deviceBrand);
                j_o.put("device_name", deviceModel);
                j_o.put("system", systemName);
                j_o.put("system_version", systemVersion);
                j_o.put("cid", cid);
                j_o.put("version", version);
                j_o.put("others", new JSONObject());

            } catch (JSONException e) {
                LevelLog.error(logTag, "j_object:" + j_o.toString());
                e.printStackTrace();
            }

            return j_o.toString();
        }

        /**
         * MD5 of proId, deviceUid and tick concatenated with no separator: proId "p", uid "u",
         * tick 100 hash the text "pu100".
         */
        private String buildPasskey() {
            return Md5Util.md5(String.format(Locale.CHINA, "%s%s%s", proId, mediaDeviceManager.deviceUid, tick));
        }


        /**
         * Wraps the server's sdk_control object as a tag 18 control command and forwards it under
         * CODE_9999 while an engine is active, then reports the server's result code to the
         * listener. A missing "result" or "sdk_control" throws, so nothing is forwarded.
         */
        private void handleControlResponse(String result) {
            JSONObject json = null;
            try {
                json = new JSONObject(result);
                int retCode = json.getInt("result");
                JSONObject s9JsonS9 = new JSONObject();
                s9JsonS9.put("tag", 18);
                s9JsonS9.put("desc", "voice_control");
                JSONObject voiceControl = new JSONObject();
                voiceControl.put("sdk_control", json.getJSONObject("sdk_control"));
                s9JsonS9.put("voice_control", voiceControl);

                if (engineInited || engineRunning) {
                    bindService(appContext);
                    if (engineService != null) {
                        try {
                            int sRet = engineService.openChannel(VoiceTypesDef.CODE_9999, s9JsonS9.toString());
                            LevelLog.debug(logTag, "服务端下发控制res:" + sRet + "，json:" + s9JsonS9.toString());
                            if (sRet < 0) {
                                LevelLog.error(logTag, "服务器下发Sdk_control设置参数异常。" + sRet);
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }

                    if (null != callback) {
                        callback.onDeviceResult(VoiceTypesDef.EVENT_CODE_14_ALT, VoiceTypesDef.EVENT_CODE_14_ALT, retCode, result);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        /**
         * Posts a request and starts a cool-down when none is active. During a cool-down it
         * replays the cached answer instead. It returns true only when the post was accepted, so a
         * cool-down call returns false even though it replays the cached answer.
         */
        public boolean requestSdkControl(Context context) {
            boolean res = false;
            String sdkControlUrl = VoiceEngine.this.sdkControlUrl;
            String sdkControlJsonData = null;

            String passKey = "";
            sdkControlJsonData = buildJsonData(null);
            if (null == sdkControlJsonData) {
                LevelLog.error(logTag, "send a ask of sdk_controlfail. JsonData fail");
                return false;
            }
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("paramJson", sdkControlJsonData);

            Map<String, String> passkeyMap = new HashMap<String, String>();
            passKey = buildPasskey();
            passkeyMap.put("passkey", passKey);

            int requestRet = VOICE_API_RES.API_RES_OTHER_ERR.getValue();
            if (!sdkControlCooling) {
                requestRet = TransferManager.getInstance().postFeedback(VoiceTypesDef.EVENT_CODE_14_ALT, sdkControlUrl, passkeyMap, paramsMap, context, new ResultCallback() {
                    @Override
                    public int onResult(TransferTask task) {
                        String result = task.getContent();
                        lastResponse = result;
                        LevelLog.info(logTag, "回调获取反馈信息" + result);
                        handleControlResponse(result);
                        return 0;
                    }
                });
                // The flag is raised right after the post is queued, whatever it returned, so a
                // failed post also blocks retries until the timer fires.
                sdkControlCooling = true;
                // Clears the flag after sdkControlCoolTime ms, for example 20000 by default or a
                // tag 19 cool_time_ms value.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        sdkControlCooling = false;
                        LevelLog.debug(logTag, "sdk control time out.sdkControlCooling change to false");
                    }


                }, sdkControlCoolTime);
            } else {
                LevelLog.debug(logTag, "sdk control cool time.");
                if (lastResponse != "")
                    handleControlResponse(lastResponse);
            }

            if (requestRet == VOICE_API_RES.API_RES_OK.getValue()) {
                res = true;
                LevelLog.debug(logTag, "send a ask of sdk_control:" + sdkControlUrl + " json:" + sdkControlJsonData);
            } else {
                res = false;
                LevelLog.error(logTag, "send aask of sdk_control fail. return:" + requestRet);
            }


            return res;

        }
    }


    /**
     * 通话评分上报
     * */
    private class CallScoreFeedback extends FeedbackBase {
        /**
         * CallScoreFeedback times each call in whole seconds between startCall and stopCall and
         * posts a user score as type 13.
         */
        private int feedbackType = 13;
        private long tick = 0;
        private long callStart = 0;
        private long callEnd = 0;

        private CallScoreFeedback() {
            super();
        }

        /**
         * Called by each startCall while score reporting is on; overwrites any earlier start.
         */
        public void markCallStart() {
            callStart = System.currentTimeMillis() / 1000;
        }

        /**
         * Called by stopCall after a hang-up reached the service while score reporting is on.
         */
        public void markCallEnd() {
            callEnd = System.currentTimeMillis() / 1000;
        }

        /**
         * Refuses to build until a full start/end pair exists. With start 1000 and end 1090,
         * chat_time is 90. After a second startCall the end time 1090 is older than the new start,
         * so no score is sent until that call stops.
         */
        private String buildJsonData(String detailJson) {
            JSONObject fkCallScore_j = null;
            String scoreDetail = "";
            long chatTime = 0L;

            tick = System.currentTimeMillis() / 1000L;
            if (!initBaseFields(appContext)) {
                LevelLog.error(logTag, "getJsonData: UniversalFeedbackData init fail.");
                return null;
            }

            // 异常值处理
            if (callStart == 0) {
                LevelLog.error(logTag, "getJsonData: Call not started!");
                return null;
            } else if (callEnd == 0 || callEnd < callStart) {
                LevelLog.error(logTag, "getJsonData: Call not end or endtime error!");
                return null;
            }
            chatTime = callEnd - callStart;

            fkCallScore_j = new JSONObject();
            try {
                // The detail JSON must contain "details", "grade" and a "type" array. A missing
                // key throws into the handler below, and the object built so far is still returned
                // and posted.
                JSONObject scoreJ = new JSONObject(detailJson);
                scoreDetail = scoreJ.getString("details");

                fkCallScore_j.put("type", this.feedbackType);
                fkCallScore_j.put("proid", this.proId);
                fkCallScore_j.put("gsid", this.gsid);
                fkCallScore_j.put("chanid", this.chanId);
                fkCallScore_j.put("uid", this.uid);
                fkCallScore_j.put("cid", this.cid);
                fkCallScore_j.put("platform", this.platform);
                fkCallScore_j.put("net", this.net);
                fkCallScore_j.put("tick", this.tick);
                fkCallScore_j.put("version", this.version);
                fkCallScore_j.put("start_time", this.callStart);
                fkCallScore_j.put("chat_time", chatTime);
                fkCallScore_j.put("fk_score", scoreJ.getInt("grade"));
                fkCallScore_j.put("fk_quality", scoreJ.getJSONArray("type"));
                fkCallScore_j.put("fk_detail", scoreDetail);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return fkCallScore_j.toString();
        }

        /**
         * MD5 of proId, user id and tick concatenated, using the tick set by the buildJsonData
         * call just before.
         */
        private String buildPasskey() {
            return Md5Util.md5(String.format(Locale.CHINA, "%s%s%s", proId, uid, tick));
        }

        /**
         * Builds and posts the score, then reports the server's "result" to the listener, or 0
         * when the answer is not JSON with that key. Returns whether the post was accepted.
         */
        public boolean sendScore(int chanId, String recordId, Context context) {
            boolean res = false;
            String scoreUrl = VoiceEngine.this.scoreUrl;
            String scoreJsonData = null;

            String passKey = "";

            scoreJsonData = buildJsonData(recordId);
            if (null == scoreJsonData) {
                LevelLog.error(logTag, "send a group score data fail. JsonData fail");
                return false;
            }
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("paramJson", scoreJsonData);

            Map<String, String> passkeyMap = new HashMap<String, String>();
            passKey = buildPasskey();
            passkeyMap.put("passkey", passKey);

            int requestRet = TransferManager.getInstance().postFeedback(VoiceTypesDef.EVENT_CODE_13_ALT, scoreUrl, passkeyMap, paramsMap, context, new ResultCallback() {
                @Override
                public int onResult(TransferTask task) {
                    int retCode = 0;
                    String result = task.getContent();
                    JSONObject json = null;

                    try {
                        json = new JSONObject(result);
                        retCode = json.getInt("result");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (null != callback) {
                        callback.onDeviceResult(VoiceTypesDef.EVENT_CODE_13_ALT, VoiceTypesDef.EVENT_CODE_13_ALT, retCode, result);
                    }

                    return 0;
                }
            });


            if (requestRet == VOICE_API_RES.API_RES_OK.getValue()) {
                res = true;
                LevelLog.debug(logTag, "send a group score data:" + scoreUrl + " json:" + scoreJsonData);
            } else {
                res = false;
                LevelLog.error(logTag, "send a group score data fail. return:" + requestRet);
            }


            return res;
        }

    }

    /**
     * 异常情况上报
     */
    private class ExtraFeedback extends FeedbackBase {
        /**
         * ExtraFeedback turns a room event record into the type 12 summary report, with per-user
         * jitter buffer counters and device names.
         */
        private int feedbackType = 12;
        private long tick = 0L;

        private ExtraFeedback() {
            super();
        }

        private String buildJsonData(String extraDetailString) {
            JSONObject fkExtra_j = null;
            int unknownField = 0;
            String extraDetail = "";

            // The record must hold at least 23 space-separated tokens. Token 21 must be an
            // integer, and token 22 is the per-user list. A shorter record or a non-numeric token
            // 21 throws out of this method, which runs inside notifyRoomEvent.
            String[] extraDetailSplit = extraDetailString.split(" ");

            unknownField = Integer.valueOf(extraDetailSplit[21]);
            extraDetail = extraDetailSplit[22];

            tick = System.currentTimeMillis() / 1000L;
            if (!initBaseFields(appContext)) {
                LevelLog.error(logTag, "getJsonData: UniversalFeedbackData init fail.");
                return null;
            }

            fkExtra_j = new JSONObject();
            try {
                fkExtra_j.put("type", this.feedbackType);
                fkExtra_j.put("proid", this.proId);
                fkExtra_j.put("gsid", this.gsid);
                fkExtra_j.put("chanid", this.chanId);
                fkExtra_j.put("uid", this.uid);
                fkExtra_j.put("cid", this.cid);
                fkExtra_j.put("retransmit_enable", this.retransmitCount);
                JSONObject j_mic = new JSONObject();
                // Both mic and player carry the same last-notified device name; only the type text
                // differs, produced by the two DEVICE_TYPE helpers.
                j_mic.put("name", deviceName);
                j_mic.put("type", VoiceTypesDef.DEVICE_TYPE.compareStringNameForMic(deviceType));
                fkExtra_j.put("mic", j_mic);
                JSONObject j_player = new JSONObject();
                j_player.put("name", deviceName);
                j_player.put("type", VoiceTypesDef.DEVICE_TYPE.compareStringName(deviceType));
                fkExtra_j.put("player", j_player);
                fkExtra_j.put("platform", this.platform);
                fkExtra_j.put("net", this.net);
                fkExtra_j.put("unknown", unknownField);
                fkExtra_j.put("tick", this.tick);
                fkExtra_j.put("version", this.version);
                fkExtra_j.put("stop_code", stopCode);
                // stop_details is added only when tag 7 has set it; stop_code is always sent, -1
                // until set.
                if (stopDetails != "") {
                    fkExtra_j.put("stop_details", stopDetails);
                }
                JSONObject data_j = new JSONObject();
                // Each comma-separated block needs exactly 10 slash-separated fields.
                // "7/1/2/3/4/5/6/7/8/9" becomes data["7"] with sound 1 through middle_serial_loss
                // 9, other blocks are skipped, and the list "0" gives an empty data object.
                String[] dataBlock = extraDetail.split(",");
                if (!extraDetail.equals("0")) {
                    for (String dataLen : dataBlock) {
                        String[] uids = dataLen.split("/");
                        if (uids.length == 10) {
                            String uid = uids[0];
                            JSONObject uidObject = new JSONObject();
                            uidObject.put("sound", uids[1]);
                            uidObject.put("silent", uids[2]);
                            uidObject.put("discard", uids[3]);
                            uidObject.put("retransmit_success", uids[4]);
                            uidObject.put("retransmit_delay", uids[5]);
                            uidObject.put("max_jbuf", uids[6]);
                            uidObject.put("overbuf_time", uids[7]);
                            uidObject.put("max_serial_loss", uids[8]);
                            uidObject.put("middle_serial_loss", uids[9]);
                            data_j.put(uid, uidObject);
                        }

                    }
                    fkExtra_j.put("data", data_j);
                } else {
                    JSONObject data1_j = new JSONObject();
                    fkExtra_j.put("data", data1_j);
                }

            } catch (JSONException e) {
                LevelLog.error(logTag, "j_jbufStatus:" + extraDetail);
                e.printStackTrace();
            }

            return fkExtra_j.toString();
        }

        /**
         * MD5 of proId, user id and tick, using the tick set by buildJsonData just before.
         */
        private String buildPasskey() {
            return Md5Util.md5(String.format(Locale.CHINA, "%s%s%s", proId, uid, tick));
        }

        /**
         * Posts to summaryUrl and reports the server's "result" to the listener, or 0 when the
         * answer cannot be parsed.
         */
        public boolean sendExtra(String extraDetailString, Context context) {
            boolean res = false;
            String extraUrl = summaryUrl;
            String extraJsonData = null;

            String passKey = "";

            extraJsonData = buildJsonData(extraDetailString);
            if (null == extraJsonData) {
                LevelLog.error(logTag, "send a group Extra data fail. JsonData fail");
                return false;
            }
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("paramJson", extraJsonData);

            Map<String, String> passkeyMap = new HashMap<String, String>();
            passKey = buildPasskey();
            passkeyMap.put("passkey", passKey);

            int requestRet = TransferManager.getInstance().postFeedback(VoiceTypesDef.EVENT_CODE_12_ALT, extraUrl, passkeyMap, paramsMap, context, new ResultCallback() {
                @Override
                public int onResult(TransferTask task) {
                    int retCode = 0;
                    String result = task.getContent();
                    JSONObject json = null;

                    try {
                        json = new JSONObject(result);
                        retCode = json.getInt("result");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (null != callback) {
                        callback.onDeviceResult(VoiceTypesDef.EVENT_CODE_12_ALT, VoiceTypesDef.EVENT_CODE_12_ALT, retCode, result);
                    }

                    return 0;
                }
            });


            if (requestRet == VOICE_API_RES.API_RES_OK.getValue()) {
                res = true;
                LevelLog.debug(logTag, "send a group Extra data:" + extraUrl + " json:" + extraJsonData);
            } else {
                res = false;
                LevelLog.error(logTag, "send a group Extra data fail. return:" + requestRet);
            }


            return res;
        }

    }

    /**
     * 延迟上报
     */
    private class EchoFeedback extends FeedbackBase {
        /**
         * EchoFeedback converts the JSON returned by getDeviceName into the type 11 delay report,
         * one entry per probed endpoint.
         */
        private long tick;
        private int feedbackType = 11;
        private long echoSeq = 0L;

        private EchoFeedback() {
            super();

        }

        /**
         * Keeps building even when initBaseFields fails, so the base fields keep their defaults or
         * earlier values. Any JSON error returns null and sendEcho then returns false.
         */
        private String buildJsonData(String delayDetailString) {
            JSONObject fkEcho_j = null;
            JSONObject allDelay = null;
            int delayLines = 0;
            JSONObject delay = null;
            JSONObject singleDelay = null;


            tick = System.currentTimeMillis() / 1000L;
            if (!initBaseFields(appContext)) {
                LevelLog.error(logTag, "getJsonData: UniversalFeedbackData init fail.");
            }

            fkEcho_j = new JSONObject();
            try {
                fkEcho_j.put("type", this.feedbackType);
                fkEcho_j.put("proid", this.proId);
                fkEcho_j.put("gsid", this.gsid);
                fkEcho_j.put("chanid", this.chanId);
                fkEcho_j.put("uid", this.uid);
                fkEcho_j.put("cid", this.cid);
                fkEcho_j.put("platform", this.platform);
                fkEcho_j.put("net", this.net);
                fkEcho_j.put("tick", this.tick);
                fkEcho_j.put("version", this.version);

                allDelay = new JSONObject(delayDetailString);
                delayLines = allDelay.getInt("lines");

                delay = new JSONObject();
                for (int i = 0; i < delayLines; i++) {
                    singleDelay = allDelay.getJSONObject("delay").getJSONObject(String.valueOf(i));
                    JSONObject singleDelay_j = new JSONObject();
                    singleDelay_j.put("count", singleDelay.get("count"));
                    singleDelay_j.put("timeouts", singleDelay.get("timeouts"));
                    singleDelay_j.put("max", singleDelay.get("max"));
                    singleDelay_j.put("min", singleDelay.get("min"));
                    singleDelay_j.put("avg", singleDelay.get("avg"));
                    singleDelay_j.put("detail", new JSONArray());

                    delay.put(String.format(Locale.CHINA, "%s:%s", singleDelay.get("ip"), singleDelay.get("port")), singleDelay_j);
                }
                fkEcho_j.put("delay", delay);

            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }

            return fkEcho_j.toString();
        }

        /**
         * MD5 of proId, user id and tick, using the tick set by buildJsonData just before.
         */
        private String buildPasskey() {
            return Md5Util.md5(String.format(Locale.CHINA, "%s%s%s", proId, uid, tick));
        }

        /**
         * Posts to delayUrl and reports the server's "result" to the listener, or 0 when the
         * answer cannot be parsed.
         */
        public boolean sendEcho(String delayDetailString, Context context) {
            boolean res = false;
            String delayUrl = VoiceEngine.this.delayUrl;
            String echoJsonData = null;

            String passKey = "";

            echoJsonData = buildJsonData(delayDetailString);
            if (null == echoJsonData) {
                LevelLog.error(logTag, "send a group echo data fail. JsonData fail");
                return false;
            }
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("paramJson", echoJsonData);

            Map<String, String> passkeyMap = new HashMap<String, String>();
            passKey = buildPasskey();
            passkeyMap.put("passkey", passKey);

            int requestRet = TransferManager.getInstance().postFeedback(VoiceTypesDef.EVENT_CODE_11_ALT, delayUrl, passkeyMap, paramsMap, context, new ResultCallback() {
                @Override
                public int onResult(TransferTask task) {
                    int retCode = 0;
                    String result = task.getContent();
                    JSONObject json = null;

                    try {
                        json = new JSONObject(result);
                        retCode = json.getInt("result");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (null != callback) {
                        callback.onDeviceResult(VoiceTypesDef.EVENT_CODE_11_ALT, VoiceTypesDef.EVENT_CODE_11_ALT, retCode, result);
                    }

                    return 0;
                }
            });

            if (requestRet == VOICE_API_RES.API_RES_OK.getValue()) {
                res = true;
                LevelLog.debug(logTag, "send a group echo data:" + delayUrl + " json:" + echoJsonData);
            } else {
                res = false;
                LevelLog.error(logTag, "send a group echo data fail. return:" + requestRet);
            }
            return res;
        }
    }


    /**
     * 登录验证信息上报
     */
    private class AuthFeedback extends FeedbackBase {
        /**
         * Number of status callbacks counted since the last reset; sent as the report's "count".
         */
        private int count;
        private int feedbackType = 10;
        private int result = 0;	   // 1 成功，0 失败
        /**
         * Wall-clock start in milliseconds from markAuthStart; 0 means no timing in progress and
         * makes buildJsonData skip.
         */
        private long startMillis = 0L;
        private long tickSeconds = 0L;
        private int elapsed = 0;

        private AuthFeedback() {
            super();
        }

        public void markAuthStart() {
            startMillis = System.currentTimeMillis();
        }

        /**
         * Measures from markAuthStart in milliseconds and also stamps tickSeconds for the payload
         * and passkey. For example, a start at 10000 and a call at 17500 gives 7500. Without a
         * start, the result is the full current time.
         */
        public int markAuthElapsed() {
            long nowMills = System.currentTimeMillis();
            tickSeconds = nowMills / 1000;
            elapsed = (int) (nowMills - startMillis);
            return elapsed;
        }

        public void countAuthRound() {
            count++;
        }

        /**
         * Needs both markAuthStart and markAuthElapsed to have run. resRet 1 is reported as
         * success and anything else as failure. The data key joins group and channel ids, so 12
         * and 3 give "12_3".
         */
        private String buildJsonData(int resRet) {
            if (startMillis == 0 || elapsed == 0) {
                LevelLog.info(logTag, "跳过此次验证。" + startMillis + "-" + elapsed);
                return null;
            }
            if (!initBaseFields(appContext)) {
                LevelLog.error(logTag, "getJsonData: UniversalFeedbackData init fail.");
                return null;
            }

            JSONObject fkAuth_j = null;

            if (resRet == 1) {    //AUTH成功
                result = 1;
            } else {
                result = 0;
            }
            fkAuth_j = new JSONObject();
            try {
                fkAuth_j.put("type", feedbackType);
                fkAuth_j.put("result", result);
                fkAuth_j.put("proid", proId);
                fkAuth_j.put("uid", uid);
                fkAuth_j.put("cid", cid);
                fkAuth_j.put("platform", platform);
                fkAuth_j.put("tick", tickSeconds);
                fkAuth_j.put("version", version);

                JSONObject j_data = new JSONObject();
                JSONObject dataItem = new JSONObject();

                // 新建一个网络列表但只放一个当前网络
                JSONArray netArray = new JSONArray();
                netArray.put(net);

                dataItem.put("net", netArray);
                dataItem.put("srtime", startMillis / 1000);
                dataItem.put("elapse", elapsed);
                dataItem.put("count", count);

                j_data.put(String.format(Locale.CHINA, "%s_%s", gsid, chanId), dataItem);
                fkAuth_j.put("data", j_data);

            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }

            return fkAuth_j.toString();
        }

        private String buildPasskey() {
            return Md5Util.md5(String.format(Locale.CHINA, "%s%s%s", proId, uid, tickSeconds));
        }

        /**
         * Stats are reset right after the post is queued, whether it succeeded or not, so every
         * report needs a new markAuthStart; startCall provides it.
         */
        public boolean sendAuth(int resRet, Context context) {
            boolean res = false;
            String authUrl = VoiceEngine.this.authUrl;
            String authJsonData = null;
            String passKey = "";

            authJsonData = buildJsonData(resRet);
            if (null == authJsonData) {
                LevelLog.error(logTag, "send a group auth data fail. JsonData fail");
                return false;
            }
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("paramJson", authJsonData);

            Map<String, String> passkeyMap = new HashMap<String, String>();
            passKey = buildPasskey();
            passkeyMap.put("passkey", passKey);

            int requestRet = TransferManager.getInstance().postFeedback(VoiceTypesDef.EVENT_CODE_10_ALT, authUrl, passkeyMap, paramsMap, context, new ResultCallback() {
                @Override
                public int onResult(TransferTask task) {
                    int retCode = 0;
                    String result = task.getContent();
                    JSONObject json = null;

                    try {
                        json = new JSONObject(result);
                        retCode = json.getInt("result");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (null != callback) {
                        callback.onDeviceResult(VoiceTypesDef.EVENT_CODE_10_ALT, VoiceTypesDef.EVENT_CODE_10_ALT, retCode, result);
                    }

                    return 0;
                }
            });

            resetAuthStats();
            if (requestRet == VOICE_API_RES.API_RES_OK.getValue()) {
                res = true;
                LevelLog.debug(logTag, "send a group auth data:" + authUrl + " json:" + authJsonData);
            } else {
                res = false;
                LevelLog.error(logTag, "send a group auth data fail. return:" + requestRet);
            }

            return res;
        }

        private void resetAuthStats() {
            result = 0;
            startMillis = 0L;
            count = 0;
            tickSeconds = 0L;
            elapsed = 0;
        }
    }

    /**
     * Common report fields, refreshed from the current engine state each time a subclass builds a
     * report.
     */
    private class FeedbackBase {
        String proId = "";
        String uid = "";
        /**
         * Platform is always reported as 3, both here and after initBaseFields.
         */
        int platform = 3;
        String version = "";
        String cid = "";
        int gsid = 0;
        int chanId = 0;
        int net = 0;
        int retransmitCount = 0;
        String deviceBrand = "";
        String deviceModel = "";
        String systemName = "";
        String systemVersion = "";

        /**
         * Fails only when neither config is set. Otherwise it copies proId, the call ids and net
         * type saved by startCall, the build version and device details. It dereferences
         * mediaDeviceManager, which initEngine creates.
         */
        boolean initBaseFields(Context context) {
            if (engineConfig != null) {
                proId = engineConfig.getProId() == null ? "" : engineConfig.getProId();
            } else if (engineConfig2 != null) {
                proId = engineConfig2.getProId() == null ? "" : engineConfig2.getProId();
            } else {
                return false;
            }

            uid = VoiceEngine.this.userId;
            platform = 3;
            version = VoiceEngine.this.getCtrlParam(VoiceTypesDef.TASK_CODE_100, String.valueOf(200));
            cid = mediaDeviceManager.cid == null ? "" : mediaDeviceManager.cid;
            gsid = groupId;
            chanId = channelId;
            net = callMode;
            retransmitCount = VoiceEngine.this.retransmitCount;
            deviceBrand = mediaDeviceManager.device;
            deviceModel = Build.MODEL;
            systemName = mediaDeviceManager.system;
            systemVersion = mediaDeviceManager.systemVersion;


            return true;
        }

    }

    /**
     * Receives the finished TransferManager task for a feedback post; every implementation here
     * reads the server text from task.getContent().
     */
    public interface ResultCallback {
        int onResult(TransferTask task);
    }

    /**
     * EngineRecovery keeps, in order, every control param forwarded by setCtrlParam, and replays
     * them after stopCall has marked the engine as crashed.
     */
    private class EngineRecovery {
        private boolean crashed = false;
        private ArrayList<RecoveryEntry> entries;

        EngineRecovery() {
            if (entries == null) {
                entries = new ArrayList<RecoveryEntry>();
            }
        }

        private class RecoveryEntry {
            int key;
            String value;
        }

        /**
         * Appends without checking for duplicates, so the same code set twice is replayed twice in
         * the original order.
         */
        private void remember(int code, String value) {
            RecoveryEntry entry = new RecoveryEntry();
            entry.key = code;
            entry.value = value;
            entries.add(entry);
        }

        /**
         * Replays each entry with openChannel directly. It records nothing again, and it skips
         * every entry while the proxy is null. One failing entry does not stop the others.
         */
        private void restore() {
            for (RecoveryEntry e : entries) {
                if (null != engineService) {
                    try {
                        engineService.openChannel(e.key, e.value);
                        LevelLog.info(logTag, "崩溃还原设置" + e.key + "-" + e.value);
                    } catch (RemoteException e1) {
                        e1.printStackTrace();
                    }
                }

            }
        }

        private void markCrashed() {
            crashed = true;
        }

        /**
         * The flag is cleared before re-initialising, so each crash mark triggers one attempt.
         * initEngine builds a new EngineRecovery, and this old one then replays its entries and
         * reapplies the caller tag and mute state, passing channelId as the mute mode.
         */
        private void reinitIfCrashed(VoiceEventListener callback, VoiceEngineConfig engineConfig) {
            if (crashed) {
                LevelLog.info(logTag, "上次引擎崩溃，重新初始化。");
                crashed = false;
                initEngine(callback, engineConfig);
                restore();

                setCallerTag(callTag);
                setMuted(micMuted, channelId);
            }
        }

    }

    /**
     * 功能说明：定义DeviceStateListener,用户可监听底层服务启动或者停止状态<br>
     */
    public interface DeviceStateListener {
        /**
         * 功能描述：服务启动<br>
         *
         */
        void onServiceConnected();

        /**
         * 功能描述：服务停止<br>
         *
         */
        void onServiceDisconnected();
    }

    /**
     * 音频数据回调接口
     * @see VoiceEngine#startRecording(VoiceDataCallback, VoiceEngineExConfig)
     * @see VoiceEngine#stopRecording()
     */
    public interface VoiceDataCallback {
        /**
         * 功能描述：消息回调通知<br>
         *
         * @param msg  消息字符串
         */
        void onText(String msg);

        /**
         * 功能描述：音频数据回调通知<br>
         */
        void onFrame(int user,int frame, byte[] data,int len);

    }

    /**
     * Marker interface with no methods.
     */
    public interface EventListener {
    }

    /**
     * Fed by the binder adapter from createCallbackAdapter, by device notifications through
     * onMessage, and by feedback post results through onDeviceResult, whose first two arguments
     * carry the EVENT_CODE_*_ALT value of the report.
     */
    public interface VoiceEventListener {
        void onDetail(int type, int code, int springtimes, int state, String msg, String case_code);

        void onLevel(int gsid, int chanId, int userId, float level);

        void onArrays(int type, int[] talkers, float[] level ,int talingCount);

        /**
         * 功能描述：登录验证结果回调<br>
         */
        void onStatus(int gsid, int chanid);

        void onCode(int level, int type, int gsid);

        void onString(String msg);

        void onBytes(int gsid, int user, byte[] voice, int len);
        void onRawBytes(int user, byte[] voice, int len,int decibel);

        void onDeviceStatus(int gsid, int serial);

        /**
         * 功能描述：设备状态的消息回调<br>
         */
        void onMessage(int gsid, int serial, int memberNums, String msg);
        void onNotice(int type, int level,String msg);

        /**
         * 功能描述：反馈上报结果等消息回调<br>
         */
        void onDeviceResult(int level, int type, int gsid, String msg);



    }

    /**
     * Marker interface with no methods.
     */
    public interface DataSink {
    }


}
