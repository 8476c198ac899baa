/*
 * Tests ResultActivity, which is started with a "my level" extra. Its fields fill in one after
 * another as the looper clock moves; again and back close it; sharing needs WeChat installed; and
 * computeScore and rollHeight depend on the stored game counts.
 */
package com.daldevik.soundtoy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.daldevik.soundtoy.utils.Constants;
import com.daldevik.soundtoy.utils.PushHelper;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {
	static ResultActivity start(int level) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class).putExtra("my level", level);
		return Robolectric.buildActivity(ResultActivity.class, i).setup().get();
	}

	static String text(ResultActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void fillsInTurnThenAgainAndBack() {
		// For level 3 the fields appear over time: at 500 ms the rank image and a level-3 title,
		// by 1000 ms a height of 64 to 73 mm, by 1400 ms a positive score, and by 1700 ms the
		// level-3 tip.
		ResultActivity a = start(3);
		BlowActivityTest.idle(500);
		assertEquals(View.VISIBLE, a.rankImage.getVisibility());
		assertTrue(Arrays.asList(a.getResources().getStringArray(R.array.level_3)).contains(text(a, R.id.tv_title)));
		assertEquals("", text(a, R.id.tv_height));
		BlowActivityTest.idle(500);
		assertTrue(text(a, R.id.tv_height).matches("(6[4-9]|7[0-3])mm"));
		assertEquals("", text(a, R.id.tv_score));
		BlowActivityTest.idle(400);
		assertEquals("", text(a, R.id.tv_comment));
		assertTrue(Integer.parseInt(text(a, R.id.tv_score)) > 0);
		BlowActivityTest.idle(300);
		assertEquals(a.getResources().getStringArray(R.array.tips)[3], text(a, R.id.tv_comment));
		a.findViewById(R.id.btn_again).performClick();
		assertTrue(a.isFinishing());

		// A BlowActivity is opened first so that back can end it. Back starts MainActivity with
		// result code 99, and BlowActivity finishes when it gets that code.
		BlowActivity blow = Robolectric.setupActivity(BlowActivity.class);
		ResultActivity b = start(1);
		b.findViewById(R.id.btn_back).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
		assertEquals(99, shadowOf(b).getResultCode());
		blow.onActivityResult(99, shadowOf(b).getResultCode(), null);
		assertTrue(blow.isFinishing());
	}

	@Test
	public void shareNeedsWeChat() {
		Robolectric.setupActivity(BlowActivity.class);
		ResultActivity a = start(2);
		View panel = a.findViewById(R.id.share_panel);
		a.findViewById(R.id.btn_share).performClick();
		assertEquals(a.getString(R.string.weixin_not_installed), ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, panel.getVisibility());

		// After the WeChat package is installed, a new ResultActivity is started so that the share
		// check sees it.
		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		shadowOf(a.getPackageManager()).installPackage(wx);
		a = start(2);
		panel = a.findViewById(R.id.share_panel);
		a.findViewById(R.id.btn_share).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		a.findViewById(R.id.share_resultButton).performClick();
		// The SDK delivers the share as an activity start in the WeChat package, carrying the
		// image bytes in an extra; the panel hides again afterwards.
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
		assertNotNull(sent.getExtras().get("_wximageobject_imageData"));
		assertEquals(View.INVISIBLE, panel.getVisibility());
	}

	@Test
	public void scoreAndHeightRules() {
		// With 10 finished games and no marks, level 3 scores 301 to 304.
		ResultActivity a = start(3);
		PushHelper.saveInt(a, Constants.totalNumKey, 10);
		assertBetween(301, 304, a.computeScore(3));
		PushHelper.saveInt(a, Constants.totalNumKey, 30);
		PushHelper.saveInt(a, Constants.mark5Key, 1);
		PushHelper.saveInt(a, Constants.mark6Key, 2);
		PushHelper.saveInt(a, Constants.mark7Key, 3);
		// With 30 games and marks 1, 2 and 3 for levels 5, 6 and 7, level 0 gives 60600, level 3
		// gives 45301 to 45304 and level 7 gives 15001 to 15008.
		assertEquals(60600, a.computeScore(0));
		assertBetween(45301, 45304, a.computeScore(3));
		assertBetween(15001, 15008, a.computeScore(7));
		for (int i = 0; i < 50; i++)
			assertBetween(71, 120, a.rollHeight(7));
		assertEquals(88, a.rollHeight(0));
	}

	static void assertBetween(int lo, int hi, int v) {
		// The failure message names the value and the expected range.
		assertTrue(v + " not in " + lo + ".." + hi, v >= lo && v <= hi);
	}
}
