/*
 * Runs MD5 checks for a batch of downloaded files and fires the completion callbacks once every
 * file has been accounted for. Each check runs on the executor passed to setExecutor and then
 * posts message 0 to a main-looper handler. countFinished posts the same message without doing a
 * check. The handler counts messages against the static expectedCount. When the count is reached,
 * it reports any saved error events, resets both counters and calls the listener's onStart. Call
 * setExecutor and setExpectedCount before starting a round.
 */
package com.zallarix.downloadersdk.segment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zallarix.downloadersdk.DownloadConfig;
import com.zallarix.downloadersdk.DownloadEvent;
import com.zallarix.downloadersdk.Logger;

import java.io.File;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

class ChecksumVerifier {

    /**
     * Static so the static nested handler can read it; zero until set, and set back to zero when a
     * round completes.
     */
    private static int expectedCount;
    /**
     * Changed only in handleMessage on the main thread, so messages are counted one at a time.
     */
    private static int finishedCount;

    /**
     * Bound to the main Looper, so completion messages are handled there whichever thread first
     * calls instance().
     */
    private CompletionHandler handler = new CompletionHandler();
    private ThreadPoolExecutor executor;

    private ChecksumVerifier() {
    }

    /**
     * Holder idiom: the singleton is built when instance() first runs, and class initialization
     * makes that thread-safe.
     */
    private static class InstanceHolder {
        private static ChecksumVerifier instance = new ChecksumVerifier();
    }

    static ChecksumVerifier instance() {
        return InstanceHolder.instance;
    }

    void setExecutor(ThreadPoolExecutor executor) {
        this.executor = executor;
    }

    void setExpectedCount(int count) {
        expectedCount = count;
    }

    /**
     * A missing file counts through the same message, so the check completes even when no file
     * exists.
     */
    void countFinished() {
        handler.sendEmptyMessage(0);
    }

    /**
     * Needs setExecutor first, or the submit call dereferences null; the item's file name goes in
     * as expectedSum, as verifyFiles passes it.
     */
    void verifyAsync(final File file, final String expectedSum, final String url) {
        executor.submit(new Runnable() {
            public void run() {
                DownloadUtils.verifyFileMd5(file, expectedSum, url);
                handler.sendEmptyMessage(0);
            }
        });
    }

    private static class CompletionHandler extends Handler {
        public CompletionHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Logger.debug("MD5检测完成 发送Message");
                finishedCount++;
                // With expectedCount 3, the third message completes the round; if no count was set
                // (zero), the first message does.
                if (finishedCount >= expectedCount) {
                    List<DownloadEvent> list = DownloadConfig.getInstance().getProgressListeners();
                    // onFinished runs and preferences are cleared only when error events were
                    // recorded during the round.
                    if (list!=null&&list.size()>0) {
                        if (DownloadConfig.getInstance().getListener()!=null) {
                            DownloadConfig.getInstance().getListener().onFinished(PrefsHelper.loadErrorList(DownloadConfig.getInstance().getContext()));
                            PrefsHelper.clearAll(DownloadConfig.getInstance().getContext());
                        }
                        DownloadConfig.getInstance().clearProgressListeners();
                    }
                    finishedCount = 0;
                    expectedCount = 0;
                    // Runs after every completed round, whether or not any errors were reported.
                    if (DownloadConfig.getInstance().getListener()!=null) {
                        DownloadConfig.getInstance().getListener().onStart();
                    }
                }
            }
        }
    }
}
