package com.daldevik.soundtoy.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.daldevik.soundtoy.R;

import java.util.Random;

/**
 * Game records kept in the "config" preferences, and the texts and images picked by level 0-7.
 */
public class MarkHelper {
	private static final int[] levelArrays = { R.array.level_0, R.array.level_1, R.array.level_2,
			R.array.level_3, R.array.level_4, R.array.level_5, R.array.level_6, R.array.level_7 };

	private static final int[] rankIds = { R.drawable.rank_0, R.drawable.rank_1, R.drawable.rank_2,
			R.drawable.rank_3, R.drawable.rank_4, R.drawable.rank_5, R.drawable.rank_6, R.drawable.rank_7 };

	/** Centre images for levels 0-6, then the left image of level 5; for players without a level-5 game. */
	private static final int[] iconIds = { R.drawable.level_img_0, R.drawable.level_img_1,
			R.drawable.level_img_2, R.drawable.level_img_3, R.drawable.level_img_4,
			R.drawable.level_img_5, R.drawable.level_img_6, R.drawable.level_four_left };

	/** The same eight images for players who already reached level 5. */
	private static final int[] goldIconIds = { R.drawable.level_gold_0, R.drawable.level_gold_1,
			R.drawable.level_gold_2, R.drawable.level_gold_3, R.drawable.level_gold_4,
			R.drawable.level_gold_5, R.drawable.level_gold_6, R.drawable.level_four_left_gold };

	private static void addOne(Context ctx, String key) {
		PushHelper.saveInt(ctx, key, PushHelper.getInt(ctx, key, 0) + 1);
	}

	public static void recordAward(Context ctx, int level) {
		// Every finished game counts in the total. Levels 5 to 7 also count under their own key
		// and under markNum.
		addOne(ctx, Constants.totalNumKey);
		switch (level) {
		case 5:
			addOne(ctx, Constants.mark5Key);
			addOne(ctx, Constants.markNumKey);
			break;
		case 6:
			addOne(ctx, Constants.mark6Key);
			addOne(ctx, Constants.markNumKey);
			break;
		case 7:
			addOne(ctx, Constants.mark7Key);
			addOne(ctx, Constants.markNumKey);
			break;
		}
	}

	/**
	 * 1 once a game reached level 7, 2 for level 6, 3 for level 5, 4 once any game is finished,
	 * 0 before that.
	 */
	public static int getAwardLevel(Context ctx) {
		// Checks the best level first, so one level-7 game gives 1 however many lower games there
		// are.
		if (PushHelper.getInt(ctx, Constants.mark7Key, 0) > 0)
			return 1;
		if (PushHelper.getInt(ctx, Constants.mark6Key, 0) > 0)
			return 2;
		if (PushHelper.getInt(ctx, Constants.mark5Key, 0) > 0)
			return 3;
		if (PushHelper.getInt(ctx, Constants.totalNumKey, 0) > 0)
			return 4;
		return 0;
	}

	public static boolean isRewardReached(Context ctx, int tier) {
		int award = getAwardLevel(ctx);
		// Lower numbers are better. Tier 3 is met by awards 1, 2 or 3, never by 0.
		return award > 0 && award <= tier;
	}

	public static int[] getIconIds(int markNum) {
		// Any count above 0 switches to the gold set.
		return markNum == 0 ? iconIds : goldIconIds;
	}

	public static String getRandomString(Resources res, int level) {
		// level indexes the table and must be 0-7; any other value throws.
		String[] lines = res.getStringArray(levelArrays[level]);
		return lines[new Random().nextInt(lines.length)];
	}

	public static String getTip(Resources res, int level) {
		// The tips array needs an entry for every level passed in.
		return res.getStringArray(R.array.tips)[level];
	}

	public static Drawable getDrawable(Resources res, int level) {
		return res.getDrawable(rankIds[level]);
	}
}
