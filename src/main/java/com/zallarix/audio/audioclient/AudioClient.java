/*
 * Bridges an Android app to a native voice engine that is loaded once when the class initializes.
 * Public methods forward calls, configs and call parameters to native methods; the native side
 * reports back through the private fromJni methods, which pass each event to whichever listener
 * has been registered. The init methods and initEx run detectModetype first, which picks an audio
 * mode for the device and applies it. Both init methods then prepare the log and crash directories
 * and send device properties through setCtrlParam. release and releaseEx put the former mode back
 * before shutting the engine down.
 */
package com.zallarix.audio.audioclient;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.zallarix.audio.listener.VoiceEngineExListener;
import com.zallarix.audio.manager.VoiceEngineCallParam;
import com.zallarix.audio.manager.VoiceEngineCallParam2;
import com.zallarix.audio.manager.VoiceEngineConfig;
import com.zallarix.audio.manager.VoiceEngineConfig2;
import com.zallarix.audio.manager.VoiceTypesDef;
import com.zallarix.util.BuildInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.Arrays;

/**
 * The listeners, counters and mode fields belong to each instance, but mContext is static, so
 * constructing another client replaces the context that every instance later hands to
 * MediaAudioDeviceManager.
 */
public class AudioClient {
	
	/**
	 * Stays null until detectModetype or writeInfos assigns it, so stopCall, release and releaseEx
	 * skip their device calls before any init method has run.
	 */
	private MediaAudioDeviceManager mMADM;
	private static String TAG="ALLTAG"; 
	private int mRecvPackCnt;
	private int mSendPackCnt;
	private static Context mContext;
	private AudioManager mAudioManager = null;
	/**
	 * Codes passed as the first argument of setCtrlParam: 10002 sends a free-form "KEY:value"
	 * line, 10003 sends a record prefixed with a numeric id and a bar, and 10004 sends the play
	 * volume as a decimal string.
	 */
	public int API_PARAM_WRITE_PROPERTY = 10002;
	public int API_PARAM_BIGDATA_LOG_CELL_INFO = 10003;
	public int API_PARAM_STREAM_VOLUME_INFO = 10004;
	public int API_PARAM_AUDIO_DEVICE_INFO = 10005;
	/**
	 * detectModetype always sets former_mt to MODE_NORMAL, and release restores it; target_mt is
	 * the mode applied at init, and setSpeakerPhoneOnForce also passes its value as the first
	 * argument of setForceUse.
	 */
	private MediaAudioDeviceManager.ModeType former_mt;
	private MediaAudioDeviceManager.ModeType target_mt;
	/**
	 * Only init(VoiceEngineConfig) assigns this, so the VoiceEngineConfig2 path hands setCrashPath
	 * whatever uid is already stored, which is 0 on a fresh instance.
	 */
	private int myUid = 0;
	/**
	 * Must be non-null before generateLogFile runs, because that method calls equals on it.
	 */
	private String product_name = null;

    private VoiceEngineListener mVoiceEngineListener 	= null;
    private VoiceEngineExListener        mVoiceEngineExListener     = null;
	private AudioEngineListener mAudioEngineListener	= null;
	private SongEngineListener mSongEngineListener   = null;
    private int			m_productId = 0;
	
    public AudioClient(Context context) {

    	AudioClient.mContext = context;
    	
    	// The field initializer has just set mAudioManager to null, so a new instance always
    	// enters this branch.
    	if(mAudioManager==null){
    		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    	}
	}
    
    /**
     * Each of these four setters keeps only the first non-null listener it is given; later calls
     * are ignored, and nothing in this class clears the field.
     */
    public void setVoiceEngineListener(VoiceEngineListener cb) {

    	if (mVoiceEngineListener == null) {

    		mVoiceEngineListener = cb;
    	}
    }

	public void setAudioEngineListener(AudioEngineListener cb) {

		if (mAudioEngineListener == null) {

			mAudioEngineListener = cb;
		}
	}

	public void setSongEngineListener(SongEngineListener cb) {

		if (mSongEngineListener == null) {

			mSongEngineListener = cb;
		}
	}

	public void setVoiceEngineExListener(VoiceEngineExListener cb) {

		if (mVoiceEngineExListener == null) {

			mVoiceEngineExListener = cb;
		}
	}

	/**
	 * No Java code in this class calls the private fromJni methods, so they are entered from
	 * native code through JNI; their names and parameter types must stay as they are for that
	 * lookup to work.
	 */
	private void fromJniReleaseEngine(int staCode) {

		// Reads the field once, so the null check and the call use the same reference. The first
		// callback argument is always 0.
		VoiceEngineListener listener = mVoiceEngineListener;

		if (listener != null) {

			listener.onReleaseEngine(0, staCode);
		}
	}

	private void fromJniOnAuthRes(int token, int code) {
		VoiceEngineListener listener = mVoiceEngineListener;

		if (listener != null) {

			listener.onAuthRes(token, code);
		}
	}

	private void fromJniOnHeartbeatRes(int rtt, int nLoss, int nTotLoss) {

		VoiceEngineListener listener = mVoiceEngineListener;

		if (listener != null) {

			listener.onHeartbeatRes(rtt, nLoss, nTotLoss);
		}
	}

	private void fromJniOnPackStatistics(int serSeq, int nWinStart,
			int seqdBitMap, int seqBitMap, byte[] data, int len1, byte[] data1,
			int len2) {
		if (mVoiceEngineListener != null) {
			// Decodes each entire array with the platform default charset and hands the listener
			// strings instead of bytes.
			String recviveStr = new String(data);
			String lostStr = new String(data1);

			mVoiceEngineListener.onPackStatistics(serSeq, nWinStart, seqdBitMap, seqBitMap,
					recviveStr, lostStr);
		}
	}

	private void fromJniRecordCall(int staCode, byte[] data, int len, int flag) {

		if (mVoiceEngineListener != null) {
			// Copies the first len bytes into a new array of exactly that size, so the listener
			// owns its own buffer. For example, len 160 from a 320-byte array yields a 160-byte
			// copy. len must not exceed data.length, or the loop throws
			// ArrayIndexOutOfBoundsException.
			byte[] dat = new byte[len];
			for (int i=0; i < len; i++)
				dat[i] = data[i];
			mVoiceEngineListener.onRecordCall(staCode, dat, len, flag);
		}
	}
	
	private void fromJniOnNetworkTrafic(int isUplink, int nPackLossRate , String lpszStat ){
		VoiceEngineListener listener = mVoiceEngineListener;

		if (listener != null) {

			listener.onNetworkTraffic(isUplink, nPackLossRate, lpszStat);
		}
	}
	
	private void fromJniOppNetMonitor(int info,int info1,int info2,float info3){
		VoiceEngineListener listener = mVoiceEngineListener;

		if (listener != null) {

			listener.onOppNetMonitor(info,info1,info2,info3);
		}
	}

	private void fromJniSpeakingLevelStatus(int channel, int[] uids, float[] levels, int lenght) {
		VoiceEngineListener listener = mVoiceEngineListener;

		if (listener != null) {

			listener.onSpeakingLevelStatus(channel, uids, levels, lenght);
		}
	}

	private void fromJniOnAudioPacketRxStatus(int channel, int status) {
		VoiceEngineListener listener = mVoiceEngineListener;

		if (listener != null) {

			listener.onAudioPacketRxStatus(channel, status);
		}
	}
	
	private void fromJniUserData(int cmd, int userId, byte[] data, int len) {

		if (mVoiceEngineListener != null) {
			// Same copy as fromJniRecordCall: the listener gets a len-byte array of its own.
			byte[] dat = new byte[len];
			for (int i=0; i < len; i++)
				dat[i] = data[i];
			mVoiceEngineListener.onUserData(cmd, userId, dat, len);
		}
	}

	private void fromJniRequestStatus(int errCode, int cmd, int errCodeDetail, String szDesc) {
        VoiceEngineListener listener = mVoiceEngineListener;

        if (listener != null) {

            listener.onRequestStatus(errCode, cmd, errCodeDetail, szDesc);
        }
    }

	private void fromJniVoiceInfo(String info) {
		VoiceEngineListener listener = mVoiceEngineListener;
		if (listener != null) {
			listener.onVoiceInfo(info);
		}
	}

	private void fromJniOnRecordData(byte[] data, int len) {

		if (mAudioEngineListener != null) {
			// Copies the recorded PCM bytes the same way before handing them to the audio
			// listener.
			byte[] dat = new byte[len];
			for (int i=0; i < len; i++)
				dat[i] = data[i];
			mAudioEngineListener.onRecordData(dat, len);
		}
	}

	private void fromJniAudioStatus(String info) {
		if (mAudioEngineListener != null) {
			mAudioEngineListener.onAudioStatus(info);
		}
	}

	private void fromJniVoiceRecordStatus(int status) {
		if (mSongEngineListener != null) {
			mSongEngineListener.onVoiceRecordStatus(status);
		}
	}

	private void fromJniSongInfo(String info) {
		if (mSongEngineListener != null) {
			mSongEngineListener.onSongInfo(info);
		}
	}

	private void fromJniConvertDyaCallback(int cmd, int errCode, byte[] szJson, int len) {
        // Unlike the other copying callbacks, this one also checks for a null array; the event is
        // dropped when szJson is null.
        if (mVoiceEngineExListener != null && null != szJson) {
            byte[] tmpArray = new byte[len];
            for (int i = 0; i < len; i++) {
                tmpArray[i] = szJson[i];
            }
            mVoiceEngineExListener.onConvertDyaCallback(cmd, errCode, tmpArray, len);
        }
    }

	private void fromJniVoiceExInfo(String info) {
		VoiceEngineExListener listener = mVoiceEngineExListener;
		if (null != listener) {
			listener.onVoiceExInfo(info);
		}
	}
    
    public int init(VoiceEngineConfig config) {

    	// Order matters here. detectModetype creates mMADM and sets the audio mode first, and
    	// product_name is assigned before generateLogFile, which dereferences it.
    	detectModetype(); 
		myUid = config.getUid();
		product_name = config.getProductName();
		generateLogFile(config.getFileDir());

	
		   Log.d(TAG, "vad " + config.getVad());
		   Log.d(TAG, "dir getFileDir"+config.getFileDir());
		   Log.d(TAG, "dir  getLibDir"+config.getLibDir());   
    	 // The uid has already been stored in myUid, so the crash path registered just before
    	 // carries the same uid that native init receives.
    	 int init_status = onInit(myUid, 
    			 product_name, 
    			 config.getVad(), 
    			 config.getRCrypto(), 
    			 config.getMixCrypto(), 
    			 config.getPriority(), 
    			 config.getFileDir(), 
    			 config.getNetEnv(), 
    			 config.getIdc(), 
    			 config.getToken(),
    			 config.getLocalPrescriptionToken());

    	 // Runs after native init, because every property it writes goes through setCtrlParam into
    	 // the engine.
    	 writeInfos();
    	 return init_status;
    }
    
    /**
     * Same sequence as the other init, except that myUid is not updated and there are no debug log
     * lines.
     */
    public int init(VoiceEngineConfig2 config) {

    	detectModetype();
		product_name = config.getProductName();
		generateLogFile(config.getFileDir());

    	int init_status2 = onInit2(config.getUid(), 
    			product_name, 
    			config.getFileDir(), 
    			config.getVad(), 
    			config.getRCrypto(), 
                config.getMixCrypto(), 
                config.getPackMode());
    	   
    	writeInfos();
        return init_status2;
    }
    
    private void writeInfos(){
    	
    	
    	// Each property is a "KEY:value" string sent with code 10002. The first one records the
    	// Java build date.
    	setCtrlParam(API_PARAM_WRITE_PROPERTY, "JAVA_VERSION:" + BuildInfo.buildDate);	
    	
    	// collectDeviceInfo fills in the device fields read below, so it must run before them.
    	mMADM = MediaAudioDeviceManager.getInstance(mContext);   	
    	mMADM.collectDeviceInfo(); 
    	
    	setCtrlParam(API_PARAM_WRITE_PROPERTY, "MANUFACTURER:" + mMADM.manufacturer);
    	setCtrlParam(API_PARAM_WRITE_PROPERTY, "MODEL:"+mMADM.model);
    	setCtrlParam(API_PARAM_WRITE_PROPERTY, "VERSION:"+mMADM.version);
    	setCtrlParam(API_PARAM_WRITE_PROPERTY, "CPUNAME:"+mMADM.cpuName); 
    	setCtrlParam(API_PARAM_WRITE_PROPERTY, "MEMORY:"+mMADM.memorySize+"G");
    	setCtrlParam(API_PARAM_WRITE_PROPERTY, "MAC:"+mMADM.macAddress); 
    	setCtrlParam(API_PARAM_WRITE_PROPERTY, "IP:"+mMADM.ipAddress); 
    	setCtrlParam(API_PARAM_WRITE_PROPERTY, "BOARD:"+mMADM.board); 
    	setCtrlParam(API_PARAM_WRITE_PROPERTY, "DEVICE:"+mMADM.device); 
    	setCtrlParam(API_PARAM_WRITE_PROPERTY, "DISPLAY:"+mMADM.display); 
    	setCtrlParam(API_PARAM_WRITE_PROPERTY, "HARDWARE:"+mMADM.hardware);
    	setCtrlParam(API_PARAM_WRITE_PROPERTY, "ID:"+mMADM.id); 
    	setCtrlParam(API_PARAM_WRITE_PROPERTY, "PRODUCT:"+mMADM.product); 
    	setCtrlParam(API_PARAM_WRITE_PROPERTY, "RADIO:"+mMADM.radio);  
    	
    	// 添加cpu频率和cpu abi信息
    	setCtrlParam(API_PARAM_WRITE_PROPERTY, "MAXCPUFREQ:"+mMADM.maxCpuFreq+"KHZ");
    	setCtrlParam(API_PARAM_WRITE_PROPERTY, "MINCPUFREQ:"+mMADM.minCpuFreq+"KHZ");
    	// ABIs are numbered from 1: a list [a, b] produces "CPUABIS1:a" and "CPUABIS2:b".
    	for(int i = 0;i < mMADM.cpuAbis.size();i++){
    		setCtrlParam(API_PARAM_WRITE_PROPERTY, "CPUABIS" + (i + 1) + ":" + mMADM.cpuAbis.get(i));
    	}
    	
    	//BIGDATA 提交手机基本信息
    	String cellInfo = "IMEI:null\t" + "MAN:" + mMADM.manufacturer + "\t" + "MODEL:" + mMADM.model + "\t" + "VER:" + mMADM.version + "\t" + "CPU:" + mMADM.cpuName + "\t" + "MEM:" + mMADM.memorySize + "G";
    	// The device summary is tab-separated, with the IMEI field fixed to the text "null", and
    	// is sent under code 10003 with record id 111.
    	setCtrlParam(API_PARAM_BIGDATA_LOG_CELL_INFO, "111|" + cellInfo);
    	
    	//BIGDATA 提交IP,MAC地址
    	String ippara = "MAC:" + mMADM.macAddress + "\t" + "IP:" + mMADM.ipAddress;
    	// MAC and IP go out as a separate 10003 record with id 116.
    	setCtrlParam(API_PARAM_BIGDATA_LOG_CELL_INFO, "116|" + ippara );  	
    }
    
    public int startCall(VoiceEngineCallParam engineCallParam) {

    	// A null context is only logged and recorded; the call still goes on to native start.
    	if (mContext == null) {

    		Log.e(TAG, "mContext is null");
    		setCtrlParam(API_PARAM_WRITE_PROPERTY,"Context is NULL");
    	}
    	// Returns -3 only when the ips string is empty and the port is 0; either one being set is
    	// enough, e.g. ips "" with port 8000 passes. getIps() must not return null.
    	if (engineCallParam.getIps().length() <= 0 && engineCallParam.getPort() == 0) {
    		
    		Log.e(TAG, "set ips error");
    		return (-3);
    	}

    	// Channel and index are narrowed to char, an unsigned 16-bit value, so a channel of -1
    	// arrives as 65535 and 70000 arrives as 4464.
    	int rescode=onStart(engineCallParam.getUserId(), 
    			(char)engineCallParam.getChannel(),
    			(char)engineCallParam.getIndex(), 
    			engineCallParam.getEffect(), 
    			engineCallParam.getRip(), 
    			engineCallParam.getSip(), 
    			engineCallParam.getChMgr(), 
    			engineCallParam.getLmic(), 
    			engineCallParam.getVideoEnable(), 
    			engineCallParam.getIps(), 
    			engineCallParam.getPort(), 
    			engineCallParam.getExternalIp(), 
    			engineCallParam.getExterCnt());      
    	
         return rescode;
    }
   
    public int startCall(VoiceEngineCallParam2 engineCallParam2) {
		// Same rejection rule, but it tests the external ips string together with the monitor
		// bitrate.
		if (engineCallParam2.getExternalIps().length() <= 0 && engineCallParam2.getMoniBitrate() == 0) {

			Log.e(TAG, "set ips error");
			return (-3);
		}

		int rescode = onStart2(engineCallParam2.getUserId(),
				(char) engineCallParam2.getChannel(),
				(char) engineCallParam2.getIndex(),
				engineCallParam2.getEffect(),
				engineCallParam2.getChMgr(),
				engineCallParam2.getLmic(),
				engineCallParam2.getMic2Sec(),
				engineCallParam2.getVideoEnable(),
				engineCallParam2.getSignalingIp(),
				engineCallParam2.getMediaIp(),
				engineCallParam2.getPort(),
				engineCallParam2.getExternalIp(),
				engineCallParam2.getExterCnt(),
				engineCallParam2.getExternalIps(),
				engineCallParam2.getMoniBitrate(),
				engineCallParam2.getClassId(),
				engineCallParam2.getType());


    	// This context check runs after native start has already returned, so it only logs.
    	if (mContext == null) {

    		Log.e(TAG, "mContext is null");
    		setCtrlParam(API_PARAM_WRITE_PROPERTY,"Context is NULL");
    	}

         return rescode;
    }
    
    public int pauseCall() {
    	 
    	return onPause();
    }
    
    public int resumeCall() {
    	 
    	return onResume();
    }
    
    public int stopCall(int interval_time) {
    	
    	// 99 is reported when mMADM is null, which happens when no init method has run.
    	int volume_play = 99;
    	if(mMADM != null){
    		Log.e(TAG, "stopcall getPlayStreamVolume1");
    		volume_play = mMADM.getPlayStreamVolume();
    		Log.e(TAG, "stopcall getPlayStreamVolume2");
    	}
    	
    	// The volume is recorded twice, as a readable property and as a bare number under code
    	// 10004, both before native stop.
    	setCtrlParam(API_PARAM_WRITE_PROPERTY, "VOICE_CALL play volume: " + volume_play);
    	setCtrlParam(API_PARAM_STREAM_VOLUME_INFO, String.valueOf(volume_play));
    	return onStop(interval_time);
    }
    
    public int release() {
    	
    	if(mMADM != null){
    		// Puts back MODE_NORMAL, chosen by detectModetype, before the engine is released.
    		mMADM.restoreMode(former_mt); 
    	}
    	
    	return onRelease();
    }
    
    /**
     * Always returns 0, whatever setCtrlParam returns.
     */
    public int printLog(String logstring) {

    	setCtrlParam(API_PARAM_WRITE_PROPERTY, logstring);
    	return 0;
    }

	private int generateLogFile(String filesReadConf) {
        // A null directory makes the method return LOG_DIR_INVALID without creating anything or
        // registering a crash path.
        int status = VoiceTypesDef.VOICE_API_RES.API_RES_OK.getValue();
        if (filesReadConf == null) {
            status = VoiceTypesDef.VOICE_API_RES.API_RES_LOG_DIR_INVALID.getValue();
        }
        if (status == VoiceTypesDef.VOICE_API_RES.API_RES_OK.getValue()) {

			String dirPathFile = filesReadConf;

		// 如果"dirPathFile"不存在，则创建该目录

            final File dirPath = new File(dirPathFile);
            // mkdirs reports failure through its boolean result, and the catch handles only thrown
            // exceptions. The log line appears whenever the directory was missing beforehand, even
            // if it was just created.
            if (!dirPath.exists()) {
                try {
				dirPath.mkdirs(); // 如果目录不存在
			} catch (Exception e) {
				Log.e(TAG, e.toString());
                }
                Log.e(TAG, "root_dir not exist");
            }

            // 如果audiolib目录不存在，则创建该目录

            final File dirPathAudiolib = new File(dirPath, "audiolib");

            if (!dirPathAudiolib.exists()) {
                try {
                    dirPathAudiolib.mkdirs(); // 如果目录不存在
                } catch (Exception e) {
				Log.e(TAG, e.toString());
                }
                Log.e(TAG, "audiolib_dir not exist");
            }

            File dirPathCrash = null;
            // For the product name "m2sw", crash files go to a crash folder at the external
            // storage root when it is mounted, and otherwise under the data directory. Every other
            // product uses root/audiolib/crash, so a root of "/x" gives "/x/audiolib/crash".
            if (product_name.equals("m2sw")) {

                String sdState = Environment.getExternalStorageState();
                File sdCard = null;

                if (sdState.equals(Environment.MEDIA_MOUNTED)) {

                    sdCard = Environment.getExternalStorageDirectory(); //获取跟目录
                }
                else {

                    sdCard = Environment.getDataDirectory();
                }

                dirPathCrash = new File(sdCard, "crash");
            }
            else {

                dirPathCrash = new File(dirPathAudiolib, "crash");
            }

            if (!dirPathCrash.exists()) {
            	try {
                dirPathCrash.mkdirs(); // 如果目录不存在
            	} catch (Exception e) {
            		Log.e(TAG, e.toString());
            	}
            }

            String dirPathCrashString = dirPathCrash.getPath();
            // Registers the crash directory with the native engine together with the product name
            // and myUid.
            setCrashPath(dirPathCrashString, product_name, myUid);
        }

        return status;
    }   
    
    public int initEx(String appId,int version,String productKey, String productName,String productCtl,String filesReadConf, int monitorEnable, int blockMonitorIntervalMs){
    	 
    	// Sets the audio mode like init does, but this path creates no directories and writes no
    	// device properties.
    	detectModetype();

    	int rescode= InitEx(appId,version,productKey,productName,productCtl,filesReadConf,monitorEnable, blockMonitorIntervalMs);
    	
    	return rescode;
    }

    
    public int releaseEx(){
    	
    	if(mMADM != null){
    		mMADM.restoreMode(former_mt); 
    	}

        return ReleaseEx();
    } 
    
    /**
     * Calls android.media.AudioSystem.setForceUse through reflection, passing target_mt's value
     * and then 1 when hint is true or 3 otherwise. Any reflection failure is printed and
     * swallowed, so the method never throws.
     */
    private void setSpeakerPhoneOnForce(boolean hint) 
    { 
    	try { 
    		Class<?>  audioSystem = Class.forName("android.media.AudioSystem"); 
    		Method setForceUse = audioSystem.getMethod("setForceUse", int.class, int.class); 
    		if (hint){
    			int mode = target_mt.getValue();
        		setForceUse.invoke(null, mode , 1);
        	
    		} else{ 
    			int mode = target_mt.getValue();
        		setForceUse.invoke(null, mode, 3);
        	
    		}

    		Log.d(TAG, "setSpeakerPhoneOnForce " + (hint ? "Yes" : "No"));
    	} catch (ClassNotFoundException e) { 
    		e.printStackTrace(); 
    	} catch (NoSuchMethodException e) { 
    		e.printStackTrace(); 
    	} catch (IllegalAccessException e) { 
    		e.printStackTrace(); 
    	} catch (IllegalArgumentException e) { 
    		e.printStackTrace(); 
    	} catch (InvocationTargetException e) { 
    		e.printStackTrace(); 
    	} 

    }
    
    /**
     * Fixes former_mt to MODE_NORMAL and starts target_mt at MODE_IN_COMMUNICATION. It then checks
     * the model name against the IN_CALL, IN_COMMUNICATION and NORMAL lists in that order, and the
     * first match wins: a model on both the IN_CALL and NORMAL lists gets MODE_IN_CALL. Only when
     * no list matches and vendor mode is on does the manufacturer decide.
     */
    private void detectModetype(){
    	
    	mMADM = MediaAudioDeviceManager.getInstance(mContext);    	   	
    	String device_name = Build.MODEL;
    	former_mt = MediaAudioDeviceManager.ModeType.MODE_NORMAL;
    	target_mt = MediaAudioDeviceManager.ModeType.MODE_IN_COMMUNICATION;   	
    	Log.d(TAG, "Device name: " + device_name + ", first mode: " + former_mt.toString() + "!");    
    	if (Arrays.asList(MediaAudioDeviceManager.MODELS_IN_CALL).contains(device_name)){
    		target_mt = MediaAudioDeviceManager.ModeType.MODE_IN_CALL;
    	} else if(Arrays.asList(MediaAudioDeviceManager.MODELS_IN_COMMUNICATION).contains(device_name)){
    		target_mt = MediaAudioDeviceManager.ModeType.MODE_IN_COMMUNICATION;
    	} else if(Arrays.asList(MediaAudioDeviceManager.MODELS_NORMAL).contains(device_name)){
    		target_mt = MediaAudioDeviceManager.ModeType.MODE_NORMAL;
    	} else if(mMADM.useVendorMode == true){
    		
    		// compareTo(...) == 0 is an exact, case-sensitive match. The first three names select
    		// MODE_IN_COMMUNICATION, the next two keep the current target, the two numeric strings
    		// select MODE_IN_CALL, and any other manufacturer keeps the default.
    		if((mMADM.manufacturer.compareTo("Xiaomi") == 0) || (mMADM.manufacturer.compareTo("Meizu") == 0)|| (mMADM.manufacturer.compareTo("vivo") == 0))
    		{
    			target_mt = MediaAudioDeviceManager.ModeType.MODE_IN_COMMUNICATION;
    		}
    		else if((mMADM.manufacturer.compareTo("HUAWEI") == 0) || (mMADM.manufacturer.compareTo("OPPO") == 0))
    		{
    			// HUAWEI and OPPO keep the default target mode
    		}
    		else if((mMADM.manufacturer.compareTo("456000") == 0)||(mMADM.manufacturer.compareTo("123000") == 0))
    		{
    			target_mt = MediaAudioDeviceManager.ModeType.MODE_IN_CALL;
    		}

    	}
    	// Applied on every path, whether or not a list or manufacturer rule matched.
    	mMADM.applyMode(target_mt);
    	
		// The chosen modes are written to the engine only when vendor mode is enabled.
		if (mMADM.useVendorMode == true) {
			Log.d(TAG,
					"Manufacturer:" + mMADM.manufacturer + ", Device name:"
							+ device_name + ", former_mt:"
							+ former_mt.toString() + ", target_mt:"
							+ target_mt.toString() + "!");
			setCtrlParam(
					API_PARAM_WRITE_PROPERTY,
					"Informations:Manufacturer:" + mMADM.manufacturer
							+ ", Device name:" + device_name
							+ ", former_mt:" + former_mt.toString()
							+ ", target_mt:" + target_mt.toString() + "!");
		}
	
    }
    /**
     * Exact, case-sensitive comparison of Build.MANUFACTURER against the two names; anything else
     * returns false.
     */
    private boolean isVIVOorOnePlus(){
    	
    	String manufacturer = Build.MANUFACTURER;
    	
    	Log.i(TAG, "VoiceDevManager  manufacturer is " + manufacturer);

    	if (manufacturer.compareTo("vivo") == 0) 
    	{
    		Log.i(TAG, "VoiceDevManager  manufacturer is vivo");
    		return true;
    	}
    	
    	if (manufacturer.compareTo("OnePlus") == 0) 
    	{
    		Log.i(TAG, "VoiceDevManager  manufacturer is OnePlus");
    		return true;
    	}
    	
    	Log.i(TAG, "VoiceDevManager  manufacturer is not vivo or OnePlus");
    	return false;
    }

	/**
	 * Changes the speakerphone only on the two manufacturers accepted by isVIVOorOnePlus;
	 * elsewhere it only records the state. It then reads the actual speakerphone state, which can
	 * differ from the requested one, and always returns 0.
	 */
	public int switchSpeaker(boolean loudspeaker){
    	
    	if(mAudioManager != null && isVIVOorOnePlus()){
    		
    		mAudioManager.setSpeakerphoneOn(loudspeaker);
    	}
    	Log.d(TAG, "VoiceDevManager AudioClient mAudioManager.setSpeakerphoneOn:" + loudspeaker);
    	
		boolean isloudspeaker = mAudioManager.isSpeakerphoneOn();    
		setCtrlParam(API_PARAM_WRITE_PROPERTY,"VoiceDevManager AudioClient mAudioManager isloudspeaker: " + isloudspeaker );
        return 0;
    }
    
    public static void dumpJavaStack(String stackKey, String stackPath) {
        Log.d(TAG, "dumpJavaStack threadName: " + stackKey + ", dumpFilePath: " + stackPath);

        Thread thread = null;
        if (!TextUtils.isEmpty(stackKey)) {
            thread = getJavaThread(stackKey);
        }
        if (thread == null) {
            thread = Looper.getMainLooper().getThread();
        }

        StackTraceElement[] stack = thread.getStackTrace();
        if (stack == null) {
            return;
        }

        StringBuilder builder = new StringBuilder();
        builder.append("backtrace: (java)\n");
        for (int i = 0; i < stack.length; i++) {
            builder.append("    #").append(new DecimalFormat("00").format(i)).append(" ")
                    .append(stack[i].getClassName())
                    .append("(").append(stack[i].getMethodName())
                    .append(":").append(stack[i].getLineNumber())
                    .append(")\n");
        }

        try {
            // Append mode keeps earlier dumps in the same file.
            FileWriter fw = new FileWriter(stackPath, true);
            fw.write(builder.toString());
            fw.flush();
            fw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first thread whose name equals the key or starts with it, so "Render" also
     * matches "RenderThread". The key set of getAllStackTraces has no defined order, so when
     * several threads match, any one of them may be returned.
     */
    private static Thread getJavaThread(String name) {
        if (!TextUtils.isEmpty(name)) {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (TextUtils.equals(thread.getName(), name) || !TextUtils.isEmpty(thread.getName()) && thread.getName().startsWith(name)) {
                    return thread;
                }
            }
        }
        return null;
    }
    
	static {

		// Runs once when the class is loaded, before any native method can be called. A missing
		// library surfaces as UnsatisfiedLinkError, an Error that this Exception handler does not
		// intercept.
		try {

			System.loadLibrary("dymediaengine"); 	
			
		} catch (Exception e) {		
			
			Log.e(TAG, e.toString());
		}
	}
	
	/**
	 * The private natives are reached only through the Java wrappers above, which add mode
	 * handling, validation or logging. The public natives are called directly by users of this
	 * class.
	 */
	private native int onInit(int uid, String productName, int vad, 
			int r_crypto, int mix_crypto, int priority, 
			String rootDir, int netEnv, int idc, int uint32_token, int localprescription_token);
	
	private native int onInit2(int uid, String productName, String rootDir, 
			                       int vad, int r_crypto, int mix_crypto, int dwPackMode);

	private native int onRelease();

	private native int onStart(int userId, char channel, char index,
			int effect, String rip, String sip, int chMgr, int lmic,int videoEnable,
			String ips, int port, String strExternalIp, int extercnt);

	private native int onStart2(int userId, char channel, char index,
			int effect, int chmgr, int lmic,int mic2sec, int videoEnable, String signaling_ip, String media_ip,
			int port, int externalip, int extercnt, String externalips, int monibitrate, String classid, int type);

	private native int onStop(int interval_time);

	private native int onPause();

	private native int onResume();

	public native int ConvertDyaFormat(String infile, int location, String outfile,
			int format, int flag);

	private native void setCrashPath(String crashPath, String flagmodel, int priority);

	public native int InitAudio();

	public native int ReleaseAudio();

	public native int InitEx(String appId, int version, String productKey, String productName,
			String productCtl, String filesReadConf, int monitorEnable, int blockMonitorIntervalMs);

	public native int ReleaseEx();

	public native int UploadAudio(int seq, String url, int pos, String callback, String userinfo);

	public native int PlayAudio(String url, int len, String infof);

	public native int playAudio(String url, int len, int status, int value1, int value2, String infof);

	public native int DownloadAudio(int seq, int msgtype, String infof);

	public native int PlayAudioFromFile(String url, int len);

	public native int PausePlayAudio(String url, boolean state);

	public native int StopPlayAudio(String url);

	public native int pauseAudio(int state, boolean hint);

	public native int stopAudio(int state);

	public native int SetAudioMix(int volie, int mussic, int status, String guid);

	public native int adjustMicVol(float f1, int status);

	public native int adjustPlayerVol(float f1, int status, int value1);

	public native float getMicVolLevel(int status);

	public native int enableMic(boolean mic, int times);

	public native int enablePlay(boolean mic, int times, int status);

	public native int RecordAudio(int mic, int times);

	public native String StopRecordAudio();

	public native int RecordAndPlay();

	public native int StopRecordPlay();

	public native int GetAudioMixState(int cCamera);

	public native int IsAudioRecording();

	public native String querySpeakers(int valid);

	public native int InitSong();

	public native int IsAudioRecordAndPlaying();

	public native int AdjustAudioRecordVol(float flvolume);

	public native float RecordAudioVolume(int length);

	public native float PlayAudioVolume(String url, int len);

	public native int AdjustAudioPlayVol(float flvolume);

	public native int AdjustPlayVolume(float leftVolume, float rightVolume);

	public native int MixVoice(String url, String file, int vol, int playVol,String outfile);

	public native int AdjustRecordVoicePos(int sec);

	public native int GetRecordVoicePos();

	public native int AdjustPlayVoicePos(int msec);

	public native int GetPlayVoicePos();

	public native int IsAudioPlaying(String audioName);

	public native int SetAudioPlayPos(String audioName, int seconds);

	public native int GetAudioPlayPos(String audioName);

	public native int AudioDuration(String audioname);

	public native int StartTranscribe(String audioname);

	public native int StopTranscribe();

	public native int ReleaseSong();

	public native String GetEchoResult();

	public native int StartAudioEcho(String audioname);

	public native int StopAudioEcho();

	public native int startRecordCall(int channelId, String ips, int length, int style);

	public native int startRecordData(float microvol);

	public native int stopRecordCall(int length);

	public native int stopRecordData();

	public native int StartRecordVoice(String path, String transUrl, String bizId,
			int sampleRate, int quality, boolean b);

	public native int StopRecordVoice();

	public native int PauseRecordVoice(int state);

	public native int PlayVoice(String udbId, String userInfo, int playTask, int bizId);
	
	public native int StopPlayVoice();

	public native int PausePlayVoice(int state);

	public native int UploadVoice(int seq, String url, int pos, String userinfo, String callback);

	public native int DownloadVoice(int seq, int userinfo, String callback);

	public native int AdjustSoundEffect(int mode);

	public native int AdjustRecordVoiceMode(int index, int mode);

	public native String getCtrlParam(int time, String url);

	/**
	 * All properties and statistics sent from this class go through this call, with one of the
	 * API_PARAM codes as the first argument despite its name.
	 */
	public native int setCtrlParam(int time, String param);
}
