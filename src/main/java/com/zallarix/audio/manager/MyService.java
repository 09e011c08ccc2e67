/*
 * Runs an Android bound service that hands each binding a VoiceCallback binder stub and routes the
 * stub's calls to one shared AudioClient held in a volatile field. Most stub methods first call
 * initAudioClient when that field is null, then forward their arguments to a single AudioClient
 * method and return its result unchanged. initAudioClient builds the client, creates four locks
 * and attaches four listeners. Each listener relays engine events to one of four
 * RemoteCallbackLists, taking the matching lock around a beginBroadcast/finishBroadcast pair.
 * clearState and onDestroy release the client and set the field back to null, so the next stub
 * call that needs a client builds a new one.
 */
package com.zallarix.audio.manager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.zallarix.audio.audioclient.AudioClient;
import com.zallarix.audio.audioclient.AudioEngineListener;
import com.zallarix.audio.audioclient.SongEngineListener;
import com.zallarix.audio.audioclient.VoiceEngineListener;
import com.zallarix.audio.listener.VoiceEngineExListener;
import com.zallarix.logging.LevelLog;

import java.io.File;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One AudioClient and four callback lists live on the service instance, so every stub returned by
 * onBind drives the same client and feeds the same listener lists.
 */
public class MyService extends Service {
	/**
	 * Android creates the service through this no-argument constructor; no audio state is built
	 * here or in onCreate, only on the first stub call that needs the client.
	 */
	public MyService() {
	}

    /**
     * Tag passed to every LevelLog call in this class, including those made from listener
     * callbacks on the client's threads.
     */
    private final String logTag = "ALLTAG";
    
    /**
     * Callbacks added through registerEventListener; the VoiceEngineListener set in
     * initAudioClient broadcasts every voice event to them. RemoteCallbackList drops an entry by
     * itself when the registering process dies.
     */
    private RemoteCallbackList<VoiceEngineCallBackAidl> voiceEngineCallbacks = new RemoteCallbackList<>();
    /**
     * Serialises broadcasts on voiceEngineCallbacks, because a RemoteCallbackList rejects a second
     * beginBroadcast while one is still open. Created in initAudioClient and set to null again by
     * clearState; while null, voice broadcasts run without a lock.
     */
    private Lock voiceEngineCallbackLock = null;
    
    /**
     * Callbacks added through registerMonitor; fed only by the VoiceEngineExListener, which sends
     * notifyExAudioData and notifyExText.
     */
    private RemoteCallbackList<VoiceEngineExCallBackAidl> voiceExCallbacks = new RemoteCallbackList<>();
    /**
     * Created once in initAudioClient and kept across clearState, because clearState resets only
     * voiceEngineCallbackLock.
     */
    private Lock voiceExCallbackLock = null;
    
    /**
     * Callbacks added through registerStateListener; receives onAudioData and onMessage from the
     * AudioEngineListener.
     */
    private RemoteCallbackList<AudioEngineCallBackAidl> audioCallbacks = new RemoteCallbackList<>();
    /**
     * Created in initAudioClient with the other locks. While this one is null, audio broadcasts
     * run without taking any lock.
     */
    private Lock audioCallbackLock = null;
    
    /**
     * Callbacks added through registerAudioCallback; receives onSongEvent and onSongMessage from
     * the SongEngineListener.
     */
    private RemoteCallbackList<SongEngineCallBackAidl> songCallbacks = new RemoteCallbackList<>();
    /**
     * Guards song broadcasts the same way; like the audio and ex locks, clearState leaves it in
     * place once created.
     */
    private Lock songCallbackLock = null;
    
    /**
     * Binder threads read this field without holding the monitor. Because it is volatile, a write
     * from initAudioClient, clearState or onDestroy on one thread is seen by the next null check
     * on another thread.
     */
    private volatile AudioClient audioClient = null;
    
    public static boolean enabled = false;
    


	/**
	 * Only logs; no client or lock is made here, so a service that is bound but never called holds
	 * no native audio state.
	 */
	@Override
	public void onCreate() {
    	LevelLog.error(logTag, "MyService onCreate");
		super.onCreate();
    	
    }
    
    /**
     * START_NOT_STICKY means that if the system kills the process, it will not restart the service
     * just to redeliver this start.
     */
    @Override
    public int onStartCommand (Intent intent, int flags, int startId) {
    	LevelLog.debug(logTag, "MyService onStartCommand");
    	return android.app.Service.START_NOT_STICKY;
    }
    
    /**
     * Unbinding does not release the client; it survives until clearState or onDestroy. The
     * default super result is false, so later binds will not get an onRebind call.
     */
    @Override
    public boolean onUnbind(Intent intent) {
    	LevelLog.error(logTag, "MyService onUnbind");
    	return super.onUnbind(intent);
    }
    
    @Override
    public void onDestroy() {
    	LevelLog.error(logTag, "MyService onDestroy");
    	
    	super.onDestroy();
    	
    	// The client is stopped on channel 0, released and then dropped, so a later binder call
    	// on a surviving stub would build a fresh client through initAudioClient.
    	if (audioClient != null) {
    		audioClient.stopCall(0);
    		audioClient.release();
    		audioClient = null;
    	}
    }
    
    /**
     * The intent is ignored and a new stub object is created for each bind, but all stubs close
     * over this service's fields. Two clients bound at once therefore share one engine and one set
     * of callback lists.
     */
    @Override
    public IBinder onBind(Intent intent) {
    	
    	return new VoiceCallback.Stub() {
      	  @Override
      	  public int openChannel(int what, String parama) throws RemoteException {
      		  // Unsynchronised fast path: when two threads both see null, both enter
      		  // initAudioClient, and its recheck under the monitor makes the second one return
      		  // without building a second client.
      		  if (audioClient == null) {
      			  initAudioClient();
      		  }
      		  return audioClient.setCtrlParam(what, parama);
      	  }
      	  
      	  @Override
  		  public String getUserInfo(int what, String parama)
  				  throws RemoteException {
      		if (audioClient == null) {
      			  initAudioClient();
      		}
  			  return audioClient.getCtrlParam(what, parama);
  		}
	
      	  // A null callback is ignored without error. Otherwise the registration lasts until
      	  // unregisterEventListener is called or the caller's process dies.
      	  @Override
      	  public void registerEventListener(VoiceEngineCallBackAidl callback)
      				throws RemoteException {
      		if (callback != null && MyService.this.voiceEngineCallbacks != null) {
      			MyService.this.voiceEngineCallbacks.register(callback);
      		}
      		
      	  }
      	  
      	  // Removes the callback from the voice list. A callback that was never registered leaves
      	  // the list unchanged.
      	  @Override
          public void unregisterEventListener(VoiceEngineCallBackAidl callback)
      				throws RemoteException {
      		if (callback != null && MyService.this.voiceEngineCallbacks != null) {
      			MyService.this.voiceEngineCallbacks.unregister(callback);
      		}
      		
      	  }

          // Hands the config to AudioClient.init and returns its code; the overload chosen follows
          // the parameter type.
          @Override
          public int initEngineWithConfig(VoiceEngineConfig config)
      				throws RemoteException {
    		if (audioClient == null) {
    			initAudioClient();
    		}
  			return audioClient.init(config);
      	  }
          

          // Same path with VoiceEngineConfig2, so Java overload resolution selects the matching
          // init variant on the client.
          @Override
          public int initEngineWithConfig2(VoiceEngineConfig2 config)
      				throws RemoteException {
    		if (audioClient == null) {
    			initAudioClient();
    		}
      		return audioClient.init(config);
      	  }

          // Forwards the call parameters to startCall and returns its code.
          @Override
          public int placeCall(VoiceEngineCallParam params)
      				throws RemoteException {
        		if (audioClient == null) {
        			initAudioClient();
        		}
      		return audioClient.startCall(params);
      	  }

          // startCall overload for VoiceEngineCallParam2; otherwise identical to placeCall.
          @Override
          public int placeCallWithParams2(VoiceEngineCallParam2 params)
      				throws RemoteException {
    		if (audioClient == null) {
    			initAudioClient();
    		}
  			return audioClient.startCall(params);
      	  }

          // Creates the client if needed and returns the result of pauseCall.
          @Override
          public int getEngineState() throws RemoteException {
    		if (audioClient == null) {
    			initAudioClient();
    		}
  			return audioClient.pauseCall();
      	  }

          // Returns the result of resumeCall on the client, which is created first if missing.
          @Override
          public int resetEngine() throws RemoteException {
    		if (audioClient == null) {
    			initAudioClient();
    		}
  			return audioClient.resumeCall();
      	  }

          // Unlike most methods, this never creates a client. With no client it returns -1 and
          // logs nothing; otherwise it returns stopCall's result for the given channel.
          @Override
          public int setMode(int channelId_param)
      				throws RemoteException {
      		int result = -1;
            if (audioClient != null) {
            	result = audioClient.stopCall(channelId_param);
            	LevelLog.debug(logTag, "Service stopCall");
            }

  			return result;
      	  }

          // Tears the engine down without creating one. It returns -1 when there is no client, and
          // otherwise returns release's code. The order matters: release runs first, then the
          // field is cleared, so the next call that needs a client rebuilds it through
          // initAudioClient.
          @Override
          public int clearState() throws RemoteException {
        	  int result = -1;
              if (audioClient != null) {
            	  result = audioClient.release();
            	  // Only the voice lock is cleared. initAudioClient recreates it on the next
            	  // build; the other three locks stay as they were.
            	  voiceEngineCallbackLock = null;
            	  
            	  audioClient = null;
            	  LevelLog.debug(logTag, "Service release");
              } 

      		return result;
      	  }

          // Forwards the flag and channel to enableMic and returns its code.
          @Override
          public int setEnabledWithMode(boolean enable, int channelId_param) throws RemoteException {
    		if (audioClient == null) {
    			initAudioClient();
    		}
      		return audioClient.enableMic(enable, channelId_param);
      	  }

          // Passes enable, channel and position to enablePlay in that order.
          @Override
          public int setEnabledWithParams(boolean enable, int channelId_param, int position)
              throws RemoteException {
    		if (audioClient == null) {
    			initAudioClient();
    		}
      		return audioClient.enablePlay(enable, channelId_param, position);
      	  }

          // Returns -1 without creating a client when none exists; otherwise it returns
          // switchSpeaker's result.
          @Override
          public int setEnabled(boolean enable) throws RemoteException {
        	  int value = -1;
    		if (audioClient != null) {
      		    value = audioClient.switchSpeaker(enable);
    		}
    		
    		return value;
      	  }

          // Forwards the float and both ints unchanged to adjustPlayerVol.
          @Override
          public int setEffectParams(float value, int channelId_param, int vol_param)
      				throws RemoteException {
    		if (audioClient == null) {
    			initAudioClient();
    		}
			return audioClient.adjustPlayerVol(value, channelId_param, vol_param);
      	  }

          // Returns adjustMicVol's code for the given value and id.
          @Override
          public int setFloatParam(float value, int id_value) throws RemoteException {
    		if (audioClient == null) {
    			initAudioClient();
    		}
			  return audioClient.adjustMicVol(value, id_value);
      	  }

          // Returns the float from getMicVolLevel; the client is built first if absent.
          @Override
          public float getFloatParam(int id_value) throws RemoteException {
    		if (audioClient == null) {
    			initAudioClient();
    		}
			  return audioClient.getMicVolLevel(id_value);
      	  }

          // Returns the String that querySpeakers gives for the flag.
          @Override
          public String getNameForIndex(int flag_param) throws RemoteException {
    		if (audioClient == null) {
    			initAudioClient();
    		}
  			return audioClient.querySpeakers(flag_param);
      	  }

          // A null callback is ignored. Non-null callbacks join audioCallbacks and receive
          // onAudioData and onMessage events.
          @Override
          public void registerStateListener(AudioEngineCallBackAidl callback) throws RemoteException {
    		if (callback != null && audioCallbacks != null) {
    			audioCallbacks.register(callback);
    		}
    		
          	  }

          // Removes a callback from audioCallbacks; null is ignored.
          @Override
          public void unregisterStateListener(AudioEngineCallBackAidl callback)
              throws RemoteException {
    		if (callback != null && audioCallbacks != null) {
    			audioCallbacks.unregister(callback);
    		}
      	  }

          // Returns the result of the client's InitAudio.
          @Override
          public int stopEngine() throws RemoteException {
    		if (audioClient == null) {
    			initAudioClient();
    		}
  			return audioClient.InitAudio();
      	  }

          // Returns the result of the client's ReleaseAudio.
          @Override
          public int pauseEngine() throws RemoteException {
    		if (audioClient == null) {
    			initAudioClient();
    		}
  			return audioClient.ReleaseAudio();
      	  }

          // The client is created before the path is checked, so even a call with a missing file
          // leaves a live client behind. A null path makes the File constructor throw
          // NullPointerException.
          @Override
          public int startSession(String path_param, int flag, int loopCount_param, int freq_param, int freqOffset,
              String duration) throws RemoteException {
              int result = -1;
    		if (audioClient == null) {
    			initAudioClient();
    		}

            // Only an existing path reaches playAudio. For a path that does not exist, playAudio
            // is never called and the method returns the initial -1.
            File audioPtah =  new File(path_param);
            if (audioPtah.exists()) {
                result = audioClient.playAudio(path_param, flag, loopCount_param, freq_param, freqOffset, duration);
                LevelLog.debug(logTag, "play wav in normal directory");
            } 
			return result;
      	  }

          // Forwards the channel and flag to pauseAudio.
          @Override
          public int setMuted(int channelId_param, boolean muted)
              throws RemoteException {
    		if (audioClient == null) {
    			initAudioClient();
    		}
  			return audioClient.pauseAudio(channelId_param, muted);
      	  }

          // Returns stopAudio's code for the channel.
          @Override
          public int setErrorFilter(int channelId_param)
      				throws RemoteException {
    		if (audioClient == null) {
    			initAudioClient();
    		}
  			return audioClient.stopAudio(channelId_param);
		  }

          // Passes the float to startRecordData and returns its code.
          @Override
          public int setInputGain(float value) throws RemoteException {
    		if (audioClient == null) {
    			initAudioClient();
    		}
      		return audioClient.startRecordData(value);
      	  }

          // Returns the result of stopRecordData.
          @Override
          public int getSampleRate() throws RemoteException {
       		if (audioClient == null) {
    			initAudioClient();
    		}
      		return audioClient.stopRecordData();
      	  }

          // Returns the result of InitSong.
          @Override
          public int startEngine() throws RemoteException {
    		if (audioClient == null) {
    			initAudioClient();
    		}
  			return audioClient.InitSong();
      	  }

          // Returns the result of ReleaseSong.
          @Override
          public int getBufferSize() throws RemoteException {
    		if (audioClient == null) {
    			initAudioClient();
    		}
  			return audioClient.ReleaseSong();
      	  }

          // A null callback is ignored. Otherwise it is added to songCallbacks, which the
          // SongEngineListener broadcasts to.
          @Override
          public void registerAudioCallback(SongEngineCallBackAidl callback) throws RemoteException {
    		if (callback != null && songCallbacks != null) {
    			songCallbacks.register(callback);
    		}
      	  }

          // Removes a song callback; null is ignored.
          @Override
          public void unregisterAudioCallback(SongEngineCallBackAidl callback)
              throws RemoteException {
    		if (callback != null && songCallbacks != null) {
    			songCallbacks.unregister(callback);
    		}
      	  }

          // Forwards flag, ip, port and the fourth int, in that order, to startRecordCall.
          @Override
          public int startStream(int flag, String ip, int port_param, int rtp_param)
    			throws RemoteException {
      		if (audioClient == null) {
    			initAudioClient();
    		}
  			return audioClient.startRecordCall(flag, ip, port_param, rtp_param);
      	  }

          // Returns stopRecordCall's code for the flag.
          @Override
          public int selectDevice(int flag_param) throws RemoteException {
    		if (audioClient == null) {
    			initAudioClient();
    		}
  			return audioClient.stopRecordCall(flag_param);
      	  }

          // Hands the string to the client's printLog and returns its code.
          @Override
          public int setRegion(String region_param) throws RemoteException {
    		if (audioClient == null) {
    			initAudioClient();
    		}
  			return audioClient.printLog(region_param);
      	  }

          // Passes all six arguments, in order, to StartRecordVoice.
          @Override
          public int startMixing(String sessionId, String host, String config, int eventType,
              int encryption_param, boolean auto) throws RemoteException {
    		if (audioClient == null) {
    			initAudioClient();
    		}
      		return audioClient.StartRecordVoice(sessionId, host, config, eventType, 
                encryption_param, auto);
      	  }

          // Returns AdjustRecordVoicePos's code for the flag.
          @Override
          public int selectChannel(int flag) throws RemoteException {
    		if (audioClient == null) {
    			initAudioClient();
    		}
  			return audioClient.AdjustRecordVoicePos(flag);
      	  }

          // Returns the int from GetRecordVoicePos.
          @Override
          public int getLatency() throws RemoteException {
            if (audioClient == null) {
          	  initAudioClient();
            }
            return audioClient.GetRecordVoicePos();
      	  }

          // Forwards both ints to AdjustRecordVoiceMode.
          @Override
          public int setRouteParam(int enabled_param, int level) throws RemoteException {
    		if (audioClient == null) {
    			initAudioClient();
    		}
			return audioClient.AdjustRecordVoiceMode(enabled_param, level);
      	  }

          // Returns PauseRecordVoice's code for the channel.
          @Override
          public int resumeChannel(int channelId_param)
              throws RemoteException {
    		if (audioClient == null) {
    			initAudioClient();
    		}
  			return audioClient.PauseRecordVoice(channelId_param);
      	  }

          // Returns the result of StopRecordVoice.
          @Override
          public int getCodec() throws RemoteException {
    		if (audioClient == null) {
    			initAudioClient();
    		}
  			return audioClient.StopRecordVoice();
      	  }

          // Forwards the four arguments to PlayVoice.
          @Override
          public int setPlaybackPath(String sessionId, String host, int eventType,
              int encryption_param) throws RemoteException {
    		if (audioClient == null) {
    			initAudioClient();
    		}
			  return audioClient.PlayVoice(sessionId, host, eventType, encryption_param);
      	  }

          // Returns PausePlayVoice's code for the flag.
          @Override
          public int setSampleRate(int flag) throws RemoteException {
    		if (audioClient == null) {
    			initAudioClient();
    		}

  			return audioClient.PausePlayVoice(flag);
      	  }

          // Returns AdjustPlayVoicePos's code for the flag.
          @Override
          public int setFrameSize(int flag) throws RemoteException {
    		if (audioClient == null) {
    			initAudioClient();
    		}
  			return audioClient.AdjustPlayVoicePos(flag);
      	  }

          // Returns the int from GetPlayVoicePos.
          @Override
          public int getNetworkState() throws RemoteException {
    		if (audioClient == null) {
    			initAudioClient();
    		}
  			return audioClient.GetPlayVoicePos();
      	  }

          // Passes both floats to AdjustPlayVolume.
          @Override
          public int setGainRange(float value, float max_param)
    			throws RemoteException {
    		if (audioClient == null) {
    			initAudioClient();
    		}
			return audioClient.AdjustPlayVolume(value, max_param);
      	  }

          // Returns AdjustSoundEffect's code for the flag.
          @Override
          public int setBufferSize(int flag) throws RemoteException {
    		if (audioClient == null) {
    			initAudioClient();
    		}
  			return audioClient.AdjustSoundEffect(flag);
      	  }

          // Returns the result of StopPlayVoice.
          @Override
          public int getPacketLoss() throws RemoteException {
    		if (audioClient == null) {
    			initAudioClient();
    		}
  			return audioClient.StopPlayVoice();
      	  }

          // Forwards the five arguments, in order, to MixVoice.
          @Override
          public int setStreamRoute(String session_param, String host,
              int eventType, int encryption, String version_param) throws RemoteException {
    		if (audioClient == null) {
    			initAudioClient();
    		}
			return audioClient.MixVoice(session_param, host, eventType, encryption, version_param);
      	  }

          // Forwards flag, JSON text, timeout, token and data to UploadVoice.
          @Override
          public int joinRoom(int flag, String jsonConfig, int timeout_param, String token, String data)
              throws RemoteException {
                  	if (audioClient == null) {
                	  initAudioClient();
                  }
                  return audioClient.UploadVoice(flag, jsonConfig, timeout_param, token, data);
      	  }

          // Returns DownloadVoice's code for the flag, value and channel name.
          @Override
          public int setChannelPath(int flag, int val, String channelName)
    			throws RemoteException {
      		if (audioClient == null) {
    			initAudioClient();
    		}
			  return audioClient.DownloadVoice(flag, val, channelName);
      	  }

          // Passes the string to StartAudioEcho.
          @Override
          public int setUserId(String user_param) throws RemoteException {
    		if (audioClient == null) {
    			initAudioClient();
    		}
  			return audioClient.StartAudioEcho(user_param);
      	  }

           // Returns the String from GetEchoResult.
           @Override
          public String getVersion() throws RemoteException {
    		if (audioClient == null) {
    			initAudioClient();
    		}
  			return audioClient.GetEchoResult();
      	  }

           // Returns the result of StopAudioEcho.
           @Override
          public int getErrorCode() throws RemoteException {
    		if (audioClient == null) {
    			initAudioClient();
    		}
  			return audioClient.StopAudioEcho();
      	  }

          // A null callback is ignored. Otherwise it joins voiceExCallbacks, which receive the ex
          // audio data and text events.
          @Override
          public void registerMonitor(VoiceEngineExCallBackAidl callback) throws RemoteException {
    		if (callback != null && voiceExCallbacks != null) {
    			voiceExCallbacks.register(callback);
    		}
      	  }

          // Removes an ex callback; null is ignored.
          @Override
          public void unregisterMonitor(VoiceEngineExCallBackAidl callback)
              throws RemoteException {
    		if (callback != null && voiceExCallbacks != null) {
    			voiceExCallbacks.unregister(callback);
    		}
      	  }

          // Forwards all eight arguments, in order, to initEx.
          @Override
          public int startRoomSession(String sessionId, int flag, String t, String version_param, String roomId,
              String config, int channel, int mode) throws RemoteException {
    		if (audioClient == null) {
    			initAudioClient();
    		}
  			return audioClient.initEx(sessionId, flag, t, version_param, roomId, config, channel, mode);
      	  }

          // Returns the result of releaseEx.
          @Override
          public int getJitter() throws RemoteException {
    		if (audioClient == null) {
    			initAudioClient();
    		}
  			return audioClient.releaseEx();
      	  }

          // Forwards flag, task id, port and ip to SetAudioMix.
          @Override
          public int startRecordTask(int flag, int taskId, int port, String ip)
              throws RemoteException {
    		if (audioClient == null) {
    			initAudioClient();
    		}
			return audioClient.SetAudioMix(flag, taskId, port, ip);
      	  }

          // Returns GetAudioMixState's result for the flag.
          @Override
          public int setLatency(int flag) throws RemoteException {
    		if (audioClient == null) {
    			initAudioClient();
    		}
  			return audioClient.GetAudioMixState(flag);
      	  }

          // Writes a marker through the client's printLog first and discards that result; only
          // RecordAudio's code is returned.
          @Override
          public int setVolumeLevel(int mic, int times) throws RemoteException {
    		if (audioClient == null) {
    			initAudioClient();
    		}
    		
    		audioClient.printLog("MyService RecordAudio");
			  return audioClient.RecordAudio(mic, times);
      	  }

          // Passes the string to StartTranscribe.
          @Override
          public int removeUser(String user_param) throws RemoteException {
    		if (audioClient == null) {
    			initAudioClient();
    		}
  			return audioClient.StartTranscribe(user_param);
      	  }

          // Returns the result of StopTranscribe.
          @Override
          public int getBitrate() throws RemoteException {
    		if (audioClient == null) {
    			initAudioClient();
    		}
  			return audioClient.StopTranscribe();
      	  }

          // Returns the int from IsAudioRecording.
          @Override
          public int getFrameCount() throws RemoteException {
    		if (audioClient == null) {
    			initAudioClient();
    		}
  			return audioClient.IsAudioRecording();
      	  }

          // Logs a marker through printLog, then returns the String from StopRecordAudio.
          @Override
          public String getSessionId() throws RemoteException {
    		if (audioClient == null) {
    			initAudioClient();
    		}
    		
    		audioClient.printLog("MyService StopRecordAudio");
    		
  			return audioClient.StopRecordAudio();
      	  }

          // Forwards the string, flag and channel name to PlayAudio.
          @Override
          public int bindChannel(String user_param, int flag, String channelName)
              throws RemoteException {
    		if (audioClient == null) {
    			initAudioClient();
    		}
  			return audioClient.PlayAudio(user_param, flag, channelName);
      	  }

          // Forwards the string and flag to PausePlayAudio.
          @Override
          public int setStringFlag(String user_param, boolean val) throws RemoteException {
    		if (audioClient == null) {
    			initAudioClient();
    		}
  			return audioClient.PausePlayAudio(user_param, val);
      	  }

          // Returns StopPlayAudio's code for the string.
          @Override
          public int clearUser(String user_param) throws RemoteException {
    		if (audioClient == null) {
    			initAudioClient();
    		}
  			return audioClient.StopPlayAudio(user_param);
      	  }

          // Returns IsAudioPlaying's result for the string.
          @Override
          public int selectDeviceByName(String user_param) throws RemoteException {
    		if (audioClient == null) {
    			initAudioClient();
    		}
  			return audioClient.IsAudioPlaying(user_param);
      	  }

          // Logs a marker through printLog, then returns AudioDuration's result for the string.
          @Override
          public int queryStatus(String user_param)
              throws RemoteException {
    		if (audioClient == null) {
    			initAudioClient();
    		}
    		
    		audioClient.printLog("MyService AudioDuration");
    		
  			return audioClient.AudioDuration(user_param);
      	  }

          // Returns GetAudioPlayPos's result for the string.
          @Override
          public int stopChannel(String user_param) throws RemoteException {
    		if (audioClient == null) {
    			initAudioClient();
    		}
  			return audioClient.GetAudioPlayPos(user_param);
      	  }

          // Forwards the string and int to SetAudioPlayPos.
          @Override
          public int setStringParam(String user_param, int val) throws RemoteException {
    		if (audioClient == null) {
    			initAudioClient();
    		}
  			return audioClient.SetAudioPlayPos(user_param, val);
      	  }

          // Returns the float from PlayAudioVolume for the string and int.
          @Override
          public float getFloatForKey(String user_param, int val) throws RemoteException {
    		if (audioClient == null) {
    			initAudioClient();
    		}
  			return audioClient.PlayAudioVolume(user_param, val);
      	  }

          // Returns the float from RecordAudioVolume.
          @Override
          public float getVolume(int val_param) throws RemoteException {
    		if (audioClient == null) {
    			initAudioClient();
    		}
  			return audioClient.RecordAudioVolume(val_param);
      	  }

          // Returns the result of RecordAndPlay.
          @Override
          public int getRetryCount() throws RemoteException {
    		if (audioClient == null) {
    			initAudioClient();
    		}
  			return audioClient.RecordAndPlay();
      	  }

          // Returns the result of StopRecordPlay.
          @Override
          public int getRoomCount() throws RemoteException {
    		if (audioClient == null) {
    			initAudioClient();
    		}
  			return audioClient.StopRecordPlay();
      	  }

          // Returns the int from IsAudioRecordAndPlaying.
          @Override
          public int getMaxUsers() throws RemoteException {
    		if (audioClient == null) {
    			initAudioClient();
    		}
  			return audioClient.IsAudioRecordAndPlaying();
      	  }

          // Forwards the string and int to PlayAudioFromFile.
          @Override
          public int setUserRole(String user_param, int val)
              throws RemoteException {
    		if (audioClient == null) {
    			initAudioClient();
    		}
  			return audioClient.PlayAudioFromFile(user_param, val);
      	  }

          // Forwards the same five kinds of arguments as joinRoom, but to UploadAudio.
          @Override
          public int leaveRoom(int flag, String jsonConfig, int timeout, String token, String data)
    			throws RemoteException {
    		if (audioClient == null) {
    			initAudioClient();
    		}
            return audioClient.UploadAudio(flag, jsonConfig, timeout, token, data);
      	  }

          // Returns DownloadAudio's code for the flag, value and channel name.
          @Override
          public int setVolumeTarget(int flag, int val, String channelName) throws RemoteException {
    		if (audioClient == null) {
    			initAudioClient();
    		}
			  return audioClient.DownloadAudio(flag, val, channelName);
      	  }

          // Passes the gain to AdjustAudioRecordVol.
          @Override
          public int setOutputGain(float gain) throws RemoteException {
    		if (audioClient == null) {
    			initAudioClient();
    		}
			return audioClient.AdjustAudioRecordVol(gain);
      	  }

          // Passes the value to AdjustAudioPlayVol.
          @Override
          public int setPitch(float val) throws RemoteException {
    		if (audioClient == null) {
    			initAudioClient();
    		}
  			return audioClient.AdjustAudioPlayVol(val);
      	  }

          @Override
          public int convertFormat(String user_param, int val,  String json, int bitrate, int length)
              throws RemoteException {
    		if (audioClient == null) {
    			initAudioClient();
    		}
        	LevelLog.debug(logTag, "ConvertDyaFormat result:" + 2);
  			// Returns ConvertDyaFormat's code for the five arguments, passed in the order
  			// received.
  			return audioClient.ConvertDyaFormat(user_param,  val, json, bitrate, length);
      	  }


        };
  }
    


    
    // Lazily creates the audio client and forwards its events to the registered remote callbacks.
    private synchronized void initAudioClient(){
    	// The recheck under the method's monitor makes concurrent first calls produce a single
    	// client. For example, if threads A and B both saw null, A builds the client and B returns
    	// here.
    	if (audioClient != null) {
    		return;
    	}
    	
		// Each lock is created only when null. A lock that survived clearState is reused, and only
		// the voice lock, which clearState cleared, is made again.
		if (voiceEngineCallbackLock == null) {
			voiceEngineCallbackLock = new ReentrantLock(false);
		}
		
		if (voiceExCallbackLock == null) {
			voiceExCallbackLock = new ReentrantLock(false);
		}
		
		if (audioCallbackLock == null) {
			audioCallbackLock = new ReentrantLock(false);
		}
		
		if (songCallbackLock == null) {
			songCallbackLock = new ReentrantLock(false);
		}
		
		// The client is built with this service instance and published before its listeners are
		// attached. The listener setup below always finishes before this method returns.
		audioClient = new AudioClient(MyService.this);
		
		// Each VoiceEngineListener event below follows the same steps. It locks, opens a
		// broadcast, calls one notify method on every callback in the snapshot, then closes the
		// broadcast and unlocks in finally.
		audioClient.setVoiceEngineListener(new VoiceEngineListener() {
			@Override
			public void onAuthRes(int state, int type) {

				if (voiceEngineCallbacks != null) {
				  // Taking the lock keeps two engine threads from opening overlapping broadcasts
				  // on the same list, which RemoteCallbackList rejects with an
				  // IllegalStateException.
				  if (voiceEngineCallbackLock != null) {
					  voiceEngineCallbackLock.lock();
				  }
				  try{
					  // beginBroadcast returns the number of callbacks in a snapshot of the list.
					  // A callback registered while the loop runs first receives an event on the
					  // next broadcast.
					  final int N = voiceEngineCallbacks.beginBroadcast();

					  for (int i = 0; i < N; i++) {
						  voiceEngineCallbacks.getBroadcastItem(i).notifyStatus(state, type);
					  }

				  }catch(Exception e){
					  // Reached when any callback throws. The loop stops there, so the callbacks
					  // after it in this snapshot miss this event; the exception is only logged.
					  LevelLog.debug(logTag, e.toString());
				  } finally {
					  // finishBroadcast ends the snapshot, also after a callback threw. It must run
					  // before the next beginBroadcast on this list.
					  voiceEngineCallbacks.finishBroadcast();
					  if (voiceEngineCallbackLock != null) {
						  voiceEngineCallbackLock.unlock();
					  }
				  }
				}
			}

			@Override
			public void onHeartbeatRes(int error, int channelID, int state) {
				if (voiceEngineCallbacks != null) {
					if (voiceEngineCallbackLock != null) {
						voiceEngineCallbackLock.lock();
					}
					try{
						final int N = voiceEngineCallbacks.beginBroadcast();

							for (int i = 0; i < N; i++) {
								voiceEngineCallbacks.getBroadcastItem(i).notifyError(error, channelID, state);
							}

					}catch(Exception e){
						LevelLog.debug(logTag, e.toString());
					} finally {
						voiceEngineCallbacks.finishBroadcast();
						if (voiceEngineCallbackLock != null) {
							voiceEngineCallbackLock.unlock();
						}
					}
				}
			}

			@Override
			public void onReleaseEngine(int error, int isSpeaker) {

				if (voiceEngineCallbacks != null) {
					if (voiceEngineCallbackLock != null) {
						  voiceEngineCallbackLock.lock();
					}
					try{

						final int N = voiceEngineCallbacks.beginBroadcast();
						for (int i = 0; i < N; i++) {
							voiceEngineCallbacks.getBroadcastItem(i).notifyStart(error, isSpeaker);
						}

					}catch(Exception e){
						LevelLog.debug(logTag, e.toString());
					} finally {
						voiceEngineCallbacks.finishBroadcast();
						if (voiceEngineCallbackLock != null) {
							  voiceEngineCallbackLock.unlock();
						}
					}
				}
			}

			@Override
			public void onRequestStatus(int channelId, int reqId, int userId,
					String text) {

				if (voiceEngineCallbacks != null) {
					if (voiceEngineCallbackLock != null) {
						voiceEngineCallbackLock.lock();
					}
					try{

						final int N = voiceEngineCallbacks.beginBroadcast();
						for (int i = 0; i < N; i++) {
							voiceEngineCallbacks.getBroadcastItem(i).notifyMemberText(channelId, reqId, userId, text);
						}

					}catch(Exception e){
						LevelLog.debug(logTag, e.toString());
					} finally {
						voiceEngineCallbacks.finishBroadcast();
						if (voiceEngineCallbackLock != null) {
						  voiceEngineCallbackLock.unlock();
					    }
				    }
				 }
			  }

			@Override
			public void onOppNetMonitor(int channelId, int length, int userId,
					float dbLevel) {

				if (voiceEngineCallbacks != null) {
					if (voiceEngineCallbackLock != null) {
						voiceEngineCallbackLock.lock();
					}
					try{

						final int N = voiceEngineCallbacks.beginBroadcast();
						for (int i = 0; i < N; i++) {
							voiceEngineCallbacks.getBroadcastItem(i).notifyVolumeLevel(channelId, length, userId, dbLevel);
						}

					}catch(Exception e){
						LevelLog.debug(logTag, e.toString());
					} finally {
						voiceEngineCallbacks.finishBroadcast();
						if (voiceEngineCallbackLock != null) {
						  voiceEngineCallbackLock.unlock();
					    }
				    }
				 }
			 }

			@Override
			public void onPackStatistics(int channelId, int state_param, int height,
					int error_param, String host, String networkType) {

				
				if (voiceEngineCallbacks != null) {
					if (voiceEngineCallbackLock != null) {
						voiceEngineCallbackLock.lock();
					}
					try{

						final int N = voiceEngineCallbacks.beginBroadcast();
						for (int i = 0; i < N; i++) {
							voiceEngineCallbacks.getBroadcastItem(i).notifyRoomEvent(channelId, state_param, height, error_param, host, networkType);
						}

					}catch(Exception e){
						LevelLog.debug(logTag, e.toString());
					} finally {
						voiceEngineCallbacks.finishBroadcast();
						if (voiceEngineCallbackLock != null) {
						  voiceEngineCallbackLock.unlock();
					    }
				    }
				 }
			 
			}

			@Override
			public void onNetworkTraffic(int channelId, int length, String host) {
				
				if (voiceEngineCallbacks != null) {
					if (voiceEngineCallbackLock != null) {
						voiceEngineCallbackLock.lock();
					}
					try{

						final int N = voiceEngineCallbacks.beginBroadcast();
						for (int i = 0; i < N; i++) {
							voiceEngineCallbacks.getBroadcastItem(i).notifyMessage(channelId, length, host);
						}

					}catch(Exception e){
						LevelLog.debug(logTag, e.toString());
					} finally {
						voiceEngineCallbacks.finishBroadcast();
						if (voiceEngineCallbackLock != null) {
						  voiceEngineCallbackLock.unlock();
					    }
				    }
				 }
			 
				
			}

			@Override
			public void onSpeakingLevelStatus(int channelId, int[] levels,
					float[] ratio, int volume) {
				
				if (voiceEngineCallbacks != null) {
					if (voiceEngineCallbackLock != null) {
						voiceEngineCallbackLock.lock();
					}
					try{

						final int N = voiceEngineCallbacks.beginBroadcast();
						for (int i = 0; i < N; i++) {
							voiceEngineCallbacks.getBroadcastItem(i).notifySpeakingLevels(channelId, levels, ratio, volume);
						}

					}catch(Exception e){
						LevelLog.debug(logTag, e.toString());
					} finally {
						voiceEngineCallbacks.finishBroadcast();
						if (voiceEngineCallbackLock != null) {
						  voiceEngineCallbackLock.unlock();
					    }
				    }
				 }
				
			}

			@Override
			public void onRecordCall(int length, byte[] data, int sampleRate,
					int channels) {
				
				if (voiceEngineCallbacks != null) {
					if (voiceEngineCallbackLock != null) {
						voiceEngineCallbackLock.lock();
					}
					try{

						final int N = voiceEngineCallbacks.beginBroadcast();
						for (int i = 0; i < N; i++) {
							voiceEngineCallbacks.getBroadcastItem(i).notifyPcmData(length, data, sampleRate, channels);
						}

					}catch(Exception e){
						LevelLog.debug(logTag, e.toString());
					} finally {
						voiceEngineCallbacks.finishBroadcast();
						if (voiceEngineCallbackLock != null) {
						  voiceEngineCallbackLock.unlock();
					    }
				    }
				 }
				
			}

			@Override
			public void onAudioPacketRxStatus(int length, int channels) {
				
				if (voiceEngineCallbacks != null) {
					if (voiceEngineCallbackLock != null) {
						voiceEngineCallbackLock.lock();
					}
					try{

						final int N = voiceEngineCallbacks.beginBroadcast();
						for (int i = 0; i < N; i++) {
							voiceEngineCallbacks.getBroadcastItem(i).notifyStop(length, channels);
						}

					}catch(Exception e){
						LevelLog.debug(logTag, e.toString());
					} finally {
						voiceEngineCallbacks.finishBroadcast();
						if (voiceEngineCallbackLock != null) {
						  voiceEngineCallbackLock.unlock();
					    }
				    }
				 }
			
			
				
			}

			@Override
			public void onUserData(int length, int channels, byte[] dataList,
					int sampleRate) {
				
				if (voiceEngineCallbacks != null) {
					if (voiceEngineCallbackLock != null) {
						voiceEngineCallbackLock.lock();
					}
					try{

						final int N = voiceEngineCallbacks.beginBroadcast();
						for (int i = 0; i < N; i++) {
							voiceEngineCallbacks.getBroadcastItem(i).notifyAudioData(length, channels, dataList, sampleRate);
						}

					}catch(Exception e){
						LevelLog.debug(logTag, e.toString());
					} finally {
						voiceEngineCallbacks.finishBroadcast();
						if (voiceEngineCallbackLock != null) {
						  voiceEngineCallbackLock.unlock();
					    }
				    }
				 }
				
			}

			@Override
			public void onVoiceInfo(String text) {
				if (voiceEngineCallbacks != null) {
					if (voiceEngineCallbackLock != null) {
						voiceEngineCallbackLock.lock();
					}
					try{

						final int N = voiceEngineCallbacks.beginBroadcast();
						for (int i = 0; i < N; i++) {
							voiceEngineCallbacks.getBroadcastItem(i).notifyText(text);
						}

					}catch(Exception e){
						LevelLog.debug(logTag, e.toString());
					} finally {
						voiceEngineCallbacks.finishBroadcast();
						if (voiceEngineCallbackLock != null) {
						  voiceEngineCallbackLock.unlock();
					    }
				    }
				 }
			}
	
        });
		
		
		// Audio events use audioCallbacks and audioCallbackLock with the same lock, broadcast and
		// finish pattern as the voice listener.
		audioClient.setAudioEngineListener(new AudioEngineListener() {
			@Override
			public void onRecordData(final byte[] audioDataList, final int length) {

				if (audioCallbacks != null) {
					if (audioCallbackLock != null) {
						audioCallbackLock.lock();
					}
					try{

						final int N = audioCallbacks.beginBroadcast();
						for (int i = 0; i < N; i++) {
							audioCallbacks.getBroadcastItem(i).onAudioData(audioDataList, length);
						}

					}catch(Exception e){
						LevelLog.debug(logTag, e.toString());
					} finally {
						audioCallbacks.finishBroadcast();
						if (audioCallbackLock != null) {
							audioCallbackLock.unlock();
						}
					}
				}
			}

			@Override
			public void onAudioStatus(String msg) {

				if (audioCallbacks != null) {
					if (audioCallbackLock != null) {
						audioCallbackLock.lock();
					}
					try{

						final int N = audioCallbacks.beginBroadcast();
						for (int i = 0; i < N; i++) {
							audioCallbacks.getBroadcastItem(i).onMessage(msg);
						   // This log runs once per callback. With three callbacks the message is
						   // logged three times, and with none it is not logged at all.
						   LevelLog.debug(logTag, "AudioStatus: " + msg);
						}


					}catch(Exception e){
						LevelLog.debug(logTag, e.toString());
					} finally {
						audioCallbacks.finishBroadcast();
						if (audioCallbackLock != null) {
							audioCallbackLock.unlock();
						}
					}

				 }
			}

		});
		
		// Song events use songCallbacks and songCallbackLock with the same broadcast pattern.
		audioClient.setSongEngineListener(new SongEngineListener() {

			@Override
			public void onVoiceRecordStatus(final int event) {

				if (songCallbacks != null) {
					if (songCallbackLock != null) {
						songCallbackLock.lock();
					}
					try{

						final int N = songCallbacks.beginBroadcast();
						for (int i = 0; i < N; i++) {
							songCallbacks.getBroadcastItem(i).onSongEvent(event);
						}

					}catch(Exception e){
						LevelLog.debug(logTag, e.toString());
					} finally {
						songCallbacks.finishBroadcast();
						if (songCallbackLock != null) {
							songCallbackLock.unlock();
						}
					}
				}
			}
			
			@Override
			public void onSongInfo(String msg) {
				
				if (songCallbacks != null) {
					if (songCallbackLock != null) {
						songCallbackLock.lock();
					}
					try{

						final int N = songCallbacks.beginBroadcast();
						for (int i = 0; i < N; i++) {
							songCallbacks.getBroadcastItem(i).onSongMessage(msg);
						}

					}catch(Exception e){
						LevelLog.debug(logTag, e.toString());
					} finally {
						songCallbacks.finishBroadcast();
						if (songCallbackLock != null) {
							songCallbackLock.unlock();
						}
					}
				}
			}

	
          });
		
		// This listener catches only RemoteException and prints its stack trace. Any other
		// exception from a callback still runs the finally block, so the broadcast is finished and
		// the lock is released, and the exception then propagates to the client's calling thread.
		audioClient.setVoiceEngineExListener(new VoiceEngineExListener() {
			@Override
			public void onConvertDyaCallback(int length, int channels, byte[] dataList,
					int sampleRate) {
				
				if (voiceExCallbacks != null) {
					if (voiceExCallbackLock != null) {
						  voiceExCallbackLock.lock();
					}
					try{

						final int N = voiceExCallbacks.beginBroadcast();
						for (int i = 0; i < N; i++) {
							voiceExCallbacks.getBroadcastItem(i).notifyExAudioData(length, channels, dataList, sampleRate);
						}

					}catch(RemoteException e){
						e.printStackTrace();
					} finally {
						voiceExCallbacks.finishBroadcast();
						if (voiceExCallbackLock != null) {
							voiceExCallbackLock.unlock();
					    }
				    }
				  }
				
			}

			@Override
			public void onVoiceExInfo(String text) {
				
				if (voiceExCallbacks != null) {
					if (voiceExCallbackLock != null) {
						  voiceExCallbackLock.lock();
					}
					try{

						final int N = voiceExCallbacks.beginBroadcast();
						for (int i = 0; i < N; i++) {
							voiceExCallbacks.getBroadcastItem(i).notifyExText(text);
						}

					}catch(RemoteException e){
						e.printStackTrace();
					} finally {
						voiceExCallbacks.finishBroadcast();
						if (voiceExCallbackLock != null) {
							voiceExCallbackLock.unlock();
					    }
				    }
				  }
				
			}
		});
		
		// Logged only after all four listeners are attached, so the message marks a client that is
		// fully wired.
		LevelLog.debug(logTag, "Service init audioclient");
    }

}
