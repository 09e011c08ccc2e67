/*
 * Adapts VoiceEngine listener and data-sink callbacks to the native methods of
 * VoiceEngineCallbackJava, passing each argument through in order. Each event maps to a
 * differently named native method, such as onRawBytes to RecordCall and onStatus to AuthResult, so
 * the native side receives the values under its own parameter names. onRawBytes and onBytes also
 * write each call to the engine log before forwarding.
 */
package com.zallarix.voice;

import com.zallarix.audio.manager.VoiceEngine;

import org.evtevel.lib.Cocos2dxHelper;

class VoiceEngineCallBackImpl implements VoiceEngine.EventListener, VoiceEngine.DataSink, VoiceEngine.VoiceEventListener {
	
	VoiceEngineCallbackJava callback = null;
	
	public VoiceEngineCallBackImpl() {

		super();
		
		// One native callback object serves every event for the life of this adapter.
		callback = new VoiceEngineCallbackJava();
	}
	
	@Override
	public void onRawBytes(int user, byte[] voice, int len, int decibel){
		Cocos2dxHelper.nativeLogToEngine("VoiceEngineCallBackImpl-->RecordCall");
		this.callback.RecordCall(user, voice, len, decibel);
	}
	
	@Override
	public void onBytes(int gsid, int user, byte[] voice, int len){
		Cocos2dxHelper.nativeLogToEngine("VoiceEngineCallBackImpl-->UserData");
		this.callback.UserData(gsid, user, voice, len);
	 }
	
	@Override
	public void onArrays(int type, int[] talkers, float[] level, int talingCount){
		 this.callback.SpeakingLevelStatus(type, talkers, level, talingCount);
	 }
	
	@Override
	public void onNotice(int type, int level, String msg){
		this.callback.NetworkTrafic(type, level, msg);
	 }
	

	 @Override
	 public void onLevel(int gsid, int chanId, int userId, float level){
		this.callback.OppositeNetMonitor(gsid, chanId, userId, level);
	 }
	 @Override
	 public void onStatus(int gsid, int chanid){
		this.callback.AuthResult(gsid, chanid);
	 }
	 /**
	  * Does nothing; no native method receives these values.
	  */
	 public void ignoreStatus(int offset, int count){
	 }
	 @Override
	 public void onCode(int level, int type, int gsid){
		this.callback.HeartBeatStatus(level, type, gsid);
	 }
	 @Override
	 public void onDeviceStatus(int gsid, int serial){
		this.callback.AudioPacketRxStatus(gsid, serial);
	 }
	 @Override
	 public void onDeviceResult(int level, int type, int gsid, String msg){
		this.callback.RequestStatus(level, type, gsid, msg);
	 }
	 @Override
	 public void onDetail(int type, int code, int springtimes, int state, String msg, String case_code){
		this.callback.CallStatistic(type, code, springtimes, state, msg, case_code);
	 }
	 
	 @Override
	 public void onString(String msg){
		this.callback.VoiceInfo(msg);
	 }
	 @Override
	 public void onMessage(int gsid, int serial, int memberNums, String msg){
		this.callback.DeviceResult(gsid, serial, memberNums, msg);
	 }
	 
	 
	
	/**
	 * Not marked as an override; it forwards the connection flag to OnAudioServiceConnected.
	 */
	public void audioServiceConnected(boolean pAudioServiceConnected){
		this.callback.OnAudioServiceConnected(pAudioServiceConnected);
	 }
	
}
