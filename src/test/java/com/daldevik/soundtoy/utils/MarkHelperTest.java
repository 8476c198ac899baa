/*
 * Checks how MarkHelper maps recorded awards to a level: it starts at 0, and recording 3, 5, 6 and
 * 7 gives 4, 3, 2 and 1. isRewardReached(c, 2) turns true only once the level reaches 2.
 */
package com.daldevik.soundtoy.utils;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MarkHelperTest {
	@Test
	public void awardTiers() {
		Context c = RuntimeEnvironment.getApplication();
		assertEquals(0, MarkHelper.getAwardLevel(c));
		assertFalse(MarkHelper.isRewardReached(c, 4));
		MarkHelper.recordAward(c, 3);
		assertEquals(4, MarkHelper.getAwardLevel(c));
		MarkHelper.recordAward(c, 5);
		assertEquals(3, MarkHelper.getAwardLevel(c));
		assertFalse(MarkHelper.isRewardReached(c, 2));
		MarkHelper.recordAward(c, 6);
		assertEquals(2, MarkHelper.getAwardLevel(c));
		assertTrue(MarkHelper.isRewardReached(c, 2));
		MarkHelper.recordAward(c, 7);
		assertEquals(1, MarkHelper.getAwardLevel(c));
		// Four recordAward calls give a total of 4, while markNumKey counts only 3 of them.
		assertEquals(4, PushHelper.getInt(c, Constants.totalNumKey, 0));
		assertEquals(3, PushHelper.getInt(c, Constants.markNumKey, 0));
	}
}
