/*
 * Downloads a list of items one after another, splitting each file into byte ranges that
 * SegmentTask jobs fetch in parallel into a shared FileWriter2. Progress is persisted to a
 * per-item ".log" file so that a later start can resume. startDownload probes the content length
 * on the pool, then on the main thread builds the writer, submits the segments and starts a
 * one-second progress timer. That timer updates the notification and samples speed to switch
 * between the "dl", "sdl" and "idl" URLs; when the item ends it retries, records an error and
 * moves on, or advances to the next item. The current index is stored in PrefsHelper under the
 * first item's file name. Each start installs a new cancelled flag, and callbacks holding an older
 * flag detect this by identity and stop.
 */
package com.zallarix.downloadersdk.segment;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zallarix.downloadersdk.DownloadConfig;
import com.zallarix.downloadersdk.DownloadEvent;
import com.zallarix.downloadersdk.DownloadItem;
import com.zallarix.downloadersdk.Logger;
import com.zallarix.downloadersdk.NotificationHelper;
import com.zallarix.downloadersdk.TaskStateListener;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class DownloadTask implements TaskStateListener {

    /**
     * Read once when the class is initialized, so later changes to the thread limit do not affect
     * tasks.
     */
    private static final int maxThreads = DownloadConfig.getInstance().getThreadLimit();
    private List<DownloadItem> items;
    private final int threadNum;

    /**
     * Holds the item's getUrl(), getTitle() or getChecksum() value, depending on cdnMode; see
     * switchCdn.
     */
    private String currentUrl;
    private String saveDir;
    private String filePath;
    private String logPath;
    /**
     * One of "dl", "sdl" or "idl"; the timer treats any other value like "dl" when recording
     * speed.
     */
    private String cdnMode="dl";
    private long fileLength;
    /**
     * Sum of the lengths of finished items, added to the current item's bytes for overall
     * progress.
     */
    private long completedLength;
    /**
     * Sum of all items' lengths, filled in asynchronously by calculateTotals.
     */
    private long totalLength;
    private long startTime;
    private int currentIndex =0;
    /**
     * Shared by length-probe failures and transfer failures; it is set back to zero only when
     * retries run out.
     */
    private int retryCount = 0;
    private int maxRetries = 3;

    private Handler handler;
    private ThreadPoolExecutor executor;
    private ExecutorService singleExecutor;
    private FileWriter2 writer;
    /**
     * Replaced by each startDownload, so anything that must detect a newer attempt compares the
     * object, not its value.
     */
    private AtomicBoolean cancelled;
    private DownloadProgress log;
    private NotificationHelper notifier;
    private Context context;

    private boolean running=false;
    private boolean paused=false;

    private long downloadedBytes;
    /**
     * Bytes at the previous one-second tick; the difference gives the per-second speed shown.
     */
    private long lastDownloaded;
    /**
     * Bytes at the last speed sample, taken every tickInterval ticks.
     */
    private long lastSpeedSample;
    private int tickCount = 0;
    /**
     * With one-second ticks, 60 means a speed sample is taken about once a minute.
     */
    private int tickInterval = 60;
    /**
     * Cleared after falling back to "dl", which blocks another dl-to-sdl switch until the next
     * item resets it.
     */
    private boolean switchAllowed = true;


    private DownloadTask(Context context, List<DownloadItem> items, int threadNum) {
        this.items = items;
        // Restores the saved item index (default 0) from preferences, so the list must not be
        // empty.
        currentIndex = PrefsHelper.getValue(context,this.items.get(0).getFileName(),0);

        this.currentUrl = this.items.get(currentIndex).getUrl();

        this.threadNum = threadNum;

        this.cancelled = new AtomicBoolean(false);

        // An empty configured save path falls back to the app cache directory.
        this.saveDir = !DownloadConfig.getInstance().getSavePath().equals("")
                ? DownloadConfig.getInstance().getSavePath()
                : context.getCacheDir().getAbsolutePath();
        Logger.debug("当前存储路径:"+saveDir);
        File dir = new File(saveDir);
        if (!dir.exists()) {
            dir.mkdirs();
            Logger.debug("根据存储路径创建文件夹");
        }

        // The substring keeps the leading '/', so a URL ending in "/b.zip" gives filePath saveDir
        // + "/b.zip".
        String fileName = currentUrl.substring(currentUrl.lastIndexOf('/'));
        this.filePath = saveDir + fileName;
        // The progress file is named after the item's file name, not the URL, with ".log" appended
        // below.
        this.logPath = saveDir + File.separator + this.items.get(currentIndex).getFileName();
        this.log = new DownloadProgress(logPath + ".log", currentUrl, threadNum);

        // Fixed pool of threadNum threads, with core threads timing out after 500 ms idle; it runs
        // the length probes, segment tasks and next-item starts.
        this.executor = new ThreadPoolExecutor(threadNum, threadNum, 500L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>());
        this.executor.allowCoreThreadTimeOut(true);
        // Used only by calculateTotals.
        this.singleExecutor = Executors.newSingleThreadExecutor();
        // Main-looper handler: retries, the progress timer and writer setup all run on the main
        // thread.
        this.handler = new Handler(Looper.getMainLooper());
        this.notifier = NotificationHelper.getInstance();
        notifier.createBuilder(context,
                DownloadConfig.getInstance().getNotificationTitle(),
                DownloadConfig.getInstance().getNotificationIcon());
    }

    /**
     * context is assigned after the delegated constructor, which uses its own parameter instead.
     */
    public DownloadTask(List<DownloadItem> items,Context context) {
        this(context, items, maxThreads);
        this.context =context;
    }

    /**
     * Runs off the main thread; items before currentIndex also count as completed, so with
     * currentIndex 2 the first two lengths go into completedLength.
     */
    public void calculateTotals() {
        singleExecutor.submit(new Runnable() {
            public void run() {
                for (int i = 0; i< items.size(); i++) {
                    long totalSize = DownloadUtils.getContentLength(items.get(i).getUrl());
                    totalLength += totalSize;
                    if (currentIndex>i) {
                        completedLength += totalSize;
                    }
                }
            }
        });
    }

    public static void reset(Context context) {
        PrefsHelper.clearAll(context);
        DownloadConfig.getInstance().clearProgressListeners();
    }

    public void startDownload() {
        // A new flag per attempt; startCancelled is captured so the main-thread post can tell
        // whether a newer attempt has replaced it.
        cancelled = new AtomicBoolean(false);
        final AtomicBoolean startCancelled = cancelled;
        // Turned back off by cancelTransfers.
        DownloadConfig.getInstance().setDebugLog(true);
        running= true;
        paused = false;
        final File _configFile = new File(logPath + ".log");
        // Resume only when a non-empty progress file exists.
        final boolean needResume = _configFile.exists() && _configFile.length() != 0;

        Logger.debug("configFile : " + _configFile.getAbsolutePath());

        if (needResume) {
            // The single-argument constructor loads saved progress, replacing the fresh object
            // built earlier.
            log = new DownloadProgress(logPath + ".log");

            Logger.verbose(String.format(Locale.CHINESE, "* 继续上次下载进度[已下载：%.2fMB]：%s\n",
                    (double)log.getWroteSize() / 1024 / 1024, currentUrl));
        } else {
            Logger.verbose("* 开始下载：" + currentUrl);
            cdnMode = "dl";
        }

        if (paused) {
            return;
        }

        executor.submit(new Runnable() {
            public void run() {
                // The network probe runs on a pool thread; -1 marks a length that could not be
                // read.
                fileLength = DownloadUtils.getContentLength(currentUrl);
                if (-1 == fileLength) {
                    Logger.verbose("文件长度获取失败，进行重试");
                    // Up to maxRetries (3) full restarts, 500 ms apart, and only while running;
                    // pause clears running.
                    if (retryCount< maxRetries&&running) {
                        retryCount++;
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                startDownload();
                            }
                        },500);
                    }else {
                        // Retries are exhausted: the progress file is removed so a later attempt
                        // starts clean, and error event -2 is saved.
                        _configFile.delete();
                        retryCount = 0;
                        running= true;
                        DownloadConfig.getInstance().addProgressListener(new DownloadEvent(-2, currentUrl));
                        PrefsHelper.saveErrorList(context, DownloadConfig.getInstance().getProgressListeners());
                        cancelled.set(true);
                        // More items remain, so skip to the next one; otherwise the whole list
                        // ends with onProgress(1) and onPause.
                        if (currentIndex < items.size() - 1) {
                            switchToNext();
                        } else {
                            notifier.showFinished("下载失败");
                            PrefsHelper.removeValue(context,items.get(0).getFileName());
                            DownloadConfig.getInstance().getListener().onProgress(1);
                            DownloadConfig.getInstance().getListener().onPause();
                        }
                        Logger.error("x 下载失败，任务已取消");
                    }
                }else {
                    handler.post(new Runnable() {
                        public void run() {
                            // A later startDownload has replaced the flag, so this attempt's setup
                            // is dropped.
                            if (startCancelled != cancelled) {
                                return;
                            }
                            Logger.verbose(String.format(Locale.CHINESE, "* 文件大小：%.2fMB\n", fileLength / 1024.0 / 1024));
                            startTime = System.currentTimeMillis();
                            try {
                                writer = new FileWriter2(filePath, fileLength, log);
                                // Resuming: the writer continues from the saved written size.
                                if (needResume) writer.resumeFrom(log.getWroteSize());
                                startSegments(needResume);
                                startProgressTimer();
                            }catch (IOException e) {
                                Logger.error("x 创建文件失败[" + e.getMessage() + "]");
                            } catch (ArrayIndexOutOfBoundsException e){
                                DownloadConfig.getInstance().addProgressListener(new DownloadEvent(-4, currentUrl));
                                PrefsHelper.saveErrorList(context, DownloadConfig.getInstance().getProgressListeners());
                                cancelled.set(true);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Stops the current attempt's segments and timer through its flag; callers set running and
     * paused themselves.
     */
    private void cancelTransfers() {
        this.cancelled.set(true);
        DownloadConfig.getInstance().setDebugLog(false);
        notifier.showPaused();
    }

    /**
     * A fresh start that picks up the saved progress file if one exists.
     */
    public void resume() {
        startDownload();
    }

    /**
     * paused makes the timer's end branch close the writer and return without retrying.
     */
    public void pause() {
        Logger.debug("pause");
        cancelTransfers();
        running= false;
        paused = true;
    }

    /**
     * Each item yields exactly one completion message, from the async check or from countFinished
     * for a missing file, so the verifier's count of items.size() is always reached.
     */
    public void verifyFiles() {
        ChecksumVerifier check = ChecksumVerifier.instance();
        check.setExecutor(executor);
        check.setExpectedCount(items.size());
        for (int i = 0; i< items.size();i++) {
            String url = items.get(i).getUrl();
            String fileName = items.get(i).getFileName();
            // Builds the same path that filePath uses for that item.
            String path = saveDir + url.substring(url.lastIndexOf('/'));
            File file = new File(path);
            if (file.exists()) {
                check.verifyAsync(file, fileName, url);
            }else {
                ChecksumVerifier.instance().countFinished();
                // A missing file is recorded as error event -5.
                DownloadConfig.getInstance().addProgressListener(new DownloadEvent(-5, url));
                PrefsHelper.saveErrorList(context, DownloadConfig.getInstance().getProgressListeners());
            }
        }

    }

    /**
     * Deletes the current item's data and progress file, then saves currentIndex so a new task
     * starts at this item again.
     */
    public void deleteFiles() {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
        File config = new File(logPath +".log");
        if (config.exists()) {
            config.delete();
        }
        PrefsHelper.putValue(context,items.get(0).getFileName(),currentIndex);
        Logger.debug("当前下载文件删除:"+filePath+",Log删除:"+logPath+",下载列表index:"+currentIndex);
    }

    private void startSegments(boolean resume) {
        // For fileLength 10000 and threadNum 3, the size is 3333. The inclusive segments are
        // 0–3332, 3333–6665 and 6666–9999, with the last one ending at fileLength - 1.
        long preSegmentSize = fileLength / threadNum;

        long[][] blocks = null;
        if (resume) {
            // Rows are [segmentId, begin, end]; blocks stays null when not resuming and is read
            // only in the resume branch.
            blocks = log.loadBlocks();
        }

        int idx, segmentId;
        long begin, end;
        for (idx = 0; idx < threadNum; idx++) {
            if (resume) {
                segmentId = (int)blocks[idx][0];
                begin = blocks[idx][1];
                end   = blocks[idx][2];
                // Zero means unsaved, so the bound is recomputed: with size 3333, row [1,0,0]
                // becomes 3333–6665, and a last-segment row [2,7000,0] ends at fileLength - 1.
                if (begin == 0) begin = segmentId * preSegmentSize;
                if (end == 0)   end = (segmentId == threadNum - 1) ? fileLength - 1 : begin + preSegmentSize - 1;
            } else {
                // 按线程数平均分段，最后一个分段一直到文件末尾
                begin = idx * preSegmentSize;
                end   = ((idx == threadNum - 1) ? fileLength - 1 : begin + preSegmentSize - 1);
                segmentId = idx;
            }
            // All segments share the writer and the current flag, so setting that flag stops them
            // together.
            executor.submit(new SegmentTask(currentUrl, begin, end, writer, cancelled, segmentId));
        }
    }

    /**
     * Used after a failed item: its length leaves totalLength so overall progress excludes it, and
     * the next item starts on the pool.
     */
    private void switchToNext() {
        this.totalLength -= fileLength;
        fileLength =0;
        currentIndex++;
        PrefsHelper.putValue(context,items.get(0).getFileName(),currentIndex);
        currentUrl = items.get(currentIndex).getUrl();
        filePath = saveDir + currentUrl.substring(currentUrl.lastIndexOf('/'));
        logPath = saveDir + File.separator + items.get(currentIndex).getFileName();
        log = new DownloadProgress(logPath + ".log", currentUrl,threadNum);
        executor.submit(new Runnable() {
            public void run() {
                startDownload();
            }
        });
    }

    /**
     * Records byte baselines, saves progress, then schedules the first tick one second later.
     */
    private void startProgressTimer() {

        downloadedBytes = writer.getWrittenBytes();
        lastDownloaded = writer.getWrittenBytes();
        lastSpeedSample = writer.getWrittenBytes();
        log.saveAsync();
        // Captured so a timer outliving its attempt can close its own writer rather than the
        // current one.
        final AtomicBoolean taskCancelled = cancelled;
        final FileWriter2 taskWriter = writer;
        Runnable progressTracker = new Runnable() {
            public void run() {
                // Ticks continue while this attempt is not cancelled and the file is not yet
                // complete.
                if (!taskCancelled.get() && downloadedBytes < fileLength) {
                    tickCount ++;
                    // 每 tickInterval 次统计一次平均速度，并据此决定是否切换 CDN
                    if (tickCount == tickInterval) {
                        tickCount = 0;
                        if (cdnMode.equals("sdl")) {
                            SpeedStats.getInstance().recordSdlSpeed((float) ((downloadedBytes - lastSpeedSample) / 1024.0 / 1024), tickInterval);
                        }else if (cdnMode.equals("idl")) {
                            SpeedStats.getInstance().recordIdlSpeed((float) ((downloadedBytes - lastSpeedSample) / 1024.0 / 1024), tickInterval);
                        }else {
                            SpeedStats.getInstance().recordDlSpeed((float) ((downloadedBytes - lastSpeedSample) / 1024.0 / 1024), tickInterval);
                        }
                        lastSpeedSample = downloadedBytes;
                        Logger.debug("当前期望速度为:"+DownloadConfig.getInstance().getChunkSizeMb()+"M/s");
                        // Without a repost in the switch branches, this timer ends; switchCdn's
                        // startDownload starts a new one. For example, with factor 1.2, dl 2 and
                        // sdl 2.2, the ratio 1.1 is below 1.2, so sdl under the chunk size
                        // switches to "idl", and otherwise to "dl" with switching disabled.
                        if (SpeedStats.getInstance().getDlSpeed()!=0&&
                                SpeedStats.getInstance().getDlSpeed() < DownloadConfig.getInstance().getChunkSizeMb()&&
                                cdnMode.equals("dl")&&switchAllowed) {
                            Logger.verbose("符合条件 切换SDL");
                            switchCdn("sdl");
                        }else if (SpeedStats.getInstance().getSdlSpeed()!=0&&cdnMode.equals("sdl")) {
                            if (SpeedStats.getInstance().getSdlSpeed() / SpeedStats.getInstance().getDlSpeed() < DownloadConfig.getInstance().getProgressFactor()) {
                                // Shows the factor as a percentage gain: 1.2 prints 20.00%.
                                Logger.verbose(String.format(Locale.CHINESE,"加速小于 %.2f%%", (DownloadConfig.getInstance().getProgressFactor()-1)*100));
                                if (SpeedStats.getInstance().getSdlSpeed()<DownloadConfig.getInstance().getChunkSizeMb()) {
                                    Logger.verbose("符合条件 切换IDL");
                                    switchCdn("idl");
                                }else {
                                    switchAllowed = false;
                                    Logger.verbose("SDL 切换回DL");
                                    switchCdn("dl");
                                }
                            }else {
                                Logger.verbose("不用切换");
                                log.saveAsync();
                                handler.postDelayed(this, 1000);
                            }
                        }else if (SpeedStats.getInstance().getIdlSpeed()!=0&&cdnMode.equals("idl")) {
                            if (SpeedStats.getInstance().getIdlSpeed() / SpeedStats.getInstance().getSdlSpeed() < DownloadConfig.getInstance().getProgressFactor()) {
                                Logger.verbose("IDL 切换回DL");
                                switchAllowed = false;
                                switchCdn("dl");
                            }else {
                                log.saveAsync();
                                handler.postDelayed(this, 1000);
                            }
                        }else {
                            log.saveAsync();
                            handler.postDelayed(this, 1000);
                        }
                    }else {
                        log.saveAsync();
                        handler.postDelayed(this, 1000);
                    }
                    Logger.verbose(String.format(Locale.CHINESE, "下载进度：%.2f%%, 已下载：%.2fMB，当前速度：%.2fMB/s\n",
                                    downloadedBytes / (double) fileLength * 100,
                            downloadedBytes / 1024.0 / 1024,
                                    (double) (downloadedBytes - lastDownloaded) / 1024 / 1024));
                    lastDownloaded = downloadedBytes;
                    downloadedBytes = writer.getWrittenBytes();
                    // Clamped so progress never goes past 100% of the current file.
                    if (downloadedBytes>fileLength) downloadedBytes =fileLength;
                    // Arguments are the MB in the last tick, the overall MB including finished
                    // items, and the total MB.
                    notifier.updateProgress(
                            (double) (downloadedBytes - lastDownloaded) / 1024 / 1024,
                            (double) (completedLength + downloadedBytes) / 1024 / 1024,
                            (double)totalLength / 1024 / 1024);
                } else {
                    // A newer attempt replaced the flag: close only this attempt's writer and
                    // stop.
                    if (taskCancelled != cancelled) {
                        taskWriter.close();
                        return;
                    }
                    writer.close();

                    if (paused) {
                        return;
                    }

                    // Cancelled without a pause: retry with startDownload, which resumes from the
                    // progress file, up to three times; after that, save error event -1 and move
                    // on or end the list.
                    if (cancelled.get()) {
                        if (retryCount < maxRetries && running) {
                            retryCount++;
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    Logger.error("重试");
                                    startDownload();
                                }
                            }, 500);
                        } else {
                            DownloadConfig.getInstance().addProgressListener(new DownloadEvent(-1, currentUrl));
                            PrefsHelper.saveErrorList(context, DownloadConfig.getInstance().getProgressListeners());

                            cancelled.set(true);
                            retryCount=0;
                            running= true;
                            if (currentIndex < items.size() - 1) {
                                switchToNext();
                            } else {
                                notifier.showFinished("下载失败");
                                PrefsHelper.removeValue(context,items.get(0).getFileName());
                                DownloadConfig.getInstance().getListener().onProgress(1);
                                DownloadConfig.getInstance().getListener().onPause();
                            }
                        }
                        Logger.error("下载失败，当前任务已取消");
                    } else {
                        // Success: delete the progress file; for a following item, add its length
                        // to completedLength and reset the mode, ticks, switching and speed stats
                        // on the pool before starting it.
                        File config = new File(logPath +".log");
                        final boolean deleted = config.delete();
                        Logger.verbose("* 下载成功，本次用时" + (System.currentTimeMillis() - startTime) / 1000 + "秒" + deleted + " " + config.getAbsolutePath());
                        if (currentIndex < items.size() - 1) {
                            completedLength += fileLength;
                            fileLength =0;
                            currentIndex++;
                            PrefsHelper.putValue(context,items.get(0).getFileName(),currentIndex);
                            currentUrl = items.get(currentIndex).getUrl();
                            String fileName = currentUrl.substring(currentUrl.lastIndexOf('/'));
                            filePath = saveDir + fileName;
                            logPath = saveDir + File.separator + items.get(currentIndex).getFileName();
                            log = new DownloadProgress(logPath + ".log", currentUrl,threadNum);
                            Logger.verbose(logPath+" \n "+currentUrl);
                            executor.submit(new Runnable() {
                                public void run() {
                                    Logger.debug("进行下一个下载");
                                    cdnMode = "dl";
                                    tickCount = 0;
                                    switchAllowed = true;
                                    SpeedStats.getInstance().reset();
                                    startDownload();
                                    startTime = System.currentTimeMillis();
                                }
                            });
                        } else {
                            // Last item done: the saved index is removed and the task points back
                            // at the first item, so a later start begins from the top.
                            PrefsHelper.removeValue(context,items.get(0).getFileName());
                            currentIndex=0;
                            currentUrl = items.get(currentIndex).getUrl();
                            String fileName = currentUrl.substring(currentUrl.lastIndexOf('/'));
                            filePath = saveDir + fileName;
                            logPath = saveDir + File.separator + items.get(currentIndex).getFileName();
                            for (DownloadItem item:items) {
                                // This local log hides the progress field inside the loop.
                                String log = item.getFileName();
                                File itemLog = new File(saveDir+File.separator+log+".log");
                                if (itemLog.exists()) {
                                    itemLog.delete();
                                }
                            }
                                    notifier.showFinished("下载完成");
                            DownloadConfig.getInstance().setDebugLog(false);
                            DownloadConfig.getInstance().getListener().onProgress(1);
                            DownloadConfig.getInstance().getListener().onPause();
                            // Stops any callback still holding this flag.
                            cancelled.set(true);
                        }
                    }
                }
            }
        };

        handler.postDelayed(progressTracker, 1000);
    }

    /**
     * Cancels the current attempt and saves progress, so the startDownload 500 ms later resumes
     * the same byte ranges from the new URL.
     */
    private void switchCdn(String mode) {
        cancelTransfers();
        log.saveAsync();
        if (mode.equals("sdl")) {
            currentUrl =items.get(currentIndex).getTitle();
        }else if (mode.equals("idl")) {
            currentUrl =items.get(currentIndex).getChecksum();
        }else {
            currentUrl =items.get(currentIndex).getUrl();
        }
        cdnMode = mode;
        Logger.debug("currentCDN : " + mode);
        handler.postDelayed(new Runnable() {
            public void run() {
                startDownload();
            }
        }, 500);
    }

    public boolean isCancelled() {
        return cancelled.get();
    }

    /**
     * Only sets the current flag; the next startDownload replaces it with a new unset one.
     */
    public void setCancelled(Boolean cancelled) {
        this.cancelled.set(cancelled);
    }

    @Override
    public void onStart() {
        startDownload();
    }

    @Override
    public void onPause() {
        // With auto-resume enabled, a pause request is ignored and the transfer keeps running.
        if (!DownloadConfig.getInstance().isAutoResume()) {
            NotificationHelper.getInstance().cancel();
            cancelTransfers();
            running= false;
            paused = true;
        }
    }

    @Override
    public void onComplete() {
        // Unlike onPause, this stops the transfer whatever the auto-resume setting.
        NotificationHelper.getInstance().cancel();
        cancelTransfers();
        running=false;
        paused = true;
    }
}
