package com.belsavan.apps.PicassoScratch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.GridView;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** One test a job of the app, each run through the screens as the app joins them. */
public class JobsTest extends PicassoTestBase {

	@Test
	public void startShowsBackgroundUnderBlackLayerWithNoticeAndHint() {
		launch();
		ImageView scratch = activity.findViewById(R.id.scratch_image);
		int background = shadowOf(scratch.getDrawable()).getCreatedFromResId();
		assertTrue(Arrays.stream(BackgroundImages.backgroundResIds).anyMatch(id -> id == background));
		ViewGroup canvas = activity.findViewById(R.id.canvas);
		assertSame(PicassoActivity.getCanvas(), canvas.getChildAt(canvas.getChildCount() - 1));
		assertEquals(Color.BLACK, PicassoActivity.getCanvas().getBackgroundColor());
		for (int id : new int[] { R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5 }) {
			assertTrue(activity.findViewById(id).hasOnClickListeners());
		}
		assertEquals(activity.getString(R.string.app_start), ShadowToast.getTextOfLatestToast());

		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice.isShowing());
		click(notice, activity.getString(R.string.button_ok));
		assertFalse(notice.isShowing());
		assertTrue(activity.getSharedPreferences(activity.getString(R.string.update_ver), 0).getBoolean("done", false));
	}

	@Test
	public void loadOffersSavedPicturesAndTheGallery() throws Exception {
		launch();
		shadowOf(activity).clickMenuItem(1);
		shadowOf(activity).clickMenuItem(3);
		MyListActivity chooser = startedScreen(MyListActivity.class);
		assertEquals(2, chooser.getListAdapter().getCount());
		assertEquals(activity.getString(R.string.load_from_picasso), chooser.getListAdapter().getItem(0));
		chooser.getListView().performItemClick(null, 0, 0);
		handBack(chooser);

		LoadGridActivity grid = startedScreen(LoadGridActivity.class);
		GridView thumbnails = grid.findViewById(R.id.gridview);
		assertEquals(1, thumbnails.getAdapter().getCount());
		thumbnails.performItemClick(null, 0, 0);
		handBack(grid);
		Bitmap loaded = scratchBitmap();
		assertEquals(Color.BLACK, loaded.getPixel(loaded.getWidth() / 2, loaded.getHeight() / 2));

		File picked = new File(SDCARD, "DCIM/picked.png");
		picked.getParentFile().mkdirs();
		Bitmap landscape = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		landscape.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(picked)) {
			landscape.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		MediaStoreProvider.picked = picked.getPath();

		shadowOf(activity).clickMenuItem(3);
		chooser = startedScreen(MyListActivity.class);
		chooser.getListView().performItemClick(null, 1, 1);
		handBack(chooser);
		Intent gallery = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, gallery.getAction());
		assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) gallery.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		loaded = scratchBitmap();
		assertTrue(loaded.getHeight() > loaded.getWidth());
		assertEquals(Color.RED, loaded.getPixel(loaded.getWidth() / 2, loaded.getHeight() / 2));
	}

	Bitmap scratchBitmap() {
		ImageView scratch = activity.findViewById(R.id.scratch_image);
		return ((BitmapDrawable) scratch.getDrawable()).getBitmap();
	}
}
