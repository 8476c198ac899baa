package com.umeng.update;

/**
 * Stand-in for Umeng's update callback.
 */
public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
