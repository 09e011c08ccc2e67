/*
 * Reads the device's default gyroscope and forwards each reading to
 * Cocos2dxGLSurfaceView.queueGyroscope, negating X and Y in some display states and converting the
 * timestamp to seconds. setGyroEnabled registers or unregisters this object as the listener, and
 * setUpdateRate registers it again with a period derived from its argument. Readings arrive only
 * while the object is registered. The stored Context supplies the sensor service at construction,
 * and the configuration and window service on every reading.
 */
package org.evtevel.lib;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

public class DYGyroscope implements SensorEventListener {

    private static final String TAG = DYGyroscope.class.getSimpleName();
    
    private final SensorManager sensorManager;
    private final Sensor gyroSensor;
    private final Context context;
    
    public DYGyroscope(Context context) {
        this.context = context;
        sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null when the device has no gyroscope, and the register calls
        // below pass this field as it is.
        gyroSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
    }

    public void setGyroEnabled(boolean enabled) {
    	Log.d(TAG, "setGyroEnabled:"+enabled);
        if (enabled) {
            sensorManager.registerListener(this, gyroSensor, SensorManager.SENSOR_DELAY_GAME);
        } else {
            // Unregisters this listener from every sensor it was registered for.
            sensorManager.unregisterListener(this);
        }
    }

    public void setUpdateRate(float rateInHz) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            sensorManager.registerListener(this, gyroSensor, SensorManager.SENSOR_DELAY_GAME);
        } else {
            // The int is the sampling period, which registerListener reads in microseconds; for
            // example, 0.5 gives 50000.
            int sensorPeriod = (int) (rateInHz * 100000);

            sensorManager.registerListener(this, gyroSensor, sensorPeriod);
        }
    }
    
    public static native void onSensorChanged(final float x, final float y, final float z, final double timestamp);
    
    @Override
    public void onSensorChanged(final SensorEvent event) {
        // Only gyroscope events are handled; events from any other sensor type return here.
        if (event.sensor.getType() != Sensor.TYPE_GYROSCOPE) {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        // remap coordinate axis
        final int screenRotation = context.getResources().getConfiguration().orientation;
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // In landscape, any display rotation other than 90 degrees flips X and Y. In portrait, any
        // rotation other than 0 flips them. Z is never changed.
        if (screenRotation == Configuration.ORIENTATION_LANDSCAPE &&
        		display.getRotation() != Surface.ROTATION_90) {
            x *= -1;
            y *= -1;
        } else if (screenRotation == Configuration.ORIENTATION_PORTRAIT &&
        		display.getRotation() != Surface.ROTATION_0) {
            x *= -1;
            y *= -1;
        }
        
        // event.timestamp is in nanoseconds, so 2500000000 becomes 2.5 seconds.
        Cocos2dxGLSurfaceView.queueGyroscope(x, y, z, ((double) event.timestamp) * (1.0 / 1000000000.0));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
