package com.belsavan.apps.PicassoScratch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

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
}
