package com.qq.e.ads;

/** Stand-in for the ad SDK's holder of the ad container size the ad page reports (/containerconfig). */
public class AdSizeHolder {
	public static int width;
	public static int height;
}
