/*
 * Downloads a list of URLs one after another into a folder on a worker thread, can resume partly
 * downloaded files, and reports each result to the game engine through Cocos2dxHelper callbacks.
 * onStart checks the start intent and may swap the host of the first URL for an address given in
 * the intent; it then hands the batch to downloadFiles, which starts the thread. The thread posts
 * Messages to the handler, and the handler owns the single status-bar notification. The static
 * running flag keeps a second batch from starting while one is in progress. Each file is written
 * to a .tf temporary file, with an optional .td progress record beside it, and is renamed to its
 * real name only once it is complete.
 */
package com.evtevel.extend;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;

import org.evtevel.lib.Cocos2dxActivity;
import org.evtevel.lib.Cocos2dxHelper;

@SuppressLint("HandlerLeak")
public class DYDownloadService extends Service {
	/**
	 * Static, so it is shared by every instance. While it is true, downloadFiles ignores new
	 * requests. downloadFiles and the worker thread set it; the worker thread clears it.
	 */
	public static volatile boolean running = false;//下载过程中,不再接受新的请求
	
	/**
	 * Created in onCreate and set to null in onDestroy; the handler checks both for null, so
	 * messages that arrive after destroy are dropped.
	 */
	private NotificationManager notificationManager;
	private Notification.Builder notificationBuilder;
	
	/**
	 * The handler is built when the service object is constructed, so it binds to the looper of
	 * that thread, which is the main thread for a service. The worker thread's notification
	 * updates therefore run on the main thread.
	 */
	private Handler handler = new Handler() {  
        
		//接受消息
		@SuppressWarnings("deprecation")
		@Override  
		public void handleMessage(Message msg) {  
			// Notification.Builder needs API 11, so older devices get no notification at all.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				return;
			}
			if (notificationManager == null || notificationBuilder == null) {
				return;
			}
			
			// The what codes are 0 for progress, 1 for success, 2 for failure and 3 for removal.
			// All of them use id 10624, so each update replaces the previous notification instead
			// of adding a new one.
			switch (msg.what) {  
			case 0: {
				//通知栏显示下载进度
				Bundle b = msg.getData();
				String progress_text = b.getString("progress_text");
				int icon_num = b.getInt("icon_num");
				float percent = b.getFloat("progress_num");
				// progress_num is a fraction from 0 to 1, so 0.375 becomes 37.5, which truncates
				// to 37 and shows as 37%.
				int percentInt = (int)(percent*100);
				notificationBuilder.setSmallIcon(icon_num);
				notificationBuilder.setWhen(System.currentTimeMillis());
				// Ongoing keeps the progress notification from being swiped away; the success and
				// failure cases set auto-cancel instead.
				notificationBuilder.setOngoing(true);
	            notificationBuilder.setContent(null);
	            
	            // This intent names no component, unlike the result notifications, which open the
	            // game activity.
	            Intent notificationIntent = new Intent();
	            PendingIntent contentIntent = PendingIntent.getActivity(DYDownloadService.this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	            notificationBuilder.setContentTitle(progress_text);
	            notificationBuilder.setContentText(percentInt + "%");
	            notificationBuilder.setContentIntent(contentIntent);
	            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
	            	notificationManager.notify(10624, notificationBuilder.getNotification());
	            }else{
	            	notificationManager.notify(10624, notificationBuilder.build());//需要实现大于等于16才可以使用
	            }
	            
				break;
			}
            case 1: { 
            	notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done);
                notificationBuilder.setAutoCancel(true);
                notificationBuilder.setWhen(System.currentTimeMillis());
	            notificationBuilder.setContent(null);
	            
	            Bundle b = msg.getData();
	            String success_title = b.getString("success_title");
	            String success_msg = b.getString("success_msg");
	            Intent notificationIntent = new Intent();
	            // Tapping opens the game activity. Its stored name has '/' replaced by '.' to give
	            // the dotted class name that setClassName takes.
	            notificationIntent.setClassName(DYDownloadService.this, Cocos2dxHelper.sGameActivityFullName.replace("/", "."));
	            PendingIntent contentIntent = PendingIntent.getActivity(DYDownloadService.this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	            notificationBuilder.setContentTitle(success_title);
	            notificationBuilder.setContentText(success_msg);
	            notificationBuilder.setContentIntent(contentIntent);
	            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
	            	notificationManager.notify(10624, notificationBuilder.getNotification());
	            }else{
	            	notificationManager.notify(10624, notificationBuilder.build());//需要实现大于等于16才可以使用
	            }
                break;  
            }  
            case 2: {  
            	notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_warning);
                notificationBuilder.setAutoCancel(true);
                notificationBuilder.setWhen(System.currentTimeMillis());
	            notificationBuilder.setContent(null);
	            
	            Bundle b = msg.getData();
	            String failed_title = b.getString("failed_title");
	            String failed_msg = b.getString("failed_msg");
	            Intent notificationIntent = new Intent();
	            notificationIntent.setClassName(DYDownloadService.this, Cocos2dxHelper.sGameActivityFullName.replace("/", "."));
	            PendingIntent contentIntent = PendingIntent.getActivity(DYDownloadService.this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	            notificationBuilder.setContentTitle(failed_title);
	            notificationBuilder.setContentText(failed_msg);
	            notificationBuilder.setContentIntent(contentIntent);
	            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
	            	notificationManager.notify(10624, notificationBuilder.getNotification());
	            }else{
	            	notificationManager.notify(10624, notificationBuilder.build());//需要实现大于等于16才可以使用
	            }
                break;  
            }
            case 3: {
            	// Sent when the game is in the foreground at the end of a batch, so the
            	// notification is removed and no result is shown.
            	notificationManager.cancel(10624);
            	break;
            }
			default:
				break;  
			}  
		}  
	};  
	
	@Override
	public void onStart(Intent intent, int startId) {
		Log.d("System.out", "DYDownloadService onStart");
		
		// Clears a notification left over from an earlier batch before the request is checked,
		// even if the request is then rejected.
		if (notificationManager!=null) {
			notificationManager.cancel(10624);
		}
		
		if(intent == null){
			return;
		}
		// Only intents that carry start_type 200 start a download; any other intent, or a null
		// one, does nothing.
		if (intent.getIntExtra("start_type", 0) != 200) {
			return;
		}
		
		String[] fileList = intent.getStringArrayExtra("download_list");
		final String dstFileName = intent.getStringExtra("download_dst");
		final boolean resume = intent.getBooleanExtra("can_resume", false);
		final String progress_text = intent.getStringExtra("progress_text");
		final String success_title = intent.getStringExtra("success_title");
		final String success_msg = intent.getStringExtra("success_msg");
		final String failed_title = intent.getStringExtra("failed_title");
		final String failed_msg = intent.getStringExtra("failed_msg");
		final int icon_num = intent.getIntExtra("icon_num", 0);
		final String[] fileNameList = intent.getStringArrayExtra("fileName_list");
		// A missing list or folder is reported as a single failure with an empty file name,
		// followed by the all-finished callback, so the engine still sees a batch end.
		if (fileList == null || dstFileName==null || fileNameList == null) {
			Cocos2dxHelper.downloadFailOneCallback("", "error:fileList == null || dstFileName == null||fileNameList==null", -1);
			Cocos2dxHelper.downloadAllFinishCallback();
			return;
		}
		
		String mainHost = "";
		String ip = intent.getStringExtra("");
		// When an address is supplied in the intent and the list is not empty, the host of the
		// first URL becomes the main host for the whole batch.
		if (ip!=null&&ip.length()!=0&&fileList.length>0) {
			String mainFile = fileList[0];
			mainHost = ExtendUtility.getHostFromUrl(mainFile);
			if (mainHost.length()>0) {
				try {
					InetAddress.getByName(mainHost);
				} catch (Exception e) {
					Cocos2dxHelper.nativeLogErrToEngine("DYDownloadService-->Exception:" + e.getMessage());
				}
			}
		}
		
		//有主机名时用ip替换下载地址中的主机名
		String[] tempFileList = new String[fileList.length];
		for (int idx = 0; idx < fileList.length; idx++) {
			tempFileList[idx] = mainHost.length() > 0 ? fileList[idx].replace(mainHost, ip) : fileList[idx];
		}
		if (tempFileList != null) {
			fileList = tempFileList;
		}
		
		//进行下载
		downloadFiles(fileList, dstFileName, resume, progress_text, success_title, success_msg, failed_title, failed_msg, icon_num, fileNameList);
		
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationBuilder = new Notification.Builder(this);
		// On API 26 and above a notification shows only on a channel: the package name, as in
		// DYNotificationService.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationManager.createNotificationChannel(new NotificationChannel(getPackageName(), getPackageName(), NotificationManager.IMPORTANCE_LOW));
			notificationBuilder.setChannelId(getPackageName());
		}
	}
	
	@Override
	public void onDestroy() {
		// Removes the notification and drops the manager and builder, so later handler messages
		// are ignored; a worker thread that is still running carries on.
		super.onDestroy();
		if (notificationManager != null) {
			notificationManager.cancel(10624);
		}
		notificationManager = null;
		notificationBuilder = null;
	}

	private void downloadFiles(final String[] fileList, String dstFileName, final boolean canResume,
			final String progress_text, final String success_title, final String success_msg,
			final String failed_title, final String failed_msg, final int icon_num, final String[] fileNameList) {
		// A request that arrives while a batch is running is dropped without any callback.
		if (running) {
			return;
		}
		// Adds a trailing slash so that file names can be appended to the folder directly.
		if (dstFileName.charAt(dstFileName.length()-1) != '/') {
			dstFileName = dstFileName + "/";
		}
		File filePath = new File(dstFileName);
		if(!filePath.exists()) {
			filePath.mkdirs();	
		}
		final String fDstFileName = dstFileName;
		// Set here, before the thread starts, so a second call that arrives before the thread runs
		// is already rejected.
		running = true;
		
		new Thread(new Runnable() {
				
			@Override
			public void run() 
			{
				running = true;
				final int fileListLen = fileList.length;
				int fileIdx = 0;
				boolean bResult = true;
				int changeCount = 0;
				String errStr = "";
				// Logs disk and network access on this worker thread without stopping it.
				StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build());
				
				//进度置为0
				Message msg = new Message();  
				msg.what = 0;  
                Bundle b = new Bundle();
                b.putFloat("progress_num", 0.0f);
                b.putString("progress_text", progress_text);
                b.putInt("icon_num", icon_num);
                msg.setData(b);
                handler.sendMessage(msg);
                
				// Files are fetched one at a time in list order. The first failure breaks the loop
				// and later files are not fetched, but the all-finished callback below still runs.
				for (fileIdx = 0; fileIdx < fileListLen; ++fileIdx) {
					String url = fileList[fileIdx];
					// fileNameList must be at least as long as fileList, because it is indexed by
					// the same position.
					String fileName = fileNameList[fileIdx];
					if (fileName.equals("")) {
						int index = url.lastIndexOf("/");
						fileName = url.substring(index+1);//截取文件名
					}
					//最终的名字,加上文件名
					String fullFileName = fDstFileName + fileName;
					// Rejects names that lead out of the folder, such as ../x, before anything is
					// written.
					if (!isInsideFolder(fDstFileName, fullFileName)) {
						bResult = false;
						errStr = "DY:download error:invalid file name " + fileName;
						Cocos2dxHelper.nativeLogErrToEngine(errStr);
						Cocos2dxHelper.downloadFailOneCallback(fileName, errStr, -1);
						break;//下载失败,直接结束
					}
					
					//缓存文件
					String tfullFileName = fullFileName + ".tf";
					//传输描述文件
					String tdfullFileName = fullFileName + ".td";
					
					long curDownSize = 0;//已下载的大小
					if (canResume) {
						//下载描述文件,如果已经有,读取
						String contents = ExtendUtility.readFileAsString(tdfullFileName);
						// The .td record holds the text curLen=N; text that fails to parse resumes
						// from 0.
						if (contents.length() > 0) {
							int idx = contents.indexOf("curLen=");
							String strTmp = contents.substring(idx+7);
							int curLen = 0;
							try {
								curLen = Integer.parseInt(strTmp);
							} catch (NumberFormatException e) {
								//解析出错
								curLen = 0;
							}
							curDownSize = curLen;
						}
					}
					File tFile = new File(tfullFileName);
					// With no usable resume offset, a leftover .tf file is deleted so that its old
					// bytes cannot remain after the new data.
					if (curDownSize <= 0 && tFile.exists()) {
						tFile.delete();//删除tf文件
					}
					//下载文件
					RandomAccessFile raf = null;
					InputStream is = null;
					boolean bfinishOne = true;
					try {
						URL urlDown = new URL(url);
						HttpURLConnection conn = (HttpURLConnection) urlDown.openConnection();
						//设置超时间为10秒
						conn.setConnectTimeout(10*1000);
						//设置请求方式
						conn.setRequestMethod("GET");
						// Asks for an uncompressed body so that the reported length matches the
						// bytes written to disk.
						conn.setRequestProperty("Accept-Encoding", "identity");
						
						// For example, a header of bytes=300- asks for everything from byte 300
						// onward.
						if(curDownSize > 0) {
							conn.setRequestProperty("Range", "bytes=" + curDownSize + "-");
						}
						
						// A server that ignores Range sends the whole body, so the file starts again
						// from 0.
						if (curDownSize > 0 && conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
							curDownSize = 0;
						}
						
						// With a Range request this is the remaining length, so the total adds the
						// stored bytes: 300 stored plus 700 sent gives 1000. With an unknown length
						// (-1) the stream is read to its end, without progress reports.
						long tempLength = conn.getContentLength();//获得文件大小
						long finalLength = tempLength + curDownSize;
						long contentLength = tempLength;
						
						// Mode rwd writes every content change straight to storage, so the bytes
						// counted in the .td record have already reached the .tf file.
						raf = new RandomAccessFile(tfullFileName,"rwd");
						
						if (finalLength > 0) {
							// Sizes the file to its full length up front; the bytes after the
							// offset are then overwritten in place.
							raf.setLength(finalLength);//设置文件大小
						}
						
						if(curDownSize > 0) {
							raf.seek(curDownSize);
						}
						
						is = conn.getInputStream();//获得流
						byte[] buffer = new byte[1024*64];
						int len = 0;
						int tempSize = 0;
						int onceTempSize = 0;
						// One thousandth of the file, so a 1,000,000-byte file gives a step of
						// 1000 bytes.
						long progressStep = finalLength/1000;
						
						// Reading stops when the known length is reached or the stream ends; with
						// an unknown length, only the end of the stream stops it.
						while ((tempLength < 0 || curDownSize<finalLength)&&(len = is.read(buffer))!=-1) {//当没有读到最后
							raf.write(buffer, 0, len);
							curDownSize += len;
							tempSize += len;
							onceTempSize += len;
							
							boolean isFinal = false;
							// Being within 512 bytes of the end counts as final, so the last chunk
							// of a file with a known length always reports progress and records
							// it.
							long realContentLen = finalLength-512;
							if (curDownSize >= realContentLen) {
								isFinal = true;
							}
							
							// A step qualifies once at least progressStep bytes and more than
							// 10240 bytes have arrived since the last step (the two counters grow
							// and reset together), or when the final chunk is reached.
							if (tempLength >= 0 && (isFinal
									|| (tempSize>=progressStep&&onceTempSize>1024*10))) {
								//进度回调
								float percent = (fileIdx + (float)curDownSize/finalLength)/fileListLen;
								++changeCount;
								//进度变化次数超过文件数时,通知一次主线程,刷新进度
								if(changeCount > fileListLen){
									msg = new Message();  
									msg.what = 0;
									b = new Bundle();
									b.putFloat("progress_num", percent);
									b.putString("progress_text", progress_text);
									b.putInt("icon_num", icon_num);
									msg.setData(b);
									handler.sendMessage(msg);
									isFinal = true;
									changeCount = 0;
								}
								
								if (isFinal) {
									// The engine hears progress only while the game is in the
									// foreground, and only on refresh steps and on the final
									// chunk.
									if (Cocos2dxActivity.sIsForeground) {
										Cocos2dxHelper.downloadOnProgress(percent);
									}
								}
								
								//记录已下载长度,用于断点续传
								if (canResume) {
									// The offset is saved at each qualifying step, so after an
									// interruption up to one step's worth of bytes is fetched
									// again.
									String writeValue = String.valueOf(curDownSize);
									ExtendUtility.writeStringToFile(tdfullFileName, "curLen="+writeValue);
								}
								
								tempSize = 0;
								onceTempSize = 0;
							}
						}
						
						// A known length that was not reached, for example because the stream
						// ended early, counts as a failure; the .tf and .td files stay in place
						// for a later resume.
						if (tempLength >= 0 && curDownSize!=finalLength) {
							Cocos2dxHelper.LogToEngine("DY:download failed! downloadedSize:" 
									+ curDownSize + " contentLen:" + finalLength);
							errStr = "DY:download failed! downloadedSize:" 
									+ curDownSize + " contentLen:" + finalLength;
							bfinishOne = false;
						}
					} catch (Exception e) {
						// Any exception, from a malformed URL to a dropped connection, fails this
						// file.
						bfinishOne = false;
						e.printStackTrace();
						Cocos2dxHelper.nativeLogErrToEngine("DY:download error:" + e.toString());
						errStr = "DY:download error:" + e.getMessage();
					}
					
					//关闭流
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					
					//关闭流
					if (raf != null) {
						try {
							raf.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					
					if (!bfinishOne) {
						bResult = false;
						// Only the failed file gets a failure callback; files that finished
						// earlier in the batch have already had their success callbacks.
						Cocos2dxHelper.downloadFailOneCallback(fileName, errStr, -1);
						break;//下载失败,直接结束
					}
					
					File tfile = new File(tfullFileName);
					if (tfile.exists()) {
						// The temporary file gets its final name only after a complete download.
						tfile.renameTo(new File(fullFileName));
					}
					if (canResume) {
						File descFile = new File(tdfullFileName);
						if (descFile.exists()) {
							descFile.delete();
						}
					}
					Cocos2dxHelper.downloadSuccessOneCallback(fileName);
					Log.d("System.out", "download result=" + fileName + "," + url + "," + bfinishOne);
				}
				
				// Reached after success, after failure and after an empty list, so every accepted
				// batch ends with this callback.
				Cocos2dxHelper.downloadAllFinishCallback();
				
				//显示下载结果
				if (Cocos2dxActivity.sIsForeground) {
					//前台时取消通知栏提示
					msg = new Message();
					// In the foreground the notification is removed. In the background it shows
					// success or failure, and tapping it leads back into the game.
					msg.what = 3;
					handler.sendMessage(msg);
				} else if (bResult) {
					//直接在通知栏显示提示
					msg = new Message();  
					msg.what = 1;
					b = new Bundle();
					b.putString("success_title", success_title);
					b.putString("success_msg", success_msg);
					msg.setData(b);
					handler.sendMessage(msg);
				} else {
					//通知栏显示下载失败
					msg = new Message();
					msg.what = 2;
					b = new Bundle();
					b.putString("failed_title", failed_title);
					b.putString("failed_msg", failed_msg);
					msg.setData(b);
					handler.sendMessage(msg);
				}
				
				// Cleared last, after the result message has been posted, so that a new batch can
				// start.
				if (running) {
					running = false;
				}
			}
		}).start();
	}
	
	/**
	 * Compares canonical paths, which resolve .. and symbolic links. Folder /data/dl/ with name
	 * ../a gives /data/a, which fails the prefix check. The added separator stops /data/dl2/x from
	 * passing as inside /data/dl, and any IOException counts as outside.
	 */
	private static boolean isInsideFolder(String folder, String path) {
		try {
			String base = new File(folder).getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return new File(path).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound, so it offers no binding interface.
		return null;
	}

}
