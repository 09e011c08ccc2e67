/*
 * Relays VoiceEngine voice-data callbacks to native code: onFrame forwards raw frame bytes with
 * their length, and onText forwards a text message, each logged to the engine first.
 */
package com.zallarix.voice;

import com.zallarix.audio.manager.VoiceEngine;

import org.evtevel.lib.Cocos2dxHelper;

class VoiceEngineExCallBackImpl implements VoiceEngine.VoiceDataCallback{

	@Override
	public void onFrame(int engineInstance, int from,byte [] rdata,int datalength){
		
		Cocos2dxHelper.nativeLogToEngine("VoiceEngineExCallBackImpl->onConvertDyaCallback!");
		
		this.nativeConvertDyaCallback(engineInstance, from, rdata, datalength);
    }
	
	@Override
	public void onText(String data){
		// The full data string is written to the engine log before it is forwarded.
		Cocos2dxHelper.nativeLogToEngine("VoiceEngineExCallBackImpl->VoiceExInfoCallback: " + data);
		nativeVoiceExInfoCallback(data);
    }
	
	
	
	private native void nativeConvertDyaCallback(int engineInstance,int from, byte [] rdata,int datalength);
    private native void nativeVoiceExInfoCallback(String data);
}
