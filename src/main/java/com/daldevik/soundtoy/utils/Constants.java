package com.daldevik.soundtoy.utils;

/**
 * Keys of the "config" preferences that PushHelper keeps, and the app's notification ids.
 */
public class Constants {
	/** Games that reached level 5 or more. */
	public static final String markNumKey = "mark_num";
	/**
	 * Games that reached level 5, 6 and 7 respectively.
	 */
	public static final String mark5Key = "mark_5";
	public static final String mark6Key = "mark_6";
	public static final String mark7Key = "mark_7";
	/** Games finished. */
	public static final String totalNumKey = "game";
	/** Day of month the app was last used or the last reminder was shown; 0 means never. */
	public static final String lastTimeKey = "last_time";

	/**
	 * Notification ids. They must stay distinct, or one notification replaces the other.
	 */
	public static final int sourcePush = 1001;
	public static final int sourceNine = 1002;
}
