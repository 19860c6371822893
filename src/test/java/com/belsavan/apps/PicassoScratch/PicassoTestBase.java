package com.belsavan.apps.PicassoScratch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts PicassoActivity as a phone would, with its external storage mounted at one fixed folder
 * (a phone's does not move between launches, Robolectric's temporary one does), and joins the
 * screens it starts back to it. MediaStoreProvider plays the phone's media store.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class PicassoTestBase {
	static final File SDCARD = new File("target/sdcard").getAbsoluteFile();
	static final long DAY = 24 * 60 * 60 * 1000L;
	PicassoActivity activity;
	ActivityController<? extends Activity> screen;

	@Before
	public void mountStorage() {
		delete(SDCARD);
		SDCARD.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(SDCARD.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ImageStorage.storageState = Environment.MEDIA_MOUNTED;
		ImageStorage.externalPath = SDCARD.getPath();
		MediaStoreProvider.scanned.clear();
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
	}

	/** Answers a picked image's DATA column with MediaStoreProvider.picked and notes each scan. */
	public static class MediaStoreProvider extends ContentProvider {
		static String picked;
		static final List<String> scanned = new ArrayList<>();

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			scanned.add(arg);
			return new Bundle();
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { picked });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	PicassoActivity launch() {
		activity = Robolectric.buildActivity(PicassoActivity.class).setup().get();
		idle();
		return activity;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets a second pass, so that two saves get two file names. */
	static void later() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Builds the screen that PicassoActivity started last, from the intent it started it with. */
	<T extends Activity> T startedScreen(Class<T> type) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		screen = Robolectric.buildActivity(type, intent).setup();
		idle();
		return type.cast(screen.get());
	}

	/** Hands the finished screen's result back to PicassoActivity.onActivityResult; the screen closes. */
	void handBack() {
		Activity done = screen.get();
		assertTrue(done.isFinishing());
		shadowOf(activity).receiveResult(done.getIntent(), shadowOf(done).getResultCode(),
				shadowOf(done).getResultIntent());
		screen.pause().stop().destroy();
		idle();
	}

	/** Drags a finger over the canvas through the given x, y pairs; one pair is a tap. */
	static void stroke(float... xy) {
		PaintView canvas = PicassoActivity.getCanvas();
		canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
		for (int i = 2; i < xy.length; i += 2) {
			canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
		}
		canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
		idle();
	}

	/** The black layer's alpha at x, y: 0 where it is scratched away. */
	static int layerAlpha(int x, int y) {
		PaintView canvas = PicassoActivity.getCanvas();
		Bitmap layer = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
		canvas.draw(new Canvas(layer));
		return Color.alpha(layer.getPixel(x, y));
	}

	static File[] savedPictures() {
		File[] files = new File(SDCARD, "Picasso").listFiles();
		return files == null ? new File[0] : files;
	}

	/** Finds the showing dialog that holds the given text. */
	static Dialog shownDialog(String text) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null) {
				return dialog;
			}
		}
		return null;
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
