package com.zallarix.audio.config;

/**
 * Voice-message session settings, filled by VoiceEngineJava.static_InitEx and read by
 * VoiceEngine.startRecording, which hands them to the native InitEx in getter order. The
 * certificate path is a local directory and serves as the log and download directory.
 */
public class VoiceEngineExConfig {
    private String appId;
    private int appKey;
    private String dataDir;
    private String logDir;
    private String recordDir;
    private String downloadDir;
    private int mode;
    private int flag;

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setAppKey(String appKey) {
        this.appId = appKey;
    }

    public void setServerUrl(String serverUrl) {
        this.dataDir = serverUrl;
    }

    public void setCertPath(String certPath) {
        this.logDir = certPath;
        this.downloadDir = certPath;
    }

    public void setToken(String token) {
        this.recordDir = token;
    }

    public void setPort(int port) {
        this.appKey = port;
    }

    public void setTimeoutMs(int timeoutMs) {
        this.flag = timeoutMs;
    }

    public String getAppId() {
        return appId;
    }

    public int getAppKey() {
        return appKey;
    }

    public String getDataDir() {
        return dataDir;
    }

    public String getLogDir() {
        return logDir;
    }

    public String getRecordDir() {
        return recordDir;
    }

    public String getDownloadDir() {
        return downloadDir;
    }

    public int getMode() {
        return mode;
    }

    public int getFlag() {
        return flag;
    }
}
