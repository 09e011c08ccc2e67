package com.zallarix.downloadersdk.segment;

/**
 * 三个下载地址(dl/sdl/idl)各自最近一次测得的平均速度，单位MB/s
 */
class SpeedStats {
    private float dlSpeed;
    private float sdlSpeed;
    private float idlSpeed;

    private static final SpeedStats instance = new SpeedStats();

    static SpeedStats getInstance() {
        return instance;
    }

    void recordDlSpeed(float mb, int seconds) {
        dlSpeed = mb / seconds;
    }

    void recordSdlSpeed(float mb, int seconds) {
        sdlSpeed = mb / seconds;
    }

    void recordIdlSpeed(float mb, int seconds) {
        idlSpeed = mb / seconds;
    }

    float getDlSpeed() {
        return dlSpeed;
    }

    float getSdlSpeed() {
        return sdlSpeed;
    }

    float getIdlSpeed() {
        return idlSpeed;
    }

    void reset() {
        dlSpeed = sdlSpeed = idlSpeed = 0;
    }
}
