package com.qq.e.comm;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** Stand-in for the ad SDK's check whether the package in a downloaded apk is installed. */
public class InstalledChecker {
	private final Context context;

	public InstalledChecker(Context context) {
		this.context = context;
	}

	public boolean isInstalled(String apkPath) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkPath, 0);
		if (archive == null) {
			return false;
		}
		try {
			pm.getPackageInfo(archive.packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
