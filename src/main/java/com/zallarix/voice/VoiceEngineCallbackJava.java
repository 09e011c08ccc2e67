/*
 * Declares the native entry points that receive voice engine events. The class holds no state, and
 * each method is implemented in native code through JNI. Calling any of them before its native
 * implementation is bound throws UnsatisfiedLinkError.
 */
package com.zallarix.voice;

class VoiceEngineCallbackJava{
public native void	OnAudioServiceConnected(boolean pAudioServiceConnected);

public native void	RequestStatus(int pEngineIndex, int pMessage, int pStatus, String pData);

public native void	AuthResult(int pEngineIndex, int pMessage);

public native void	DeviceResult(int pEngineIndex,int pMsg,int pDeviceType,String pDeviceName);

public native void	VoiceInfo(String pData);

public native void	CallStatistic(int pEngineIndex,int pNum,int pLostTimes,int pVoiceBytes,String pPName,String pVersion);

public native void	AudioPacketRxStatus(int pEngineIndex,int pStatus);

public native void	NetworkTrafic(int pEngineIndex,int pIndex,String data);

/**
 * Receives the recorded audio bytes from onRawBytes, with their length and decibel level.
 */
public native void	RecordCall(int pEngineIndex,byte[] pData,int pLength,int pResult);

public native void	HeartBeatStatus(int pEngineIndex,int pInterval,int pStatus);

public native void	OppositeNetMonitor(int pEngineIndex,int pType,int pMsg,float pData);

public native void	SpeakingLevelStatus(int pEngineIndex,int[] pData,float[] pLevel,int pSum);

public native void	UserData(int pEngineIndex,int pTimestamp,byte[] pBuf,int pLength);


}
