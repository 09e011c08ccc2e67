package com.zallarix.albumvideoclipsdk.videoclip.callback;

/**
 * Progress of a clip or compress run. VideoClipTrimmer posts every call to the UI thread.
 */
public interface VideoClipCallback {

    void onStart();

    void onSuccess(String outputPath);

    void onFailure();

    void onCancel();
}
