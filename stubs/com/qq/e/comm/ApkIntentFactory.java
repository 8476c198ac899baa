package com.qq.e.comm;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/** Stand-in for the ad SDK's maker of the intent that installs a downloaded apk. */
public class ApkIntentFactory {
	public static Intent createInstallIntent(String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
}
