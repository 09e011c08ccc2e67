/*
 * Records the screen to an MP4 file by mirroring the display through a MediaProjection virtual
 * display into a MediaRecorder surface, and reports start and stop results to the engine through
 * Cocos2dxHelper callbacks. startRecord configures and prepares the recorder, then either asks the
 * user for capture permission with request code 2004 or, when a projection is already held, starts
 * at once. The host activity must forward that request's result to onActivityResult, which creates
 * the display and starts the recorder. finishRecord releases recorder, virtual display and
 * projection in that order and, on success, may copy the file to the album; a stop from the
 * projection itself counts as success.
 */
package org.evtevel.lib;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.util.DisplayMetrics;

import com.evtevel.extend.ExtendUtility;

import java.io.File;
import java.io.IOException;

public class ScreenRecorder {
    private MediaProjectionManager projectionManager = null;
    /**
     * Default capture size, replaced by the width and height given to startRecord and used for
     * both the recorder's video size and the virtual display.
     */
    private int width = 640;     // 宽度
    private int height = 480;    // 高度
    /**
     * Read from the default display's metrics in startRecord and passed to the virtual display.
     */
    private int densityDpi;
    private MediaProjection mediaProjection = null;
    private VirtualDisplay virtualDisplay = null;
    /**
     * Registered on each projection so a stop from the system ends recording; created lazily and
     * dropped in finishRecord.
     */
    private ProjectionStopCallback projectionCallback = null;
    private MediaRecorder recorder = null;
    private Activity activity = null;
    private String outputPath = "";
    private int frameRate = 30;
    /**
     * Base bit rate; startRecord scales it by outScale and never changes this field.
     */
    private int bitRate = 1048576;
    /**
     * Whether finishRecord copies the file to the album on success; set to false after every
     * finish that gets past teardown.
     */
    private boolean saveToAlbum = true;

    public ScreenRecorder(Activity context){
        activity = context;
    }
    // 回调, 处理录屏授权的系统回调
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On approval the display is created and recording starts. On cancel or any failure
        // everything is torn down through finishRecord(false), so no successful stop follows.
        if (resultCode == activity.RESULT_OK) {
            // 录屏授权返回结果
            mediaProjection = projectionManager.getMediaProjection(resultCode, data);
            // Registering the stop callback lets a projection ended elsewhere finish the recording
            // as a success.
            mediaProjection.registerCallback(projectionCallback, null);
            try {
                virtualDisplay = createVirtualDisplay();
                // The recorder is started only after the virtual display feeds its surface, which
                // is why the display is created first.
                recorder.start();
                Cocos2dxHelper.nativeStartRecordCallback(true, "Success!");
            }
            catch(Exception ex) {
                Cocos2dxHelper.nativeStartRecordCallback(false, "Exception:"+ex.getMessage());
                finishRecord(false);
            }
            return;
        }else {
            Cocos2dxHelper.nativeStartRecordCallback(false, "Cancel!");
        }
        finishRecord(false);
    }

    // 录屏停止状态回调类
    private class ProjectionStopCallback extends MediaProjection.Callback {
        @Override
        public void onStop() {
            // finishRecord unregisters this callback before calling mediaProjection.stop(), so its
            // own stop does not re-enter here.
            stopRecord();
        }
    }

    // 开始录屏
    public boolean startRecord(String title, int bitRate, float outScale, boolean toAlbum, int width, int height, boolean hasAudio, int audioQuality) {
        Cocos2dxHelper.LogToEngine("startRecord-->width:" + width + ";height:" + height + "recordAudio:" + hasAudio);
        this.width = width;
        this.height = height;
        this.outputPath = title;
        this.frameRate = bitRate;
        // The bitRate argument is replaced by the base rate times outScale, e.g. 1048576 × 0.5
        // gives 524288.
        bitRate = (int)(this.bitRate * outScale);
        this.saveToAlbum = toAlbum;
        final DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        densityDpi = metrics.densityDpi;
        try {
            // A recorder is configured and prepared only when none exists; an existing one is
            // reused as is.
            if(recorder == null) {
                recorder = new MediaRecorder();
                // 设置声音(Microphone:声音输入源为麦克风)
                // 设置声音来源
                if(hasAudio) {
                    int audioPermission = Cocos2dxHelper.checkSelfPermission(Manifest.permission.RECORD_AUDIO);
                    // Without the microphone permission no audio source is set, and recording goes
                    // on after a log line.
                    if(audioPermission != PackageManager.PERMISSION_GRANTED) {
                        Cocos2dxHelper.nativeLogToEngine("Error->StartRecordVideo: not have permission android.permission.RECORD_AUDIO!");
                    } else {
                        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    }
                }
                //判断是否具有读写权限
                int sdPermission = Cocos2dxHelper.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if(sdPermission != PackageManager.PERMISSION_GRANTED) {
                    Cocos2dxHelper.nativeLogToEngine("Error->StartRecordVideo: not have permission android.permission.WRITE_EXTERNAL_STORAGE!");
                    // A missing storage permission fails the start and releases everything.
                    Cocos2dxHelper.nativeStartRecordCallback(false, "not have permission android.permission.WRITE_EXTERNAL_STORAGE!");
                    // finishRecord(false) also sends a failed stop callback, so the engine
                    // receives both a start failure and a stop failure here.
                    finishRecord(false);
                    return false;
                }
                // 设置视频源
                recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
                // 设置音频和视频输出格式
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                // 设置视频编码
                recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                // 设置音频编码
                if(hasAudio) {
                    try {
                        // audioQuality is passed straight through as a MediaRecorder audio encoder
                        // constant; a failure is only logged and setup continues.
                        recorder.setAudioEncoder(audioQuality);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Cocos2dxHelper.nativeLogErrToEngine("mMediaRecorder.setAudioEncoder failed!: "+ex.toString());
                    }
                }
                // 设置码率、帧率和视频录制的分辨率，放在设置编码和格式的后面
                recorder.setVideoEncodingBitRate(bitRate);
                recorder.setVideoFrameRate(this.frameRate);
                recorder.setVideoSize(this.width, this.height);
                // 设置输出文件
                recorder.setOutputFile(outputPath);
                // 准备
                recorder.prepare();
            }
            if(projectionManager == null)
            {
                // get media projection service
                projectionManager = (MediaProjectionManager)activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            }
            if(projectionCallback == null) {
                projectionCallback = new ProjectionStopCallback();
            }
            if(mediaProjection == null) {
                // No projection yet: ask for capture permission; recording starts only once the
                // result reaches onActivityResult.
                activity.startActivityForResult(projectionManager.createScreenCaptureIntent(), 2004);
            }else {
                if(virtualDisplay == null) {
                    virtualDisplay = createVirtualDisplay();
                }
                recorder.start();
                Cocos2dxHelper.nativeStartRecordCallback(true, "Success!");
            }
            // true means the start was requested or done; after a permission dialog the actual
            // outcome arrives later through the start callback.
            return true;
        }catch (IllegalStateException e) {
            e.printStackTrace();
            Cocos2dxHelper.nativeStartRecordCallback(false,  "IllegalStateException:" + e.getMessage() + ";now stopRecording!");
            finishRecord(false);
        }catch (IOException e) {
            e.printStackTrace();
            Cocos2dxHelper.nativeStartRecordCallback(false,  "IOException:" + e.getMessage() + ";now stopRecording!");
            finishRecord(false);
        }
        return false;
    }

    // 终止录屏
    public void stopRecord() {
        finishRecord(true);
    }

    /**
     * Each released object is set to null so the next startRecord builds it again. If any teardown
     * step throws, a failed stop is reported and nothing is saved.
     */
    public void finishRecord(boolean success) {
        try {
            if(recorder != null) {
                recorder.reset();
                recorder.release();
                recorder = null;
            }
            if(virtualDisplay != null) {
                virtualDisplay.release();
                virtualDisplay = null;
            }
            if(mediaProjection != null) {
                mediaProjection.unregisterCallback(projectionCallback);
                mediaProjection.stop();
                mediaProjection = null;
            }
            if(projectionManager != null) {
                projectionManager = null;
            }
            if(projectionCallback != null) {
                projectionCallback = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Cocos2dxHelper.nativeStopRecordCallback(false, "", "Exception:"+e.getMessage());
            return;
        }
        if(success) {
            // The album copy happens only with storage permission and an existing file; a failed
            // copy is only logged, and success is still reported with outputPath.
            if(saveToAlbum) {
                int sdPermission = Cocos2dxHelper.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if(sdPermission != PackageManager.PERMISSION_GRANTED) {
                    Cocos2dxHelper.nativeLogToEngine("Error->stopRecord: not have permission android.permission.WRITE_EXTERNAL_STORAGE!");
                }
                else {
                    final File f = new File(outputPath);
                    if (f.exists()) {
                        final boolean res = ExtendUtility.saveVideoToAlbum(activity, f);
                        if (!res) {
                            Cocos2dxHelper.nativeLogToEngine("Error--Screen record:can not save video to album!");
                        }
                    }
                }
            }
            success = true;
        }
        saveToAlbum = false;
        if(success){
            Cocos2dxHelper.nativeStopRecordCallback(true, outputPath, "Success!");
        }else {
            Cocos2dxHelper.nativeStopRecordCallback(false, "", "failed to save video file");
        }
    }

    private VirtualDisplay createVirtualDisplay() {
        // Needs a live projection and a configured recorder, since it mirrors the default display
        // at width by height into the recorder's input surface.
        return mediaProjection.createVirtualDisplay("MainActivity", width,height, densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, recorder.getSurface(), null, null);
    }
}
