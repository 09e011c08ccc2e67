package com.zallarix.speech;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.zallarix.speech.audio.SpeechPlayer;
import com.zallarix.speech.audio.SpeechRecorder;

import org.evtevel.lib.Cocos2dxHelper;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;

/**
 * Static bridge between the native engine and the speech recorder and player: the engine calls
 * the static_* methods; recorded PCM, the saved file and the end of playback go back through the
 * native methods.
 */
public class SimpleSpeechEngineJava {
    private static SimpleSpeechEngineJava instance;
    private static int resumeBackgroundMusicAfterSpeech = 1;

    private final SpeechRecorder recorder = new SpeechRecorder();
    private SpeechPlayer player;

    public static synchronized SimpleSpeechEngineJava getInstance() {
        if (instance == null) {
            instance = new SimpleSpeechEngineJava();
        }
        return instance;
    }

    private SpeechPlayer player() {
        if (player == null) {
            player = new SpeechPlayer(ActivityHolder.getActivity());
        }
        return player;
    }

    /** Records from the microphone until static_stopRecord, then saves AMR to amrPath. */
    public static int static_startRecord(String amrPath) {
        return getInstance().recorder.startRecording(amrPath);
    }

    public static int static_stopRecord() {
        return getInstance().recorder.stopRecording();
    }

    public static int static_playFile(String path, int timePosition) {
        return getInstance().player().playFile(path, timePosition);
    }

    public static void static_stopPlay() {
        getInstance().player().stopPlayback();
    }

    public static void static_pausePlay() {
        getInstance().player().pausePlayback();
    }

    public static void static_resumePlay() {
        getInstance().player().resumePlayback();
    }

    public static boolean static_isPlaying() {
        return getInstance().player().isPlaying();
    }

    public static void static_setVolume(float volume) {
        getInstance().player().setVolume(volume);
    }

    public static void static_setResumeBackgroundMusicAfterSpeech(int resume) {
        resumeBackgroundMusicAfterSpeech = resume;
    }

    public static int static_getResumeBackgroundMusicAfterSpeech() {
        return resumeBackgroundMusicAfterSpeech;
    }

    public void onRecordData(byte[] data, int len, String info) {
        nativeOnRecordData(data, len);
    }

    public void onRecordSave(String path) {
        nativeOnRecordSave(path);
    }

    public void handlePlayEnd() {
        nativeOnPlayEnd();
    }

    /**
     * Encodes 8 kHz 16-bit mono PCM to AMR-NB with the platform encoder and writes it as an
     * .amr file ("#!AMR\n" followed by the frames).
     */
    public void changePcmDataToEncAmrAndSave(byte[] pcm, int len, String path) {
        MediaCodec codec = null;
        FileOutputStream out = null;
        try {
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AMR_NB, 8000, 1);
            format.setInteger(MediaFormat.KEY_BIT_RATE, 12200);
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AMR_NB);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            out = new FileOutputStream(path);
            out.write("#!AMR\n".getBytes("US-ASCII"));
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int offset = 0;
            boolean inputDone = false;
            while (true) {
                if (!inputDone) {
                    int in = codec.dequeueInputBuffer(10000);
                    if (in >= 0) {
                        ByteBuffer buf = codec.getInputBuffer(in);
                        buf.clear();
                        int n = Math.min(buf.remaining(), len - offset);
                        buf.put(pcm, offset, n);
                        // 2 bytes per sample at 8000 samples/s
                        long timeUs = offset / 2 * 1000000L / 8000;
                        offset += n;
                        inputDone = offset >= len;
                        codec.queueInputBuffer(in, 0, n, timeUs, inputDone ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                    }
                }
                int outIndex = codec.dequeueOutputBuffer(info, 10000);
                if (outIndex >= 0) {
                    ByteBuffer buf = codec.getOutputBuffer(outIndex);
                    byte[] frame = new byte[info.size];
                    buf.position(info.offset);
                    buf.get(frame);
                    out.write(frame);
                    codec.releaseOutputBuffer(outIndex, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Cocos2dxHelper.nativeLogErrToEngine("Engine Exception->changePcmDataToEncAmrAndSave:" + e.getMessage());
        } finally {
            try {
                if (out != null) out.close();
                if (codec != null) {
                    codec.stop();
                    codec.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static native void nativeOnRecordData(byte[] data, int len);

    private static native void nativeOnRecordSave(String path);

    private static native void nativeOnPlayEnd();
}
