/*
 * Cuts a time range out of a video with an FFmpeg stream copy on a worker thread, then re-encodes
 * the cut, checks its length and reports the outcome through a callback on the UI thread. Static
 * fields hold the maximum clip length and the pixel widths of a frame strip. Call initMaxDuration
 * or correctVideoWidth before reading those widths, since their first values come from ScreenUtil
 * when the class loads. clipVideo hands its cut to compressAndSave, which picks an encoder setup
 * through buildCompressCommand, either from a fixed level or from megabytes per second.
 * compressVideo does the same job synchronously and returns a boolean.
 */
package com.zallarix.albumvideoclipsdk.videoclip.trim;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zallarix.albumvideoclipsdk.SdkLog;
import com.zallarix.albumvideoclipsdk.VideoClipSdk;
import com.zallarix.albumvideoclipsdk.videoclip.callback.VideoClipCallback;
import com.zallarix.albumvideoclipsdk.videoclip.util.DensityUtil;
import com.zallarix.albumvideoclipsdk.videoclip.util.ScreenUtil;
import com.zallarix.albumvideoclipsdk.videoclip.util.ThreadUtil;
import com.zallarix.albumvideoclipsdk.videoclip.util.VideoClipInit;
import com.zallarix.liteffmpeg.FFmpegCmd;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VideoClipTrimmer {

    // 以15秒为基准
    public static int maxDuration = 15;

    /**
     * Computed once when the class loads, so it only follows maxDuration when initMaxDuration sets
     * both; 15 gives 15000.
     */
    public static long maxDurationMillis = maxDuration * 1000L;

    /**
     * Read when the class initializes; initMaxDuration reads it again after VideoClipInit.init.
     */
    public static int screenWidth = ScreenUtil.getScreenWidth();
    // 左右padding宽度
    public static final int recyclerViewPadding = DensityUtil.dp2px(35);
    // FRAME宽度，除去头尾
    public static int videoFramesWidth = screenWidth - recyclerViewPadding * 2;

    /**
     * Splits the strip width into 15 slots with integer division; if the screen is 1080 px and
     * dp2px(35) returns 105, the result is (1080 - 210) / 15 = 58.
     */
    public static int thumbWidth = (screenWidth - recyclerViewPadding * 2) / 15;

    public static final int toolbarHeight = DensityUtil.dp2px(50);

    private static final String TAG = "b";

    /**
     * Recomputes only the strip and thumb widths from a given total width; screenWidth and the
     * duration fields are untouched. With 720 px and 70 px of padding on each side, the strip is
     * 580 and the thumb is 580 / 15 = 38, the remainder being dropped.
     */
    public static void correctVideoWidth(int newWidth){
        SdkLog.logInfo(TAG,"correctWidth width is "+newWidth);
        videoFramesWidth = newWidth - recyclerViewPadding * 2;
        thumbWidth =(newWidth - recyclerViewPadding * 2) / 15;
        SdkLog.logInfo(TAG,"afterCorrect VIDEO_FRAMES_WIDTH is "+videoFramesWidth+" THUMB_WIDTH "+thumbWidth);
    }

    /**
     * Values below 2 return at once and leave every field as it was, including the widths.
     * Otherwise the screen width is re-read and both the seconds and milliseconds limits are
     * updated together.
     */
    public static void initMaxDuration(Activity activity,int clipMaxTime){
        if (clipMaxTime < 2)
            return;

        VideoClipInit.init(activity);
        screenWidth = ScreenUtil.getScreenWidth();
        videoFramesWidth = screenWidth - recyclerViewPadding * 2;


        maxDuration = clipMaxTime;
        SdkLog.logInfo(TAG,"maxTIme is "+maxDuration);
        // The 1000L literal makes the multiplication run in long arithmetic.
        maxDurationMillis = maxDuration * 1000L;
        SdkLog.logInfo(TAG,"SCREEN_WIDTH_FULL "+screenWidth+" RECYCLER_VIEW_PADDING "+recyclerViewPadding+" VIDEO_FRAMES_WIDTH "+videoFramesWidth);
        thumbWidth = (screenWidth - recyclerViewPadding * 2) / 15;
        SdkLog.logInfo(TAG,"thumb width "+thumbWidth);
    }

    /**
     * beginTime and endTime are in milliseconds but are cut to whole seconds before use. With
     * begin 2500 and end 17900, the start is "00:00:02" and the duration is 15400 / 1000 = 15,
     * formatted as "00:00:15". callback is called without a null check, so it must not be null.
     */
    public static void clipVideo(final Context context,String inputDir,String outputDir,final long beginTime, final long endTime,final VideoClipCallback callback) {
        // The command is later split on single spaces, so a path with a space inside would become
        // several arguments. Only spaces left after trimming are rejected here, and the failure is
        // posted before any thread starts.
        if (inputDir.trim().contains(" ") || outputDir.trim().contains(" ")){
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure();
                }
            });
            return;
        }
        // Both output names share one timestamp with one-second resolution, so the cut and its
        // compressed copy from one call can be matched by name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String clipVideoFile  = "clipVideo_"+timeStamp+".mp4";

        // Intermediate stream-copied cut; compressAndSave deletes it after a successful encode
        // because it is called with needNotifyStart set to false.
        final String outputClipFile = outputDir+"/"+clipVideoFile;

        final String trimedVideoFile  = "trimmedVideo_"+timeStamp+".mp4";

        final String outputClipCompressFile = outputDir+"/"+trimedVideoFile;

        String startTime = formatDuration(beginTime / 1000);

        String duration = formatDuration((endTime - beginTime) / 1000);

        SdkLog.logDebug(TAG,"intput file is "+inputDir);

        // -ss before -i seeks the input, -accurate_seek asks for exact seeking, and -codec copy
        // writes the packets without re-encoding. -avoid_negative_ts 1 shifts the timestamps so
        // the output does not start below zero.
        final String cmd = "ffmpeg -ss " + startTime + " -t " + duration + " -accurate_seek -i " + inputDir + " -codec copy -avoid_negative_ts 1 " + outputClipFile;
        SdkLog.logInfo(TAG,"cmd is "+cmd);


        // The try only covers creating and starting the thread. Exceptions thrown inside run() do
        // not reach this catch, and the catch calls onFailure directly on the calling thread
        // rather than posting it.
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    // onStart is posted, not run inline, so it may reach the UI after FFmpeg has
                    // already begun.
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onStart();
                        }
                    });

                    String[] commandArray = cmd.split(" ");
                    // Blocks this worker thread until FFmpeg returns. 0 means success, -1 is
                    // treated as a user cancel, and any other code is a failure.
                    int rc = FFmpegCmd.run(commandArray.length, commandArray);

                    SdkLog.logInfo(TAG,"cmd result is "+rc);


                    if (rc == 0){
                            // Uses the same whole-second truncation as the duration argument
                            // above. The result goes to VideoClipSdk.returnPath under the trimmed
                            // name, and needNotifyStart is false, so onStart is not sent twice,
                            // the intermediate cut is removed and the result is offered to the
                            // gallery.
                            long expectDuration = (endTime - beginTime)/1000;
                            compressAndSave(false,context,outputClipFile, VideoClipSdk.returnPath,expectDuration,trimedVideoFile,callback);
                    }else if (rc == -1) {
                        SdkLog.logInfo(TAG, "clip Command execution cancelled by user.");
                        ThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onCancel();
                            }
                        });

                    } else {
                        SdkLog.logInfo(TAG, String.format("clip Command execution failed with rc=%d and the output below.", rc));
                        ThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure();
                            }
                        });
                    }
                }
            }).start();
        }catch (Exception e){
            e.printStackTrace();
            SdkLog.logInfo(TAG,"excute ffmpeg command catch exception "+e.getMessage());
            callback.onFailure();
        }
    }

    /**
     * Runs synchronously on the caller's thread; from clipVideo that is the worker thread. Every
     * outcome is posted to the UI thread. needNotifyStart also decides whether the input is kept
     * and whether the gallery save is skipped. compressCallback is null-checked only in the first
     * failure branch.
     */
    public static void compressAndSave(boolean needNotifyStart, Context context, String inputPath, String outputPath, long expectDuration, String fileName, final VideoClipCallback compressCallback){

        long startTime = System.currentTimeMillis();

        File compressFile = new File(inputPath);
        // A missing or zero-length input fails at once, before any onStart is sent.
        if (!compressFile.exists()||compressFile.length()<=0){
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (compressCallback != null){
                        compressCallback.onFailure();
                    }
                }
            });
            return;
        }

        // Size in MiB; 5242880 bytes gives 5.0.
        double fileSize = compressFile.length()/(1024.0*1024.0);
        SdkLog.logInfo(TAG,"compressFile size is "+fileSize);

        // 如果文件小于3M,则不压缩
        boolean needCompress = true;
        // Below 3 MiB the level switch is skipped, but the else branch further down still
        // re-encodes the file.
        if (fileSize < 3){
            needCompress = false;
            SdkLog.logInfo(TAG,"compressVideo file size is < 3M,not need to compress");
        }

        if (needNotifyStart){
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    compressCallback.onStart();
                }
            });
        }
        String cmd = "";

        if (needCompress){
            // Fixed levels map K900 to 0, K1500 to 1, K2100 to 2 and H264 to 3, with needNewSize
            // false, so H264 uses CRF 30.
            switch (VideoClipSdk.compressLevel){
                case K900:
                    cmd = buildCompressCommand(0,inputPath,outputPath,false);
                    break;
                case K1500:
                    cmd = buildCompressCommand(1,inputPath,outputPath,false);
                    break;
                case K2100:
                    cmd = buildCompressCommand(2,inputPath,outputPath,false);
                    break;
                case H264:
                    cmd = buildCompressCommand(3,inputPath,outputPath,false);
                    break;
                case INTELLIGENT: // 需要根据文件大小，及文件时间决定使用哪种压缩
                    // If expectDuration is 0 this double division gives Infinity, the window test
                    // below fails, and the last else picks level 0.
                    double sizePerSecond = (fileSize)/(double)expectDuration;

                    // The window uses integer math: with maxDuration 15, 15 * 2 / 3 = 10, so it
                    // covers 11 to 15 seconds. At 1.0 MiB/s, a 12 s cut falls in the window and
                    // gets level 2, while an 8 s cut falls outside and gets level 3, because the
                    // bands outside the window are wider.
                    SdkLog.logInfo(TAG,"file size is "+fileSize+" M  sizePerSecond "+sizePerSecond+" M/s");
                    // 时长在最大时长的2/3到最大时长之间
                    if (VideoClipTrimmer.maxDuration*2/3 < expectDuration && expectDuration < (VideoClipTrimmer.maxDuration+1)){
                        // 每秒文件小于800K，使用H264压缩，加高压缩率
                        if (sizePerSecond <= 0.8){
                            // Level 3 with needNewSize true uses CRF 26 instead of 30.
                            cmd = buildCompressCommand(3,inputPath,outputPath,true);
                        }else if (sizePerSecond > 0.8 && sizePerSecond <= 1.7){ // 800K-1.7M，采用 Level K2100压缩
                            cmd = buildCompressCommand(2,inputPath,outputPath,true);
                        }
                        else if (sizePerSecond > 1.7 && sizePerSecond < 2.5){
                            // The upper bound is exclusive, so exactly 2.5 MiB/s falls through to
                            // level 0.
                            cmd = buildCompressCommand(1,inputPath,outputPath,true);
                        }
                        else { // 大于2.5M，使用level K900压缩
                            cmd = buildCompressCommand(0,inputPath,outputPath,true);
                        }
                        // 其它时长
                    }else{
                        // 每秒文件小于1.1M，使用H264压缩，加高压缩率
                        if (sizePerSecond <= 1.1){
                            cmd = buildCompressCommand(3,inputPath,outputPath,true);
                        }else if (sizePerSecond > 1.1 && sizePerSecond <= 1.9){ // 1.1-1.9M，采用 Level K2100压缩
                            cmd = buildCompressCommand(2,inputPath,outputPath,true);
                        }
                        else if (sizePerSecond > 1.9 && sizePerSecond < 2.7){
                            cmd = buildCompressCommand(1,inputPath,outputPath,true);
                        }
                        else { // 大于2.7M，使用level K900压缩
                            cmd = buildCompressCommand(0,inputPath,outputPath,true);
                        }
                    }
                    break;
            }
        }else {
            // Small inputs get a libx264 CRF 27 encode with AAC audio; -y overwrites an existing
            // output.
            cmd = "ffmpeg -i "+inputPath+" -vcodec libx264 -crf 27 -acodec aac -threads 5 -preset faster -y "+outputPath;
        }

        SdkLog.logInfo(TAG,"compress command is "+cmd);
        // Blocks until FFmpeg finishes; return codes are read the same way as in clipVideo.
        int ret = FFmpegCmd.runCommand(cmd);

        SdkLog.logInfo(TAG,"FFmpegcmd run Result is "+ret);
        // result=0,执行成功
        if (ret == 0){
            SdkLog.logInfo(TAG,"compress Command execution completed successfully.");
            // The input is deleted only when needNotifyStart is false, and this happens before the
            // output is checked, so a later failure here leaves no intermediate file.
            if (compressFile.exists()){
                if (!needNotifyStart)
                compressFile.delete();
            }
            File outPutFile = new File(outputPath);
            if (outPutFile.exists() && outPutFile.length() > 0){
                if (!needNotifyStart){
                    // Publishing is skipped unless the SDK is initialized. Any exception it throws
                    // is only printed and does not turn the result into a failure.
                    if (VideoClipSdk.initialized)
                        try {
                            saveToGallery(context,outputPath,fileName);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                }

                // Confirms the written file by reading its container duration, which
                // METADATA_KEY_DURATION returns as milliseconds in a string.
                long checkStartTime = System.currentTimeMillis();
                String duration = "";
                MediaMetadataRetriever retriever = null;
                try {
                    retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(outputPath);

                    duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

                }catch (IllegalArgumentException e){
                    e.printStackTrace();
                    SdkLog.logInfo(TAG,"getDuration catch exception "+e.getMessage());
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            compressCallback.onFailure();
                        }
                    });
                } finally {
                    // release runs in finally, so native resources are freed even when
                    // setDataSource throws.
                    if (retriever != null)
                        try { retriever.release(); } catch (IOException e) { e.printStackTrace(); }
                }

                SdkLog.logInfo(TAG,"dration is "+duration);
                if (TextUtils.isEmpty(duration)){
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            compressCallback.onFailure();
                        }
                    });
                    return;
                }
                // Milliseconds are cut to whole seconds. With expectDuration 15, an output of 17 s
                // passes the check and one of 18 s fails.
                int durationNum = Integer.parseInt(duration)/1000;
                // 指定时间多出 2s钟，则返回失败
                if (durationNum > expectDuration+2){
                    SdkLog.logInfo(TAG,"compress fail dration is "+durationNum+" which is large than expect duration "+expectDuration);

                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            compressCallback.onFailure();
                        }
                    });
                    return;
                }
                SdkLog.logInfo(TAG,"check use  time "+(System.currentTimeMillis() - checkStartTime));

                SdkLog.logInfo(TAG,"compress Command use time "+(System.currentTimeMillis() - startTime));
                fileSize = new File(outputPath).length()/(1024.0*1024.0);
                SdkLog.logInfo(TAG,"after compress compressFile size is "+fileSize);
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Success carries the output path, not the deleted intermediate input.
                        compressCallback.onSuccess(outputPath);
                    }
                });
            }else {
                SdkLog.logInfo(TAG,"compress out file is not exist or length smaller than 0");
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        compressCallback.onFailure();
                    }
                });
            }

        }else if (ret == -1) {
            SdkLog.logInfo(TAG, "compress Command execution cancelled by user.");
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    compressCallback.onCancel();
                }
            });

        } else {
            SdkLog.logInfo(TAG, String.format("compress Command execution failed with result=%d and the output below.", ret));
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    compressCallback.onFailure();
                }
            });
        }
    }

    /**
     * Blocks the caller and returns true only when FFmpeg returns 0 and the output is non-empty.
     * The output's parent folders are created before the input is checked, so they can remain even
     * when this returns false.
     */
    public static boolean compressVideo(String inputFilePath,String outputFilePath, VideoClipSdk.CompressLevel level){
        SdkLog.logInfo(TAG,"inputFilePath is "+inputFilePath+" outputFilePath "+outputFilePath);
        if (inputFilePath.trim().contains(" ") || outputFilePath.trim().contains(" ")){
            return false;
        }
        long startTime = System.currentTimeMillis();

        File compressFile = new File(inputFilePath);
        File outputFile = new File(outputFilePath);
        if (!outputFile.getParentFile().exists()){
            outputFile.getParentFile().mkdirs();
        }
        if (!compressFile.exists()){
            SdkLog.logInfo(TAG,"inputFile is not exist");
            return false;
        }
        String cmd = "";

        String duration = "";
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(inputFilePath);

            duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

        }catch (IllegalArgumentException e){
            e.printStackTrace();
            SdkLog.logInfo(TAG,"getDuration catch exception "+e.getMessage());
            // An unreadable input ends here; the finally block still releases the retriever.
            return false;
        } finally {
            if (retriever != null)
            try { retriever.release(); } catch (IOException e) { e.printStackTrace(); }
        }
        SdkLog.logInfo(TAG,"durationStr is "+duration);
        if (TextUtils.isEmpty(duration)){
            SdkLog.logInfo(TAG,"could not get duration use level K2100");
            return false;
        }

        // Inputs shorter than 1000 ms give 0 here, so the size test below cannot pass and
        // INTELLIGENT divides by zero, which ends at level 0.
        int durationNum = Integer.parseInt(duration)/1000;

        double fileSize = compressFile.length()/(1024.0*1024.0);

        // The threshold is 0.2 MiB per second, so a 30 s file under 6 MiB takes the plain CRF 27
        // encode instead of a level.
        if (fileSize < 0.2 * durationNum){
            cmd = "ffmpeg -i "+inputFilePath+" -vcodec libx264 -crf 27 -acodec aac -threads 5 -preset faster -y "+outputFilePath;
            SdkLog.logInfo(TAG,"compressVideo file per second size is < 0.2M, not need to compress");
        }else {
            switch (level){
                case K900:
                    cmd = buildCompressCommand(0,inputFilePath,outputFilePath,false);
                    break;
                case K1500:
                    cmd = buildCompressCommand(1,inputFilePath,outputFilePath,false);
                    break;
                case K2100:
                    cmd = buildCompressCommand(2,inputFilePath,outputFilePath,false);
                    break;
                case H264:
                    cmd = buildCompressCommand(3,inputFilePath,outputFilePath,false);
                    break;
                case INTELLIGENT: // 需要根据文件大小，及文件时间决定使用哪种压缩
                    double sizePerSecond = (fileSize)/(double)durationNum;

                    // Unlike compressAndSave, this window is fixed at 21 to 30 seconds and does
                    // not use maxDuration. At 1.0 MiB/s, a 25 s file gets level 2 and a 35 s file
                    // gets level 3.
                    SdkLog.logInfo(TAG, "file size is " + fileSize + " M  sizePerSecond " + sizePerSecond + " M/s");
                    // 时长在 21--30s之间
                    if (20 < durationNum && durationNum < 31) {
                        // 每秒文件小于800K，使用H264压缩，加高压缩率
                        if (sizePerSecond <= 0.8) {
                            cmd = buildCompressCommand(3, inputFilePath, outputFilePath, true);
                        } else if (sizePerSecond > 0.8 && sizePerSecond <= 1.7) { // 800K-1.7M，采用 Level K2100压缩
                            cmd = buildCompressCommand(2, inputFilePath, outputFilePath, true);
                        } else if (sizePerSecond > 1.7 && sizePerSecond < 2.5) {
                            cmd = buildCompressCommand(1, inputFilePath, outputFilePath, true);
                        } else { // 大于2.5M，使用level K900压缩
                            cmd = buildCompressCommand(0, inputFilePath, outputFilePath, true);
                        }
                    } else {
                        // 每秒文件小于1.1M，使用H264压缩，加高压缩率
                        if (sizePerSecond <= 1.1) {
                            cmd = buildCompressCommand(3, inputFilePath, outputFilePath, true);
                        } else if (sizePerSecond > 1.1 && sizePerSecond <= 1.9) { // 1.1-1.9M，采用 Level K2100压缩
                            cmd = buildCompressCommand(2, inputFilePath, outputFilePath, true);
                        } else if (sizePerSecond > 1.9 && sizePerSecond < 2.7) {
                            cmd = buildCompressCommand(1, inputFilePath, outputFilePath, true);
                        } else { // 大于2.7M，使用level K900压缩
                            cmd = buildCompressCommand(0, inputFilePath, outputFilePath, true);
                        }
                    }
                    break;
            }
        }

        SdkLog.logInfo(TAG,"compress command is "+cmd);
        // cmd stays empty only if the level matched no case, and then FFmpeg is not run.
        if (TextUtils.isEmpty(cmd)){
            return false;
        }
        int ret = FFmpegCmd.runCommand(cmd);

        SdkLog.logInfo(TAG,"FFmpegcmd run Result is "+ret);

        // result=0,执行成功
        if (ret == 0){
            SdkLog.logInfo(TAG,"compress Command execution completed successfully.");
            SdkLog.logInfo(TAG,"compress Command use time "+(System.currentTimeMillis() - startTime));
            File outPutFile = new File(outputFilePath);
            if (outPutFile.exists() && outPutFile.length() > 0){

                double afterFileSize = outPutFile.length()/(1024.0*1024.0);
                SdkLog.logInfo(TAG,"after compress compressFile size is "+afterFileSize);

                return true;
            }else {
                SdkLog.logInfo(TAG,"compress out file is not exist or length smaller than 0");
                return false;
            }

        }else if (ret == -1) {
            // A cancel and a failure both reach the final return false, so the caller cannot tell
            // them apart.
            SdkLog.logInfo(TAG, "compress Command execution cancelled by user.");
        } else {
            SdkLog.logInfo(TAG, String.format("compress Command execution failed with result=%d and the output below.", ret));
        }

        return false;
    }

    /**
     * Levels 0 to 3 build a libx264/AAC command and any other level returns an empty string.
     * needNewSize changes only level 3. Levels 0 and 1 keep the source resolution and set a fixed
     * video bitrate (900k or 1500k) at 25 fps.
     */
    public static String buildCompressCommand(int level,String inputFilePath,String outputFilePath,boolean needNewSize){
        StringBuilder command = new StringBuilder();
        if (level == 0){
            command.append("ffmpeg").append(" -i ")
                    .append(inputFilePath).append(" -threads 5 -preset faster ")
                    .append("-vcodec libx264 -acodec aac -b:a 128k -b:v 900k -r 25 -y ")
                    .append(outputFilePath);



        }else if (level == 1){
            command.append("ffmpeg").append(" -i ")
                    .append(inputFilePath).append(" -threads 5 -preset veryfast ")
                    .append("-vcodec libx264 -acodec aac -b:a 128k -b:v 1500k -r 25 -y ")
                    .append(outputFilePath);


        }else if (level == 2){
            // min(976\,iw) caps the width at 976 and keeps narrower sources at their own width. -2
            // derives the height from the aspect ratio, rounded to an even number. The Java "\\,"
            // becomes "\," so the comma stays inside the filter expression; a 1920x1080 source
            // becomes 976 wide and about 549 high, made even.
            command.append("ffmpeg").append(" -i ")
                    .append(inputFilePath).append(" -threads 5 -preset veryfast ")
                    .append("-vcodec libx264 -acodec aac -crf 27 -b:a 128k -b:v 2100K -r 25 ")
                    .append("-vf scale=min(976\\,iw):-2 -y ")
                    .append(outputFilePath);

        }else if (level == 3){
            // Here -threads comes before -i, so FFmpeg reads it as an input option rather than an
            // output option.
            command.append("ffmpeg").append(" -threads 5 ")
                    .append("-i ").append(inputFilePath);
                    // In libx264 a lower CRF gives higher quality and larger files, so the
                    // INTELLIGENT path (26) keeps more detail than the fixed H264 level (30).
                    if (needNewSize){
                        command.append(" -c:v libx264 -acodec aac -crf 26 -preset superfast ")
                                .append("-vf scale=min(976\\,iw):-2 -y ");
                    }else {
                        command.append(" -c:v libx264 -acodec aac -crf 30 -preset superfast ")
                                .append("-vf scale=min(976\\,iw):-2 -y ");
                    }
                    command.append(outputFilePath);
        }else {
            return "";
        }
        return command.toString();
    }

    /**
     * On API 29 and above the file is copied into MediaStore Downloads; below that, the media
     * scanner is only asked to index the file where it already is.
     */
    public static void saveToGallery(Context context,String srcFile,String fileName){
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q) {
            insertIntoDownloads(context, srcFile,fileName);
        }else {
            MediaScannerConnection.scanFile(context, new String[]{srcFile}, null, null);
        }
    }

    @TargetApi(Build.VERSION_CODES.Q)
    public static void insertIntoDownloads(Context context,String srcFile,String fileName) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Files.FileColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.Files.FileColumns.MIME_TYPE, "video/*");
            values.put(MediaStore.Files.FileColumns.TITLE, fileName);
            values.put(MediaStore.Files.FileColumns.RELATIVE_PATH, "Download/DyVideo");

            Uri external = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
            ContentResolver resolver = context.getContentResolver();
            Uri insertUri = resolver.insert(external, values);

            SdkLog.logInfo("Test--","insertUri: "+insertUri);

            FileInputStream is = null;
            OutputStream os = null;
            try {
                is = new FileInputStream(new File(srcFile));
                if (insertUri != null) {
                    os = resolver.openOutputStream(insertUri);
                }
                if (os != null) {
                    // Copies in 4 KiB chunks until read returns -1.
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = is.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                    }
                }
            } catch (IOException e) {
                SdkLog.logInfo("copyToDownload--","fail: "+e.getCause());
            }finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (os != null) {
                        os.close();
                    }
                } catch (IOException e) {
                    SdkLog.logInfo("copyToDownload--","fail in close: "+e.getCause());
                }
            }
    }

    // 时间格式化
    private static String formatDuration(long seconds) {
        // Turns whole seconds into HH:MM:SS; a value of zero or below gives the two-field "00:00",
        // which FFmpeg reads as zero. 75 gives "00:01:15", and 3725 gives minute 62, so hour 1,
        // minute 2 and second 3725 - 3600 - 120 = 5, making "01:02:05". 100 hours or more is
        // clamped to "99:59:59".
        if (seconds <= 0) {
            return "00:00";
        }
        int second = (int) seconds;
        int minute = second / 60;
        if (minute < 60) {
            second = second % 60;
            return "00:" + padTwoDigits(minute) + ":" + padTwoDigits(second);
        }
        int hour = minute / 60;
        if (hour > 99) {
            return "99:59:59";
        }
        minute = minute % 60;
        second = (int) (seconds - hour * 3600 - minute * 60);
        return padTwoDigits(hour) + ":" + padTwoDigits(minute) + ":" + padTwoDigits(second);
    }

    // 不足两位补零，返回String
    private static String padTwoDigits(int digit) {
        // Only 0 to 9 get a leading zero; 10 and above, and negatives, are returned as they are.
        if (digit >= 0 && digit < 10) {
            return "0" + Integer.toString(digit);
        } else {
            return digit + "";
        }
    }
}
