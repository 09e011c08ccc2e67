package com.zallarix.shenwu3;

import android.app.Application;

import com.evtevel.extend.ApplicationInitHelper;

/**
 * The app's Application: runs the start-up set-up (bitmap cache, crash log collection) once,
 * before any activity.
 */
public class GameApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		ApplicationInitHelper.init(this);
	}
}
