package com.belsavan.apps.PicassoScratch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts PicassoActivity as a phone would, with its external storage mounted at one fixed folder
 * (a phone's does not move between launches, Robolectric's temporary one does), and joins the
 * screens it starts back to it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class PicassoTestBase {
	static final File SDCARD = new File("target/sdcard").getAbsoluteFile();
	PicassoActivity activity;

	@Before
	public void mountStorage() {
		delete(SDCARD);
		SDCARD.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(SDCARD.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	PicassoActivity launch() {
		activity = Robolectric.buildActivity(PicassoActivity.class).setup().get();
		idle();
		return activity;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Builds the screen that PicassoActivity started last, from the intent it started it with. */
	<T extends Activity> T startedScreen(Class<T> type) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T screen = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return screen;
	}

	/** Hands a finished screen's result back to PicassoActivity.onActivityResult. */
	void handBack(Activity screen) {
		shadowOf(activity).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
		idle();
	}

	static void click(Dialog dialog, String text) {
		find(dialog.getWindow().getDecorView(), text).performClick();
		idle();
	}

	static View find(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
