/*
 * Plays recorded speech files through one MediaPlayer and pauses other music apps while it plays.
 * playFile pauses background music, then loads and starts the file. Its completion listener
 * notifies SimpleSpeechEngineJava and resumes music, and stopPlayback resumes music on a manual
 * stop. currentPath holds the file now playing, and musicPaused records whether music was active
 * when the pause was broadcast, so a resume only toggles music that this class stopped.
 */
package com.zallarix.speech.audio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.zallarix.speech.SimpleSpeechEngineJava;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class SpeechPlayer {

	private MediaPlayer mediaPlayer;
	Activity activity;
	private AudioManager audioManager;
	/**
	 * Set only when AudioManager reported active music at pause time; resumeBackgroundMusic clears
	 * it whether or not it broadcasts.
	 */
	private boolean musicPaused;
	private String currentPath = "";

	public SpeechPlayer(Activity activity) {
		this.activity = activity;
		mediaPlayer = new MediaPlayer();
		audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setMode(AudioManager.MODE_NORMAL);
		init();
	}
	
	private void init(){
		
	}

	/**
	 * Returns 0 when playback starts or toggles off, and -1, -2 or -3 for
	 * IllegalArgumentException, IllegalStateException or IOException; timePosition is the seek
	 * offset in milliseconds.
	 */
	public int playFile(String path, int timePosition) {
		if (this.isPlaying()) {
			mediaPlayer.stop();
			// playing the same file again toggles it off
			if (currentPath.equals(path)) {
				currentPath = "";
				return 0;
			}
		}
		pauseBackgroundMusic();
		currentPath = path;
		// Needed after stop, since MediaPlayer accepts a new data source only from the idle state
		// that reset returns it to.
		mediaPlayer.reset();
		try {
			File file = new File(path);
			FileInputStream stream = new FileInputStream(file);
			mediaPlayer.setDataSource(stream.getFD());
			
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {
					
					SimpleSpeechEngineJava.getInstance().handlePlayEnd();
					
					resumeBackgroundMusic();
					currentPath = "";
				}
			});
			
			mediaPlayer.prepare();
			// The seek comes after prepare because MediaPlayer can seek only once prepared.
			mediaPlayer.seekTo(timePosition);
			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return -1;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return -2;
		} catch (IOException e) {
			e.printStackTrace();
			return -3;
		}
		mediaPlayer.start();

		return 0;
	}

	public void stopPlayback() {
		
		// A paused player reports not playing, so this leaves it as it is and does not resume
		// music.
		if (this.isPlaying()) {
			mediaPlayer.stop();
			currentPath = "";
			
			resumeBackgroundMusic();
		}
	}

	public void resumeBackgroundMusic() {
		if (musicPaused) {
			Intent intent = new Intent("com.android.music.musicservicecommand");
			intent.putExtra("command", "togglepause");
			musicPaused = false;
			if (activity == null)
				return;
			// musicPaused is already false at this point, so when the setting is zero the resume
			// is dropped rather than retried later.
			if (SimpleSpeechEngineJava.static_getResumeBackgroundMusicAfterSpeech() != 0) {
				activity.sendBroadcast(intent);
			}
		}
	}

	public void pauseBackgroundMusic() {
		// The pause broadcast goes out even when no music is active; only the flag depends on
		// isMusicActive.
		Intent intent = new Intent("com.android.music.musicservicecommand");
		intent.putExtra("command", "pause");
		if (audioManager.isMusicActive()) {
			musicPaused = true;
		}
		if (activity == null)
			return;
		activity.sendBroadcast(intent);
	}

	public void pausePlayback() {
		mediaPlayer.pause();
	}

	public void resumePlayback() {
		mediaPlayer.start();
	}

	public boolean isPlaying() {
		return mediaPlayer.isPlaying();
	}
	
	public void setVolume(float nvolume){
		if (this.mediaPlayer != null){
			this.mediaPlayer.setVolume(nvolume, nvolume);
		}
	}

}
