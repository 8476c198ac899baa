package com.qq.e.comm;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the ad SDK's apk download: fetches the url to the info's file with
 * HttpURLConnection, showing DownloadService's notifications, and hands the result back to it.
 */
public class DownloadTask extends AsyncTask<DownloadInfo, Void, Integer> {
	private final DownloadService service;
	private DownloadInfo info;

	public DownloadTask(DownloadService service) {
		this.service = service;
	}

	@Override
	protected Integer doInBackground(DownloadInfo... params) {
		info = params[0];
		info.setDownloadedBytes(0);
		info.setLastReportedBytes(0);
		service.showStartNotification(info);
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(info.getUrl()).openConnection();
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				connection.disconnect();
				info.setErrorCode(code);
				return 4;
			}
			info.setTotalBytes(connection.getContentLength());
			File file = new File(info.getFilePath());
			file.getParentFile().mkdirs();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				info.setDownloadedBytes(info.getDownloadedBytes() + n);
				service.updateProgress(info);
			}
			out.close();
			in.close();
			connection.disconnect();
			if (info.getDownloadedBytes() == info.getTotalBytes()) {
				return 2;
			}
			info.setErrorCode(-2); // 文件不完整
		} catch (Exception e) {
			info.setErrorCode(-1); // 网络或文件出错
		}
		return 4;
	}

	@Override
	protected void onPostExecute(Integer state) {
		info.setState(state);
		service.notifyResult(state, info);
	}
}
