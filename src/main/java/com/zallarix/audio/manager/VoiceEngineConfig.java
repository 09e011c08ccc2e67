package com.zallarix.audio.manager;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Voice-call engine settings, filled by VoiceEngineJava.static_Init and read by VoiceEngine and AudioClient.init.
 * The setters carry the engine's argument names and store in argument order into the fields that the native
 * onInit takes (mode is the uid, appKey the product name and id, logDir the file dir, and so on);
 * jitterBuffer is the device mode and heartbeat the retransmit setting.
 */
public class VoiceEngineConfig implements Parcelable {
    private int uid;
    private String productName;
    private String proId;
    private int vad;
    private int rCrypto;
    private int mixCrypto;
    private int bitrate;
    private int priority;
    private String fileDir;
    private int netEnv;
    private int idc;
    private int token;
    private int localPrescriptionToken;
    private int deviceMode;
    private int retransmitEnable;

    public VoiceEngineConfig() {
    }

    public void setMode(int value) {
        this.uid = value;
    }

    public void setAppKey(String value) {
        this.productName = value; this.proId = value;
    }

    public void setNetworkType(int value) {
        this.vad = value;
    }

    public void setCodec(int value) {
        this.rCrypto = value;
    }

    public void setSampleRate(int value) {
        this.mixCrypto = value;
    }

    public void setBitrate(int value) {
        this.bitrate = value;
    }

    public void setLogDir(String value) {
        this.fileDir = value;
    }

    public void setJitterMin(int value) {
        this.netEnv = value;
    }

    public void setJitterMax(int value) {
        this.idc = value;
    }

    public void setPacketSize(int value) {
        this.token = value;
    }

    public void setTimeoutMs(int value) {
        this.localPrescriptionToken = value;
    }

    public void setJitterBuffer(int value) {
        this.deviceMode = value;
    }

    public void setHeartbeatMs(int value) {
        this.retransmitEnable = value;
    }

    public void setPriority(int value) {
        this.priority = value;
    }

    public int getUid() {
        return uid;
    }

    public String getProductName() {
        return productName;
    }

    public String getProId() {
        return proId;
    }

    public int getVad() {
        return vad;
    }

    public int getRCrypto() {
        return rCrypto;
    }

    public int getMixCrypto() {
        return mixCrypto;
    }

    public int getPriority() {
        return priority;
    }

    public String getFileDir() {
        return fileDir;
    }

    public String getLibDir() {
        return fileDir;
    }

    public int getNetEnv() {
        return netEnv;
    }

    public int getIdc() {
        return idc;
    }

    public int getToken() {
        return token;
    }

    public int getLocalPrescriptionToken() {
        return localPrescriptionToken;
    }

    public int getDeviceMode() {
        return deviceMode;
    }

    public int getRetransmitEnable() {
        return retransmitEnable;
    }

    protected VoiceEngineConfig(Parcel in) {
        uid = in.readInt();
        productName = in.readString();
        proId = in.readString();
        vad = in.readInt();
        rCrypto = in.readInt();
        mixCrypto = in.readInt();
        bitrate = in.readInt();
        priority = in.readInt();
        fileDir = in.readString();
        netEnv = in.readInt();
        idc = in.readInt();
        token = in.readInt();
        localPrescriptionToken = in.readInt();
        deviceMode = in.readInt();
        retransmitEnable = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uid);
        dest.writeString(productName);
        dest.writeString(proId);
        dest.writeInt(vad);
        dest.writeInt(rCrypto);
        dest.writeInt(mixCrypto);
        dest.writeInt(bitrate);
        dest.writeInt(priority);
        dest.writeString(fileDir);
        dest.writeInt(netEnv);
        dest.writeInt(idc);
        dest.writeInt(token);
        dest.writeInt(localPrescriptionToken);
        dest.writeInt(deviceMode);
        dest.writeInt(retransmitEnable);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VoiceEngineConfig> CREATOR = new Creator<VoiceEngineConfig>() {
        @Override
        public VoiceEngineConfig createFromParcel(Parcel in) {
            return new VoiceEngineConfig(in);
        }

        @Override
        public VoiceEngineConfig[] newArray(int size) {
            return new VoiceEngineConfig[size];
        }
    };
}
