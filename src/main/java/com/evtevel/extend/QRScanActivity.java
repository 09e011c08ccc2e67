/*
 * Starts a QR scan, logs it, and hands the result to the game. onCreate counts the scan in
 * shortcuts/qrcodeMessage2.json on a background thread and launches CaptureActivity for a result.
 * onActivityResult stores the scan type and content in the same file and opens GameActivity.
 * onResume closes this activity once it returns to the front.
 */
package com.evtevel.extend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zallarix.shenwu3.GameActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import org.json.JSONObject;

public class QRScanActivity extends Activity {

	private String storagePath;
	/**
	 * Static, so all instances share it; onCreate resets it to 0 so each new launch gets its own
	 * first resume.
	 */
	private static int resumed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		File dir = QRScanActivity.this.getExternalFilesDir(null);

		storagePath = "";
		resumed = 0;

		if (null != dir) {
			storagePath = dir.getAbsolutePath();
			ExtendUtility.chmodFile("777", storagePath + "/");
		}

		// 更新shortcuts中qrcodeMessage2.json文件里的扫描次数
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The directory is created inside the thread, so it exists before the file below
				// is opened or created.
				File directory = new File(storagePath + "/shortcuts");
				if (!directory.exists())
					directory.mkdir();

				File file = new File(storagePath + "/shortcuts/qrcodeMessage2.json");
				try {
					JSONObject resultObj;

					if (file.exists()) {
						/* 构造流 */
						BufferedReader br = new BufferedReader(new FileReader(file));
						/* 存储json字符串临时变量 */
						String line, jsonStr = "";
						while ((line = br.readLine()) != null) {
							jsonStr += line + "\n";
						}
						br.close();
						Log.d("QRScanActivity", "QRScanActivity jsonStr: " + jsonStr);

						resultObj = new JSONObject(jsonStr);
						// Same read-increment-write as the open counter, e.g.
						// {"QRScanCount":1,"QRCodeCount":3} becomes QRScanCount 2 with QRCodeCount
						// kept.
						if (resultObj.has("QRScanCount")) {
							resultObj.put("QRScanCount", resultObj.getInt("QRScanCount") + 1);
						} else {
							resultObj.put("QRScanCount", 1);
						}
					} else {
						file.createNewFile();

						resultObj = new JSONObject();
						resultObj.put("QRScanCount", 1);
					}

					resultObj.put("QRScanLastTime", System.currentTimeMillis());
					String result = resultObj.toString();
					Log.d("QRScanActivity", "QRScanActivity result: " + result);

					/* 写回json文件 */
					BufferedWriter bw = new BufferedWriter(new FileWriter(file));
					bw.write(result);
					bw.flush();
					bw.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

		Intent intent = new Intent(this, CaptureActivity.class);
		// 2003 is the request code; onActivityResult never checks it and treats any OK result as a
		// scan.
		startActivityForResult(intent, 2003);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// 第一次显示时保留，从扫描界面返回后关闭
		if (resumed == 0) {
			resumed = 1;
		} else {
			finish();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		if (resultCode == RESULT_OK) {
			// Without extras the saved values are "" and "error!". Otherwise type is "photo" for 1
			// and "camera" for any other value, including 0 when the key is absent.
			String type = "", content = "error!";
			if (data != null && data.getExtras() != null) {
				Bundle bundle = data.getExtras();
				content = bundle.getString("result");
				int iType = bundle.getInt("type");
				type = "camera";
				if (iType == 1) {
					type = "photo";
				}
			}
			final String rType = type;
			final String rContent = content;

			new Thread(new Runnable() {
				@Override
				public void run() {
					// There is no existence check here: a missing file throws, the exception is
					// only printed, and the scan result is not saved.
					File file = new File(storagePath + "/shortcuts/qrcodeMessage2.json");
					try {
						/* 构造流 */
						BufferedReader br = new BufferedReader(new FileReader(file));
						/* 存储json字符串临时变量 */
						String line, jsonStr = "";
						while ((line = br.readLine()) != null) {
							jsonStr += line + "\n";
						}
						br.close();

						JSONObject resultObj = new JSONObject(jsonStr);
						resultObj.put("QRScanType", rType);
						resultObj.put("QRScanContent", rContent);

						String result = resultObj.toString();
						/* 写回json文件 */
						BufferedWriter bw = new BufferedWriter(new FileWriter(file));
						bw.write(result);
						bw.flush();
						bw.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
			// Started at once on the UI thread, while the file write may still be running.
			Intent gameIntent = new Intent(this, GameActivity.class);
			startActivity(gameIntent);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
