package com.zallarix.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;

import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the account/device-id SDK, which is not available here. The device id is made on
 * the device (a random UUID kept in the app's preferences) instead of by the SDK's server, and the
 * cipher is AES/CBC over the given key and iv (cut or zero-padded to 16 bytes), Base64 text.
 */
public class AccountUtil {
    private static final String ACTION_INFO_GOT = "com.zallarix.akdeviceinfo.ACTION_INFO_GOT";
    private static final String PREFS = "zallarix_account";
    private static String appKey = "";

    public static void initSdk(String key) {
        appKey = key == null ? "" : key;
    }

    /** The id made by an earlier requestUniqueId, or "" when there is none yet. */
    public static String getUniqueId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("uniqueId" + appKey, "");
    }

    /** Makes and keeps the id, then answers with the ACTION_INFO_GOT broadcast (code 0, msg = id). */
    public static void requestUniqueId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString("uniqueId" + appKey, "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("uniqueId" + appKey, id).commit();
        }
        Intent intent = new Intent(ACTION_INFO_GOT);
        intent.putExtra("code", 0);
        intent.putExtra("msg", id);
        context.sendBroadcast(intent);
    }

    /** Null when the text, key or iv is missing or the cipher fails. */
    public static String encrypt(String text, String key, String iv) {
        try {
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    public static String decrypt(String text, String key, String iv) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(bytes16(key), "AES"), new IvParameterSpec(bytes16(iv)));
        return c;
    }

    private static byte[] bytes16(String s) throws Exception {
        byte[] out = new byte[16];
        byte[] in = s.getBytes("UTF-8");
        System.arraycopy(in, 0, out, 0, Math.min(16, in.length));
        return out;
    }
}
