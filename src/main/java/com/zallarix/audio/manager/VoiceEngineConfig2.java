package com.zallarix.audio.manager;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Settings of the second engine init path (VoiceCallback.initEngineWithConfig2, AudioClient.init(VoiceEngineConfig2)).
 */
public class VoiceEngineConfig2 implements Parcelable {
    private String proId;
    private String productName;
    private String fileDir;
    private int uid;
    private int vad;
    private int rCrypto;
    private int mixCrypto;
    private int packMode;

    public VoiceEngineConfig2() {
    }

    public String getProId() {
        return proId;
    }

    public String getProductName() {
        return productName;
    }

    public String getFileDir() {
        return fileDir;
    }

    public int getUid() {
        return uid;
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

    public int getPackMode() {
        return packMode;
    }

    protected VoiceEngineConfig2(Parcel in) {
        proId = in.readString();
        productName = in.readString();
        fileDir = in.readString();
        uid = in.readInt();
        vad = in.readInt();
        rCrypto = in.readInt();
        mixCrypto = in.readInt();
        packMode = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(proId);
        dest.writeString(productName);
        dest.writeString(fileDir);
        dest.writeInt(uid);
        dest.writeInt(vad);
        dest.writeInt(rCrypto);
        dest.writeInt(mixCrypto);
        dest.writeInt(packMode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VoiceEngineConfig2> CREATOR = new Creator<VoiceEngineConfig2>() {
        @Override
        public VoiceEngineConfig2 createFromParcel(Parcel in) {
            return new VoiceEngineConfig2(in);
        }

        @Override
        public VoiceEngineConfig2[] newArray(int size) {
            return new VoiceEngineConfig2[size];
        }
    };
}
