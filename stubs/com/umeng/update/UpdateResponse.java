package com.umeng.update;

/**
 * Stand-in for Umeng's update answer: the published version and its log.
 */
public class UpdateResponse {
	public String version;
	public String updateLog;
}
