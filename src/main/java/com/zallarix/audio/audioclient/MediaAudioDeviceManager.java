package com.zallarix.audio.audioclient;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Device facts and audio mode for the voice engine, shared by AudioClient (device properties
 * pushed to the engine, call audio mode) and VoiceEngine (ids and system fields of the feedback
 * reports).
 */
public class MediaAudioDeviceManager {

    /** Models that need MODE_IN_CALL, MODE_IN_COMMUNICATION or MODE_NORMAL; none listed yet. */
    public static String[] MODELS_IN_CALL = new String[] {};
    public static String[] MODELS_IN_COMMUNICATION = new String[] {};
    public static String[] MODELS_NORMAL = new String[] {};

    public enum ModeType {
        MODE_NORMAL(AudioManager.MODE_NORMAL),
        MODE_IN_CALL(AudioManager.MODE_IN_CALL),
        MODE_IN_COMMUNICATION(AudioManager.MODE_IN_COMMUNICATION);

        private final int value;

        ModeType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private static MediaAudioDeviceManager instance;
    private final Context context;
    private final AudioManager audioManager;

    public String manufacturer, model, version, cpuName, macAddress, ipAddress, board, device, display,
            hardware, id, product, radio, cid, deviceUid, system, systemVersion;
    public long memorySize, maxCpuFreq, minCpuFreq;
    public List<String> cpuAbis = new ArrayList<String>();
    public boolean useVendorMode = false;

    private MediaAudioDeviceManager(Context context) {
        this.context = context.getApplicationContext();
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static synchronized MediaAudioDeviceManager getInstance(Context context) {
        if (instance == null) {
            instance = new MediaAudioDeviceManager(context);
        }
        return instance;
    }

    /** Ids and system fields: cid and deviceUid are one UUID kept for the installation. */
    public void init() {
        SharedPreferences sp = context.getSharedPreferences("media_audio_device", Context.MODE_PRIVATE);
        String uuid = sp.getString("uid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("uid", uuid).apply();
        }
        cid = uuid;
        deviceUid = uuid;
        device = Build.BRAND;
        system = "Android";
        systemVersion = Build.VERSION.RELEASE;
    }

    /** Build fields, CPU, memory and network addresses. */
    public void collectDeviceInfo() {
        manufacturer = Build.MANUFACTURER;
        model = Build.MODEL;
        version = Build.VERSION.RELEASE;
        board = Build.BOARD;
        device = Build.DEVICE;
        display = Build.DISPLAY;
        hardware = Build.HARDWARE;
        id = Build.ID;
        product = Build.PRODUCT;
        radio = Build.getRadioVersion();
        cpuAbis = Arrays.asList(Build.SUPPORTED_ABIS);
        cpuName = readField("/proc/cpuinfo", "Hardware");
        if (cpuName == null) {
            cpuName = readField("/proc/cpuinfo", "model name");
        }
        String mem = readField("/proc/meminfo", "MemTotal");
        // "MemTotal: 3809236 kB" becomes 3 (GB)
        memorySize = mem == null ? 0 : parseLong(mem.split("\\s+")[0]) / (1024 * 1024);
        maxCpuFreq = parseLong(readLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
        minCpuFreq = parseLong(readLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq"));
        macAddress = "";
        ipAddress = "";
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (macAddress.isEmpty() && mac != null && mac.length == 6 && ni.getName().startsWith("wlan")) {
                    macAddress = String.format("%02X:%02X:%02X:%02X:%02X:%02X", mac[0], mac[1], mac[2], mac[3], mac[4], mac[5]);
                }
                for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
                    if (ipAddress.isEmpty() && addr instanceof Inet4Address && !addr.isLoopbackAddress()) {
                        ipAddress = addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no interfaces readable: addresses stay empty
        }
    }

    public int getPlayStreamVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
    }

    public void applyMode(ModeType mode) {
        audioManager.setMode(mode.getValue());
    }

    public void restoreMode(ModeType mode) {
        audioManager.setMode(mode.getValue());
    }

    private static String readField(String path, String key) {
        try (BufferedReader br = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = br.readLine()) != null) {
                if (line.startsWith(key) && line.indexOf(':') > 0) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception e) {
            // not readable on this device
        }
        return null;
    }

    private static String readLine(String path) {
        try (BufferedReader br = new BufferedReader(new FileReader(path))) {
            return br.readLine();
        } catch (Exception e) {
            return null;
        }
    }

    private static long parseLong(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
