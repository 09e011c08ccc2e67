package com.zallarix.pushservice.sdk.shared.data;

/** A pushed message: its payload as sent. */
public class PushMessage {
    public byte[] payload;

    public PushMessage(byte[] payload) {
        this.payload = payload;
    }
}
