package com.evtevel.extend;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import org.evtevel.lib.Cocos2dxActivity;
import org.evtevel.lib.Cocos2dxHelper;

/**
 * Watches headphones being plugged in or out and reports each change to the engine as
 * nativeOnSpecificStateChanged(stateCode) on the GL thread.
 */
public class SystemEventListener extends BroadcastReceiver {
	private final Activity activity;
	private final int stateCode;
	private boolean headsetOn;

	public SystemEventListener(Activity activity, int stateCode) {
		this.activity = activity;
		this.stateCode = stateCode;
		AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		headsetOn = am != null && am.isWiredHeadsetOn();
	}

	public void register() {
		activity.registerReceiver(this, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
	}

	public void unregister() {
		activity.unregisterReceiver(this);
	}

	public boolean isHeadsetOn() {
		return headsetOn;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean on = intent.getIntExtra("state", 0) == 1;
		// The sticky broadcast delivered on register repeats the current state: not a change.
		if (on == headsetOn) {
			return;
		}
		headsetOn = on;
		Cocos2dxActivity.runOnGlThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxHelper.nativeOnSpecificStateChanged(stateCode);
			}
		});
	}
}
