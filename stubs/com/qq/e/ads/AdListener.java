package com.qq.e.ads;

/** Stand-in for the ad SDK's ad listener: no ad loads here, so nothing calls it back. */
public class AdListener {
}
