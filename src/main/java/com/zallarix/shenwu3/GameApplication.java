package com.zallarix.shenwu3;

import android.app.Application;

import com.evtevel.extend.ApplicationInitHelper;

import org.evtevel.lib.DatabaseHelper;

/**
 * The app's Application: runs the start-up set-up (bitmap cache, crash log collection) once,
 * before any activity, and gives the shared-data provider's database its context.
 */
public class GameApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		DatabaseHelper.appContext = this;
		ApplicationInitHelper.init(this);
	}
}
