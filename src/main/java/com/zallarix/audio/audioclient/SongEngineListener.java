package com.zallarix.audio.audioclient;

/**
 * Voice-record status and song info of the media engine, raised by AudioClient's fromJni* methods.
 */
public interface SongEngineListener {
    void onVoiceRecordStatus(int status);

    void onSongInfo(String info);
}
