package com.belsavan.apps.PicassoScratch;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

public class ImageSwitcher1 extends Activity implements AdapterView.OnItemSelectedListener, ViewSwitcher.ViewFactory {
	  private ImageSwitcher switcher;
	    int currentIndex;
	  
	    /**
	     * Creates an image view as desired for the image switcher.
	     * From {@link ViewSwitcher.ViewFactory}.
	     */
	    @Override
	    public View makeView() {
	      ImageView imageView = new ImageView(this);
	      imageView.setBackgroundColor(Color.BLACK);
	      imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
	      imageView.setLayoutParams(new FrameLayout.LayoutParams(
	          FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));

	      return imageView;
	    }

	    @Override
	    /**
	     * Set up the image switcher and the gallery of backgrounds.
	     */
	    public void onCreate(Bundle savedInstanceState) {
	      super.onCreate(savedInstanceState);
	      requestWindowFeature(Window.FEATURE_NO_TITLE);
	      setContentView(R.layout.image_switcher_1);

	      switcher = (ImageSwitcher) findViewById(R.id.switcher);
	      switcher.setFactory(this);
	      switcher.setInAnimation(AnimationUtils.loadAnimation(this,
	          android.R.anim.fade_in));
	      switcher.setOutAnimation(AnimationUtils.loadAnimation(this,
	          android.R.anim.fade_out));
	      switcher.setOnClickListener(new BackgroundPickListener(this));

	      Gallery gallery = (Gallery) findViewById(R.id.gallery);
	      gallery.setAdapter(new BackgroundAdapter(this, this));
	      gallery.setOnItemSelectedListener(this);
	    }

	    @Override
	    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	      //display an Image Switcher as a background when clicked on a gallery item
	      switcher.setImageResource(BackgroundImages.backgroundResIds[position]);
	      currentIndex = position; // keep the current image index.
	    }

	    @Override
	    public void onNothingSelected(AdapterView<?> parent) {
	      // No content to take action for any gallery item.
	    }
}
