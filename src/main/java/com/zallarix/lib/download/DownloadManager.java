/*
 * Runs downloads on a fixed pool of three threads and announces their state through broadcasts.
 * addTask checks external storage. createTask wraps the model in a DownloadTask with a listener
 * bound to this manager, and submitTask lists and queues it. The listener saves a DownloadStore
 * entry when a type 1 download starts and broadcasts progress. On completion or error it calls
 * removeTask or failTask, which clear the entry, drop the task and broadcast state 1 or 9. start()
 * re-adds every stored entry through restoreTasks, and the tasks list is guarded by the manager's
 * own lock.
 */
package com.zallarix.lib.download;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.zallarix.lib.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {

    /**
     * Also used for the storage toasts and for the DownloadStore preferences.
     */
    private Context context;//广播要使用
    /**
     * Tasks submitted and not yet removed; every read or change in this class happens while
     * holding this manager's lock.
     */
    private List<DownloadTask> tasks;
    /**
     * stop() only clears this flag; it cancels no task and leaves the executor running.
     */
    private Boolean started = false;

    /**
     * At most three tasks download at once; later submissions wait in the pool's queue until a
     * thread is free.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(3);

    public DownloadManager(Context context) {
        this.context = context;
        this.tasks = new ArrayList<DownloadTask>();
    }

    /**
     * The flag is set before restoreTasks, and handleCommand only calls this when isStarted is
     * false, so stored entries are replayed once per start.
     */
    public void start() {
        started = true;
        onStarted();
        restoreTasks();
    }

    public void stop() {
        started = false;
        onStopped();
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Both storage checks come first; a failing check shows a toast and drops the request. A
     * MalformedURLException from the DownloadTask constructor, thrown when the derived file path
     * would leave the download directory, is printed and the task is never listed.
     */
    public void addTask(DownloadingModel downloadingModel) {
        if (!StorageUtils.isExternalStorageReady()) {
            Toast.makeText(context, "未发现SD卡", Toast.LENGTH_LONG).show();
            return;
        }
        if (!StorageUtils.isExternalStorageMounted()) {
            Toast.makeText(context, "SD卡不能读写", Toast.LENGTH_LONG).show();
            return;
        }

        try {
            submitTask(createTask(downloadingModel));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return;
    }

    /**
     * Both steps run under the lock, so the task's own removeTask or failTask, which take the same
     * lock, cannot act before the task is in the list.
     */
    private synchronized void submitTask(DownloadTask task) {
        tasks.add(task);
        executor.submit(task);
    }

    /**
     * The action depends only on the url: one ending in ".apk" goes out as "action_update", any
     * other, including null, as "action_download"; the type extra is always 6.
     */
    private void broadcastTaskState(String downloadId, String url,
                                    boolean isPaused) {
        Intent intent = null;
        if (url != null && url.endsWith(".apk")) {
            intent = new Intent("action_update");
        } else {
            intent = new Intent("action_download");
        }
        intent.putExtra("type", 6);
        intent.putExtra("url", url);
        intent.putExtra("id", downloadId);
        intent.putExtra("is_paused", isPaused);
        context.sendBroadcast(intent);
    }

    /**
     * Sends one status broadcast per listed task whose url does not end in ".apk", with its
     * cancelled flag as is_paused; handleCommand uses this when asked to start an already started
     * manager.
     */
    public synchronized void broadcastAllTasks() {
        for (int i = 0; i < tasks.size(); i++) {
            DownloadTask task = tasks.get(i);
            String url = task.getUrl();
            // getUrl returns "" instead of null, so endsWith cannot fail on a missing url.
            if (!url.endsWith(".apk"))
                broadcastTaskState(task.getId(), task.getUrl(),
                        task.isCancelled());
        }
    }

    /**
     * Matches on download id, not url; cancelTask matches on url instead.
     */
    public synchronized boolean hasTask(String key) {
        for (int j = 0; j < tasks.size(); j++) {
            DownloadTask task = tasks.get(j);
            if (task.getId().equals(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stored values have the form "id#url": "7#u" splits into id "7" and url "u" and is added
     * again with space 1. Entries without '#' are skipped, and each one passes through addTask, so
     * the storage checks apply again.
     */
    public void restoreTasks() {
        List<String> saveTasks = DownloadStore.loadEntries(context);
        if (saveTasks.size() >= 0) {
            for (int i = 0; i < saveTasks.size(); i++) {
                if (saveTasks.get(i).contains("#")) {
                    String[] keyAndUrl = saveTasks.get(i).split("#");
                    addTask(new DownloadingModel(keyAndUrl[0], keyAndUrl[1], 1));
                }
            }
        }
    }

    /**
     * The first listed task with the same url is cancelled: its temp and final files under
     * dm.getDir() are deleted, it is flagged, then removed, which broadcasts state 1. A task
     * already copying sees the flag in copyStream's loop; its onPostExecute then reports onError,
     * so failTask later broadcasts state 9 for the same task.
     */
    public void cancelTask(DownloadingModel dm) {
        synchronized (this) {
            for (int i = 0; i < tasks.size(); i++) {
                DownloadTask task = tasks.get(i);
                if (task != null && task.getUrl().equals(dm.getUrl())) {
                    // Uses the same "temp_" + id naming as DownloadTask's default temp path.
                    File tempFile = new File(dm.getDir() + File.separator
                            + "temp_" + dm.getDownloadId());
                    if (isInsideDir(dm.getDir(), tempFile) && tempFile.exists()) {
                        tempFile.delete();
                    }
                    File downloadedFile = new File(dm.getDir() + File.separator
                            + dm.getDownloadId());
                    if (isInsideDir(dm.getDir(), downloadedFile) && downloadedFile.exists()) {
                        downloadedFile.delete();
                    }

                    task.cancel();

                    removeTask(task);
                    break;
                }
            }
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the prefix test, and the trailing
     * separator keeps a sibling out: with base "/d/dl", the file "/d/dl2/x" fails because it does
     * not start with "/d/dl/". A null dir is treated as "", the working directory; any IOException
     * answers false, so nothing is deleted.
     */
    private static boolean isInsideDir(String dir, File file) {
        try {
            String base = new File(dir == null ? "" : dir).getAbsoluteFile().getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base += File.separator;
            }
            return file.getAbsoluteFile().getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The contains check makes a repeat call a no-op, so only the first removal clears the stored
     * entry and sends state 1.
     */
    public synchronized void removeTask(DownloadTask task) {
        if (tasks.contains(task)) {
            DownloadStore.clearEntry(this.context, task.getUrl());
            tasks.remove(task);
            broadcastState(task, 1);
        }
    }


    /**
     * The listener's methods run on the executor thread running the task and reach back into this
     * manager; the DownloadTask constructor may throw, which addTask catches.
     */
    private DownloadTask createTask(DownloadingModel downloadingModel)
            throws MalformedURLException {
        DownloadListener2 listener = new DownloadListener2() {

            // update progress
            @Override
            public void onProgress(DownloadTask task) {
                // The action follows the download type: 0 is "action_update", 1 "action_download",
                // 2 "action_download_voice". With speed 120, 5000 bytes done and 10000 total,
                // process_speed reads "120kbps | 5000 / 10000" and process_progress is 50.
                Intent intent = null;
                if (task.getDownloadType() == 0) {
                    intent = new Intent("action_update");
                } else if (task.getDownloadType() == 1) {
                    intent = new Intent("action_download");
                } else if (task.getDownloadType() == 2) {
                    intent = new Intent("action_download_voice");
                }
                intent.putExtra("type", 0);
                intent.putExtra("process_speed", task.getSpeed() + "kbps | "
                        + task.getDownloadedSize() + " / " + task.getTotalSize());
                intent.putExtra("downloaded_size", task.getDownloadedSize());
                intent.putExtra("total_size", task.getTotalSize());
                intent.putExtra("process_progress",
                        (int) task.getProgress());
                intent.putExtra("url", task.getUrl());
                intent.putExtra("id", task.getId());
                context.sendBroadcast(intent);
            }

            @Override
            public void onStart(DownloadTask task) {
                // Only download type 1 is persisted, keyed by url with the value "id#url" that
                // restoreTasks later splits.
                if (task.getDownloadType() == 1) {
                    DownloadStore.saveEntry(context, task.getUrl(), task.getId()
                            + "#" + task.getUrl());
                }
            }

            // complete task
            @Override
            public void onComplete(DownloadTask task) {
                // Success ends like a cancel, with removeTask clearing the entry and broadcasting
                // state 1.
                removeTask(task);
            }

            @Override
            public void onError(DownloadTask task, Throwable e) {
                failTask(task);
            }
        };
        DownloadTask task = new DownloadTask(context, downloadingModel,
                listener);
        return task;
    }

    /**
     * No contains check, unlike removeTask: the entry is cleared and state 9 broadcast even when
     * the task was already removed, as after cancelTask.
     */
    public synchronized void failTask(DownloadTask task) {
        DownloadStore.clearEntry(context, task.getUrl());
        tasks.remove(task);
        broadcastState(task, 9);
    }

    /**
     * Besides the state, the broadcast carries the error message, byte counts and the whole model,
     * which is Serializable.
     */
    public void broadcastState(DownloadTask task, int state) {
        Intent intent = null;
        if (task.getDownloadType() == 0) {
            intent = new Intent("action_update");
        } else if (task.getDownloadType() == 1) {
            intent = new Intent("action_download");
        } else if (task.getDownloadType() == 2) {
            intent = new Intent("action_download_voice");
        }
        intent.putExtra("type", state);
        intent.putExtra("url", task.getUrl());
        intent.putExtra("id", task.getId());
        intent.putExtra("error_info", task.getErrorInfo());
        intent.putExtra("downloaded_size", task.getDownloadedSize());
        intent.putExtra("total_size", task.getTotalSize());
        intent.putExtra("config_name", task.getConfigName());
        intent.putExtra("model", task.getModel());

        context.sendBroadcast(intent);
    }


    /**
     * Empty hooks called by start() and stop().
     */
    private void onStarted() {
    }

    private void onStopped() {
    }
}
