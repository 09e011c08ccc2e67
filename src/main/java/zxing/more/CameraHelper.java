/*
 * Opens and configures one shared android.hardware.Camera held in static state, starts and stops
 * its preview, and works out rotation for captured frames. openCamera must run first. It picks a
 * front camera when there is one and falls back to Camera.open(). It then applies a fixed frame
 * rate if one is supported, the supported preview and picture sizes nearest to 1280x720 chosen by
 * findBestSize, and the display angle. startPreview and releaseCamera act on that same instance.
 * rotateBitmap and getCameraDisplayOrientation do not use the open camera: they derive a rotation,
 * plus a mirror for the front camera, from the camera info and the current display rotation.
 */
package zxing.more;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraHelper {
	/**
	 * The single open camera. Null means it was never opened or has been released, and openCamera
	 * refuses to run while it is set.
	 */
	private static Camera camera = null;
	/**
	 * Only assigned here, so openCamera always passes 0 to setDisplayOrientation.
	 */
	private static int displayOrientation = 0;			//相机显示角度
	/**
	 * Frame rate chosen by setPreviewFpsRange, in the Camera API's unit of frames per second times
	 * 1000, so 30 fps is stored as 30000.
	 */
	private static int previewFps = 0;					//相机预览帧率
	/**
	 * Set by openCamera to the facing of the camera it actually opened.
	 */
	private static int cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;		//相机朝向, 同 cameraInfo.facing
	
	
	/**
	 * 打开相机, 优先使用前置摄像头, 并根据传入的预览帧率设置参数
	 *
	 * @param fps 预览帧率
	 */
	public static void openCamera(int fps) {
		// A second call without releaseCamera in between fails instead of opening another camera.
		if (camera != null) { throw new RuntimeException("camera already initialized!"); }
		
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		int cameraCount = Camera.getNumberOfCameras();
		// Scans the cameras in index order and opens the first front-facing one; any later front
		// cameras are ignored.
		for (int i = 0; i < cameraCount; i++) {
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				camera = Camera.open(i);
				cameraFacing = cameraInfo.facing;
				break;
			}
		}
		
		// With no front camera, Camera.open() opens the first back-facing camera, or returns null
		// when there is none.
		if (camera == null) {
			camera = Camera.open();
			cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
		}
		
		
		if (camera == null) {
			throw new RuntimeException("Unable to open camera");
		}
		
		// These parameters are applied before the size setters run. Those setters read the
		// parameters back from the camera, so the frame rate and recording hint must already be
		// stored there or they would be lost.
		Camera.Parameters parameters = camera.getParameters();
		
		/** 1.尝试设置支持的预览帧率 */
		previewFps = setPreviewFpsRange(parameters, fps * 1000);
		parameters.setRecordingHint(true);
		
		/** 2.设置相机参数 */
		camera.setParameters(parameters);
		
		/** 3.设置预览宽高 1280 720 */
		setPreviewSize(camera, 1280, 720);
		
		/** 4.设置照相宽高 1280 720 */
		setPictureSize(camera, 1280, 720);
		
		/** 5.设置展示的角度 */
		camera.setDisplayOrientation(displayOrientation);
	}
	
	
	/**
	 * Requires openCamera first. An IOException from attaching the surface is printed and
	 * swallowed, so the preview does not start and the caller is not told.
	 */
	public static void startPreview(SurfaceHolder surfaceHolder) {
		if (camera == null) { throw new IllegalStateException("Camera must be set when start preview"); }
		
		
		try {
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Does nothing when no camera is open. Clearing the field lets openCamera be called again.
	 */
	public static void releaseCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
	
	
	/**
	 * 设置预览画面的大小
	 *
	 * @param camera 相机对象
	 * @param width 期望宽度
	 * @param height 期望高度
	 */
	public static void setPreviewSize(Camera camera, int width, int height) {
		// Reads the current parameters, replaces only the preview size with the closest supported
		// one, and writes all of them back.
		Camera.Parameters parameters = camera.getParameters();
		Camera.Size size = findBestSize(parameters.getSupportedPreviewSizes(), width, height);
		parameters.setPreviewSize(size.width, size.height);
		camera.setParameters(parameters);
	}
	
	
	/**
	 * 设置照相的大小
	 *
	 * @param camera 相机对象
	 * @param width 期望宽度
	 * @param height 期望高度
	 */
	public static void setPictureSize(Camera camera, int width, int height) {
		// Same read-modify-write as setPreviewSize, applied to the list of supported picture
		// sizes.
		Camera.Parameters parameters = camera.getParameters();
		Camera.Size size = findBestSize(parameters.getSupportedPictureSizes(), width, height);
		parameters.setPictureSize(size.width, size.height);
		camera.setParameters(parameters);
	}
	
	
	/**
	 * 查找最合适的Size
	 * <pre>
	 * 1. 宽高都相等的直接返回
	 * 2. 其次选 width与expectWidth相等且高度最接近的
	 * 3. 再选 hight与expectHeight相等且宽度最接近的
	 * 4. 都没有时, 选宽高都更接近的
	 * </pre>
	 *
	 * @param cameraSizeList 表示相机支持的所有SIZE列表, 对应于<code>Camera.Parameters.getSupportedPreviewSizes()</code>
	 * @param expectWidth 期望的宽度
	 * @param expectHeight 期望的高度
	 * @return 最佳的SIZE
	 */
	public static Camera.Size findBestSize(List<Camera.Size> cameraSizeList, int expectWidth, int expectHeight) {
		// Sorts the caller's list in place by ascending width. An empty list makes get(0) below
		// throw.
		sortSizesByWidth(cameraSizeList);
		
		Camera.Size result = null;
		boolean needSet = false;
		
		result = cameraSizeList.get(0);
		// Example for 1280x720 over 640x480, 1280x768 and 1920x1080. The result starts at 640x480.
		// 1280x768 matches the width and is 48 rows off instead of 240, so it wins and sets
		// needSet. 1920x1080 matches neither dimension, and needSet blocks rule 4, so the answer
		// is 1280x768.
		for (Camera.Size size : cameraSizeList) {
			if ((size.width == expectWidth) && (size.height == expectHeight)) {
				result = size;
				break;
			}
			
			if (size.width == expectWidth) {
				needSet = true;
				// The comparison is strict, so on a tie the earlier, narrower size is kept.
				if (Math.abs(result.height - expectHeight) > Math.abs(size.height - expectHeight)) {
					result = size;
				}
			} else if (size.height == expectHeight) {
				needSet = true;
				if (Math.abs(result.width - expectWidth) > Math.abs(size.width - expectWidth)) {
					result = size;
				}
			} else if (!needSet) {
				if (Math.abs(result.width - expectWidth) > Math.abs(size.width - expectWidth) &&
						Math.abs(result.height - expectHeight) > Math.abs(size.height - expectHeight)) {
					result = size;
				}
			}
		}
		
		return result;
	}
	
	
	/**
	 * 对SIZE按照宽度进行升序排序
	 *
	 * @param cameraSizeList 相机支持的SIZE列表
	 */
	private static void sortSizesByWidth(List<Camera.Size> cameraSizeList) {
		// 按照宽度进行升序排列
		Collections.sort(cameraSizeList, new Comparator() {
			@Override
			public int compare(Object lhs, Object rhs) {
				return compareSizes((Camera.Size)lhs, (Camera.Size)rhs);
			}
			
			// 第一个比第二个大, 返回1, 第一个比第二个小, 返回-1
			
			public int compareSizes(Camera.Size lhs, Camera.Size rhs) {
				// Heights are ignored. Because Collections.sort is stable, sizes of equal width
				// keep their original list order.
				if (lhs.width > rhs.width) {
					return 1;
				} else if (lhs.width < rhs.width) {
					return -1;
				} else {
					return 0;
				}
			}
		});
	}
	
	
	/**
	 * 设置预览帧率， 单位 10^3次方/秒
	 *
	 * @param parameters Camera相关参数
	 * @param desiredPreviewFpsRange 期望的预览帧率
	 * @return 选择出来的预览帧率
	 */
	public static int setPreviewFpsRange(Camera.Parameters parameters, int desiredPreviewFpsRange) {
		// iterate through the list and find a range where min==max==desired,
		// which will give a constant rate; otherwise, keep the current range
		List<int[]> fpsRanges = parameters.getSupportedPreviewFpsRange();
		// Only a fixed range whose min and max both equal the requested value is taken; ranges
		// that merely contain it are skipped.
		for (int[] fpsRange : fpsRanges) {
			// check region that match the desired preview fps range
			if ((fpsRange[0] == fpsRange[1]) && (fpsRange[0] == desiredPreviewFpsRange)) {
				parameters.setPreviewFpsRange(fpsRange[0], fpsRange[1]);
				return fpsRange[0];
			}
		}
		
		// didn't find a constant rate of desired preview fps range: use current preview fps range
		int[] fpsRange = new int[2];
		// In this branch the parameters are left unchanged. Example: a current range of
		// 15000..30000 gives 30000 / 2 = 15000, while a fixed 24000..24000 gives 24000.
		parameters.getPreviewFpsRange(fpsRange);
		return ((fpsRange[0] == fpsRange[1]) ? fpsRange[0] : fpsRange[1] / 2);
	}
	
	
	/**
	 * Returns origin itself only when the angle is a multiple of 360 and cameraFacing is 0, the
	 * back camera. Otherwise it returns a new bitmap rotated by getCameraDisplayOrientation. For
	 * the front camera the result is also flipped left-right at display rotation 0 or 180 and
	 * top-bottom at 90 or 270, with the flip applied after the rotation.
	 */
	public static Bitmap rotateBitmap(Activity activity, Bitmap origin, int cameraFacing, float scaleX, float scaleY) {
		
		int rotateDegree = getCameraDisplayOrientation(activity, cameraFacing);
		if ((rotateDegree % 360 == 0) && (cameraFacing == 0)) {
			return origin;
		}
		
		int width = origin.getWidth();
		int height = origin.getHeight();
		Matrix matrix = new Matrix();
		Bitmap newBM = null;
		
		matrix.postRotate(rotateDegree);
		if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			int orientation = activity.getWindowManager().getDefaultDisplay().getRotation();
			switch (orientation) {
				case Surface.ROTATION_0:
				case Surface.ROTATION_180:
					matrix.postScale(-1, 1);
					break;
				case Surface.ROTATION_90:
				case Surface.ROTATION_270:
					matrix.postScale(1, -1);
					break;
				default:
					break;
			}
		}
		
		// Transforms the full source area, with filtering enabled for smoother pixels.
		newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
		return newBM;
	}
	
	/**
	 * cameraFacing is passed to Camera.getCameraInfo as the camera index. Front example: sensor
	 * orientation 270 at ROTATION_90 gives (270+90)%360 = 0, then (360-0)%360 = 0, plus 180 = 180.
	 * Back example: orientation 90 at ROTATION_0 gives 90. Because the half turn is added after
	 * the modulo, front results range from 180 to 539.
	 */
	public static int getCameraDisplayOrientation(Activity activity, int cameraFacing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraFacing, info);
		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		int degrees = 0;
		switch (rotation) {
			case Surface.ROTATION_0:
				degrees = 0;
				break;
			case Surface.ROTATION_90:
				degrees = 90;
				break;
			case Surface.ROTATION_180:
				degrees = 180;
				break;
			case Surface.ROTATION_270:
				degrees = 270;
				break;
			default:
				break;
		}
		int result;
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			result = (info.orientation + degrees) % 360;
			result = (360 - result) % 360;
		} else {
			result = (info.orientation - degrees + 360) % 360;
		}
		
		if(cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// extra half turn for the front camera
			result +=  180;
		}
		return result;
	}
}
