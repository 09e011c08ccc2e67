/*
 * Bridges a Cocos2d-x game to the VoiceEngine audio SDK through static entry points. Most of them
 * log, check that the shared VoiceEngine instance exists and its service is bound, and return -1
 * (or an empty string) if not; otherwise they forward their arguments to one SDK call and return
 * its result. The required order starts with static_Bound, which fetches the singleton and starts
 * an asynchronous bind through initEngine; m_hasBounded becomes true only when the device listener
 * reports the connection, and callback is told through audioServiceConnected. After that,
 * static_Init configures the engine and switches the activity's volume stream, which
 * static_Release restores. static_StartCall and static_StopCall toggle callActive, which gates
 * phone-interrupt forwarding, and destroyEngine unbinds and drops the instance.
 */
package com.zallarix.voice;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.zallarix.audio.config.VoiceEngineExConfig;
import com.zallarix.audio.manager.VoiceEngine;
import com.zallarix.audio.manager.VoiceEngineCallParam;
import com.zallarix.audio.manager.VoiceEngineConfig;
import com.zallarix.audio.manager.VoiceTypesDef;
import com.zallarix.logging.TransferManager;

import java.io.File;

import org.evtevel.lib.Cocos2dxHelper;

/**
 * Every member is static and the only constructor is private, so the class works purely through
 * its static entry points and the shared fields below.
 */
public class VoiceEngineJava {
    /**
     * Prefix for Log.d messages and for the messages sent through Cocos2dxHelper.LogToEngine.
     */
    static String tag = "VoiceEngineJava: ";
    /**
     * Null until static_Bound or static_GetFileVersion fetches VoiceEngine.getInstance().
     * destroyEngine sets it back to null, so the next static_Bound fetches the instance again.
     * Every guarded entry point tests it together with m_hasBounded.
     */
    static VoiceEngine    clientManager = null;
    /**
     * Created when the class loads. It is passed to the SDK by static_Init and is also told about
     * service connection changes and forwarded phone interrupts.
     */
    static VoiceEngineCallBackImpl callback = new VoiceEngineCallBackImpl();

    /**
     * Set just before startCall, whatever that call returns. Cleared by static_StopCall and
     * destroyEngine. While it is false, static_onPhoneInterrupt drops every event.
     */
    static boolean callActive = false;
    /**
     * Written only by the device listener on connect or disconnect, and cleared by destroyEngine.
     * Guarded entry points refuse to act while it is false.
     */
    public static boolean m_hasBounded = false;  //是否已经绑定服务

    /**
     * -1 means no stream is saved. static_Init stores a stream after a successful engine init.
     * static_Release restores it and resets the field to -1, so a second release does not restore
     * it again.
     */
    private static int savedVolumeStream = -1;  //记录当前系统的音量类型，用来退出时恢复

    /**
     * Created on the first call to static_InitEx or static_ConvertDyaFormat and then shared by
     * both, so events from recording and format conversion reach the same object.
     */
    static VoiceEngineExCallBackImpl exCallBack = null;
    private VoiceEngineJava() {
    }


    /**
     * Expects clientManager to be set already; static_Bound fetches it before calling here, and
     * the method returns early otherwise. It installs the connection listener, starts phone-state
     * listening and then requests the bind. The bind finishes later, and m_hasBounded changes only
     * inside the listener.
     */
    public static void initEngine(Context context) {

        Cocos2dxHelper.nativeLogToEngine("VoiceEngineJava->initEngine!");

        if(clientManager == null) {
            Cocos2dxHelper.nativeLogToEngine("Java Error:VoiceEngineJava->initEngine mClientManager==null!");
            return;
        }


        // The listener is installed before bindService is called, so it is in place when the
        // connection result arrives. It mirrors the service state into m_hasBounded and passes the
        // same true/false value on to callback.
        clientManager.setDeviceListener(new VoiceEngine.DeviceStateListener() {
            @Override
            public void onServiceConnected() {
                Log.d(tag, "OnAudioServiceConnected");
                Cocos2dxHelper.nativeLogToEngine("VoiceEngineJava->initEngine:OnAudioServiceConnected!");
                // The flag is set before callback is notified, so any guarded entry point invoked
                // from within audioServiceConnected(true) already passes its bound check.
                m_hasBounded = true;
                if(null != callback){
                    callback.audioServiceConnected(true);
                }
            }

            @Override
            public void onServiceDisconnected() {
                Log.d(tag, "OnAudioServiceDisconnected");
                Cocos2dxHelper.nativeLogToEngine("VoiceEngineJava->initEngine:OnAudioServiceDisconnected!");
                // Once the service is lost, every method guarded by m_hasBounded returns -1 or an
                // empty string until onServiceConnected runs again.
                m_hasBounded = false;
                if(null != callback){
                    callback.audioServiceConnected(false);
                }
            }
        });

        PhoneInterruptListener.listenForPhoneState(context);
        clientManager.bindService(context);
    }


    /**
     * Acts only when the service is bound. If binding is still pending, the method returns without
     * unbinding and keeps clientManager. Otherwise it unbinds and clears the instance and both
     * flags, so every guarded call fails until static_Bound runs again.
     */
    public static void destroyEngine() {

        Cocos2dxHelper.nativeLogToEngine("VoiceEngineJava->destroyEngine!");

        if(clientManager == null || !m_hasBounded) {
            Cocos2dxHelper.nativeLogToEngine("Java Error:VoiceEngineJava->destroyEngine mClientManager==null or not bound!");
            return;
        }

        clientManager.unbindService();
        // With the reference dropped, the next static_Bound fetches VoiceEngine.getInstance()
        // afresh before binding.
        clientManager = null;
        m_hasBounded = false;
        callActive = false;
    }

    /**
     * Both log lines are written on every call. The phone state and the number argument reach
     * callback only while callActive is true, that is, between static_StartCall and
     * static_StopCall or destroyEngine.
     */
    public static void static_onPhoneInterrupt(int state, int incomingNumberInt) {
        Cocos2dxHelper.LogToEngine("static_rtOnPhoneInterrupt new start");
        Cocos2dxHelper.LogToEngine("static_rtOnPhoneInterrupt new end");
        if(null == callback || !callActive){
            return;
        }
        callback.ignoreStatus(state, incomingNumberInt);
    }

    /**
     * Entry point that starts the session. If the service is already bound, callback gets
     * audioServiceConnected(true) at once, the same signal as a fresh connection; otherwise
     * binding starts. It returns 0 in both cases, so 0 means only that the request went out; the
     * actual connection is reported later through the callback.
     */
    public static int static_Bound() {
        Cocos2dxHelper.nativeLogToEngine("VoiceEngineJava->static_Bound!");
        if(clientManager == null) {
            clientManager = VoiceEngine.getInstance();
        }

        if (m_hasBounded) {
            callback.audioServiceConnected(true);
            return 0;
        }
        // The application context is used, which outlives the current activity.
        initEngine(Cocos2dxHelper.getActivity().getApplicationContext());

        return 0;
    }

    /**
     * Copies the arguments into a VoiceEngineConfig and hands it to the SDK along with the shared
     * callback. The SDK's return code is passed back, and a result of 0 also switches the
     * activity's volume stream; -1 means the service is not bound.
     */
    public static int static_Init(int mode, String appKey, int networkType, int codec, int sampleRate, int bitrate,
                                  String logDir, int jitterMin, int jitterMax, int packetSize, int timeOut,
                                  int jitterBuffer, int heartBeat, int priority) {

        Cocos2dxHelper.nativeLogToEngine("VoiceEngineJava->static_Init!");

        if(clientManager == null || !m_hasBounded) {
            Cocos2dxHelper.nativeLogToEngine("Java Error:VoiceEngineJava->static_Init mClientManager==null or not bound!");
            return -1;
        }

        // The directory check only logs. A missing directory does not stop initialisation, and a
        // null logDir skips the check and goes into the config as null.
        if(logDir != null) {
            File dir = new File(logDir);
            if(!dir.exists() || !dir.isDirectory()) {
                Cocos2dxHelper.nativeLogToEngine("Java Error:VoiceEngineJava->static_Init logDir not exist!");
            }
        }

        // STREAM_MUSIC is set before the init call, so if the init fails the activity is left on
        // the music stream and nothing is saved for restoring.
        Cocos2dxHelper.getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);

        VoiceEngineConfig config = new VoiceEngineConfig();
        config.setMode(mode);
        config.setAppKey(appKey);
        config.setNetworkType(networkType);
        config.setCodec(codec);
        config.setSampleRate(sampleRate);
        config.setBitrate(bitrate);
        config.setLogDir(logDir);
        config.setJitterMin(jitterMin);
        config.setJitterMax(jitterMax);
        config.setPacketSize(packetSize);
        config.setTimeoutMs(10000);
        config.setJitterBuffer(jitterBuffer);
        config.setHeartbeatMs(2000);
        config.setPriority(priority);
        int initRet = clientManager.initEngine(callback, config);
        if(initRet==0){
            // Activity.getVolumeControlStream returns the stream last set, here STREAM_MUSIC from
            // just before the init. That is the value static_Release later restores. While the
            // engine runs, the hardware volume keys then act on the voice-call stream.
            savedVolumeStream = Cocos2dxHelper.getActivity().getVolumeControlStream();
            Cocos2dxHelper.getActivity().setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        }

        return initRet;
    }

    /**
     * Restores the saved volume stream at most once and then calls releaseEngine. The restore
     * happens before the SDK call and does not depend on its result.
     */
    public static int static_Release() {

        Cocos2dxHelper.nativeLogToEngine("VoiceEngineJava->static_Release!");

        if(clientManager == null || !m_hasBounded) {
            Cocos2dxHelper.nativeLogToEngine("Java Error:VoiceEngineJava->static_Release mClientManager==null or not bound!");
            return -1;
        }

        if(savedVolumeStream != -1){
            Cocos2dxHelper.getActivity().setVolumeControlStream(savedVolumeStream);
            savedVolumeStream = -1;
        }

        return clientManager.releaseEngine();
    }

    /**
     * Forwards to pauseCall without touching callActive, so phone interrupts are still forwarded
     * while the call is paused.
     */
    public static int static_Pause() {
        Cocos2dxHelper.nativeLogToEngine("VoiceEngineJava->static_Pause!");

        if(clientManager == null || !m_hasBounded) {
            Cocos2dxHelper.nativeLogToEngine("Java Error:VoiceEngineJava->static_Pause mClientManager==null or not bound!");
            return -1;
        }

        return clientManager.pauseCall();
    }

    /**
     * Mirrors static_Pause: it leaves callActive as it was and returns the SDK's code from
     * resumeCall.
     */
    public static int static_Resume() {
        Cocos2dxHelper.nativeLogToEngine("VoiceEngineJava->static_Resume!");

        if(clientManager == null || !m_hasBounded) {
            Cocos2dxHelper.nativeLogToEngine("Java Error:VoiceEngineJava->static_Resume mClientManager==null or not bound!");
            return -1;
        }

        return clientManager.resumeCall();
    }


    public static int static_SetVoiceChangeMode(int mode) {
        Cocos2dxHelper.LogToEngine(tag + "static_SetVoiceChangeMode " + mode);

        return -1;
    }

    public static int static_SetUserPlayDelay(int uid, int isup, int value) {
        Cocos2dxHelper.LogToEngine(tag + "static_SetUserPlayDelay " + uid + isup + value);

        return -1;
    }

    /**
     * 重置编解码参数，三个参数以空格拼接后传给SDK
     */
    public static int static_SetCodecReset(int nID, int ulParam, int type) {
        // The three integers are joined with single spaces and sent under TASK_CODE_105; for
        // example nID 3, ulParam 16000 and type 1 give "3 16000 1".
        Cocos2dxHelper.nativeLogToEngine("VoiceEngineJava->static_SetCodecReset!");

        if(clientManager == null || !m_hasBounded) {
            Cocos2dxHelper.nativeLogToEngine("Java Error:VoiceEngineJava->static_SetCodecReset mClientManager==null or not bound!");
            return -1;
        }

        return clientManager.setCtrlParam(VoiceTypesDef.TASK_CODE_105, String.valueOf(nID) + " " + String.valueOf(ulParam) + " " + String.valueOf(type));
    }

    /**
     * 设置SDK控制参数
     */
    public static int static_SetControl(String params) {
        // The params string is passed verbatim under CODE_9999, the same code static_GetControl
        // reads with.
        Cocos2dxHelper.nativeLogToEngine("VoiceEngineJava->static_SetControl!");

        if(clientManager == null || !m_hasBounded) {
            Cocos2dxHelper.nativeLogToEngine("Java Error:VoiceEngineJava->static_SetControl mClientManager==null or not bound!");
            return -1;
        }

        return clientManager.setCtrlParam(VoiceTypesDef.CODE_9999, params);
    }

    /**
     * Unlike the setter, it writes no entry log. When the service is not bound it returns an empty
     * string, which callers cannot tell apart from an empty SDK reply.
     */
    public static String static_GetControl(String params) {


        if(clientManager == null || !m_hasBounded) {
            Cocos2dxHelper.nativeLogToEngine("Java Error:VoiceEngineJava->static_GetControl mClientManager==null or not bound!");
            return "";
        }

        return clientManager.getCtrlParam(VoiceTypesDef.CODE_9999, params);
    }

    /**
     * 开启或者关闭外放
     * mode = 0 听筒
     * 其他值 外放
     * */
    public static int static_SetSwitchSpeaker(int mode){
        Cocos2dxHelper.nativeLogToEngine("VoiceEngineJava->static_SetSwitchSpeaker mode:" + mode);

        if(clientManager == null || !m_hasBounded) {
            Cocos2dxHelper.nativeLogToEngine("Java Error:VoiceEngineJava->static_SetSwitchSpeaker mClientManager==null or not bound!");
            return -1;
        }

        // Mode 0 selects the earpiece label and any other value, such as 1 or -1, selects the
        // speaker label. The label goes to the SDK as text under EVENT_CODE_24.
        String strMode = mode == 0 ? "听筒" : "扬声器";
        return clientManager.setCtrlParam(VoiceTypesDef.EVENT_CODE_24, strMode);
    }


    /**
     * 获取当前播放时间戳
     *
     * @param uid  用户ID
     * @return 返回-1表示失败，其他值成功
     */
    public static int static_GetPlayTimestamp(int uid, int type) {
        // Queries TASK_CODE_103 with "uid type"; uid 1001 and type 0 give "1001 0". The reply is
        // parsed as a decimal int, and Integer.parseInt throws NumberFormatException on an empty
        // or non-numeric reply, which reaches the caller.
        if(clientManager == null || !m_hasBounded) {
            Cocos2dxHelper.nativeLogToEngine("Java Error:VoiceEngineJava->static_GetPlayTimestamp mClientManager==null or not bound!");
            return -1;
        }

        return Integer.parseInt(clientManager.getCtrlParam(VoiceTypesDef.TASK_CODE_103, String.valueOf(uid) + " " + String.valueOf(type)));
    }

    public static int static_GetAudioPktState(int uid) {
        // Same pattern as static_GetPlayTimestamp, but under TASK_CODE_106 with the uid alone as
        // the query. A non-numeric reply makes Integer.parseInt throw.
        if(clientManager == null || !m_hasBounded) {
            Cocos2dxHelper.nativeLogToEngine("Java Error:VoiceEngineJava->static_GetAudioPktState mClientManager==null or not bound!");
            return -1;
        }

        return Integer.parseInt(clientManager.getCtrlParam(VoiceTypesDef.TASK_CODE_106, String.valueOf(uid)));
    }

    /**
     * The TASK_CODE_107 reply is returned as the raw string without parsing, and an empty string
     * is returned when the service is not bound.
     */
    public static String static_GetHeartBeatState(int uid) {
        if(clientManager == null || !m_hasBounded) {
            Cocos2dxHelper.nativeLogToEngine("Java Error:VoiceEngineJava->static_GetHeartBeatState mClientManager==null or not bound!");
            return "";
        }

        return clientManager.getCtrlParam(VoiceTypesDef.TASK_CODE_107, String.valueOf(uid));
    }

    /**
     * Apart from static_Bound, this is the only method that fetches the instance itself. It skips
     * the bound check, so it can run before binding finishes; the query goes under TASK_CODE_100
     * with the fixed argument "200".
     */
    public static String static_GetFileVersion() {
        if(clientManager == null) {
            clientManager = VoiceEngine.getInstance();
        }
        Cocos2dxHelper.nativeLogToEngine("VoiceEngineJava->static_GetFileVersion!");
        return clientManager.getCtrlParam(VoiceTypesDef.TASK_CODE_100, String.valueOf(200));
    }

    /**
     * 发起通话
     *
     * @param callType   呼叫方式
     * @param mediaType  媒体类型
     * @param srctid     自己的id
     * @param dsttid     通话对象的id
     * @param appKey    对应的appKey
     * @param token      鉴权token
     * @param timeout    超时
     * @return 失败返回-1
     */
    public static int static_StartCall(int callType, int mediaType, int srctid,
                                       int dsttid, String appKey, String token, int timeout,
                                       int frameSize, int codec,
                                       String ip, int port, String channelid, int flag) {
        // Copies all thirteen arguments into a VoiceEngineCallParam; srctid becomes the local id
        // and dsttid the remote id.
        Cocos2dxHelper.nativeLogToEngine("VoiceEngineJava->static_StartCall!");
        if(clientManager == null || !m_hasBounded) {
            Cocos2dxHelper.nativeLogToEngine("Java Error:VoiceEngineJava->static_StartCall mClientManager==null or not bound!");
            return -1;
        }

        VoiceEngineCallParam param = new VoiceEngineCallParam();
        param.setCallType(callType);
        param.setMediaType(mediaType);
        param.setLocalId(srctid);
        param.setRemoteId(dsttid);
        param.setAppKey(appKey);
        param.setToken(token);
        param.setTimeout(timeout);
        param.setFrameSize(frameSize);
        param.setCodec(codec);
        param.setIp(ip);
        param.setPort(port);
        param.setChannelId(channelid);
        param.setFlags(flag);

        // callActive is raised before the SDK call and stays true even if startCall reports
        // failure, until static_StopCall or destroyEngine clears it.
        callActive = true;
        return clientManager.startCall(param);
    }

    /**
     * 结束通话
     *
     * @param type
     * @return 失败返回-1
     */
    public static int static_StopCall(int type) {
        Cocos2dxHelper.nativeLogToEngine("VoiceEngineJava->static_StopCall channel:" + type);

        if(clientManager == null || !m_hasBounded) {
            Cocos2dxHelper.nativeLogToEngine("Java Error:VoiceEngineJava->static_StopCall mClientManager==null or not bound!");
            return -1;
        }

        // Cleared before stopCall, so phone interrupts stop being forwarded whatever stopCall
        // returns.
        callActive = false;
        return clientManager.stopCall(type);
    }

    /**
     * 设置麦克风开关
     *
     * @param enable
     * @return 失败返回-1
     */
    public static int static_EnableMic(int enable) {
        Cocos2dxHelper.nativeLogToEngine("VoiceEngineJava->static_EnableMic enable:" + enable);

        if(clientManager == null || !m_hasBounded) {
            Cocos2dxHelper.nativeLogToEngine("Java Error:VoiceEngineJava->static_EnableMic mClientManager==null or not bound!");
            return -1;
        }

        // enable 0 becomes false and any nonzero value becomes true, so 1 and -5 both give true.
        // The trailing 0 is a fixed argument.
        return clientManager.setMuted(enable == 0? false : true, 0);
    }

    /**
     * 设置播放某个音频流，针对多人通讯
     *
     * @param enable
     * @param uid
     * @return 失败返回-1
     */
    public static int static_EnablePlay(int enable, int uid) {
        Cocos2dxHelper.nativeLogToEngine("VoiceEngineJava->static_EnablePlay!");

        if(clientManager == null || !m_hasBounded) {
            Cocos2dxHelper.nativeLogToEngine("Java Error:VoiceEngineJava->static_EnablePlay mClientManager==null or not bound!");
            return -1;
        }

        // Same 0-to-false, nonzero-to-true mapping as static_EnableMic, applied to the stream of
        // the given uid.
        return clientManager.setMutedWithId(enable == 0? false : true, uid, 0);
    }

    /**
     * 调节某一个流的播放音量
     *
     * @param volumePercent    音量大小，百分比
     * @param uid              用户id
     * @return 失败返回-1
     */
    public static int static_AdjustPlayerVol(int volumePercent, int uid) {
        Cocos2dxHelper.nativeLogToEngine("VoiceEngineJava->static_AdjustPlayerVol!");

        if(clientManager == null || !m_hasBounded) {
            Cocos2dxHelper.nativeLogToEngine("Java Error:VoiceEngineJava->static_AdjustPlayerVol mClientManager==null or not bound!");
            return -1;
        }

        // The float divisor keeps the fraction: 80 becomes 0.8F, whereas the integer expression 80
        // / 100 would give 0.
        return clientManager.setCaptureGain(volumePercent / 100.0F, uid, 0);
    }

    /**
     * 调节麦克风的音量
     *
     * @param volumePercent	音量大小，百分比
     * @return 失败返回-1
     */
    public static int static_AdjustMicVol(int volumePercent) {
        Cocos2dxHelper.nativeLogToEngine("VoiceEngineJava->static_AdjustMicVol!");

        if(clientManager == null || !m_hasBounded) {
            Cocos2dxHelper.nativeLogToEngine("Java Error:VoiceEngineJava->static_AdjustMicVol mClientManager==null or not bound!");
            return -1;
        }

        // Same percent-to-fraction conversion with no clamping, so 150 becomes 1.5F and negative
        // percents pass through as negative gains.
        return clientManager.setPlaybackGain(volumePercent / 100.0F, 0);
    }

    /**
     * 获取说话者信息
     *
     * @return 失败返回空字符串
     */
    public static String  static_QuerySpeakers(int type) {

        if(clientManager == null || !m_hasBounded) {
            Cocos2dxHelper.nativeLogToEngine("Java Error:VoiceEngineJava->static_QuerySpeakers mClientManager==null or not bound!");
            return "";
        }

        return clientManager.getStringStat(type);
    }


    /**
     * 获取麦克风的音量大小
     *
     * @return 音量大小,返回-1表示失败
     */
    public static int static_GetMicVolLevel() {
        if(clientManager == null || !m_hasBounded) {
            Cocos2dxHelper.nativeLogToEngine("Java Error:VoiceEngineJava->static_GetMicVolLevel mClientManager==null or not bound!");
            return -1;
        }

        // The float stat at index 0 is scaled to a percent, and the int cast truncates toward
        // zero: 0.456F becomes 45.6, which becomes 45.
        return (int)(100 * clientManager.getFloatStat(0));
    }

    /**
     * 开始发送录音数据
     *
     * @param level 百分比
     * @return 失败返回-1
     */
    public static int static_StartRecordData(int level) {

        Cocos2dxHelper.nativeLogToEngine("VoiceEngineJava->static_StartRecordData!");

        if(clientManager == null || !m_hasBounded) {
            Cocos2dxHelper.nativeLogToEngine("Java Error:VoiceEngineJava->static_StartRecordData mClientManager==null or not bound!");
            return -1;
        }

        // The percent is converted to a fraction before the SDK call, so 25 becomes 0.25F.
        return clientManager.setRate(level / 100.0F);
    }

    /**
     * 停止发送录音数据
     *
     * @return 失败返回-1
     */
    public static int static_StopRecordData() {

        Cocos2dxHelper.nativeLogToEngine("VoiceEngineJava->static_StopRecordData!");

        if(clientManager == null || !m_hasBounded) {
            Cocos2dxHelper.nativeLogToEngine("Java Error:VoiceEngineJava->static_StopRecordData mClientManager==null or not bound!");
            return -1;
        }

        return clientManager.getVersion();
    }

    /**
     * 开始通话录音
     *
     * @return 失败返回-1
     */
    public static int static_StartRecordCall( int recordtype,  String filename,  int recordenable, int record_format) {

        Cocos2dxHelper.LogToEngine(tag + "static_StartRecordCall");

        if(clientManager == null || !m_hasBounded) {
            Cocos2dxHelper.nativeLogToEngine("Java Error:VoiceEngineJava->static_StartRecordCall mClientManager==null or not bound!");
            return -1;
        }

        // The four arguments are forwarded unchanged and in the same order.
        return clientManager.setNumericOption( recordtype, filename,  recordenable, record_format);
    }
    /**
     * 停止通话录音
     *
     * @return 失败返回-1
     */
    public static int static_StopRecordCall(int recordtype) {

        Cocos2dxHelper.nativeLogToEngine("VoiceEngineJava->static_StopRecordCall!");

        if(clientManager == null || !m_hasBounded) {
            Cocos2dxHelper.nativeLogToEngine("Java Error:VoiceEngineJava->static_StopRecordCall mClientManager==null or not bound!");
            return -1;
        }

        return clientManager.setIntOption(recordtype);
    }

    /**
     * 初始化录音
     *
     * @param mode        工作模式
     * @param appKey    对应的appKey
     * @param serverUrl  录音服务器
     * @param certDBPath 证书路径
     * @param token      鉴权token
     * @param channel    频道
     * @param uid        uid
     * @return 失败返回-1
     */
    public static int static_InitEx(int mode, String appKey, String serverUrl, String certDBPath,
                                    String token, int channel, int uid) {
        // Builds a VoiceEngineExConfig from the arguments and starts it with the shared
        // exCallBack. The SDK's code is returned, or -1 when the service is not bound.
        Cocos2dxHelper.nativeLogToEngine("VoiceEngineJava->static_InitEx!");

        if(clientManager == null || !m_hasBounded) {
            Cocos2dxHelper.nativeLogToEngine("Java Error:VoiceEngineJava->static_InitEx mClientManager==null or not bound!");
            return -1;
        }

        VoiceEngineExConfig config = new VoiceEngineExConfig();
        config.setMode(mode);
        config.setAppKey(appKey);
        config.setServerUrl(serverUrl);
        config.setCertPath(certDBPath);
        config.setToken(token);
        config.setPort(channel);
        config.setTimeoutMs(uid);

        // The callback is created only if neither this method nor static_ConvertDyaFormat has made
        // it yet. Later calls reuse it.
        if (exCallBack == null)
            exCallBack = new VoiceEngineExCallBackImpl();
        return clientManager.startRecording(exCallBack, config);
    }

    /**
     * 释放录音引擎
     *
     * @return 失败返回-1
     */
    public static int static_ReleaseEx() {

        Cocos2dxHelper.nativeLogToEngine("VoiceEngineJava->static_ReleaseEx!");

        if(clientManager == null || !m_hasBounded) {
            Cocos2dxHelper.nativeLogToEngine("Java Error:VoiceEngineJava->static_ReleaseEx mClientManager==null or not bound!");
            return -1;
        }

        // exCallBack is kept after stopping, so a later static_InitEx reuses the same object.
        return clientManager.stopRecording();
    }


    /**
     * 开始录音
     *
     * @param transtype     传播类型
     * @param maxRecordTime 最长录音时间
     * @return              失败返回-1
     */
    public static int static_RecordAudio(int transtype, int maxRecordTime ) {
        Cocos2dxHelper.nativeLogToEngine("VoiceEngineJava->static_RecordAudio!");

        if(clientManager == null || !m_hasBounded) {
            Cocos2dxHelper.nativeLogToEngine("Java Error:VoiceEngineJava->static_RecordAudio mClientManager==null or not bound!");
            return -1;
        }

        return clientManager.startPlaybackDevice(transtype, maxRecordTime );
    }

    /**
     * 开启语音转码
     *
     * @param language 	语言
     * @return			失败返回-1
     */
    public static int static_StartTranscribe(String language) {
        // Both the entry message and the failure message here go through nativeLogErrToEngine
        // rather than nativeLogToEngine.
        Cocos2dxHelper.nativeLogErrToEngine("VoiceEngineJava->static_StartTranscribe!");

        if(clientManager == null || !m_hasBounded) {
            Cocos2dxHelper.nativeLogErrToEngine("Java Error:VoiceEngineJava->static_StartTranscribe mClientManager==null or not bound!");
            return -1;
        }

        return clientManager.setFileTag(language);
    }

    /**
     * 停止语音转码
     * @return			失败返回-1
     */
    public static int static_StopTranscribe() {
        Cocos2dxHelper.nativeLogToEngine("VoiceEngineJava->static_StopTranscribe!");

        if(clientManager == null || !m_hasBounded) {
            // The entry message uses the normal log, while the failure message uses the error log,
            // as in static_StartTranscribe.
            Cocos2dxHelper.nativeLogErrToEngine("Java Error:VoiceEngineJava->static_StopTranscribe mClientManager==null or not bound!");
            return -1;
        }

        return clientManager.getRecordState();
    }

    /**
     * 是否正在录音
     * @return	-1		失败
     */
    public static int static_IsAudioRecording() {

        // Like the other query-style methods, it writes no entry log and only logs when the guard
        // fails.
        if(clientManager == null || !m_hasBounded) {
            Cocos2dxHelper.nativeLogToEngine("Java Error:VoiceEngineJava->static_IsAudioRecording mClientManager==null or not bound!");
            return -1;
        }

        return clientManager.getFrameCount();
    }

    /**
     * 停止录音
     * @return 			结果码与文本，以;分隔，失败时为"-1;"
     */
    public static String static_StopRecordAudio() {
        Cocos2dxHelper.nativeLogToEngine("VoiceEngineJava->static_StopRecordAudio!");

        if(clientManager == null || !m_hasBounded) {
            Cocos2dxHelper.nativeLogToEngine("Java Error:VoiceEngineJava->static_StopRecordAudio mClientManager==null or not bound!");
            return "-1;";
        }

        // readLog fills the builder and returns a code. The result is "code;text", for example
        // "0;hello" or "0;" when the text is empty. The guard's "-1;" keeps the same shape, so
        // callers can split at the first semicolon.
        StringBuilder text = new StringBuilder();
        int ret = clientManager.readLog(text);
        return  ret + ";" + text.toString();
    }


    /**
     * 开始播放
     *
     * @param filename    文件名称
     * @param format   文件格式
     * @param extendedInfo 扩展信息
     * @return 失败返回-1
     */
    public static int static_PlayAudio(String filename, int format, String extendedInfo) {
        Cocos2dxHelper.nativeLogToEngine("VoiceEngineJava->static_PlayAudio!");

        if(clientManager == null || !m_hasBounded) {
            Cocos2dxHelper.nativeLogToEngine("Java Error:VoiceEngineJava->static_PlayAudio mClientManager==null or not bound!");
            return -1;
        }

        // The file name, format and extended info are forwarded unchanged; the SDK's code is
        // returned.
        return clientManager.playAudio(filename, format, extendedInfo);
    }


    /**
     * 暂停/恢复播放语音
     *
     * @param filename          语音文件名
     * @param isPause                true: 暂停
     *                                        false:恢复
     * @return         失败返回-1
     */
    public static int static_PausePlayAudio(String filename, boolean isPause) {
        Cocos2dxHelper.nativeLogToEngine("VoiceEngineJava->static_PausePlayAudio!");

        if(clientManager == null || !m_hasBounded) {
            Cocos2dxHelper.nativeLogToEngine("Java Error:VoiceEngineJava->static_PausePlayAudio mClientManager==null or not bound!");
            return -1;
        }

        // isPause goes through as given: true pauses and false resumes, following the method's own
        // description.
        return clientManager.playFile(filename, isPause);
    }

    /**
     * 停止播放语音
     *
     * @param filename                语音文件名
     * @return         失败返回-1
     */
    public static int static_StopPlayAudio(String filename) {
        Cocos2dxHelper.nativeLogToEngine("VoiceEngineJava->static_StopPlayAudio!");

        if(clientManager == null || !m_hasBounded) {
            Cocos2dxHelper.nativeLogToEngine("Java Error:VoiceEngineJava->static_StopPlayAudio mClientManager==null or not bound!");
            return -1;
        }

        return clientManager.stopPlayAudio(filename);
    }

    /**
     * 是否正在播放语音
     *
     * @param path   播放文件名
     * @return           失败返回-1
     */
    public static int static_IsAudioPlaying(String path) {

        if(clientManager == null || !m_hasBounded) {
            Cocos2dxHelper.nativeLogToEngine("Java Error:VoiceEngineJava->static_IsAudioPlaying mClientManager==null or not bound!");
            return -1;
        }

        return clientManager.pausePlay(path);
    }


    /**
     * 获取语音文件总时长
     *
     * @param filename   语音文件名
     * @return           失败返回-1
     */
    public static int static_AudioDuration(String filename) {
        Cocos2dxHelper.nativeLogToEngine("VoiceEngineJava->static_AudioDuration!");

        if(clientManager == null || !m_hasBounded) {
            Cocos2dxHelper.nativeLogToEngine("Java Error:VoiceEngineJava->static_AudioDuration mClientManager==null or not bound!");
            return -1;
        }

        return clientManager.getAudioDuration(filename);
    }

    /**
     * 获取播放位置
     *
     * @param filename   音频文件名
     * @return           失败返回-1
     */
    public static int static_GetAudioPlayPos(String filename) {
        Cocos2dxHelper.nativeLogToEngine("VoiceEngineJava->static_GetAudioPlayPos!");

        if(clientManager == null || !m_hasBounded) {
            Cocos2dxHelper.nativeLogToEngine("Java Error:VoiceEngineJava->static_GetAudioPlayPos mClientManager==null or not bound!");
            return -1;
        }

        return clientManager.resumePlay(filename);
    }

    /**
     * 设置播放时间
     *
     * @param filename   音频文件名
     * @param milSec     播放时间,单位毫秒
     * @return           失败返回-1
     */
    public static int static_SetAudioPlayPos(String filename, int milSec) {
        Cocos2dxHelper.nativeLogToEngine("VoiceEngineJava->static_SetAudioPlayPos!");

        if(clientManager == null || !m_hasBounded) {
            Cocos2dxHelper.nativeLogToEngine("Java Error:VoiceEngineJava->static_SetAudioPlayPos mClientManager==null or not bound!");
            return -1;
        }

        return clientManager.setFileVolume(filename, milSec);
    }

    /**
     * 获取当前播放的音量
     *
     * @param filename   音频文件名
     * @param vol
     * @return           失败返回-1
     */
    public static float static_PlayAudioVolume(String filename, int vol) {
        Cocos2dxHelper.nativeLogToEngine("VoiceEngineJava->static_PlayAudioVolume!");

        if(clientManager == null || !m_hasBounded) {
            Cocos2dxHelper.nativeLogToEngine("Java Error:VoiceEngineJava->static_PlayAudioVolume mClientManager==null or not bound!");
            // The int literal -1 is widened to -1.0F because the method returns a float.
            return -1;
        }

        return clientManager.getFileLevel(filename, vol);
    }

    /**
     * 调整播放音量
     *
     * @param vol        音量
     * @return           失败返回-1
     */
    public static int static_AdjustAudioPlayVol(float vol) {
        Cocos2dxHelper.nativeLogToEngine("VoiceEngineJava->static_AdjustAudioPlayVol!");

        if(clientManager == null || !m_hasBounded) {
            Cocos2dxHelper.nativeLogToEngine("Java Error:VoiceEngineJava->static_AdjustAudioPlayVol mClientManager==null or not bound!");
            return -1;
        }

        // The float volume is forwarded unchanged, with no range check here.
        return clientManager.setBitrate( vol);
    }


    /**
     * 获取当前录音音量
     *
     * @return           失败返回-1
     */
    public static float static_RecordAudioVolume(int vol) {
        Cocos2dxHelper.nativeLogToEngine("VoiceEngineJava->static_RecordAudioVolume!");

        if(clientManager == null || !m_hasBounded) {
            Cocos2dxHelper.nativeLogToEngine("Java Error:VoiceEngineJava->static_RecordAudioVolume mClientManager==null or not bound!");
            // As in static_PlayAudioVolume, the failure value is returned as -1.0F.
            return -1;
        }

        return clientManager.getLevel(vol);
    }

    /**
     * 调整录音音量
     *
     * @param vol           音量
     */
    public static int static_AdjustAudioRecordVol(float vol) {
        Cocos2dxHelper.nativeLogToEngine("VoiceEngineJava->static_AdjustAudioRecordVol!");

        if(clientManager == null || !m_hasBounded) {
            Cocos2dxHelper.nativeLogToEngine("Java Error:VoiceEngineJava->static_AdjustAudioRecordVol mClientManager==null or not bound!");
            return -1;
        }

        // The float volume is passed through as given; a result of -1 from the guard means the
        // service is not bound.
        return clientManager.setSpeed(vol);
    }

    /**
     * 边录音边播放
     *
     * @return 失败返回-1
     */
    public static int static_RecordAndPlay() {
        Cocos2dxHelper.nativeLogToEngine("VoiceEngineJava->static_RecordAndPlay!");

        if(clientManager == null || !m_hasBounded) {
            Cocos2dxHelper.nativeLogToEngine("Java Error:VoiceEngineJava->static_RecordAndPlay mClientManager==null or not bound!");
            return -1;
        }

        return clientManager.getEngineMode();
    }

    /**
     * 停止录音时播放
     *
     * @return 失败返回-1
     */
    public static int static_StopRecordPlay() {
        Cocos2dxHelper.nativeLogToEngine("VoiceEngineJava->static_StopRecordPlay!");

        if(clientManager == null || !m_hasBounded) {
            Cocos2dxHelper.nativeLogToEngine("Java Error:VoiceEngineJava->static_StopRecordPlay mClientManager==null or not bound!");
            return -1;
        }

        return clientManager.getChannelStatus();
    }

    /**
     * 是否正在边录音边播放
     *
     * @return 失败返回-1
     */
    public static int static_IsAudioRecordAndPlaying() {
        Cocos2dxHelper.nativeLogToEngine("VoiceEngineJava->static_IsAudioRecordAndPlaying!");

        if(clientManager == null || !m_hasBounded) {
            Cocos2dxHelper.nativeLogToEngine("Java Error:VoiceEngineJava->static_IsAudioRecordAndPlaying mClientManager==null or not bound!");
            return -1;
        }

        return clientManager.getPacketStatus();
    }

    /**
     * 播放语音文件
     *
     * @param filename 文件名
     * @param type
     * @return 失败返回-1
     */
    public static int static_PlayAudioFromFile(String filename, int type) {
        Cocos2dxHelper.nativeLogToEngine("VoiceEngineJava->static_PlayAudioFromFile!");

        if(clientManager == null || !m_hasBounded) {
            Cocos2dxHelper.nativeLogToEngine("Java Error:VoiceEngineJava->static_PlayAudioFromFile mClientManager==null or not bound!");
            return -1;
        }

        return clientManager.setFileFlag(filename, type);
    }


    /**
     *  下载语音文件
     *
     * @param type      请求类型
     * @param key 		区别标识符
     * @param fileesid    文件对应esid
     * @return          失败返回-1
     */
    public static int static_DownloadAudio(int type, int key, String fileesid) {
        Cocos2dxHelper.nativeLogToEngine("VoiceEngineJava->static_DownloadAudio!");

        if(clientManager == null || !m_hasBounded) {
            Cocos2dxHelper.nativeLogToEngine("Java Error:VoiceEngineJava->static_DownloadAudio mClientManager==null or not bound!");
            return -1;
        }

        // The type, key and file id are forwarded unchanged. The transfer result is later
        // collected by static_PollLoadTask.
        return clientManager.downloadFile(type, key, fileesid);
    }


    /**
     * 上传文件到服务器
     *
     * @param type      文件类型
     * @param filename 文件名称
     * @param appid    appid
     * @param mid	   vid
     * @param eid      vid对应的eid
     * @return          失败返回-1
     */
    public static int static_UploadAudio(int type, String filename, int appid, String mid, String eid) {
        Cocos2dxHelper.nativeLogToEngine("VoiceEngineJava->static_UploadAudio!");

        if(clientManager == null || !m_hasBounded) {
            Cocos2dxHelper.nativeLogToEngine("Java Error:VoiceEngineJava->static_UploadAudio mClientManager==null or not bound!");
            return -1;
        }

        // Returns the SDK's code for the upload request. The upload's own outcome is later
        // collected by static_PollLoadTask.
        return clientManager.uploadFile(type, filename, appid, eid, mid);
    }



    /**
     * 取出一个上传/下载任务的结果并回传给native层
     *
     * @return 失败返回-1
     */
    public static int static_PollLoadTask() {
        // Takes one transfer task from the manager and hands its type, id, result code and content
        // to the native callback during this call. It returns 0 once the task has been handed
        // over, whatever the task's own result code, so the outcome reaches native code only
        // through the callback.
        Cocos2dxHelper.nativeLogToEngine("VoiceEngineJava->PollLoadTask!");

        if(clientManager == null || !m_hasBounded) {
            Cocos2dxHelper.nativeLogToEngine("Java Error:VoiceEngineJava->PollLoadTask mClientManager==null or not bound!");
            return -1;
        }

        TransferManager.TransferTask task = clientManager.getHttpClient();
        nativePollLoadTaskCallback(task.getType(), task.getId(), task.getResultCode(), task.getContent());
        return 0;
    }


    /**
     * 音频dya格式转换
     *
     * @param path 	文件路径
     * @param appid appid
     * @param targeturl    目标地址
     * @param sampleRate	   采样率
     * @param bitrate      码率
     * @return     -1为失败
     */
    public static int static_ConvertDyaFormat(String path, int appid, String targeturl, int sampleRate, int bitrate) {
        Cocos2dxHelper.nativeLogToEngine("VoiceEngineJava->static_ConvertDyaFormat!");

        if(clientManager == null || !m_hasBounded) {
            Cocos2dxHelper.nativeLogToEngine("Java Error:VoiceEngineJava->static_ConvertDyaFormat mClientManager==null or not bound!");
            return -1;
        }

        // Shares exCallBack with static_InitEx and creates it here if no recording session has
        // done so yet, so conversion events reach the same object.
        if (exCallBack == null)
            exCallBack = new VoiceEngineExCallBackImpl();
        return clientManager.convertFormat(path, appid, targeturl, sampleRate, bitrate, exCallBack);
    }

    /**
     * 开始语音回声功能
     *
     * @param username
     * @return          失败返回-1
     */
    public static int static_StartAudioEcho( String username) {

        Cocos2dxHelper.nativeLogToEngine("VoiceEngineJava->static_StartAudioEcho!");

        if(clientManager == null || !m_hasBounded) {
            Cocos2dxHelper.nativeLogToEngine("Java Error:VoiceEngineJava->static_StartAudioEcho mClientManager==null or not bound!");
            return -1;
        }

        // The user name string is forwarded unchanged, and the SDK's code is returned.
        return clientManager.setCallerTag( username);
    }

    /**
     * 获取回声测试结果
     *
     * @return          失败返回空字符串
     */
    public static String static_GetEchoResult() {

        Cocos2dxHelper.nativeLogToEngine("VoiceEngineJava->static_GetEchoResult!");

        if(clientManager == null || !m_hasBounded) {
            Cocos2dxHelper.nativeLogToEngine("Java Error:VoiceEngineJava->static_GetEchoResult mClientManager==null or not bound!");
            return "";
        }

        // Returns an empty string when the service is not bound, which callers cannot tell apart
        // from an empty result.
        return clientManager.getDeviceName();
    }


    /**
     * 停止回声测试
     *
     * @return          失败返回-1
     */
    public static int static_StopAudioEcho() {

        Cocos2dxHelper.nativeLogToEngine("VoiceEngineJava->static_StopAudioEcho!");

        if(clientManager == null || !m_hasBounded) {
            Cocos2dxHelper.nativeLogToEngine("Java Error:VoiceEngineJava->static_StopAudioEcho mClientManager==null or not bound!");
            return -1;
        }

        return clientManager.getEngineState();
    }

    /**
     * 在通信途中插入其他音频文件
     *
     * @param settingkey      设置关键字
     * @param type	语音文件类型
     * @param loop	是否循环播放
     * @param filepath	插入语音文件路径
     * @return	失败返回-1
     */
    public static int static_SetAudioMix(int settingkey, int type, int loop, String filepath) {

        Cocos2dxHelper.nativeLogToEngine("VoiceEngineJava->static_SetAudioMix!");

        if(clientManager == null || !m_hasBounded) {
            Cocos2dxHelper.nativeLogToEngine("Java Error:VoiceEngineJava->static_SetAudioMix mClientManager==null or not bound!");
            return -1;
        }

        // The four arguments are forwarded unchanged and in order; loop and type stay plain
        // integers.
        return clientManager.sendData(settingkey, type, loop, filepath );
    }

    /**
   * 获取混音状态
   *
   * @param flag
   * @return	失败返回-1
   */
     public static int static_GetAudioMixState(int flag) {

        Cocos2dxHelper.nativeLogToEngine("VoiceEngineJava->static_GetAudioMixState!");

        if(clientManager == null || !m_hasBounded) {
            Cocos2dxHelper.nativeLogToEngine("Java Error:VoiceEngineJava->static_GetAudioMixState mClientManager==null or not bound!");
            return -1;
        }

        // The flag is forwarded unchanged, and the SDK's return value is passed back as the state.
        return clientManager.setLevel(flag);
    }

    /**
     * Implemented in native code and bound through JNI; static_PollLoadTask is its only caller
     * here. If no native implementation is registered when it is called, the JVM throws
     * UnsatisfiedLinkError.
     */
    private static native void nativePollLoadTaskCallback(int type, int id, int code, String errminfo);

}
