package com.zallarix.audio.manager;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Call parameters, filled by VoiceEngineJava.static_StartCall and read by VoiceEngine.startCall and AudioClient.startCall.
 * The setters carry the engine's argument names and store in argument order into the fields that the native
 * onStart takes (callType is the user id, ip the server ips, channelId the external ip, flags the external count).
 * netType -1 asks VoiceEngine to detect the network.
 */
public class VoiceEngineCallParam implements Parcelable {
    private int userId;
    private int channel;
    private int index;
    private int effect;
    private String rip;
    private String sip;
    private int chMgr;
    private int lmic;
    private int videoEnable;
    private String ips;
    private int port;
    private String externalIp;
    private int exterCnt;
    private int netType = -1;
    private String platformTag = "";
    private int netState = -1;
    private int groupId = -1;
    private int callSlot = -1;
    private String callKey;
    private int callPeriod;

    public VoiceEngineCallParam() {
    }

    public void setCallType(int value) {
        this.userId = value;
    }

    public void setMediaType(int value) {
        this.channel = value;
    }

    public void setLocalId(int value) {
        this.index = value;
    }

    public void setRemoteId(int value) {
        this.effect = value;
    }

    public void setAppKey(String value) {
        this.rip = value;
    }

    public void setToken(String value) {
        this.sip = value;
    }

    public void setTimeout(int value) {
        this.chMgr = value;
    }

    public void setFrameSize(int value) {
        this.lmic = value;
    }

    public void setCodec(int value) {
        this.videoEnable = value;
    }

    public void setIp(String value) {
        this.ips = value;
    }

    public void setPort(int value) {
        this.port = value;
    }

    public void setChannelId(String value) {
        this.externalIp = value;
    }

    public void setFlags(int value) {
        this.exterCnt = value;
    }

    public void setNetType(int value) {
        this.netType = value;
    }

    public int getUserId() {
        return userId;
    }

    public int getChannel() {
        return channel;
    }

    public int getChannelId() {
        return channel;
    }

    public int getIndex() {
        return index;
    }

    public int getEffect() {
        return effect;
    }

    public String getRip() {
        return rip;
    }

    public String getSip() {
        return sip;
    }

    public int getChMgr() {
        return chMgr;
    }

    public int getLmic() {
        return lmic;
    }

    public int getVideoEnable() {
        return videoEnable;
    }

    public String getIps() {
        return ips;
    }

    public int getPort() {
        return port;
    }

    public String getExternalIp() {
        return externalIp;
    }

    public int getExterCnt() {
        return exterCnt;
    }

    public int getNetType() {
        return netType;
    }

    public String getPlatformTag() {
        return platformTag;
    }

    public int getNetState() {
        return netState;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getCallSlot() {
        return callSlot;
    }

    public String getCallKey() {
        return callKey;
    }

    public int getCallPeriod() {
        return callPeriod;
    }

    protected VoiceEngineCallParam(Parcel in) {
        userId = in.readInt();
        channel = in.readInt();
        index = in.readInt();
        effect = in.readInt();
        rip = in.readString();
        sip = in.readString();
        chMgr = in.readInt();
        lmic = in.readInt();
        videoEnable = in.readInt();
        ips = in.readString();
        port = in.readInt();
        externalIp = in.readString();
        exterCnt = in.readInt();
        netType = in.readInt();
        platformTag = in.readString();
        netState = in.readInt();
        groupId = in.readInt();
        callSlot = in.readInt();
        callKey = in.readString();
        callPeriod = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userId);
        dest.writeInt(channel);
        dest.writeInt(index);
        dest.writeInt(effect);
        dest.writeString(rip);
        dest.writeString(sip);
        dest.writeInt(chMgr);
        dest.writeInt(lmic);
        dest.writeInt(videoEnable);
        dest.writeString(ips);
        dest.writeInt(port);
        dest.writeString(externalIp);
        dest.writeInt(exterCnt);
        dest.writeInt(netType);
        dest.writeString(platformTag);
        dest.writeInt(netState);
        dest.writeInt(groupId);
        dest.writeInt(callSlot);
        dest.writeString(callKey);
        dest.writeInt(callPeriod);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VoiceEngineCallParam> CREATOR = new Creator<VoiceEngineCallParam>() {
        @Override
        public VoiceEngineCallParam createFromParcel(Parcel in) {
            return new VoiceEngineCallParam(in);
        }

        @Override
        public VoiceEngineCallParam[] newArray(int size) {
            return new VoiceEngineCallParam[size];
        }
    };
}
