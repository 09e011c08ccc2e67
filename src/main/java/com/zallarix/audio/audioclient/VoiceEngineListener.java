package com.zallarix.audio.audioclient;

/**
 * Voice-call events of the media engine, raised by AudioClient's fromJni* methods and relayed by
 * MyService to the registered VoiceEngineCallBackAidl callbacks.
 */
public interface VoiceEngineListener {
    void onReleaseEngine(int index, int staCode);

    void onAuthRes(int token, int code);

    void onHeartbeatRes(int rtt, int nLoss, int nTotLoss);

    void onPackStatistics(int serSeq, int nWinStart, int seqdBitMap, int seqBitMap, String recvStr, String lostStr);

    void onRecordCall(int staCode, byte[] data, int len, int flag);

    void onNetworkTraffic(int isUplink, int nPackLossRate, String lpszStat);

    void onOppNetMonitor(int info, int info1, int info2, float info3);

    void onSpeakingLevelStatus(int channel, int[] uids, float[] levels, int length);

    void onAudioPacketRxStatus(int channel, int status);

    void onUserData(int cmd, int userId, byte[] data, int len);

    void onRequestStatus(int errCode, int cmd, int errCodeDetail, String szDesc);

    void onVoiceInfo(String info);
}
