/*
 * Renders the main screen once without a device. It marks storage as mounted, builds
 * PicassoActivity under Robolectric with native graphics, and idles the main looper so work posted
 * at start has run. It then draws the window's decor view into a bitmap the view's own size and
 * writes it as a PNG under target.
 */
package com.belsavan.apps.PicassoScratch;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the app under Robolectric, its host here, and writes a picture of the main screen to
 * target/main-screen.png. Run it with: mvn -B test -Dtest=PicassoLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicassoLauncher {

	@Test
	public void start() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PicassoActivity activity = Robolectric.buildActivity(PicassoActivity.class).setup().get();
		// Idling first lets queued dialogs and layout finish, so they appear in the picture.
		shadowOf(Looper.getMainLooper()).idle();

		View window = activity.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		File file = new File("target/main-screen.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Main screen picture: " + file);
	}
}
