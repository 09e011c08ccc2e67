/*
 * Listens to the default accelerometer and forwards each reading to the GL surface view. x and y
 * are negated when the display rotation differs from the natural one for the current orientation.
 * start or startWithPeriod registers the listener and stop removes it, so readings arrive only
 * between those calls.
 */
package org.evtevel.lib;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

public class Cocos2dxAccelerometer implements SensorEventListener {
	// ===========================================================
	// Constants
	// ===========================================================

	@SuppressWarnings("unused")
	private static final String TAG = "Cocos2dxAccelerometer";

	// ===========================================================
	// Fields
	// ===========================================================

	private final Context context;
	private final Sensor sensor;
	private final SensorManager sensorManager;

	// ===========================================================
	// Constructors
	// ===========================================================

	public Cocos2dxAccelerometer(final Context context) {
		this.context = context;

		this.sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
		this.sensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	public void start(){
		// Uses the fixed SENSOR_DELAY_GAME rate, the same one startWithPeriod falls back to before
		// Honeycomb.
		this.sensorManager.registerListener(this, this.sensor, SensorManager.SENSOR_DELAY_GAME);
	}

	public void startWithPeriod(final float period){
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			this.sensorManager.registerListener(this, this.sensor, SensorManager.SENSOR_DELAY_GAME);
		} else {
			// The period is scaled by 100000 and passed as the sampling rate: 0.2 gives 20000, and
			// any period below 0.00001 truncates to 0.
			int rate = (int) (100000 * period);
			this.sensorManager.registerListener(this, this.sensor, rate);
		}
	}

	public void stop(){
		// Removes this listener from every sensor it was registered for.
		this.sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(final SensorEvent event) {
		if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
			return;
		}

		float x = event.values[0];
		float y = event.values[1];
		final float z = event.values[2];

		int accelerometerRotationType = this.context.getResources().getConfiguration().orientation;
		final Display display = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		// 横屏时
		if (accelerometerRotationType == Configuration.ORIENTATION_LANDSCAPE &&
				display.getRotation() != Surface.ROTATION_90) {
			// The axes flip in landscape at any rotation but ROTATION_90, and in portrait at any
			// rotation but ROTATION_0. For example, landscape at ROTATION_270 turns x=2, y=-1 into
			// x=-2, y=1. z is never changed.
			x = -x;
			y = -y;
		// 竖屏
		} else if(accelerometerRotationType == Configuration.ORIENTATION_PORTRAIT &&
				display.getRotation() != Surface.ROTATION_0) {
			x = -x;
			y = -y;
		}

		// event.timestamp is in nanoseconds, so multiplying by 1e-09 gives seconds: 5,000,000,000
		// ns becomes 5.0.
		Cocos2dxGLSurfaceView.queueAccelerometer(x,y,z,event.timestamp * 1e-09);
	}

	@Override
	public void onAccuracyChanged(final Sensor sensor, final int accuracy) {

	}

    public static native void onSensorChanged(float x, float y, float z, double timestamp);
}
