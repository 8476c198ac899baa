package com.qq.e.ads;

/** Stand-in for the ad SDK's ad types: only the banner is used. */
public enum AdType {
	BANNER
}
