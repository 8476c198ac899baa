package com.qq.e.comm;

import android.support.v4.app.NotificationCompat;

/**
 * Stand-in for the ad SDK's record of one apk download. State: 2 done, 3 downloading, 4 failed.
 */
public class DownloadInfo {
	private final String url;
	private final String title;
	private final String filePath;
	private final int notificationId;
	private String pkgName;
	private String dlPing;
	private String dledPing;
	private String dlerrPing;
	private int state;
	private int errorCode;
	private long totalBytes;
	private long downloadedBytes;
	private long lastReportedBytes;
	private NotificationCompat.Builder builder;

	DownloadInfo(String url, String title, String filePath, int notificationId) {
		this.url = url;
		this.title = title;
		this.filePath = filePath;
		this.notificationId = notificationId;
	}

	public void applyTo(NotificationCompat.Builder builder) {
		this.builder = builder;
	}

	public NotificationCompat.Builder getBuilder() {
		return builder;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public String getFilePath() {
		return filePath;
	}

	public int getNotificationId() {
		return notificationId;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public void setDlPing(String dlPing) {
		this.dlPing = dlPing;
	}

	public void setDledPing(String dledPing) {
		this.dledPing = dledPing;
	}

	public void setDlerrPing(String dlerrPing) {
		this.dlerrPing = dlerrPing;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public long getTotalBytes() {
		return totalBytes;
	}

	public void setTotalBytes(long totalBytes) {
		this.totalBytes = totalBytes;
	}

	public long getDownloadedBytes() {
		return downloadedBytes;
	}

	public void setDownloadedBytes(long downloadedBytes) {
		this.downloadedBytes = downloadedBytes;
	}

	public long getLastReportedBytes() {
		return lastReportedBytes;
	}

	public void setLastReportedBytes(long lastReportedBytes) {
		this.lastReportedBytes = lastReportedBytes;
	}
}
