/*
 * Serializable description of one download that travels in intents under "model". The
 * three-argument constructor converts the url with PathUtils.toFileUri, while setUrl stores it
 * unchanged. getFilePath and getTempFilePath return null, so DownloadTask derives both paths from
 * getDir. getDir gives the AppPaths download directory only for downloadType 0 and "" otherwise.
 */
package com.zallarix.lib.download;

import com.zallarix.lib.storage.AppPaths;
import com.zallarix.lib.utils.PathUtils;

import java.io.Serializable;

public class DownloadingModel implements Serializable {
	private static final long serialVersionUID = -5802549997297748723L;

	private String downloadId;

	private String url;
	public int space = 1;
	public int downloadType;
	public long downloadedSize = 0L;
	public long downloadedPrecent;
	public DownloadingModel() {
	}

	public DownloadingModel(String downloadId, String url, int space) {
		this.downloadId = downloadId;
		this.url = PathUtils.toFileUri(url, 1);
		this.space = space;
	}

	public String getDownloadId() {
		return downloadId;
	}

	public void setDownloadId(String downloadId) {
		this.downloadId = downloadId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFilePath() {
		return null;
	}

	public String getTempFilePath() {
		return null;
	}

	public int getType() {
		return 6;
	}

	public String getDir() {
		if (this.downloadType == 0) {
			return AppPaths.getDownloadDir();
		}
		return "";
	}

}
