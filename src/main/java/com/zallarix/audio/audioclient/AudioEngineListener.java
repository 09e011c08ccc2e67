package com.zallarix.audio.audioclient;

/**
 * Recording data and status of the media engine, raised by AudioClient's fromJni* methods.
 */
public interface AudioEngineListener {
    void onRecordData(byte[] data, int len);

    void onAudioStatus(String info);
}
