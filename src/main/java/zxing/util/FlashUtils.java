/*
 * Switches a legacy Camera's flash between "torch" and "off" by editing and reapplying its
 * parameters. Each method returns true when the wanted mode is already set or was just set. It
 * returns false when the camera, its parameters or its supported-mode list is null, or the wanted
 * mode is unsupported.
 */
package zxing.util;

import android.hardware.Camera;

import java.util.List;

import zxing.core.ILogCallback;

public class FlashUtils {

    /**
     * Any exception from reading or applying parameters is caught and reported as false.
     */
    public static boolean turnLightOn(Camera camera) {
        if (camera == null)
            return false;
        try {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters == null) {
                return false;
            }
            List<String> flashModes = parameters.getSupportedFlashModes();
            if (flashModes == null) {
                return false;
            }
            String flashMode = parameters.getFlashMode();
            // setParameters runs only when the mode actually changes, so an already-lit torch
            // causes no camera update.
            if (!"torch".equals(flashMode)) {
                if (flashModes.contains("torch")) {
                    parameters.setFlashMode("torch");
                    camera.setParameters(parameters);
                } else {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Logs through LogDispatcher first; unlike turnLightOn, exceptions from getParameters or
     * setParameters are not caught and reach the caller.
     */
    public static boolean turnLightOff(Camera camera) {
        LogDispatcher.getInstance().log(ILogCallback.LogLevel.I, "qrCodeScan", "turnLightOff");
        if (camera == null) {
            return false;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (parameters == null) {
            return false;
        }
        List<String> flashModes = parameters.getSupportedFlashModes();
        if (flashModes == null) {
            return false;
        }
        String flashMode = parameters.getFlashMode();
        if (!"off".equals(flashMode)) {
            if (flashModes.contains("off")) {
                parameters.setFlashMode("off");
                camera.setParameters(parameters);
            } else {
                return false;
            }
        }
        return true;
    }
}
