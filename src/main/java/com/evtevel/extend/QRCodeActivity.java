/*
 * Shows a stored QR code image with its user details and counts how often the screen is opened.
 * onCreate resolves the app's external files directory, makes its shortcuts folder and starts a
 * background thread that bumps QRCodeCount and QRCodeLastTime in shortcuts/qrcodeMessage2.json.
 * onResume reloads qr_code2.png and the user fields from that same file each time the screen
 * returns. When no user id is stored, it falls back to built-in strings.
 */
package com.evtevel.extend;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.shenwu3.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import org.json.JSONObject;

public class QRCodeActivity extends Activity {

	private String storagePath;
	private int userId;
	private String qrMessage;
	private String userName;
	private String userIdMessage;
	private String serverAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.short_cuts_qr_code);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		File dir = QRCodeActivity.this.getExternalFilesDir(null);

		// Defaults for when the directory or file is unavailable; storagePath stays empty when
		// there is no external directory, which onResume checks before touching any file.
		storagePath = "";
		userId = 0;
		qrMessage = "";
		userName = "";
		userIdMessage = "";
		serverAddress = "";

		if (null != dir) {
			storagePath = dir.getAbsolutePath();
			ExtendUtility.chmodFile("777", storagePath + "/");
		}

		// Created on the UI thread, before the counter thread writes into it.
		File directory = new File(storagePath + "/shortcuts");
		if (!directory.exists())
			directory.mkdir();

		// 读取shortcuts中的qrcodeMessage2.json文件并更新打开次数
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = new File(storagePath + "/shortcuts/qrcodeMessage2.json");
				try {
					JSONObject resultObj;

					// An existing file is read whole and its count incremented, e.g.
					// {"QRCodeCount":4} becomes 5; a missing file starts at 1. Other keys, such as
					// those written by QRScanActivity, survive because the whole object is written
					// back.
					if (file.exists()) {
						/* 构造流 */
						BufferedReader br = new BufferedReader(new FileReader(file));
						/* 存储json字符串临时变量 */
						String line, jsonStr = "";
						while ((line = br.readLine()) != null) {
							jsonStr += line + "\n";
						}
						br.close();
						Log.d("QRCodeActivity", "QRCodeActivity jsonStr: " + jsonStr);

						resultObj = new JSONObject(jsonStr);
						if (resultObj.has("QRCodeCount")) {
							resultObj.put("QRCodeCount", resultObj.getInt("QRCodeCount") + 1);
						} else {
							resultObj.put("QRCodeCount", 1);
						}
					} else {
						file.createNewFile();

						resultObj = new JSONObject();
						resultObj.put("QRCodeCount", 1);
					}

					// The stamp is epoch milliseconds, and the file is overwritten with one-line
					// JSON, dropping the line breaks added while reading.
					resultObj.put("QRCodeLastTime", System.currentTimeMillis());
					String result = resultObj.toString();
					Log.d("QRCodeActivity", "QRCodeActivity result: " + result);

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
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Skipped entirely when no storage path was found, leaving the layout's own content in
		// place.
		if (null != storagePath && !storagePath.isEmpty()) {
			File file = new File(storagePath + "/shortcuts/qr_code2.png");
			if (file.exists()) {
				ImageView qrCodeImage = ((ImageView) findViewById(R.id.QRcodeView));
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inScaled = true;
				qrCodeImage.setImageBitmap(BitmapFactory.decodeFile(file.getPath(), options));
			}

			// 尝试读取shortcuts中的qrcodeMessage2.json文件
			File messageFile = new File(storagePath + "/shortcuts/qrcodeMessage2.json");
			// All five fields are optional; a key absent from the file leaves the value set in
			// onCreate or on the previous resume.
			try {
				if (messageFile.exists()) {
					/* 构造流 */
					BufferedReader br = new BufferedReader(new FileReader(messageFile));
					/* 存储json字符串临时变量 */
					String line, jsonStr = "";
					while ((line = br.readLine()) != null) {
						jsonStr += line + "\n";
					}
					br.close();
					Log.d("QRCodeActivity", "QRCodeActivity jsonStr2: " + jsonStr);

					JSONObject resultObj = new JSONObject(jsonStr);
					if (resultObj.has("QRCodeUserID")) {
						userId = resultObj.getInt("QRCodeUserID");
					}
					if (resultObj.has("QRCodeMsg")) {
						qrMessage = resultObj.getString("QRCodeMsg");
					}
					if (resultObj.has("QRCodeUserName")) {
						userName = resultObj.getString("QRCodeUserName");
					}
					if (resultObj.has("QRCodeUserIDMsg")) {
						userIdMessage = resultObj.getString("QRCodeUserIDMsg");
					}
					if (resultObj.has("QRCodeServer")) {
						serverAddress = resultObj.getString("QRCodeServer");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			Log.d("onResume", "QRcodeView mUserID: " + userId + ", " + qrMessage);
			// Stored fields are shown only for a positive QRCodeUserID; zero, negative or missing
			// ids fall back to string resources, even if the file holds messages.
			if (userId > 0) {
				((TextView) findViewById(R.id.textViewMsg)).setText(qrMessage);
				((TextView) findViewById(R.id.textViewName)).setText(userName);
				((TextView) findViewById(R.id.textViewID)).setText(userIdMessage);
				((TextView) findViewById(R.id.textViewServer)).setText(serverAddress);
			} else {
				((TextView) findViewById(R.id.textViewMsg)).setText(R.string.compose_qrcode_msg);
				((TextView) findViewById(R.id.textViewName)).setText(R.string.compose_qrcode_username);
				((TextView) findViewById(R.id.textViewID)).setText(R.string.compose_qrcode_userid);
				((TextView) findViewById(R.id.textViewServer)).setText(R.string.compose_qrcode_server);
			}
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
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any menu item, including the action bar up arrow enabled in onCreate, closes the screen.
		finish();
		return super.onOptionsItemSelected(item);
	}
}
