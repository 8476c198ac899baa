package com.daldevik.soundtoy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric: launches LightActivity as the launcher does, lets the splash
 * pass, follows its intent into MainActivity and draws both screens to PNGs under target/.
 * Run with: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	/**
	 * Starts from a launcher intent, as the home screen would, so LightActivity takes its normal
	 * start path.
	 */
	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity light = Robolectric.buildActivity(LightActivity.class, launch).setup().get();
		draw(light, "splash.png");
		// Moves the main looper's clock 1.5 s ahead, so a start that LightActivity posts with a
		// delay of up to 1.5 s has run by the next line.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		Intent next = shadowOf(light).getNextStartedActivity();
		Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// Runs work that MainActivity posted during setup, so the drawing shows its settled state.
		shadowOf(Looper.getMainLooper()).idle();
		draw(main, "main.png");
	}

	private static void draw(Activity activity, String name) throws Exception {
		View view = activity.getWindow().getDecorView();
		// setup() has laid out the decor view by now; with a width or height of 0, createBitmap
		// would throw IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		// This needs the class's NATIVE graphics mode; without it the canvas draws no pixels and
		// the PNG comes out blank.
		view.draw(new Canvas(bitmap));
		// Relative to the working directory, which Maven sets to the project folder; mkdirs
		// creates target/ on a fresh checkout.
		File file = new File("target", name).getAbsoluteFile();
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Drew " + file);
	}
}
