/*
 * Loads font files once into a process-wide map keyed by the resolved path, prefixing relative
 * names with Cocos2dxHelper.sResourcePath; the method is synchronized so concurrent callers share
 * one map.
 */
package org.evtevel.lib;

import android.graphics.Typeface;
import android.util.Log;

import java.util.HashMap;

public class TypefaceCache {
    private static final HashMap<String, Typeface> typefaceMap = new HashMap<String, Typeface>();

    public static synchronized Typeface loadTypeface(String file) {
        if(!file.startsWith("/")){
            file = Cocos2dxHelper.sResourcePath + file;
        }
        if(!typefaceMap.containsKey(file)) {
            try {
                Typeface typeface = Typeface.createFromFile(file);
                typefaceMap.put(file, typeface);
            } catch(Exception ex) {
                Log.e("Engine", "Error:" + ex.getMessage() + ";file-->" + file);
            }
        }
        return typefaceMap.get(file);
    }
}
