/*
 * Builds an id-keyed table of emoji records from the static EmojiData arrays, then fills each
 * record with image bytes read from a zip bundled in the app assets. getInstance creates the pool
 * on first call, and the constructor runs load and logs the elapsed time. load always calls
 * initMap first, so every id in the tables has a record before any zip entry is attached to it.
 */
package com.renletra.emoji;

import android.content.Context;

import com.renletra.emotion.EmojiData;
import com.renletra.emotion.EmojiImage;
import com.renletra.emotion.ImageRecord;
import com.renletra.misc.BitmapCompressor;
import com.renletra.misc.ImageCache;
import com.renletra.misc.SdkLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 缓存表情
 */
public class EmojiPool {

    public static EmojiPool instance = null;

    private static String assetName = "emotion.zip";

    private ImageCache<Integer, ImageRecord> emojiMap;

    public static EmojiPool getInstance(Context context) {
        if (instance == null) {
            instance = new EmojiPool(context);
        }
        return instance;
    }

    public EmojiPool(Context context) {

        // An IOException from load is printed and swallowed, so the pool may hold records with
        // only some of their images, or none.
        long t = System.currentTimeMillis();
        try {
            load(context);
        } catch (IOException e) {
            e.printStackTrace();
        }
        t = System.currentTimeMillis() - t;
        SdkLog.error("EmoPool", "time cost:" + t);
    }

    public void load(Context context) throws IOException {
        initMap();

        InputStream ins = context.getAssets().open(assetName);
        ZipInputStream zs = new ZipInputStream(ins);

        ZipEntry zp = zs.getNextEntry();
        while (zp != null) {
            // Only entry names with exactly one underscore are read: "12_a.png" yields id 12,
            // while "12.png" or "12_a_b.png" are skipped.
            String[] strs = zp.getName().split("_");
            if (strs.length != 2) {
                zp = zs.getNextEntry();
                continue;
            }
            // Reads the current entry's bytes from the zip stream before moving to the next entry.
            byte[] data = BitmapCompressor.readStreamBytes(zs);
            int id = Integer.parseInt(strs[0]);

            EmojiImage image = new EmojiImage();
            image.data = data;
            // The id parsed from the entry name must be listed in EmojiData.ids, since the record
            // is looked up rather than created here.
            emojiMap.get(id).images.add(image);

            zp = zs.getNextEntry();
        }
    }

    private void initMap() {
        emojiMap = new ImageCache<>();

        // The three EmojiData arrays are read in parallel by index, so thumbs and names must be at
        // least as long as ids; the index is also kept in the record.
        for (int i = 0; i < EmojiData.ids.length; i++) {
            int id = Integer.parseInt(EmojiData.ids[i]);
            ImageRecord record = new ImageRecord(id, i);
            record.thumb = EmojiData.thumbs[i];
            record.name = EmojiData.names[i];
            emojiMap.put(id, record);
        }
    }

    public ImageCache<Integer, ImageRecord> getEmojiMap() {
        return emojiMap;
    }
}
