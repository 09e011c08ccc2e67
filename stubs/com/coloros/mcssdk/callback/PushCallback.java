// Stand-in for the Oppo (ColorOS) push SDK's registration callback (outside code that can't be had here).
package com.coloros.mcssdk.callback;

public interface PushCallback {
    void onRegister(int responseCode, String registerId);
}
