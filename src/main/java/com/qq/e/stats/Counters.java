/*
 * Holds four public static long counters shared across the process.
 */
package com.qq.e.stats;

public final class Counters {
  public static long count0;
  public static long count3;
  public static long count1;
  public static long count2;
}
