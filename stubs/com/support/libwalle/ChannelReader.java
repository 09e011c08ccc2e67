package com.support.libwalle;

import android.content.Context;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Stand-in for the channel-reader library (not served). Reads the channel the way such packers
 * write it: the JSON value under id 0x71777777 in the APK Signing Block of the installed APK,
 * key "channel". Null when the APK has no such block (e.g. an unsigned or unpacked build).
 */
public class ChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;

    public static String getChannel(Context context) {
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            String json = readBlock(apk);
            return json == null ? null : new JSONObject(json).optString("channel", null);
        } catch (Exception e) {
            return null;
        }
    }

    private static String readBlock(RandomAccessFile apk) throws Exception {
        // End of central directory: the record's last 22 bytes, no zip comment expected beyond 64 KB.
        long len = apk.length();
        int scan = (int) Math.min(len, 0xFFFF + 22);
        ByteBuffer tail = read(apk, len - scan, scan);
        int eocd = -1;
        for (int i = scan - 22; i >= 0; i--) {
            if (tail.getInt(i) == 0x06054b50) { eocd = i; break; }
        }
        if (eocd < 0) return null;
        long cdOffset = tail.getInt(eocd + 16) & 0xFFFFFFFFL;
        // Signing block footer: size (8) + magic "APK Sig Block 42" (16), right before the central directory.
        ByteBuffer footer = read(apk, cdOffset - 24, 24);
        if (footer.getLong(8) != 0x20676953204b5041L || footer.getLong(16) != 0x3234206b636f6c42L) return null;
        long size = footer.getLong(0);
        ByteBuffer pairs = read(apk, cdOffset - size, (int) (size - 24));
        while (pairs.remaining() >= 12) {
            long pairLen = pairs.getLong();
            int id = pairs.getInt();
            if (id == CHANNEL_BLOCK_ID) {
                byte[] value = new byte[(int) pairLen - 4];
                pairs.get(value);
                return new String(value, "UTF-8");
            }
            pairs.position(pairs.position() + (int) pairLen - 4);
        }
        return null;
    }

    private static ByteBuffer read(RandomAccessFile f, long pos, int n) throws Exception {
        byte[] b = new byte[n];
        f.seek(pos);
        f.readFully(b);
        return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
    }
}
