/*
 * Connects the native engine to a face capture SDK. FESetResultCallback installs the SDK result
 * listener and should run before FEOpenFaceExtractionView opens the camera. Each result goes
 * through uploadSelectBitmap, which JPEG-encodes the original and processed bitmaps and passes
 * both byte arrays, with gender and count, to nativeSelectFaceCallback on the UI thread. Close,
 * reselect and log toggling are forwarded to the SDK singleton on the UI thread.
 * uploadSelectBitmap relies on activity having been set by one of the other entry points.
 */
package com.zallarix.plugin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.zallarix.catoonfacesdk.FaceManager;

import org.evtevel.lib.Cocos2dxHelper;

public class CartoonFace {
    static private Activity activity = null;
    static private String gender = "female";

    public static void FESetResultCallback() {

        if (activity == null) {
            activity = Cocos2dxHelper.getActivity();
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // onResult forwards the SDK's job value as uploadSelectBitmap's count argument.
                FaceManager.ResultListener listener = new FaceManager.ResultListener() {
                    @Override
                    public void onResult(final Bitmap oldBitmap, final Bitmap newBitmap, final String gender, final int job) {
                        uploadSelectBitmap(oldBitmap, newBitmap, gender, job);
                    }
                };
                FaceManager.getInstance().setListener(listener);
            }
        });
    }

    public static void FEOpenFaceExtractionView() {
        if (activity == null) {
            activity = Cocos2dxHelper.getActivity();
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FaceManager.getInstance().openCamera(activity);
            }
        });
    }

    /**
     * Both bitmaps must be non-null; otherwise no native callback fires and the SDK is asked to
     * reselect instead. Encoding runs on the caller's thread, and only the native callback is
     * posted to the UI thread. An exception while encoding is logged and swallowed, so the native
     * side then receives nothing.
     */
    public static void uploadSelectBitmap(final Bitmap oldBitmap, final Bitmap newBitmap, final String gender, final int count) {
        if (oldBitmap != null && newBitmap != null) {
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();//初始化一个流对象
                // Quality 100 is the JPEG maximum; the byte count depends on the image content
                // rather than a fixed ratio.
                oldBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);//把bitmap100%高质量压缩 到 output对象里
                final byte[] photoBytes1 = bos.toByteArray();
                ByteArrayOutputStream bos2 = new ByteArrayOutputStream();//初始化一个流对象
                newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos2);//把bitmap100%高质量压缩 到 output对象里
                final byte[] photoBytes2 = bos2.toByteArray();
                // The encoded arrays are captured by the Runnable, so the posted callback sees the
                // complete images.
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        nativeSelectFaceCallback(photoBytes1, photoBytes2, gender, count);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("MainActivity", "catch exception " + e.getMessage());
            }
        } else {
            Log.i("MainActivity", "bitmap is  null ");
            FaceManager.getInstance().sendReselectBroadcast(activity);
        }
    }

    // 关闭选人截图页面的主动方法
    public static void FECloseView() {
        if (activity == null) {
            activity = Cocos2dxHelper.getActivity();
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FaceManager.getInstance().sendCloseBroadcast(activity);
                // Logged to the engine after the close broadcast has been sent.
                Cocos2dxHelper.nativeLogToEngine("CartoonFace.java FECloseView");

            }
        });

    }

    // 重新选择图片
    public static void FEReselectPhoto() {
        if (activity == null) {
            activity = Cocos2dxHelper.getActivity();
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FaceManager.getInstance().sendReselectBroadcast(activity);
            }
        });
    }


    public static void FESetDebugMode(final boolean openLog) {
        if (activity == null) {
            activity = Cocos2dxHelper.getActivity();
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FaceManager.getInstance().setLogEnabled(openLog);
            }
        });
    }


    /**
     * @param data 需要签名的字符串
     * @param key  密钥
     * @return Base64 编码的 HmacSHA1 签名，任一参数为空时返回空串
     */
    public static String hmacSha1(String data, String key)
            throws Exception {
        // Null or empty data or key returns an empty string before any Mac is created.
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(key)) {
            return "";
        } else {
            // Both key and data are converted to bytes with the platform default charset, so a
            // signature computed elsewhere matches only if it uses the same charset.
            SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(data.getBytes());
            // Base64.DEFAULT ends its output with a newline; trim removes it, so the 28-character
            // encoding of the 20-byte digest can be appended directly.
            data = Base64.encodeToString(rawHmac, Base64.DEFAULT).trim();
            return data;
        }
    }

    public static native void nativeSelectFaceCallback(byte[] photoBytes1, byte[] photoBytes2, String gender, int count);

}
