package com.zallarix.pushservice.sdk.shared.data;

/** The device id a channel gave when the app was bound to it. */
public class BoundApplicationInfo {
    public String deviceId;

    public BoundApplicationInfo(String deviceId) {
        this.deviceId = deviceId;
    }
}
