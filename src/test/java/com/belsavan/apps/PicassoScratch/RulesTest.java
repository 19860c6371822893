/*
 * Checks the limits and side branches that JobsTest's jobs rest on: preference counters for the
 * hint and the rate prompt, size bars that never go below one, cancels that keep earlier values,
 * undo across a stash, saving without external storage, unreadable saved files, history limits and
 * pinch zoom. Like JobsTest it launches through PicassoTestBase and builds and hands back started
 * screens. Several tests also call PaintView, SketchView, StampDialog or a ScaleGestureDetector
 * directly, to reach branches that no button reaches.
 */
package com.belsavan.apps.PicassoScratch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules and branches that the jobs rest on. */
public class RulesTest extends PicassoTestBase {

	@Test
	public void hintStopsAfterFiveLaunchesAndNoticeStaysUntilAcknowledged() {
		SharedPreferences help = RuntimeEnvironment.getApplication().getSharedPreferences("app_help", Context.MODE_PRIVATE);
		// With help_num at 4, this launch shows the one hint toast and sets enough, and the next
		// launch adds no toast.
		help.edit().putInt("help_num", 4).commit();
		launch();
		assertEquals(1, ShadowToast.shownToastCount());
		assertTrue(help.getBoolean("enough", false));
		String ok = activity.getString(R.string.button_ok);
		assertNotNull(shownDialog(ok));

		launch();
		assertEquals(1, ShadowToast.shownToastCount());
		// Each launch shows a new notice until one is acknowledged, so two are open here and OK is
		// pressed on each before a third launch shows none.
		click(shownDialog(ok), ok);
		click(shownDialog(ok), ok);
		launch();
		assertNull(shownDialog(ok));
	}

	@Test
	public void ratePromptWaitsForSevenLaunchesAndThreeDays() {
		SharedPreferences rater = RuntimeEnvironment.getApplication().getSharedPreferences("apprater", Context.MODE_PRIVATE);
		String rate = RuntimeEnvironment.getApplication().getString(R.string.rate_picasso);
		launch();
		// The first launch records date_firstlaunch at the current time, within a second.
		assertEquals(System.currentTimeMillis(), rater.getLong("date_firstlaunch", 0), 1000);
		rater.edit().putLong("launch_count", 5).putLong("date_firstlaunch", System.currentTimeMillis() - 4 * DAY).commit();
		// Count 5 rises to 6 with four days passed: no prompt, so six launches are too few.
		launch();
		assertNull(shownDialog(rate));
		rater.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 2 * DAY).commit();
		// The count reaches 7, but with only two days passed there is still no prompt.
		launch();
		assertEquals(7, rater.getLong("launch_count", 0));
		assertNull(shownDialog(rate));
	}

	@Test
	public void undoAfterAStashTakesNewerStrokesFirstThenRestores() {
		launch();
		PaintView canvas = PicassoActivity.getCanvas();
		// Undo on an empty canvas must do nothing harmful.
		canvas.undo();
		stroke(20, 100, 100, 100, 200, 100, 300, 100);
		// While stashed, the first stroke is not drawn: after the second stroke is undone, both
		// lines read black.
		canvas.stashPaths();
		stroke(20, 300, 100, 300, 200, 300, 300, 300);
		canvas.undo();
		assertEquals(255, layerAlpha(160, 300));
		assertEquals(255, layerAlpha(160, 100));
		// The next undo brings the stashed stroke back, one more removes it, and a further undo
		// leaves the canvas empty and black.
		canvas.undo();
		assertEquals(0, layerAlpha(160, 100));
		canvas.undo();
		assertTrue(canvas.hasNoPaths());
		canvas.undo();
		assertTrue(canvas.hasNoPaths());
		assertEquals(255, layerAlpha(160, 100));
	}

	@Test
	public void sizeBarsClampToOne() {
		launch();
		activity.findViewById(R.id.button1).performClick();
		BrushDialog brush = startedScreen(BrushDialog.class);
		// Progress 0 is raised to 1 on both bars. The eraser's extra is read with a default of -1,
		// so a missing extra would fail the check.
		brush.sizeBar.setProgress(0);
		assertEquals(1, brush.sizeBar.getProgress());
		brush.okButton.performClick();
		assertEquals(1, PicassoActivity.getCanvas().getBrush().getWidth());

		activity.findViewById(R.id.button3).performClick();
		EraserDialog eraser = startedScreen(EraserDialog.class);
		eraser.sizeBar.setProgress(0);
		assertEquals(1, eraser.sizeBar.getProgress());
		eraser.okButton.performClick();
		assertEquals(1, shadowOf(eraser).getResultIntent().getIntExtra(PicassoActivity.ERASER_SIZE, -1));
	}

	@Test
	public void cancelsKeepSizesAndEraserNeedsStrokesToRecover() {
		launch();
		activity.findViewById(R.id.button1).performClick();
		BrushDialog brush = startedScreen(BrushDialog.class);
		brush.sizeBar.setProgress(50);
		// Cancel closes the brush dialog and leaves the width at 20. Cancelling the eraser
		// likewise keeps eraserSize at 20.
		brush.cancelButton.performClick();
		assertTrue(brush.isFinishing());
		assertEquals(20, PicassoActivity.getCanvas().getBrush().getWidth());

		activity.findViewById(R.id.button3).performClick();
		EraserDialog eraser = startedScreen(EraserDialog.class);
		eraser.sizeBar.setProgress(50);
		eraser.cancelButton.performClick();
		handBack();
		assertEquals(20, PicassoActivity.getCanvas().eraserSize.intValue());

		activity.findViewById(R.id.button3).performClick();
		// Confirming the eraser when nothing has been scratched leaves the canvas scratching: the
		// next stroke clears the layer rather than painting black.
		startedScreen(EraserDialog.class).okButton.performClick();
		handBack();
		stroke(20, 100, 300, 100);
		assertEquals(0, layerAlpha(160, 100));
	}

	@Test
	public void stampDialogWithoutExtrasOffersAndroidAtOneAndEveryStepDraws() {
		launch();
		// A bare intent with no extras gives the android stamp and a scale of 1.0 under the two
		// extra keys.
		StampDialog stamps = Robolectric.buildActivity(StampDialog.class, new Intent(activity, StampDialog.class)).setup().get();
		assertTrue(stamps.androidRadio.isChecked());
		stamps.okButton.performClick();
		Intent result = shadowOf(stamps).getResultIntent();
		assertEquals(R.drawable.stamp_android, result.getIntExtra("com.belsavan.apps.Picasso.FromStampDialog", 0));
		assertEquals(1.0f, result.getFloatExtra("com.belsavan.apps.Picasso.FromStampDialog.scale", 0), 0);

		// Each step from 0 to 4 sets stamps.scale, which is passed to the canvas. A tap at x = 40,
		// 100, 160, 220 and 280 must clear its centre, so every scale draws.
		for (int step = 0; step <= 4; step++) {
			stamps.sizeSeekBar.setProgress(step);
			PicassoActivity.getCanvas().setStamp(R.drawable.stamp_android, stamps.scale);
			stroke(40 + 60 * step, 200);
			assertEquals(0, layerAlpha(40 + 60 * step, 200));
		}
	}

	@Test
	public void cancelledStampDialogWithNoIntentChangesNothing() {
		launch();
		activity.findViewById(R.id.button2).performClick();
		StampDialog stamps = startedScreen(StampDialog.class);
		stamps.flowerIcon.performClick();
		// Although the flower was picked, cancel returns RESULT_CANCELED with no intent. After
		// handBack the canvas keeps the android stamp and stays out of stamp mode.
		stamps.cancelButton.performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(stamps).getResultCode());
		assertNull(shadowOf(stamps).getResultIntent());
		handBack();
		assertFalse(PicassoActivity.getCanvas().stampMode);
		assertEquals(R.drawable.stamp_android, PicassoActivity.getCanvas().stampResId);
	}

	@Test
	public void backExitClosesWithoutSavingAndCancelStays() {
		launch();
		activity.onBackPressed();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button only closes the dialog. The neutral one finishes the activity and
		// saves no picture.
		exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(exit.isShowing());
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		assertTrue(activity.isFinishing());
		assertEquals(0, savedPictures().length);
	}

	@Test
	public void withoutExternalStorageTheSavedPathIsTheWrittenFile() {
		// With storage marked removed, the save goes to the app's private files folder, and
		// sharedImagePath names that file.
		ImageStorage.storageState = Environment.MEDIA_REMOVED;
		launch();
		shadowOf(activity).clickMenuItem(1);
		File saved = new File(Uri.parse(PicassoActivity.sharedImagePath).getPath());
		assertTrue(saved.isFile());
		assertEquals(activity.getFileStreamPath(saved.getName()), saved);
	}

	@Test
	public void anUnreadableFileInTheSaveFolderShowsBlankAndLoadsNothing() throws Exception {
		launch();
		// An empty file named like a picture, made after launch, is listed in the grid as a cell
		// with no image.
		new File(SDCARD, "Picasso/broken.jpg").createNewFile();
		ImageView scratch = activity.findViewById(R.id.scratch_image);
		Object before = scratch.getDrawable();
		shadowOf(activity).clickMenuItem(3);
		startedScreen(MyListActivity.class).getListView().performItemClick(null, 0, 0);
		handBack();
		GridView grid = startedScreen(LoadGridActivity.class).findViewById(R.id.gridview);
		assertEquals(1, grid.getChildCount());
		assertNull(((ImageView) grid.getChildAt(0)).getDrawable());
		grid.performItemClick(null, 0, 0);
		handBack();
		// Tapping that cell leaves the very same drawable on scratch_image.
		assertSame(before, scratch.getDrawable());
	}

	@Test
	public void historyTrimsWithoutADrawingCache() {
		launch();
		// Both views are new and never laid out. saveHistory eight times, and eight down-up pairs
		// on SketchView, each leave six entries.
		PaintView paint = new PaintView(activity);
		for (int i = 0; i < 8; i++) {
			paint.saveHistory();
		}
		assertEquals(6, paint.colorHistory.size());
		SketchView sketch = new SketchView(activity, 77);
		for (int i = 0; i < 8; i++) {
			sketch.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, 0, 1));
			sketch.dispatchTouchEvent(fingers(MotionEvent.ACTION_UP, 0, 1));
		}
		assertEquals(6, sketch.colorHistory.size());
	}

	@Test
	public void aStrokeCutShortByAPinchIsKeptOnceAndUndoneAtOnce() {
		launch();
		PaintView canvas = PicassoActivity.getCanvas();
		canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 160, 100, 0));
		// a second finger came down and went: the pinch is on when the first one lifts
		PaintView.scaling = true;
		canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 160, 100, 0));
		assertEquals(255, layerAlpha(160, 100));
		canvas.undo();
		assertTrue(canvas.hasNoPaths());
	}

	@Test
	public void aPinchZoomsByTheFingersSpreadOnBothViews() {
		launch();
		SketchView sketch = new SketchView(activity, 77);
		// The zoom scale is static and shared, so it is reset to 1 before each pinch.
		PaintView.setZoomScale(1f);
		pinch(sketch::dispatchTouchEvent);
		// The expected factor, 320/240 ≈ 1.33, is the last spread over the first spread after a
		// move.
		assertEquals(320f / 240, sketch.getScaleX(), 0.01f);

		PaintView canvas = PicassoActivity.getCanvas();
		stroke(160, 100);
		// PaintView's pinch goes through a ScaleGestureDetector with PaintViewScaleListener, fed
		// directly.
		ScaleGestureDetector detector = new ScaleGestureDetector(activity, new PaintViewScaleListener(canvas));
		PaintView.setZoomScale(1f);
		pinch(detector::onTouchEvent);
		assertEquals(320f / 240, canvas.getScaleX(), 0.01f);
	}

	/** Two fingers 200 apart, spread to 240, 280 and 320, then lifted. */
	static void pinch(Consumer<MotionEvent> view) {
		view.accept(fingers(MotionEvent.ACTION_DOWN, 200, 1));
		// The pointer index 1 shifted into the action marks the second finger going down; the same
		// is done when it lifts.
		view.accept(fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200, 2));
		for (int span = 240; span <= 320; span += 40) {
			view.accept(fingers(MotionEvent.ACTION_MOVE, span, 2));
		}
		view.accept(fingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 320, 2));
		view.accept(fingers(MotionEvent.ACTION_UP, 320, 1));
	}

	/**
	 * Builds an event with count fingers at y = 235. Finger 0 sits at 160 − span/2 and finger 1 at
	 * 160 + span/2, so span 200 places them at 60 and 260, and a single finger with span 0 sits at
	 * 160.
	 */
	static MotionEvent fingers(int action, int span, int count) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = 160 + (i == 0 ? -span : span) / 2f;
			coords[i].y = 235;
		}
		long now = SystemClock.uptimeMillis();
		// The event has down and event time both now, a precision of 1, and no meta state, edge
		// flags, device or flags.
		return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
