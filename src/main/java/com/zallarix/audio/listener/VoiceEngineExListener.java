package com.zallarix.audio.listener;

/**
 * Voice-message events of the media engine (format conversion results, session info), raised by
 * AudioClient's fromJni* methods and relayed by MyService to the VoiceEngineExCallBackAidl callbacks.
 */
public interface VoiceEngineExListener {
    void onConvertDyaCallback(int cmd, int errCode, byte[] json, int len);

    void onVoiceExInfo(String info);
}
