package com.evtevel.extend;

import java.io.ByteArrayOutputStream;

/**
 * Growable buffer that collects recorded PCM chunks (SpeechRecorder).
 */
public class PcmBuffer extends ByteArrayOutputStream {

    public void append(byte[] data, int len) {
        write(data, 0, len);
    }
}
