/*
 * Captures 16-bit mono microphone audio at 8000 Hz on a background thread, streams each chunk to
 * SimpleSpeechEngineJava, and on stop hands the whole capture to a save thread that encodes it to
 * AMR. startRecording sets the shared recording flag and spawns the loop. stopRecording clears the
 * flag, so the loop ends after its current read, converts the buffered PCM and saves it. The
 * static helpers turn 8-bit PCM into 16-bit and bring the sample rate to 8000 Hz by dropping or
 * duplicating samples.
 */
package com.zallarix.speech.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zallarix.speech.SimpleSpeechEngineJava;
import com.evtevel.extend.PcmBuffer;

import org.evtevel.lib.Cocos2dxHelper;

public class SpeechRecorder implements Handler.Callback{

	private static int[] sampleRates = new int[] {8000,16000,4000};
	private static int[] bitDepths = new int[] {16,8};
	/**
	 * Never reassigned in this class, so capture runs at 8000 Hz and convertPcm at that rate
	 * returns the buffer unchanged.
	 */
	private static int sampleRate = SpeechRecorder.sampleRates[0];
	
	private String currentFile = "";
	boolean recording = false;
	int sourceType = 1;
	
	public void setSourceType(int type){
		sourceType = type;
	}
	
	public int stopRecording(){
		recording = false;
		return 0;
	}
	
	/**
	 * Works on little-endian 16-bit samples and returns null for empty input or an unlisted rate.
	 * For 16000, [a0 a1 b0 b1 c0 c1 d0 d1] becomes [a0 a1 c0 c1]; for 4000, [a0 a1 b0 b1] becomes
	 * [a0 a1 a0 a1 b0 b1 b0 b1].
	 */
	public static byte[] resample(byte[] pcm, int sampleRate) {
		if (pcm == null || pcm.length <= 0)
			return null;

		byte[] res = null;
		switch (sampleRate) {
		case 16000: // downsampling
			res = new byte[pcm.length / 2];
			for (int j = 0; j < pcm.length; j += 4) {
				res[j / 2] = pcm[j];
				res[j / 2 + 1] = pcm[j + 1];
			}
			break;
		case 8000:
			res = pcm;
			break;
		case 4000: // upsampling
			res = new byte[pcm.length * 2];
			for (int j = 0; j < pcm.length; j += 2) {
				res[j * 2] = pcm[j];
				res[j * 2 + 1] = pcm[j + 1];
				res[j * 2 + 2] = pcm[j];
				res[j * 2 + 3] = pcm[j + 1];
			}
			break;
		default:
			break;
		}
		return res;
	}
	
	public static byte[] pcm8To16(byte[] pcm) {
		if (pcm == null || pcm.length <= 0)
			return null;

		byte[] newPcm = new byte[pcm.length * 2];

		// Maps unsigned 8-bit samples to signed little-endian 16-bit ones: 0x80 becomes 0x00 0x00,
		// 0xFF becomes 0x00 0x7F and 0x00 becomes 0x00 0x80.
		for (int n = 0; n < pcm.length; ++n) {
			short s = pcm[n]; // byte ubyte
			s &= 0xFF;
			s -= 128;
			s <<= 8;
			newPcm[n * 2] = (byte) (s & 0x00FF);
			newPcm[n * 2 + 1] = (byte) ((s & 0xFF00) >> 8 & 0xFF);
		}
		return newPcm;
	}
	
	/**
	 * Returns null for any bit depth other than 8 or 16.
	 */
	public static byte[] convertPcm(byte[] pcm, int rate,int bitDepth) {
		byte[] res = null;
		if (bitDepth == 16)
			res = resample(pcm, rate);
		else if (bitDepth == 8) {
			byte[] newPcm = pcm8To16(pcm);
			res = resample(newPcm, rate);
		}
		return res;
	}
	
	/**
	 * True when the first bufDataLength bytes are all zero, with the length clamped to the array
	 * size; a zero length counts as silent.
	 */
	public static boolean isSilent(byte[] bufData, int bufDataLength) {
	
		boolean result = true;

		if (bufDataLength > bufData.length) {
			bufDataLength = bufData.length;
		}

		for (int j = 0; j < bufDataLength; j++) {
			if (bufData[j] != 0) {
				result = false;
				break;
			}
		}

		return result;
	}
	
	/**
	 * Returns 0 at once; any capture failure is only logged from the worker thread.
	 */
	public int startRecording(final String amrPath) {
		recording = true;
		currentFile = amrPath;
		new Thread() {
			@Override
			public void run() {
				try {
					this.recordLoop();
				} catch (Exception e) {
					Cocos2dxHelper.nativeLogErrToEngine("Engine Exception->startRecord msg2:"+e.getMessage());
					e.printStackTrace();
				}
			}
			
			private void recordLoop(){
				
				int bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRate,
						AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
				
				AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
						sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO,
						AudioFormat.ENCODING_PCM_16BIT, bufferSizeInBytes);
				
				byte[] data = new byte[512];

				boolean isFirst = true;// 需要跳过前面无声的

				boolean isEmptyErr = true;

				try {

					int state = audioRecord.getState();
					if (state != AudioRecord.STATE_INITIALIZED) {
						Cocos2dxHelper.nativeLogToEngine("Engine Error->startRecord not STATE_INITIALIZED!!");
						audioRecord.release();
						return ;
					}

					Log.d("CCAudioRecorder", "before startRecording");
					audioRecord.startRecording();
					Log.d("CCAudioRecorder", "after startRecording");
					Log.d("CCAudioRecorder", "_durun " + audioRecord.getState());

				} catch (Exception e) {

					e.printStackTrace();
					Cocos2dxHelper.nativeLogToEngine("Engine Exception->startRecord msg1:"+e.getMessage());
					try {
						audioRecord.release();
					} catch (Exception e1) {
						Cocos2dxHelper.nativeLogToEngine("Engine Exception->startRecord msg2:"+e1.getMessage());
					}

					return ;
				}
				
				PcmBuffer pcmUtil = new PcmBuffer();
				
				while(recording){
					int ret = audioRecord.read(data, 0, 512);
					
					// Reads that are all zero bytes before the first sound are dropped entirely,
					// neither buffered nor streamed; after the first nonzero read, every later
					// read is kept.
					if (isFirst && ret > 0) {
						if (isSilent(data, ret)) {
							continue;
						} else {
							isFirst = false;
						}
					}

					if (ret > 0) {
						pcmUtil.append(data, ret);
						
						// With sampleRate at 8000, the reported length equals ret.
						SimpleSpeechEngineJava.getInstance().onRecordData(data, ret * sampleRate / 8000, null);
						
					}else if (ret < 0) {
						// Logs only the first negative read of each session, so a failing device
						// does not flood the log.
						if (isEmptyErr) {
							isEmptyErr = false;
							Cocos2dxHelper.nativeLogToEngine("Engine Error->startRecord ret < 0,ret:"+ret);
						}
					}
				}
				
				// Reached only after stopRecording; a session that stayed silent leaves the buffer
				// empty and saves nothing.
				byte[] pcm = pcmUtil.toByteArray();
				if(pcm.length>0){
					byte[] realPcm = SpeechRecorder.convertPcm(pcm, sampleRate, 16);
					new PcmSaveThread(realPcm, realPcm.length, currentFile).start();
					
				}
				audioRecord.release();
			
			}
			
		}.start();

		return 0;
	}
	
	class PcmSaveThread extends Thread{
		byte pcmData[];
		int length;
		String savePath;
		public PcmSaveThread(byte[] pcmDat,int len,String filePath){
			pcmData = pcmDat;
			length = len;
			savePath = filePath;
		}
		@Override
		public void run(){
			if( pcmData == null ){
				return;
			}
			int len = pcmData.length;
			
			
			// Encoding and saving finish on this thread before onRecordSave is called.
			SimpleSpeechEngineJava.getInstance().changePcmDataToEncAmrAndSave(pcmData, len, savePath);
			
			SimpleSpeechEngineJava.getInstance().onRecordSave(savePath);
		}
	}
	

	
	@Override
	public boolean handleMessage(Message msg) {
		// A what of 0 carries a byte array in obj with its length in arg1; returning false lets
		// the Handler's own handleMessage run as well.
		if (msg.what == 0){
		
		byte[] data = (byte[]) msg.obj;
		
		SimpleSpeechEngineJava.getInstance().onRecordData(data, msg.arg1, null);
		
	
		}
		return false;
	}


}
