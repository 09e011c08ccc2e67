package org.evtevel.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.Surface;

import com.zallarix.shenwu3.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Accelerometer and gyroscope readings reach the engine on the GL thread. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EngineSensorsTest.Accel.class, EngineSensorsTest.Gyro.class})
public class EngineSensorsTest {
    static final List<String> readings = Collections.synchronizedList(new ArrayList<String>());

    @Implements(Cocos2dxAccelerometer.class)
    public static class Accel {
        @Implementation
        protected static void onSensorChanged(float x, float y, float z, double timestamp) {
            readings.add("accel " + x + " " + y + " " + z + " " + timestamp);
        }
    }

    @Implements(DYGyroscope.class)
    public static class Gyro {
        @Implementation
        protected static void onSensorChanged(float x, float y, float z, double timestamp) {
            readings.add("gyro " + x + " " + y + " " + z + " " + timestamp);
        }
    }

    private static void awaitReadings(int n) throws InterruptedException {
        for (int i = 0; i < 100 && readings.size() < n; i++) {
            Thread.sleep(20);
        }
        assertEquals(readings.toString(), n, readings.size());
    }

    @Test
    @Config(qualifiers = "land")
    public void readingsAreRemappedForTheLandscapeScreenAndStopWhenDisabled() throws Exception {
        readings.clear();
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class);
        SensorManager sm = (SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager sensors = shadowOf(sm);
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor gyro = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        sensors.addSensor(accel);
        sensors.addSensor(gyro);
        controller.setup();

        Cocos2dxHelper.enableAccelerometer();
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, new float[] {1f, 2f, 9.8f})
                .setTimestamp(1_500_000_000L).build(), accel);
        awaitReadings(1);
        assertEquals("accel 1.0 2.0 9.8 1.5", readings.get(0));
        // Landscape turned the other way round flips x and y.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_270);
        readings.clear();
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, new float[] {1f, 2f, 9.8f})
                .setTimestamp(1_500_000_000L).build(), accel);
        awaitReadings(1);
        assertEquals("accel -1.0 -2.0 9.8 1.5", readings.get(0));

        Cocos2dxHelper.setGyroEnabled(true);
        shadowOf(Looper.getMainLooper()).idle();
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(gyro, new float[] {0.5f, -0.25f, 0f})
                .setTimestamp(2_500_000_000L).build(), gyro);
        awaitReadings(2);
        assertEquals("gyro -0.5 0.25 0.0 2.5", readings.get(1));

        Cocos2dxHelper.disableAccelerometer();
        Cocos2dxHelper.setGyroEnabled(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sensors.hasListener((android.hardware.SensorEventListener)
                org.robolectric.util.ReflectionHelpers.getStaticField(Cocos2dxHelper.class, "accelerometer")));
        assertTrue(sensors.getListeners().isEmpty());
    }
}
