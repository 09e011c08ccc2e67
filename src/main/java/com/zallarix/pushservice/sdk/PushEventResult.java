package com.zallarix.pushservice.sdk;

/** What a PushEventHandler answers for a message: whether it handled it. */
public class PushEventResult {
    public boolean handled;
}
