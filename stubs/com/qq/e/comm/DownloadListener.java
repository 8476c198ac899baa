package com.qq.e.comm;

/** Stand-in for the ad SDK's listener of apk downloads (nothing sets one here). */
public interface DownloadListener {
	void onPrepare(DownloadInfo info);

	void onCompleted(DownloadInfo info);

	void onFailed(DownloadInfo info);

	void onInstalled(DownloadInfo info);
}
