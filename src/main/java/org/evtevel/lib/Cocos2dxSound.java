package org.evtevel.lib;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Sound effects through one SoundPool. A path is loaded once (from the file system when it starts
 * with "/", else from assets) and keeps its sound id; each play gives a stream id, which the
 * pause/resume/stop/volume calls take. Effects asked for before their load has finished are
 * played when it completes.
 */
public class Cocos2dxSound {
	private static final String TAG = "Cocos2dxSound";
	private static final int MAX_SIMULTANEOUS_STREAMS = 5;
	private static final int INVALID_ID = -1;

	private Context context;
	private SoundPool soundPool;
	private float volume = 0.5f;
	private final HashMap<String, Integer> soundIds = new HashMap<String, Integer>();
	private final HashMap<String, ArrayList<Integer>> streamIds = new HashMap<String, ArrayList<Integer>>();
	private final HashMap<Integer, float[]> pendingPlays = new HashMap<Integer, float[]>();

	public Cocos2dxSound(final Context context) {
		this.context = context;
		createPool();
	}

	private void createPool() {
		this.soundPool = new SoundPool(MAX_SIMULTANEOUS_STREAMS, AudioManager.STREAM_MUSIC, 5);
		this.soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool pool, int sampleId, int status) {
				float[] args = pendingPlays.remove(sampleId);
				if (status == 0 && args != null) {
					for (String path : soundIds.keySet()) {
						if (soundIds.get(path) == sampleId) {
							doPlay(path, sampleId, args[0] != 0, args[1], args[2], args[3]);
						}
					}
				}
			}
		});
	}

	public void setContext(final Context context) {
		this.context = context;
	}

	public int preloadEffect(final String path) {
		Integer soundId = soundIds.get(path);
		if (soundId == null) {
			soundId = createSoundIdFromAsset(path);
			if (soundId != INVALID_ID) {
				soundIds.put(path, soundId);
			}
		}
		return soundId;
	}

	public void unloadEffect(final String path) {
		stopStreams(path);
		streamIds.remove(path);
		Integer soundId = soundIds.remove(path);
		if (soundId != null) {
			soundPool.unload(soundId);
		}
	}

	/** Returns the stream id, 0 while the sound is still loading, or -1 when it can't be loaded. */
	public int playEffect(final String path, final boolean loop, float pitch, float pan, float gain) {
		Integer soundId = soundIds.get(path);
		if (soundId == null) {
			soundId = preloadEffect(path);
			if (soundId == INVALID_ID) {
				return INVALID_ID;
			}
			pendingPlays.put(soundId, new float[] {loop ? 1 : 0, pitch, pan, gain});
			return 0;
		}
		return doPlay(path, soundId, loop, pitch, pan, gain);
	}

	/** Plays and records the stream under its path, so the stop calls can reach it. */
	private int doPlay(String path, int soundId, boolean loop, float pitch, float pan, float gain) {
		float left = clamp(volume * gain * (1f - clamp(pan, 0f, 1f)), 0f, 1f);
		float right = clamp(volume * gain * (1f + clamp(pan, -1f, 0f)), 0f, 1f);
		int streamId = soundPool.play(soundId, left, right, 1, loop ? -1 : 0, clamp(pitch, 0.5f, 2.0f));
		ArrayList<Integer> streams = streamIds.get(path);
		if (streams == null) {
			streams = new ArrayList<Integer>();
			streamIds.put(path, streams);
		}
		streams.add(streamId);
		return streamId;
	}

	public void stopEffect(final int streamId) {
		soundPool.stop(streamId);
		for (ArrayList<Integer> streams : streamIds.values()) {
			if (streams.remove(Integer.valueOf(streamId))) {
				break;
			}
		}
	}

	public void pauseEffect(final int streamId) {
		soundPool.pause(streamId);
	}

	public void resumeEffect(final int streamId) {
		soundPool.resume(streamId);
	}

	public void pauseAllEffects() {
		soundPool.autoPause();
	}

	public void resumeAllEffects() {
		soundPool.autoResume();
	}

	public void stopAllEffects() {
		for (String path : streamIds.keySet()) {
			stopStreams(path);
		}
		streamIds.clear();
	}

	private void stopStreams(String path) {
		ArrayList<Integer> streams = streamIds.get(path);
		if (streams != null) {
			for (Integer id : streams) {
				soundPool.stop(id);
			}
			streams.clear();
		}
	}

	public float getEffectsVolume() {
		return volume;
	}

	public void setEffectsVolume(float v) {
		volume = clamp(v, 0f, 1f);
		for (ArrayList<Integer> streams : streamIds.values()) {
			for (Integer id : streams) {
				soundPool.setVolume(id, volume, volume);
			}
		}
	}

	public void setEffectVolume(int streamId, float v) {
		v = clamp(v, 0f, 1f);
		soundPool.setVolume(streamId, v, v);
	}

	public void end() {
		soundPool.release();
		soundIds.clear();
		streamIds.clear();
		pendingPlays.clear();
		volume = 0.5f;
		createPool();
	}

	public void onEnterBackground() {
		soundPool.autoPause();
	}

	public void onEnterForeground() {
		soundPool.autoResume();
	}

	private int createSoundIdFromAsset(final String path) {
		try {
			if (path.startsWith("/")) {
				return soundPool.load(path, 0);
			}
			return soundPool.load(context.getAssets().openFd(path), 0);
		} catch (final Exception e) {
			Log.e(TAG, "error: " + e.getMessage(), e);
			return INVALID_ID;
		}
	}

	private static float clamp(float v, float min, float max) {
		return v < min ? min : (v > max ? max : v);
	}
}
