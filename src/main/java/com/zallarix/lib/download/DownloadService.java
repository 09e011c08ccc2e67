/*
 * Hosts one DownloadManager, created in onCreate and held statically, and turns start intents into
 * manager calls. onStartCommand reads an int "type" (2 by default) and a serialized
 * DownloadingModel under "model". handleCommand maps 7 to stop, 2 to start or rebroadcast, 6 to
 * adding an unknown id and 4 to cancelling by url. Bound clients get a binder whose pauseAll
 * starts the manager and whose addTask adds a model with space 1. A receiver for
 * "action_stop_service" stops the service, and DirectoryWatcher watches a directory tree and
 * broadcasts "action_delete_face" with the path of deletions.
 */
package com.zallarix.lib.download;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.FileObserver;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.zallarix.lib.log.DebugLog;
import com.zallarix.lib.utils.BroadcastSender;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class DownloadService  extends Service {
    /**
     * Static, so every instance and the binder share it; each onCreate replaces it with a new
     * manager and an empty task list.
     */
    private static DownloadManager manager;
    private DirectoryWatcher watcher;

	@Override
	public IBinder onBind(Intent intent) {
		if (DebugLog.isEnabled()) {
			DebugLog.debug("DownloadingService", "onBind");
		}
		return new DownloadServiceBinder();
	}

	@Override
	public void onDestroy() {
		if (DebugLog.isEnabled()) {
			DebugLog.debug("DownloadingService", "onDestroy");
		}
		if (watcher != null) {
			watcher.stopWatching();
		}
		unregisterReceiver(stopReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		if(DebugLog.isEnabled()) {
			DebugLog.debug("DownloadingService", "onUnbind");
		}
		return super.onUnbind(intent);
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
		if(DebugLog.isEnabled()) {
			DebugLog.debug("DownloadingService", "onRebind");
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if(DebugLog.isEnabled()) DebugLog.debug("DownloadingService", "onLowMemory");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if(DebugLog.isEnabled()) DebugLog.debug("DownloadingService", "onCreate");
		// The manager exists before any command arrives, since Android runs onCreate before
		// onStartCommand or onBind.
		manager = new DownloadManager(this);
		registerReceiver(stopReceiver, new IntentFilter("action_stop_service"));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(DebugLog.isEnabled()) DebugLog.debug("DownloadingService", "onConfigurationChanged");
	}

	@Override
	public void onTrimMemory(int level) {
		if(DebugLog.isEnabled()) DebugLog.debug("DownloadingService", "onTrimMemory : " + level);
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);
		if(DebugLog.isEnabled()) {
			DebugLog.debug("DownloadingService", "onTaskRemoved");
		}
	}

	/**
	 * stopSelf leads to onDestroy, which unregisters this receiver.
	 */
	private BroadcastReceiver stopReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("action_stop_service".equals(intent.getAction())) {
				stopSelf();
				return;
			}
		}
	};

	public DownloadService() {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (DebugLog.isEnabled()) {
			DebugLog.debug("DownloadingService", "onStartCommand");
		}
		// A null intent, which the system can pass when it restarts the service, is ignored.
		if (intent == null)
			return super.onStartCommand(intent, flags, startId);
		// Without a type extra the command is 2; the model is null when no "model" extra is
		// present.
		int type = intent.getIntExtra("type", 2);
		DownloadingModel task = (DownloadingModel) intent
				.getSerializableExtra("model");

		handleCommand(type, task);
		return super.onStartCommand(intent, flags, startId);
	}

	public void handleCommand(int type, DownloadingModel task) {
		// A type 6 command takes its type from the model; DownloadingModel.getType returns 6, so a
		// plain model stays an add request.
		if (type == 6 && task != null) {
			type = task.getType();
		}

		// Any other type is ignored; adds and cancels also need a model with a non-empty url.
		switch (type) {
			case 7:
				manager.stop();
				break;
			case 2:
				if (manager.isStarted()) {
					manager.broadcastAllTasks();
				} else {
					manager.start();
				}
				break;
			case 6:
				if (task != null && !TextUtils.isEmpty(task.getUrl())) {
					// Duplicates are judged by download id, so the same url under a new id is
					// added again.
					if (!manager.hasTask(task.getDownloadId())) {
						manager.addTask(task);
					}
				}
				break;
			case 4:
				if (task != null && !TextUtils.isEmpty(task.getUrl()))
					manager.cancelTask(task);
				break;
		}
	}

	/**
	 * One FileObserver watches one directory, so startWatching creates an observer for each
	 * directory found under rootPath at that moment; directories made later are not watched.
	 */
	public class DirectoryWatcher extends FileObserver {
		String rootPath;
		int eventMask;
		DownloadService service;
		List observers;

		class SubdirObserver extends FileObserver {
			String path;

			public SubdirObserver(String path, int mask) {
				super(path, mask);
				this.path = path;
			}

			@Override
			public void onEvent(int event, String file) {
				// Events give names relative to the watched directory; joining restores the full
				// path before passing it to the outer onEvent.
				String pathFile = path + "/" + file;
				DirectoryWatcher.this.onEvent(event, pathFile);
			}
		}

		@Override
		public void startWatching() {
			// Repeated calls do nothing until stopWatching resets observers.
			if (observers != null)
				return;

			observers = new ArrayList();
			// Depth-first walk with an explicit stack: each popped directory gets an observer and
			// pushes its subdirectories. A path whose listFiles returns null, such as an
			// unreadable directory, still gets its observer but adds no children.
			Stack stack = new Stack();
			stack.push(rootPath);

			for (; !stack.isEmpty(); ){
				String parent = (String) stack.pop();
				observers.add(new SubdirObserver(parent, eventMask));

				File path = new File(parent);
				File files[] = path.listFiles();
				if (files == null)
					continue;

				int length = files.length;
				for (int i = 0; i < length; i++) {
					if (!files[i].isDirectory()
							|| files[i].getName().equals(".")
							|| files[i].getName().equals(".."))
						continue;
					stack.push(files[i].getPath());
					continue;
				}

			}

			for (int i = 0; i < observers.size(); i++)
				((SubdirObserver) observers.get(i)).startWatching();
		}

		@Override
		public void stopWatching() {
			if (observers == null)
				return;

			for (int i = 0; i < observers.size(); i++)
				((SubdirObserver) observers.get(i)).stopWatching();

			// Setting null lets a later startWatching rebuild the tree.
			observers.clear();
			observers = null;
		}

		protected DirectoryWatcher(){
			// This outer observer only dispatches; its startWatching and stopWatching are
			// overridden without calling super, so only SubdirObserver instances watch.
			super((File) null);
		}

		@Override
		public void onEvent(int event, String path) {
			// 0xfff equals FileObserver.ALL_EVENTS and strips flag bits above it; 512 and 1024 are
			// FileObserver.DELETE and DELETE_SELF, the only events passed on.
			int action = event & 0xfff;
			switch (action) {
				case 512:
				case 1024:
					break;
				default:
					return;
			}

			if (action != 1024 && action != 512)
				return;

			// The deleted path goes out in a Bundle under "path".
			Bundle args = new Bundle();
			args.putString("path", path);
			BroadcastSender.sendBroadcast(service.getApplicationContext(),
					"action_delete_face", args);
		}
	}

	private class DownloadServiceBinder extends IDownloadService.Stub {

		@Override
		public void pauseAll() throws RemoteException {
			if (DebugLog.isEnabled()) {
				DebugLog.debug("DownloadingService", "startManage");
			}
			// pauseAll calls start(), which sets the started flag and replays stored entries.
			manager.start();
		}

		@Override
		public void addTask(String key, String url) throws RemoteException {
			if (DebugLog.isEnabled()) {
				DebugLog.debug("DownloadingService", "addTask");
			}
			// Unlike handleCommand, this adds without a hasTask check.
			DownloadingModel task = new DownloadingModel(key, url, 1);
			manager.addTask(task);
		}

		@Override
		public void pauseTask(String key, String url) throws RemoteException {
		}

		@Override
		public void resumeTask(String key, String url) throws RemoteException {
		}

		@Override
		public void cancelTask(String key, String url) throws RemoteException {
		}
	}

}
