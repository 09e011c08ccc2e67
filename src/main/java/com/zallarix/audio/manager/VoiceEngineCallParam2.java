package com.zallarix.audio.manager;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Call parameters of the second start path (VoiceCallback.placeCallWithParams2, AudioClient.startCall(VoiceEngineCallParam2)).
 */
public class VoiceEngineCallParam2 implements Parcelable {
    private int userId;
    private int channel;
    private int index;
    private int effect;
    private int chMgr;
    private int lmic;
    private int mic2Sec;
    private int videoEnable;
    private String signalingIp;
    private String mediaIp;
    private int port;
    private int externalIp;
    private int exterCnt;
    private String externalIps;
    private int moniBitrate;
    private String classId;
    private int type;

    public VoiceEngineCallParam2() {
    }

    public int getUserId() {
        return userId;
    }

    public int getChannel() {
        return channel;
    }

    public int getIndex() {
        return index;
    }

    public int getEffect() {
        return effect;
    }

    public int getChMgr() {
        return chMgr;
    }

    public int getLmic() {
        return lmic;
    }

    public int getMic2Sec() {
        return mic2Sec;
    }

    public int getVideoEnable() {
        return videoEnable;
    }

    public String getSignalingIp() {
        return signalingIp;
    }

    public String getMediaIp() {
        return mediaIp;
    }

    public int getPort() {
        return port;
    }

    public int getExternalIp() {
        return externalIp;
    }

    public int getExterCnt() {
        return exterCnt;
    }

    public String getExternalIps() {
        return externalIps;
    }

    public int getMoniBitrate() {
        return moniBitrate;
    }

    public String getClassId() {
        return classId;
    }

    public int getType() {
        return type;
    }

    protected VoiceEngineCallParam2(Parcel in) {
        userId = in.readInt();
        channel = in.readInt();
        index = in.readInt();
        effect = in.readInt();
        chMgr = in.readInt();
        lmic = in.readInt();
        mic2Sec = in.readInt();
        videoEnable = in.readInt();
        signalingIp = in.readString();
        mediaIp = in.readString();
        port = in.readInt();
        externalIp = in.readInt();
        exterCnt = in.readInt();
        externalIps = in.readString();
        moniBitrate = in.readInt();
        classId = in.readString();
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userId);
        dest.writeInt(channel);
        dest.writeInt(index);
        dest.writeInt(effect);
        dest.writeInt(chMgr);
        dest.writeInt(lmic);
        dest.writeInt(mic2Sec);
        dest.writeInt(videoEnable);
        dest.writeString(signalingIp);
        dest.writeString(mediaIp);
        dest.writeInt(port);
        dest.writeInt(externalIp);
        dest.writeInt(exterCnt);
        dest.writeString(externalIps);
        dest.writeInt(moniBitrate);
        dest.writeString(classId);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VoiceEngineCallParam2> CREATOR = new Creator<VoiceEngineCallParam2>() {
        @Override
        public VoiceEngineCallParam2 createFromParcel(Parcel in) {
            return new VoiceEngineCallParam2(in);
        }

        @Override
        public VoiceEngineCallParam2[] newArray(int size) {
            return new VoiceEngineCallParam2[size];
        }
    };
}
