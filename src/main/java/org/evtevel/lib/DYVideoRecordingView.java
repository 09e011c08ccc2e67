/*
 * A SurfaceView that shows the camera preview and records it, with microphone audio, to an MPEG-4
 * file. Creating the surface opens the default camera, starts the preview on that surface and
 * unlocks the camera so a MediaRecorder can take it over. startRecording builds a recorder on that
 * camera and surface, and stopRecording stops it. Destroying the surface releases the recorder and
 * then the camera. The holder, camera and recorder fields are shared by these callbacks, so
 * recording depends on the surface having been created first.
 */
package org.evtevel.lib;

import android.media.MediaRecorder;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.File;
import java.io.IOException;

/**
 * 取景和录制用的视图
 *
 */
public class DYVideoRecordingView extends SurfaceView implements MediaRecorder.OnErrorListener, SurfaceHolder.Callback
{
	/**
	 * Set in surfaceCreated and cleared in surfaceDestroyed; null means there is no surface to
	 * preview or record onto.
	 */
	private SurfaceHolder holder = null;
	private MediaRecorder recorder = null;
	private android.hardware.Camera camera = null;
	private RecordingListener listener = null;
	
	private int statusCode = 0;
	private int errorCode = 0;
	
	private final int stateIdle = 0; //空闲状态
	private final int stateRecording = 1; //正在录制中
	
	public DYVideoRecordingView(Cocos2dxActivity context) {
		super(context);
		
		getHolder().addCallback(this);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		this.holder = holder;
		try {
			openCamera();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseRecorder();
		this.holder = null;
	}
	
	@SuppressWarnings("deprecation")
	private void openCamera() throws IOException {
		// Reopening first releases any camera still held, so only one is open at a time.
		if (camera != null) {
			releaseCamera();
		}
		try {
			// Camera.open() with no arguments opens the first back-facing camera or returns null.
			// When it throws, releaseCamera does nothing because camera is still null.
			camera = android.hardware.Camera.open();
		} catch (Exception e) {
			e.printStackTrace();
			releaseCamera();
		}
		if (camera == null) {
			return;
		}

		applyLandscapeOrientation();
		camera.setPreviewDisplay(holder);
		camera.startPreview();
		// After unlock, MediaRecorder.setCamera can use the camera. releaseCamera locks it again
		// before release.
		camera.unlock();
	}
	
	private void applyLandscapeOrientation() {
    	if (camera != null) {
	    	android.hardware.Camera.Parameters params = camera.getParameters();
	    	params.set("orientation", "landscape");  
	    	
	    	camera.setParameters(params);
    	}
	}
	
	@SuppressWarnings("deprecation")
	private void releaseCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.lock();
			camera.release();
			camera = null;
		}
	}
	
	public interface RecordingListener {
		public void onRecordingError(int errorcode, String msg);
	}
	
	public void setRecordViewRect(int left, int top, int width, int height) {
		// width and height set the surface buffer size, while the margins place the view's
		// top-left corner inside a FrameLayout parent.
		getHolder().setFixedSize(width, height);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = left;
		lp.topMargin = top;
		lp.gravity = Gravity.LEFT | Gravity.TOP;
		setLayoutParams(lp);
		requestLayout();
	}
	
	public void setEventListener(RecordingListener l) {
		listener = l;
	}

	
	@SuppressWarnings("deprecation")
	public void startRecording(String path) {
		// Each call creates a new recorder and stores it in the field that stopRecording and
		// releaseRecorder act on.
		recorder = new MediaRecorder();
		recorder.reset();
		if (camera != null) {
			recorder.setCamera(camera);
		}
		recorder.setOnErrorListener(this);
		if (holder != null) {
			recorder.setPreviewDisplay(holder.getSurface());
		}
		// MediaRecorder requires this order: sources, then output format, then encoders and size,
		// then output file, then prepare.
		recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setVideoSize(320, 240);
		recorder.setVideoEncodingBitRate(512 * 1024);
		recorder.setVideoEncoder(MediaRecorder.VideoEncoder.MPEG_4_SP);
		
		// For "/a/b/c.mp4" the directory is "/a/b". A path with no slash gives lastIndexOf -1, and
		// substring throws.
		int lastSlash = path.lastIndexOf("/");
		String dirPath = path.substring(0, lastSlash);
		
		File dir = new File(dirPath);
		// If the directory cannot be created, the method returns before prepare, leaving the
		// recorder configured but not started.
		if (!dir.exists() && !dir.mkdirs()) {
			Log.e("DYVideoRecordingView", "--startRecord--cannot create directory:" + dirPath);
			return;
		}
		recorder .setOutputFile(path);
		
		// Failures in prepare or start are only logged; callers get no result and the listener is
		// not called.
		try {
            recorder.prepare();
            recorder.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	public void stopRecording() {
		if (recorder != null) {
			// The error listener is detached first, so errors raised while stopping are not
			// reported. The recorder stays in the field for releaseRecorder.
			recorder.setOnErrorListener(null);
			recorder.setPreviewDisplay(null);
			try {
				// stop throws a RuntimeException when no valid data was recorded; here that is
				// only logged.
				recorder.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
			    e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void releaseRecorder() {
		// The recorder is released before the camera. releaseCamera locks the camera before
		// releasing it.
		if (recorder != null) {
			recorder.setOnErrorListener(null);
			recorder.setPreviewDisplay(null);
			try {
				recorder.release();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// With both recorder and camera already null, a repeated call has no further effect.
		recorder = null;
		releaseCamera();
	}

	@Override
	public void onError(MediaRecorder recorder, int what, int extra) {
		// reset returns the recorder to its initial state. The listener always receives code 1,
		// with what and extra in the message.
		recorder.reset();
		//TODO 什么情况下才增加this.errorCode,增加错误原因,how to know the reason
		if (listener != null) {
			listener.onRecordingError(1, "error!-->what:" + what + ";extra:" + extra);
		}
	}
}
