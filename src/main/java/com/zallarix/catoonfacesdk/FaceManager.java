/*
 * Acts as the SDK's single shared entry point. It launches the camera screen, holds the listener
 * that receives the selected face, toggles SDK logging, and broadcasts close or reselect commands
 * to open SDK screens. The selection screen reads the listener through getInstance(), so
 * setListener must be called before a result is produced.
 */
package com.zallarix.catoonfacesdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.zallarix.catoonfacesdk.util.SdkLog;

public class FaceManager {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final FaceManager instance = new FaceManager();

    public static FaceManager getInstance() {
        return instance;
    }

    public ResultListener listener;

    public void openCamera(Context context) {
        Intent intent = new Intent(context, CameraActivity.class);
        context.startActivity(intent);
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public interface ResultListener {
        void onResult(Bitmap originBitmap, Bitmap cutBitmap, String faceData, int targetId);
    }

    public void sendCloseBroadcast(Context context) {
        SdkLog.info("CatoonFaceManager", "close action");
//        向广播接收者发送广播
        Intent broadcastIntent = new Intent("close_component_action");
        // The same command goes out under both action names so that a receiver registered for
        // either one gets it; the selection screen listens only for the second name.
        broadcastIntent.putExtra("action", "close");
        context.sendBroadcast(broadcastIntent);
        broadcastIntent = new Intent("close_component_action_2");
        broadcastIntent.putExtra("action", "close");
        context.sendBroadcast(broadcastIntent);
    }

    public void sendReselectBroadcast(Context context) {
        SdkLog.info("CatoonFaceManager", "reselect action");
//        向广播接收者发送广播
        Intent broadcastIntent = new Intent("close_component_action");
        broadcastIntent.putExtra("action", "reselect");
        context.sendBroadcast(broadcastIntent);
        broadcastIntent = new Intent("close_component_action_2");
        broadcastIntent.putExtra("action", "reselect");
        context.sendBroadcast(broadcastIntent);
    }

    //日志开关
    public void setLogEnabled(boolean enabled){
        SdkLog.setDebugEnabled(enabled);
    }

}
