/*
 * A process-wide holder. A single lazily created AppState owns the activity stack, the image
 * selector, the handler map and the listener list, and creates the temp directory on first
 * request. The web callbacks live in static fields, apart from the instance. reset clears those
 * statics and the instance, so the next getInstance builds a fresh AppState with a new stack and
 * selector.
 */
package com.renletra.state;

import android.app.Activity;
import android.content.Context;

import com.renletra.activity.BaseActivity;
import com.renletra.manager.ActivityStack;
import com.renletra.manager.ImageSelector;
import com.renletra.manager.TempDirectory;
import com.renletra.misc.ImageCache;
import com.renletra.misc.OnWebCallBack;
import com.renletra.misc.OnWebViewCloseCallBack;
import com.renletra.misc.OnWebViewSelectBitmapCallBack;
import com.renletra.misc.WVJBWebViewClient;
import com.renletra.misc.WebListener;

import java.util.ArrayList;

/**
 * 在APP内部持续运行的对象，存放各个全局变量
 */
public class AppState {

    public boolean enabled = false;

    public static WVJBWebViewClient.WVJBResponseCallback responseCallback;

    private static AppState instance;

    private ActivityStack activityStack;

    private ImageSelector imageSelector;

    private ImageCache<String, WVJBWebViewClient.WVJBHandler> handlers;

    private ArrayList<WebListener> listeners;

    public static OnWebCallBack webCallBack = null;

    public static OnWebViewCloseCallBack closeCallBack = null;

    public static OnWebViewSelectBitmapCallBack selectBitmapCallBack = null;

    private TempDirectory storageDir;

    private Activity activity;

    /**
     * The activity argument is ignored; both overloads return the same shared instance.
     */
    public static AppState getInstance(BaseActivity context) {
        if (instance == null) {
            instance = new AppState();
        }

        return instance;
    }

    public static AppState getInstance() {
        if (instance == null) {
            instance = new AppState();
        }
        return instance;
    }


    public AppState() {
        activityStack = new ActivityStack();
        imageSelector = new ImageSelector();
        handlers = new ImageCache<>();
        listeners = new ArrayList<>();
    }

    public ActivityStack getActivityStack() {
        return activityStack;
    }

    public ImageSelector getImageSelector() {
        return imageSelector;
    }

    /**
     * The context is used only on the first call; later calls return the first TempDirectory
     * whatever context they pass.
     */
    public TempDirectory getStorageDir(Context context) {
        if (storageDir == null) {
            storageDir = new TempDirectory(context);
        }
        return storageDir;
    }

    public static void setWebCallBack(OnWebCallBack callBack) {
        webCallBack = callBack;
    }

    /**
     * ActivityStack.finishAll runs this callback once and then sets it back to null.
     */
    public static void setCloseCallBack(OnWebViewCloseCallBack callBack) {
        closeCallBack = callBack;
    }

    public static OnWebViewCloseCallBack getCloseCallBack() {
        return closeCallBack;
    }

    public static OnWebViewSelectBitmapCallBack getSelectBitmapCallBack() {
        return selectBitmapCallBack;
    }

    public static void setSelectBitmapCallBack(OnWebViewSelectBitmapCallBack selectBitmapCallBack) {
        AppState.selectBitmapCallBack = selectBitmapCallBack;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public ImageCache<String, WVJBWebViewClient.WVJBHandler> getHandlers() {
        return handlers;
    }

    public ArrayList<WebListener> getListeners() {
        return listeners;
    }

    public void reset(){
        // The static fields are cleared through this. Any caller still holding the old instance
        // keeps its activity stack, selector and storage folder, while getInstance will return a
        // new object.
        this.selectBitmapCallBack=null;
        this.webCallBack=null;
        this.responseCallback=null;
        this.closeCallBack=null;
        this.instance=null;
    }

}
