package com.zallarix.voice;

import com.zallarix.audio.manager.VoiceEngine;

import org.evtevel.lib.Cocos2dxHelper;

/**
 * Forwards VoiceEngine callbacks to the native methods of VoiceEngineCallbackJava. Methods are
 * paired by role, not by name (onRawBytes goes to RecordCall, onLevel to OppositeNetMonitor), and
 * arguments pass through in order, so both signatures must change together.
 */
class VoiceEngineCallBackImpl implements VoiceEngine.EventListener, VoiceEngine.DataSink, VoiceEngine.VoiceEventListener {
	
	VoiceEngineCallbackJava callback = null;
	
	public VoiceEngineCallBackImpl() {

		super();
		
		// A single native bridge per instance, created before any callback can arrive.
		callback = new VoiceEngineCallbackJava();
	}
	
	@Override
	public void onRawBytes(int arg0, byte[] arg1, int arg2, int arg3){
		Cocos2dxHelper.nativeLogToEngine("VoiceEngineCallBackImpl-->RecordCall");
		this.callback.RecordCall(arg0, arg1, arg2, arg3);
	}
	
	@Override
	public void onBytes(int arg0, int arg1, byte[] arg2, int arg3){
		Cocos2dxHelper.nativeLogToEngine("VoiceEngineCallBackImpl-->UserData");
		this.callback.UserData(arg0, arg1, arg2, arg3);
	 }
	
	@Override
	public void onArrays(int arg0, int[] arg1, float[] arg2, int arg3){
		 this.callback.SpeakingLevelStatus(arg0, arg1, arg2, arg3);
	 }
	
	@Override
	public void onNotice(int arg0, int arg1, String arg2){
		this.callback.NetworkTrafic(arg0, arg1, arg2);
	 }
	

	 @Override
	 public void onLevel(int arg0, int arg1, int arg2, float arg3){
		this.callback.OppositeNetMonitor(arg0, arg1, arg2, arg3);
	 }
	 @Override
	 public void onStatus(int arg0, int arg1){
		this.callback.AuthResult(arg0, arg1);
	 }
	 public void ignoreStatus(int offset, int count){
	 }
	 @Override
	 public void onCode(int arg0, int arg1, int arg2){
		this.callback.HeartBeatStatus(arg0, arg1, arg2);
	 }
	 @Override
	 public void onDeviceStatus(int arg0, int arg1){
		this.callback.AudioPacketRxStatus(arg0, arg1);
	 }
	 @Override
	 public void onDeviceResult(int arg0, int arg1, int arg2, String arg3){
		this.callback.RequestStatus(arg0, arg1, arg2, arg3);
	 }
	 @Override
	 public void onDetail(int arg0, int arg1, int arg2, int arg3, String arg4, String arg5){
		this.callback.CallStatistic(arg0, arg1, arg2, arg3, arg4, arg5);
	 }
	 
	 @Override
	 public void onString(String arg0){
		this.callback.VoiceInfo(arg0);
	 }
	 @Override
	 public void onMessage(int arg0, int arg1, int arg2, String arg3){
		this.callback.DeviceResult(arg0, arg1, arg2, arg3);
	 }
	 
	 
	
	/**
	 * This is not part of the VoiceEngine interfaces; callers invoke it directly to report the
	 * audio service connection.
	 */
	public void audioServiceConnected(boolean pAudioServiceConnected){
		this.callback.OnAudioServiceConnected(pAudioServiceConnected);
	 }
	
}
