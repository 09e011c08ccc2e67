/*
 * Detects screenshots through two independent channels and reports each new screenshot path to one
 * registered listener. Content observers on the internal and external image tables query the
 * newest media row whenever either table changes, then accept it only if its time is not earlier
 * than the listen start and its lowercased path contains a screenshot keyword. File observers on
 * two fixed Screenshots folders report any file created there, with no time or keyword check. Both
 * channels pass through a shared list of handled paths, so the same path string is not reported
 * twice while it stays in that list. Instances come from create() on the main thread, and
 * startListen() and stopListen() bracket the watching.
 */
package com.evtevel.extend;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 监测截屏事件辅助工具
 * <p>
 * <p>
 * 原理：截屏的时候，系统会向媒体数据库中插入一条文件信息记录，通过ContentObserver检测数据库的变化，同时通过FileObserver监听截图目录
 *
 */

public class ScreenShotListenManager {

    private static final String TAG = "ScreenShotListenManager";
    /**
     * Insertion-ordered and shared by the media-query and file-event paths; emptied by both
     * startListen and stopListen and trimmed in isDuplicatePath.
     */
    private final List<String> handledPaths = new ArrayList<>();//防止重复检测，记录已经检测过的路径，最多保存20条
    /**
     * Static, so the first instance in the process reads it and later ones reuse it; it may stay
     * null if reading failed.
     */
    private static Point screenRealSize;//屏幕分辨率
    private boolean listening = false;//是否已经开始监听
    private OnScreenShotListener listener;
    /**
     * Milliseconds from System.currentTimeMillis at startListen; media rows whose time is earlier
     * are rejected. Zero after stopListen.
     */
    private long startTime = 0;
    /**
     * Projection used below JELLY_BEAN, where width and height are not queried.
     */
    public static final String[] PROJECTION_DATA_DATE =
            new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_TAKEN};
    /**
     * Projection for JELLY_BEAN up to, but not including, Q.
     */
    public static final String[] PROJECTION_DATA_DATE_SIZE =
            new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_TAKEN,
                    MediaStore.Images.ImageColumns.WIDTH, MediaStore.Images.ImageColumns.HEIGHT};
    /**
     * Projection for Q and later; it has DATE_ADDED in seconds instead of DATE_TAKEN, so
     * handleMediaUri falls back to DATE_ADDED times 1000.
     */
    public static final String[] PROJECTION_DATA_DATE_ADDED_ID_SIZE =
            new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED,
                    MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.WIDTH, MediaStore.Images.ImageColumns.HEIGHT};
    /**
     * Matched as substrings against the lowercased path; the first hit decides.
     */
    private static final String[] SCREENSHOT_KEYWORDS = new String[]{
            "screenshot", "screen_shot", "screen-shot", "screen shot", "screencapture", "screen-capture"
            , "screen_capture", "screen capture", "screencap", "screen_cap", "screen cap", "截屏", "Screenshots", "screenshots"};

    /**
     * Bound to the main looper, so the content observers' onChange calls arrive on the main
     * thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MediaContentObserver internalObserver;
    private MediaContentObserver externalObserver;
    /**
     * 最近一次发生变化的媒体Uri
     */
    public static Uri lastChangedUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    /**
     * Static; set only to the path last reported from a file-create event, never by the
     * media-query path.
     */
    public static String lastScreenShotPath = null;

    /**
     * Built once at class load. Each entry ends with a separator, so onFileEvent can form a full
     * path by concatenating directory and file name.
     */
    private static final String[] SCREENSHOT_DIRS = {
            Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Screenshots" + File.separator,
            Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Screenshots" + File.separator
    };

    /**
     * Holds the started file observers; stopFileObservers stops each entry in it.
     */
    private List<FileObserver> fileObservers;

    /**
     * 实际的截屏回调
     */
    public interface OnScreenShotListener {
        void onScreenShot(String path);
    }

    private Context context;

    /**
     * Private; instances come from create, which checks the main thread before this null-context
     * check runs.
     */
    private ScreenShotListenManager(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("The context must not be null.");
        }
        this.context = context;
        fileObservers = new ArrayList<>();
        //获取屏幕的分辨率
        if (screenRealSize == null) {
            screenRealSize = readScreenRealSize();
            if (screenRealSize != null) {
                Log.d(TAG, "Screen Real Size: " + screenRealSize.x + " * " + screenRealSize.y);
            } else {
                Log.w(TAG, "Get screen real size failed.");
            }
        }
    }

    public static ScreenShotListenManager create(Context context) {
        checkMainThread();
        return new ScreenShotListenManager(context);
    }

    /**
     * 开始监听
     */
    public void startListen() {
        checkMainThread();

        // Clearing handled paths and stamping the start time before registering means rows or
        // paths from an earlier session cannot count as new screenshots.
        handledPaths.clear();
        startTime = System.currentTimeMillis();

        //开始监听内部和外部媒体数据库
        internalObserver = new MediaContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, mainHandler);
        externalObserver = new MediaContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mainHandler);

        try {
            // The second argument is true, so changes to individual item URIs below each table
            // also trigger the observer.
            context.getContentResolver()
                    .registerContentObserver(
                            MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, internalObserver);
            context.getContentResolver()
                    .registerContentObserver(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, externalObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set even if registration threw, because the exception is only printed.
        listening = true;

        // File observers start regardless of the content-observer outcome; startFileObservers
        // stops any existing ones first.
        startFileObservers();
    }

    /**
     * 停止监听
     */
    public void stopListen() {
        checkMainThread();

        // Each unregister is wrapped separately, so a failure on the internal observer still lets
        // the external one be released. The fields are nulled, so a repeat call skips them.
        try {
            if (internalObserver != null) {
                try {
                    context.getContentResolver().unregisterContentObserver(internalObserver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                internalObserver = null;
            }
            if (externalObserver != null) {
                try {
                    context.getContentResolver().unregisterContentObserver(externalObserver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                externalObserver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        startTime = 0;
        handledPaths.clear();
        listening = false;

        stopFileObservers();
    }

    /**
     * Remembers which table it watches, because the one-argument onChange it reacts to carries no
     * URI.
     */
    private class MediaContentObserver extends ContentObserver {
        private Uri uri;

        public MediaContentObserver(Uri uri, Handler handler) {
            super(handler);
            this.uri = uri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Records the table in the static field before querying, so it is updated even if the
            // query then fails.
            lastChangedUri = uri;
            handleMediaUri(uri);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
        }
    }

    /**
     * 处理媒体数据库的变化
     */
    private void handleMediaUri(Uri uri) {
        // The sort string carries a limit clause, so the query returns at most the one row with
        // the largest DATE_ADDED. The projection is chosen by SDK level.
        Cursor cursor = null;
        try {
            // 数据改变时查询数据库中最后加入的一条数据
            cursor = context.getContentResolver().query(
                    uri,
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN ? PROJECTION_DATA_DATE :
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? PROJECTION_DATA_DATE_ADDED_ID_SIZE : PROJECTION_DATA_DATE_SIZE, null, null,
                    MediaStore.Images.ImageColumns.DATE_ADDED + " desc limit 1");

            // A null cursor or an empty result ends handling without notifying anyone.
            if (cursor == null) {
                Log.e(TAG, "Deviant logic.");
                return;
            }
            if (!cursor.moveToFirst()) {
                Log.d(TAG, "Cursor no data.");
                return;
            }

            int dataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            int dateTakenIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);
            int widthIndex = -1;
            int heightIndex = -1;
            int idIndex = -1;
            // Width and height are in the projection only from JELLY_BEAN on; below that the
            // indices stay -1 and the size is read from the file.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                widthIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH);
                heightIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                idIndex = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
            }

            String data = cursor.getString(dataIndex);
            // DATE_TAKEN is in milliseconds. Without it, as with the Q projection, DATE_ADDED in
            // seconds is multiplied by 1000 so it compares with startTime; for example, 1500
            // seconds becomes 1500000 ms.
            long dateTaken = dateTakenIndex >= 0 ? cursor.getLong(dateTakenIndex)
                    : cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED)) * 1000;
            int width = -1, height = -1;
            // Uses the database dimensions when both columns exist; otherwise it decodes only the
            // image bounds from the file path.
            if (widthIndex >= 0 && heightIndex >= 0) {
                width = cursor.getInt(widthIndex);
                height = cursor.getInt(heightIndex);
            } else {
                //没有宽高字段时，宽高要手动获取
                Point size = readImageSize(data);
                width = size.x;
                height = size.y;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                String idString = "" + idIndex;
                Uri.withAppendedPath(uri, idString);
            }


            // The cursor is still closed in finally, whether this check returns normally or
            // throws.
            checkScreenShot(data, dateTaken, width, height);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Decodes only the header because inJustDecodeBounds is set, so no pixel memory is allocated.
     * If the file cannot be decoded, BitmapFactory leaves -1 in outWidth and outHeight.
     */
    private Point readImageSize(String data) {
        Point point = new Point();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(data, options);

        point.x = options.outWidth;
        point.y = options.outHeight;

        return point;
    }


    /**
     * 判断指定的数据行是否符合截屏条件
     */
    private void checkScreenShot(String data, long dateTaken, int width, int height) {
        // The listener is called only for a match, only when one is set, and only if
        // isDuplicatePath reports the path as new. When no listener is set, isDuplicatePath is
        // skipped, so the path is not recorded.
        if (isScreenShot(data, dateTaken, width, height)) {
            Log.d(TAG, "ScreenShot: path = " + data + "; size = " + width + " * " + height
                    + "; date = " + dateTaken);
            if (listener != null && !isDuplicatePath(data)) {
                listener.onScreenShot(data);
            }
        } else {
            // 如果在观察区间media数据库有数据改变，又不符合截屏规则，则输出到log待分析
            Log.w(TAG, "Media content changed, but not screenshot: path = " + data
                    + "; size = " + width + " * " + height + "; date = " + dateTaken);
        }
    }

    /**
     * 判断是否是屏幕截图
     * <p>
     * 1. 时间判断，拍摄时间需要在开始监听之后。
     * <p>
     * 2. 路径判断，通过媒体数据库的路径匹配关键词实现，而不区分具体路径。
     */


    private boolean isScreenShot(String data, long dateTaken, int width, int height) {
        // Example: with startTime 5000, a dateTaken of 4999 returns false before the path is
        // examined.
        if (dateTaken < startTime) {
            return false;
        }

        if (TextUtils.isEmpty(data)) {
            return false;
        }
        // Lowercasing lets mixed-case paths, such as a folder named Screenshots, match the
        // lowercase keywords.
        data = data.toLowerCase();
        // 判断图片路径是否含有指定的关键字之一，如果有，则认为当前截屏了
        for (String keyWork : SCREENSHOT_KEYWORDS) {
            if (data.contains(keyWork)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 判断指定的路径是否已经被处理
     *
     * @param data 需要检测的路径
     * @return 是否已经处理过的路径
     */
    private boolean isDuplicatePath(String data) {
        // Exact string comparison; a media-row path and one built by onFileEvent count as the same
        // only if the strings are identical.
        if (handledPaths.contains(data)) {
            return true;
        }

        // At 20 entries the five oldest are dropped before adding, so the list goes 20 to 15 to 16
        // and never exceeds 20.
        if (handledPaths.size() >= 20) {
            for (int i = 0; i < 5; i++) {
                handledPaths.remove(0);
            }
        }

        handledPaths.add(data);
        return false;
    }

    /**
     * 读取屏幕的物理分辨率
     *
     * @return 屏幕的物理分辨率
     */
    private Point readScreenRealSize() {
        // Three fallbacks: getRealSize from JELLY_BEAN_MR1, then getRawWidth and getRawHeight by
        // reflection on older releases, then the plain display size if reflection fails.
        Point screenRealSize = null;
        try {
            screenRealSize = new Point();
            //noinspection ConstantConditions
            Display defaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                defaultDisplay.getRealSize(screenRealSize);
            } else {
                try {
                    Method mGetRawW = Display.class.getMethod("getRawWidth");
                    Method mGetRawH = Display.class.getMethod("getRawHeight");
                    screenRealSize.set(
                            (Integer) mGetRawW.invoke(defaultDisplay),
                            (Integer) mGetRawH.invoke(defaultDisplay));
                } catch (Exception e) {
                    screenRealSize.set(defaultDisplay.getWidth(), defaultDisplay.getHeight());
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return screenRealSize;
    }

    /**
     * Holds one listener. A new call replaces the previous one, and null stops notifications
     * without stopping the observers.
     */
    public void setOnScreenShotListener(OnScreenShotListener listener) {
        this.listener = listener;
    }

    /**
     * 判断是否是主线程
     *
     * @throws IllegalStateException 如果不是主线程
     */
    private static void checkMainThread() {
        // A thread without a looper gets null here and fails as well. Frame 3 is taken as the
        // caller because frames 0 to 2 are normally getStackTrace, this method and the public
        // method that called it.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            StackTraceElement[] trace = Thread.currentThread().getStackTrace();
            String caller = null;
            // 取调用者所在的栈帧
            if (trace != null && trace.length >= 4)
                caller = trace[3].toString();
            throw new IllegalStateException("Call the method must be in main thread: " + caller);
        }
    }


    /**
     * Keeps the watched directory so each event, which carries only a file name relative to it,
     * can become a full path.
     */
    private class ScreenShotFileObserver extends FileObserver {

        private String path;

        public ScreenShotFileObserver(String path) {
            super(path);
            this.path = path;
            Log.i("ScreenShotListenManager", "ScreenShotFileObserver: " + path);
        }

        @Override
        public void onEvent(int event, String file) {
            // FileObserver delivers events on its own background thread, so onFileEvent and the
            // listener run there, not on the main thread.
            Log.i("ScreenShotListenManager", "onEvent: " + event + " : " + file);
            onFileEvent(event, path, file);
        }
    }

    public void startFileObservers() {
        // Stopping first keeps a repeated start from leaving earlier observers watching alongside
        // new ones.
        stopFileObservers();

        Log.i("ScreenShotListenManager", "startListenFileObserver");

        for (String dir : SCREENSHOT_DIRS) {
            if (dir == null || dir.length() <= 0)
                continue;
            ScreenShotFileObserver observer = new ScreenShotFileObserver(dir);
            observer.startWatching();
            fileObservers.add(observer);
        }
    }

    public void stopFileObservers() {
        // 注销监听
        Log.i("ScreenShotListenManager", "stopListenFileObserver");
        for (FileObserver item : fileObservers) {
            item.stopWatching();
        }
    }

    public void onFileEvent(int event, String path, String file) {
        // Only an event equal to CREATE with a non-empty name is reported; the time and keyword
        // checks used for media rows are not applied here.
        if (event == FileObserver.CREATE
                && file != null && file.length() > 0) {

            // For example, a directory ending in Screenshots/ plus a.png gives a path ending in
            // Screenshots/a.png, because each directory ends with a separator.
            String f = path + file;
            if (!isDuplicatePath(f)) {
                // Copied into a local so the null check and the call use the same reference.
                OnScreenShotListener listener = this.listener;
                if (listener != null) {

                    listener.onScreenShot(f);
                    lastScreenShotPath = f;
                }
            }
        }
    }

}
