/*
 * Picks a camera size for a screen from a list of supported sizes. Each candidate is wrapped with
 * its short and long side, and the list is sorted by short side from largest down. A first pass
 * takes the closest aspect ratio among sizes large enough for the screen. If none qualify, a
 * second pass takes the size whose long side is nearest the screen's long side.
 */
package zxing.more;

import android.graphics.Point;
import android.hardware.Camera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import zxing.util.Log;

public class CameraSizeUtil {
    private static class CameraSizeInfo {
        int width = 0;
        int height = 0;
        int shortSide = 0;
        int longSide = 0;

        CameraSizeInfo(Camera.Size size) {
            width = size.width;
            height = size.height;
            shortSide = Math.min(width, height);
            longSide = Math.max(width, height);
        }

        /**
         * Distance of short/long from rate; a 1280x720 size gives 0.5625, so against a 1920x1080
         * screen the offset is 0.
         */
        float rateOffset(float rate) {
            return Math.abs(shortSide * 1.0f / longSide - rate);
        }

        Point toPoint() {
            Point point = new Point(width, height);
            return point;
        }
    }

    private static void logSizes(List<CameraSizeInfo> infos, float rate) {
        Log.d("test", "CameraSizeUtil---------");
        for (CameraSizeInfo ci : infos) {
            Log.d("test", ci.shortSide + ", " + ci.longSide + ", rateOffset: " + ci.rateOffset(rate));
        }
        Log.d("test", "CameraSizeUtilEnd------");
    }

    public static Point findBestSize(Point screen, List<Camera.Size> sizes) {
        if (screen == null || sizes == null || sizes.size() == 0) {
            return null;
        }
        List<CameraSizeInfo> infos = new ArrayList<>();
        for (Camera.Size item : sizes) {
            infos.add(new CameraSizeInfo(item));
        }
        Point result = null;
        int w = screen.x;
        int h = screen.y;

        // 首先，比例接近，并且短边和长边都不小于屏幕的一半
        float screenRate = Math.min(w, h) * 1.0f / Math.max(w, h);
        float rateOffset = Float.MAX_VALUE;
        int screenLongSide = Math.max(w, h);

        Collections.sort(infos, new Comparator<CameraSizeInfo>() {
            @Override
            public int compare(CameraSizeInfo left, CameraSizeInfo right) {
                // Largest short side first; with the strict comparison in the first pass, a tie
                // keeps the earlier, larger size.
                return right.shortSide - left.shortSide;
            }
        });
        logSizes(infos, screenRate);
        // 先相似，再满足其中的边一定大于一半
        for (CameraSizeInfo ci : infos) {
            // 相似度保持比较接近
            float rateDiff = ci.rateOffset(screenRate);
            // The size floor uses screen.x and screen.y as given: for a 1080x1920 screen, a size
            // needs short side >= 540 and long side >= 960.
            if (rateOffset > rateDiff && ci.shortSide >= screen.x * 0.5f && ci.longSide >= screen.y * 0.5f) {
                rateOffset = rateDiff;
                result = ci.toPoint();
            }
        }
        // 否则取长边最接近屏幕长边的
        if (result == null) {
            int sideDiffOffset = Integer.MAX_VALUE;
            for (CameraSizeInfo ci : infos) {
                int longSideDiff = Math.abs(screenLongSide - ci.longSide);
                // Equal differences do not skip, so on a tie the later entry, with the smaller
                // short side, wins.
                if (longSideDiff > sideDiffOffset) {
                    continue;
                } else {
                    sideDiffOffset = longSideDiff;
                    result = ci.toPoint();
                }
            }
        }
        return result;
    }

}
