/*
 * Activity that lets the user choose one of six stamps and a size, and returns both to its caller.
 * onCreate reads the previous stamp id and scale from the launching intent and wires every radio,
 * icon, button and the seek bar to this one listener. stampId holds the chosen drawable,
 * selectedDrawable its matching preview drawable, and scale the size factor. Radio and icon clicks
 * change stampId, the seek bar changes scale, and each change redraws the preview. OK returns
 * stampId and scale with RESULT_OK; Cancel returns RESULT_CANCELED.
 */
package com.belsavan.apps.PicassoScratch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;

public class StampDialog extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener{
	
	RadioButton flowerRadio, androidRadio,heartRadio,starRadio,pawRadio,lipRadio; 
	ImageView flowerIcon, heartIcon, androidIcon,starIcon,lipIcon,pawIcon ;
	int stampId;
	int selectedDrawable;
	float scale;
	Button okButton, cancelButton;
	ImageView stampImage;
	SeekBar sizeSeekBar;
	
	//updates the view radio etc based on the stampid
	private void updateSelection() {
		// Every radio is cleared first, so only the one the switch below checks stays checked.
		flowerRadio.setChecked(false);
		heartRadio.setChecked(false);
		starRadio.setChecked(false);
		pawRadio.setChecked(false);
		lipRadio.setChecked(false);
		androidRadio.setChecked(false);
		// Reset before the switch; every case, including default, then sets a nonzero preview id.
		selectedDrawable = 0;
		switch(stampId){
		case R.drawable.stamp_flower:
			flowerRadio.setChecked(true);
			selectedDrawable = R.drawable.stamp_flower_d;
			break;
		case R.drawable.stamp_android:
			androidRadio.setChecked(true);
			selectedDrawable = R.drawable.stamp_android_d;
			break;
		case R.drawable.stamp_heart:
			heartRadio.setChecked(true);
			selectedDrawable = R.drawable.stamp_heart_d;
			break;
		case R.drawable.stamp_star:
			starRadio.setChecked(true);
			selectedDrawable = R.drawable.stamp_star_d;
			break;
		case R.drawable.stamp_paw:
			pawRadio.setChecked(true);
			selectedDrawable = R.drawable.stamp_paw_d;
			break;
		case R.drawable.stamp_lip:
			lipRadio.setChecked(true);
			selectedDrawable = R.drawable.stamp_lip_d;
			break;
		// An unknown stampId, such as 0 from an intent without the "stamp" extra, shows the
		// android stamp, but stampId keeps its value and that is what OK returns.
		default:
			androidRadio.setChecked(true);	
			selectedDrawable = R.drawable.stamp_android_d;
			break;
		}
		updatePreview();
		// Only on Ice Cream Sandwich or later, as ImageStorage decides, does the seek bar thumb
		// become the selected stamp image.
		if(ImageStorage.isIceCreamSandwichOrLater())
			sizeSeekBar.setThumb(getResources().getDrawable(selectedDrawable));
	}
	
	//draws the selected stamp preview with current scale
	private void updatePreview() {
		// Skipped while no preview drawable has been chosen, so nothing is decoded before
		// updateSelection runs.
		if(selectedDrawable!=0){
			Bitmap bitmapOriginal = BitmapFactory.decodeResource(getResources(), selectedDrawable);
			// The scaled width is used for both sides, so the preview is square: a 40-pixel-wide
			// stamp at scale 1.5 becomes 60 by 60.
			int scaledWidth = (int)(bitmapOriginal.getWidth()*scale);
			Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmapOriginal, scaledWidth, scaledWidth, false);
			stampImage.setImageBitmap(resizedBitmap);
		}
	}
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
        // Each stamp has a radio id and an icon id that fall through to the same case, so tapping
        // either one selects that stamp.
        switch (v.getId()) {
        case R.id.radio_stamp_flower:
        case R.id.flower_radio_img:
        	stampId = R.drawable.stamp_flower;
        	updateSelection();
        	break;
		case R.id.radio_stamp_android:
		case R.id.android_radio_img:
			stampId = R.drawable.stamp_android;
        	updateSelection();
			break;
		case R.id.radio_stamp_heart:
		case R.id.heart_radio_img:
			stampId = R.drawable.stamp_heart;
        	updateSelection();
			break;
		case R.id.radio_stamp_star:
		case R.id.star_radio_img:
			stampId = R.drawable.stamp_star;
        	updateSelection();
			break;
		case R.id.radio_stamp_paw:
		case R.id.paw_radio_img:
			stampId = R.drawable.stamp_paw;
        	updateSelection();
			break;
		case R.id.radio_stamp_lip:
		case R.id.lip_radio_img:
			stampId = R.drawable.stamp_lip;
        	updateSelection();
			break;
		case R.id.okButtonStamp:
			Intent inText = new Intent();
			// Once the seek bar has set it, scale is one of 1.0 to 3.0 in steps of 0.5; until then
			// it keeps the value passed in.
			inText.putExtra("com.belsavan.apps.Picasso.FromStampDialog", stampId);
			inText.putExtra("com.belsavan.apps.Picasso.FromStampDialog.scale", scale);
			setResult(Activity.RESULT_OK, inText);
			finish();
			break;
		case R.id.cancelButtonStamp:
			// No break follows, so control falls into default, which only breaks.
			setResult(Activity.RESULT_CANCELED);
			finish();
		default:
			break;
		}
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must be called before setContentView adds the content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stamp_dialog);
		selectedDrawable = 0;
		//set stampId from caller if any default android stamp
		Bundle extras = getIntent().getExtras(); 
		// If extras exist but lack a key, getInt and getFloat return 0, so stampId or scale can
		// start at 0.
		if(extras !=null){
			stampId = extras.getInt("stamp");
			scale = extras.getFloat("stamp_scale");
		}else{
			stampId = R.drawable.stamp_android;
			scale = 1.0f;
		}
		//get references to all controls
		okButton = (Button) findViewById(R.id.okButtonStamp);
		cancelButton = (Button) findViewById(R.id.cancelButtonStamp);
		stampImage = (ImageView) findViewById(R.id.stamp_img);
		sizeSeekBar = (SeekBar) findViewById(R.id.stamp_seekbar);
		flowerRadio = (RadioButton) findViewById(R.id.radio_stamp_flower);
		androidRadio = (RadioButton) findViewById(R.id.radio_stamp_android);
		heartRadio = (RadioButton) findViewById(R.id.radio_stamp_heart);
		starRadio = (RadioButton) findViewById(R.id.radio_stamp_star);
		pawRadio = (RadioButton) findViewById(R.id.radio_stamp_paw);
		lipRadio = (RadioButton) findViewById(R.id.radio_stamp_lip);
		
		//Image views near stamp list
		flowerIcon = (ImageView) findViewById(R.id.flower_radio_img);
		heartIcon = (ImageView) findViewById(R.id.heart_radio_img);
		androidIcon = (ImageView) findViewById(R.id.android_radio_img);
		starIcon = (ImageView) findViewById(R.id.star_radio_img);
		lipIcon = (ImageView) findViewById(R.id.lip_radio_img);
		pawIcon = (ImageView) findViewById(R.id.paw_radio_img);

		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		sizeSeekBar.setOnSeekBarChangeListener(this);
		flowerRadio.setOnClickListener(this);
		androidRadio.setOnClickListener(this);
		heartRadio.setOnClickListener(this);
		starRadio.setOnClickListener(this);
		pawRadio.setOnClickListener(this);
		lipRadio.setOnClickListener(this);
		androidIcon.setOnClickListener(this);
		starIcon.setOnClickListener(this);
		heartIcon.setOnClickListener(this);
		lipIcon.setOnClickListener(this);
		flowerIcon.setOnClickListener(this);
		pawIcon.setOnClickListener(this);
		//set the initial progress of seek bar based on prevscale
		sizeSeekBar.setProgress((scale<1.1) ? 0 : (scale<1.6) ? 1 : (scale<2.1) ? 2 : (scale<2.6) ? 3 : 4);
		// Runs after the listeners and progress are set, so the radios, thumb and preview reflect
		// the incoming stamp and the snapped scale.
		updateSelection();
	}


	/* (non-Javadoc)
	 * @see android.widget.SeekBar.OnSeekBarChangeListener#onProgressChanged(android.widget.SeekBar, int, boolean)
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// The five positions map to scales 0.5 apart, starting at 1.0, and any progress above 3
		// gives 3.0. fromUser is not checked, so a setProgress call from code also changes scale.
		switch(progress){
		case 0:
			scale = 1.0f;
			break;
		case 1:
			scale = 1.5f;
			break;
		case 2:
			scale = 2.0f;
			break;
		case 3:
			scale = 2.5f;
			break;
		default:
			scale = 3.0f;
			break;	
		}
		updatePreview();
	}
	/* (non-Javadoc)
	 * @see android.widget.SeekBar.OnSeekBarChangeListener#onStartTrackingTouch(android.widget.SeekBar)
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}
	/* (non-Javadoc)
	 * @see android.widget.SeekBar.OnSeekBarChangeListener#onStopTrackingTouch(android.widget.SeekBar)
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
