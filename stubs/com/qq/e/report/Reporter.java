package com.qq.e.report;

import android.util.Log;

/** Stand-in for the ad SDK's error reporter: there is no report server, it only logs. */
public class Reporter {
	public static void init() {
	}

	public static void report(String type, String value) {
		Log.i("Reporter", type + " " + value);
	}
}
