/*
 * Reports this library's version as the fixed string "3.0".
 */
package zxing.util;

public class VersionInfo {

    public static String getVersion() {
        return "3.0";
    }
}
