/*
 * Drives each job of the app from start to finish under Robolectric, using the helpers of
 * PicassoTestBase. Each test launches PicassoActivity, uses its buttons, menu items, dialogs and
 * canvas, then builds each screen the activity started with startedScreen and returns that
 * screen's result with handBack. Results are read back through layerAlpha (255 where the black
 * layer is whole, 0 where it is scratched away), through the files saved under the fixed SDCARD
 * folder, and through the recorded toasts and intents. The order matters: a screen must be built
 * from the last started intent before its result can be handed back.
 */
package com.belsavan.apps.PicassoScratch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import com.android.internal.os.BackgroundThread;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** One test a job of the app, each run through the screens as the app joins them. */
public class JobsTest extends PicassoTestBase {

	@Test
	public void startShowsBackgroundUnderBlackLayerWithNoticeAndHint() {
		launch();
		ImageView scratch = activity.findViewById(R.id.scratch_image);
		// getCreatedFromResId reports which drawable resource the shown image came from, so the
		// check accepts any of the three backgrounds without depending on which one was chosen.
		int background = shadowOf(scratch.getDrawable()).getCreatedFromResId();
		assertTrue(Arrays.stream(BackgroundImages.backgroundResIds).anyMatch(id -> id == background));
		ViewGroup canvas = activity.findViewById(R.id.canvas);
		// The paint view must be the last child of the canvas group, so it draws over the
		// background; an alpha of 255 at (100, 100) then shows that the untouched layer is fully
		// opaque.
		assertSame(PicassoActivity.getCanvas(), canvas.getChildAt(canvas.getChildCount() - 1));
		assertEquals(255, layerAlpha(100, 100));
		// Later tests pin these buttons to their jobs: button0 backgrounds, button1 brush, button2
		// stamp, button3 eraser, button4 undo, button5 save or share.
		for (int id : new int[] { R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5 }) {
			assertTrue(activity.findViewById(id).hasOnClickListeners());
		}
		assertEquals(activity.getString(R.string.app_start), ShadowToast.getTextOfLatestToast());

		// The notice is the latest dialog shown. Its OK button must close it and store "done" in
		// the preferences file named by update_ver.
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice.isShowing());
		click(notice, activity.getString(R.string.button_ok));
		assertFalse(notice.isShowing());
		assertTrue(activity.getSharedPreferences(activity.getString(R.string.update_ver), Context.MODE_PRIVATE).getBoolean("done", false));
	}

	@Test
	public void ratePromptOpensMarketRemindsOrStopsForGood() {
		SharedPreferences rater = RuntimeEnvironment.getApplication().getSharedPreferences("apprater", Context.MODE_PRIVATE);
		// A count of 6 and a first launch four days back means the next launch passes both limits
		// that RulesTest sets out (seven launches, three days), so the prompt shows.
		rater.edit().putLong("launch_count", 6).putLong("date_firstlaunch", System.currentTimeMillis() - 4 * DAY).commit();
		launch();
		String rate = activity.getString(R.string.rate_picasso);
		// click taps the first view in the dialog whose text is rate_picasso. The prompt must
		// close and a VIEW intent must start at market_url.
		click(shownDialog(rate), rate);
		assertNull(shownDialog(rate));
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(activity.getString(R.string.market_url), market.getDataString());

		// Each later launch is again past both limits, so the prompt returns. "Remind me" only
		// closes it, while "no thanks" stores dontshowagain and silences every later launch.
		launch();
		click(shownDialog(rate), activity.getString(R.string.rate_remind_me));
		assertNull(shownDialog(rate));
		launch();
		click(shownDialog(rate), activity.getString(R.string.rate_no_thanks));
		assertTrue(rater.getBoolean("dontshowagain", false));
		launch();
		assertNull(shownDialog(rate));
	}

	@Test
	public void scratchingShowsTheBackgroundInTheSavedPicture() {
		launch();
		// Four pairs drag a line along y = 60 from x = 40 to x = 280, and a single pair is a tap
		// at (160, 300).
		stroke(40, 60, 120, 60, 200, 60, 280, 60);
		stroke(160, 300);
		// Row 0 of the save/share chooser is save, as saveChooserSavesAJpegAndSharesIt checks.
		activity.findViewById(R.id.button5).performClick();
		startedScreen(MyListActivity.class).getListView().performItemClick(null, 0, 0);
		handBack();

		Bitmap saved = BitmapFactory.decodeFile(savedPictures()[0].getPath());
		// The reference colour comes from the background bitmap itself. assertNear allows less
		// than 12 per channel, which leaves room for JPEG loss in the saved file, and (160, 180),
		// between the two scratches, must stay black.
		int background = scratchBitmap().getPixel(5, 5);
		assertNear(background, saved.getPixel(160, 60));
		assertNear(background, saved.getPixel(160, 300));
		assertNear(Color.BLACK, saved.getPixel(160, 180));
	}

	@Test
	public void brushDialogSetsTheScratchWidthAndLeavesStampMode() {
		launch();
		// Stamp mode is switched on first, so the test can see that confirming the brush dialog
		// turns it off.
		PicassoActivity.getCanvas().setStamp(R.drawable.stamp_star, 2f);
		activity.findViewById(R.id.button1).performClick();
		BrushDialog brush = startedScreen(BrushDialog.class);
		// The dialog opens at the canvas's current width of 20 and holds one preview child.
		assertEquals(20, brush.sizeBar.getProgress());
		assertEquals(1, brush.sizeContainer.getChildCount());
		brush.sizeBar.setProgress(35);
		// The width is already 35 on the canvas before any result is handed back.
		brush.okButton.performClick();
		assertTrue(brush.isFinishing());
		assertEquals(35, PicassoActivity.getCanvas().getBrush().getWidth());
		assertFalse(PicassoActivity.getCanvas().stampMode);

		stroke(40, 100, 280, 100);
		// Width 35 reaches 17.5 px each side of the line at y = 100, so y = 115, 15 px off the
		// line, is cleared.
		assertEquals(0, layerAlpha(160, 100 + 15));
		activity.findViewById(R.id.button1).performClick();
		// Reopening the dialog shows 35, so it starts from the canvas's current width.
		assertEquals(35, startedScreen(BrushDialog.class).sizeBar.getProgress());
	}

	@Test
	public void eraserOkRecoversScratchesInBlackAtItsSize() {
		launch();
		// One scratch right across the layer at y = 100.
		stroke(20, 100, 100, 100, 180, 100, 300, 100);
		activity.findViewById(R.id.button3).performClick();
		EraserDialog eraser = startedScreen(EraserDialog.class);
		// The eraser takes its size from the result, so it goes back through handBack.
		eraser.sizeBar.setProgress(30);
		eraser.okButton.performClick();
		handBack();

		stroke(160, 40, 160, 100, 160, 160);
		// A vertical stroke at x = 160 paints black back; 12 px to its right is within a size-30
		// stroke, while x = 60, farther along the scratch, stays clear.
		assertEquals(255, layerAlpha(160 + 12, 100));
		assertEquals(0, layerAlpha(60, 100));
	}

	@Test
	public void stampDialogPicksAStampAndSizeThatATapPlaces() {
		launch();
		activity.findViewById(R.id.button2).performClick();
		StampDialog stamps = startedScreen(StampDialog.class);
		// The defaults are the android stamp at size step 2.
		assertTrue(stamps.androidRadio.isChecked());
		assertEquals(2, stamps.sizeSeekBar.getProgress());
		// Tapping the heart icon checks its radio and unchecks android, so the icons and radios
		// work as one group.
		stamps.heartIcon.performClick();
		assertTrue(stamps.heartRadio.isChecked());
		assertFalse(stamps.androidRadio.isChecked());
		stamps.sizeSeekBar.setProgress(4);
		assertEquals(120, ((BitmapDrawable) stamps.stampImage.getDrawable()).getBitmap().getWidth());
		stamps.okButton.performClick();
		handBack();
		// The canvas takes the heart's resource id and a scale of 3 from the result.
		assertEquals(R.drawable.stamp_heart, PicassoActivity.getCanvas().stampResId);
		assertEquals(3f, PicassoActivity.getCanvas().stampScale, 0);

		stroke(160, 200);
		// The tap centres the stamp on (160, 200): the centre is cleared, while points 50 px down
		// and to the left and 70 px to the right stay black.
		assertEquals(0, layerAlpha(160, 200));
		assertEquals(255, layerAlpha(160 - 50, 200 + 50));
		assertEquals(255, layerAlpha(160 + 70, 200));
	}

	@Test
	public void undoTakesTheNewestStrokeThenBringsBackClearedOnes() {
		launch();
		stroke(20, 100, 100, 100, 200, 100, 300, 100);
		stroke(20, 300, 100, 300, 200, 300, 300, 300);
		// Undo removes only the newest stroke, at y = 300, and leaves the older one scratched.
		activity.findViewById(R.id.button4).performClick();
		assertEquals(255, layerAlpha(160, 300));
		assertEquals(0, layerAlpha(160, 100));

		activity.findViewById(R.id.button3).performClick();
		// The eraser's clear button blackens the whole layer; the next undo brings the cleared
		// strokes back.
		startedScreen(EraserDialog.class).clearButton.performClick();
		handBack();
		assertEquals(255, layerAlpha(160, 100));
		activity.findViewById(R.id.button4).performClick();
		assertEquals(0, layerAlpha(160, 100));
	}

	@Test
	public void backgroundSwitcherPicksTheShownBackground() {
		launch();
		// This scratch must be black again once a background is chosen.
		stroke(20, 100, 300, 100);
		activity.findViewById(R.id.button0).performClick();
		assertEquals(activity.getString(R.string.scratch_bg_toast), ShadowToast.getTextOfLatestToast());
		ImageSwitcher1 switcher = startedScreen(ImageSwitcher1.class);
		Gallery gallery = switcher.findViewById(R.id.gallery);
		assertEquals(BackgroundImages.thumbnails.length, gallery.getAdapter().getCount());
		// Position 1 matches backgroundResIds[1], bg_12. idle lets the selection reach the
		// switcher.
		gallery.setSelection(1);
		idle();
		ImageSwitcher shown = switcher.findViewById(R.id.switcher);
		assertEquals(R.drawable.bg_12,
				shadowOf(((ImageView) shown.getCurrentView()).getDrawable()).getCreatedFromResId());
		// Clicking the shown picture finishes the switcher with that background as its result.
		shown.performClick();
		handBack();

		ImageView scratch = activity.findViewById(R.id.scratch_image);
		assertEquals(R.drawable.bg_12, shadowOf(scratch.getDrawable()).getCreatedFromResId());
		assertEquals(255, layerAlpha(160, 100));
	}

	@Test
	public void saveChooserSavesAJpegAndSharesIt() throws Exception {
		launch();
		activity.findViewById(R.id.button5).performClick();
		MyListActivity chooser = startedScreen(MyListActivity.class);
		assertEquals(activity.getString(R.string.save), chooser.getListAdapter().getItem(0));
		assertEquals(activity.getString(R.string.share), chooser.getListAdapter().getItem(1));
		chooser.getListView().performItemClick(null, 0, 0);
		handBack();
		// The test also idles BackgroundThread's looper, so work queued there runs before the
		// folder is read.
		shadowOf(BackgroundThread.getHandler().getLooper()).idle();
		File[] saved = savedPictures();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().endsWith(".jpg"));
		byte[] jpeg = Files.readAllBytes(saved[0].toPath());
		// 0xFF 0xD8 is the JPEG start-of-image marker.
		assertTrue(jpeg[0] == (byte) 0xFF && jpeg[1] == (byte) 0xD8);
		assertTrue(ShadowToast.showedToast(activity.getString(R.string.save_start)));
		assertTrue(ShadowToast.showedToast(activity.getString(R.string.saved)));
		// MediaStoreProvider records each call's argument: exactly one scan, for the saved path.
		assertEquals(Arrays.asList(saved[0].getPath()), MediaStoreProvider.scanned);

		// Moving the clock on a second lets the share's file name differ from the saved one.
		later();
		activity.findViewById(R.id.button5).performClick();
		startedScreen(MyListActivity.class).getListView().performItemClick(null, 1, 1);
		handBack();
		Intent send = sharedIntent();
		assertEquals("image/jpeg", send.getType());
		File shared = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(shared.isFile());
		// The shared stream names an existing file other than the saved one, so this share wrote
		// its own picture.
		assertNotEquals(saved[0], shared);
	}

	@Test
	public void menuSaveIsSharedAgainUntilANewStroke() {
		launch();
		// Menu ids used here: 1 save, 2 share, 3 load, 4 more.
		shadowOf(activity).clickMenuItem(1);
		File saved = savedPictures()[0];
		shadowOf(activity).clickMenuItem(2);
		// With no stroke since the save, the share reuses the saved file and no second file is
		// written.
		assertEquals(Uri.fromFile(saved), sharedIntent().getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(1, savedPictures().length);

		later();
		// A new stroke makes the next share write a second picture.
		stroke(20, 100, 300, 100);
		shadowOf(activity).clickMenuItem(2);
		assertNotEquals(Uri.fromFile(saved), sharedIntent().getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(2, savedPictures().length);
	}

	@Test
	public void loadOffersSavedPicturesAndTheGallery() throws Exception {
		launch();
		// Saving first gives the Picasso folder one picture for the grid.
		shadowOf(activity).clickMenuItem(1);
		shadowOf(activity).clickMenuItem(3);
		MyListActivity chooser = startedScreen(MyListActivity.class);
		assertEquals(2, chooser.getListAdapter().getCount());
		assertEquals(activity.getString(R.string.load_from_picasso), chooser.getListAdapter().getItem(0));
		chooser.getListView().performItemClick(null, 0, 0);
		handBack();

		LoadGridActivity grid = startedScreen(LoadGridActivity.class);
		GridView thumbnails = grid.findViewById(R.id.gridview);
		assertEquals(1, thumbnails.getAdapter().getCount());
		thumbnails.performItemClick(null, 0, 0);
		handBack();
		Bitmap loaded = scratchBitmap();
		// The saved picture was the untouched layer, so loading it makes the centre black.
		assertEquals(Color.BLACK, loaded.getPixel(loaded.getWidth() / 2, loaded.getHeight() / 2));

		File picked = new File(SDCARD, "DCIM/picked.png");
		picked.getParentFile().mkdirs();
		Bitmap landscape = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		landscape.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(picked)) {
			landscape.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The provider answers any query with this path in its DATA column, standing in for the
		// media store.
		MediaStoreProvider.picked = picked.getPath();

		shadowOf(activity).clickMenuItem(3);
		startedScreen(MyListActivity.class).getListView().performItemClick(null, 1, 1);
		handBack();
		Intent gallery = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, gallery.getAction());
		assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) gallery.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		// Returning a content URI makes the app ask the media store, which answers with the red
		// PNG's path.
		shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		loaded = scratchBitmap();
		// The 200 × 100 landscape source comes out taller than wide and still red at its centre.
		assertTrue(loaded.getHeight() > loaded.getWidth());
		assertEquals(Color.RED, loaded.getPixel(loaded.getWidth() / 2, loaded.getHeight() / 2));
	}

	@Test
	public void moreListsFourAppsThatOpenTheirMarketLinks() {
		launch();
		shadowOf(activity).clickMenuItem(4);
		MyListActivity more = startedScreen(MyListActivity.class);
		assertEquals(4, more.getListAdapter().getCount());
		assertEquals(activity.getString(R.string.picasso_kids_name), more.getListAdapter().getItem(2));
		more.getListView().performItemClick(null, 2, 2);
		// The list screen starts the intent itself, so it is read from that screen with no
		// handBack.
		Intent market = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(activity.getString(R.string.picasso_kids_url), market.getDataString());
	}

	@Test
	public void backOffersSaveThatSavesAndCloses() {
		launch();
		activity.onBackPressed();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.dialog_save), exit.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		// The positive button is labelled save; pressing it must write one picture and finish the
		// activity.
		exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(1, savedPictures().length);
		assertTrue(activity.isFinishing());
	}

	/**
	 * Returns the bitmap shown in scratch_image, which is the background or a loaded picture.
	 */
	Bitmap scratchBitmap() {
		ImageView scratch = activity.findViewById(R.id.scratch_image);
		return ((BitmapDrawable) scratch.getDrawable()).getBitmap();
	}

	/**
	 * Takes the next started intent, which must be a chooser, and returns the ACTION_SEND inside
	 * it. Each call uses up one started intent.
	 */
	Intent sharedIntent() {
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send;
	}

	/**
	 * Compares only red, green and blue, each within 11, and ignores alpha. The message shows both
	 * colours in hex.
	 */
	static void assertNear(int expected, int actual) {
		assertTrue(Integer.toHexString(actual) + " is not near " + Integer.toHexString(expected),
				Math.abs(Color.red(expected) - Color.red(actual)) < 12
				&& Math.abs(Color.green(expected) - Color.green(actual)) < 12
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 12);
	}
}
