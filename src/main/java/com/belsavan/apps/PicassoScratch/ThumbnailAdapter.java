/*
 * Supplies square grid cells that preview the files named in LoadGridActivity.fileNames inside its
 * saveDir, and reports no items until ImageStorage is initialized. For each cell, getView first
 * reads only the image bounds. It then picks a power-of-two sample size so the decoded image stays
 * near the column width, decodes the file and scales the result so its height matches the column.
 */
package com.belsavan.apps.PicassoScratch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public final class ThumbnailAdapter extends BaseAdapter {
	private Context context;
	final LoadGridActivity owner;

	public ThumbnailAdapter(LoadGridActivity owner, Context c) {
		this.owner = owner;
	       context = c;
    }

    public final int getCount() {
    	// Zero is returned while ImageStorage is not initialized, so fileNames is not read and no
    	// cells are built then.
    	if(ImageStorage.initialized)
    		return owner.fileNames.length;
    	else return 0;
    }
    public final Object getItem(int position) {
        return position;
    }
    public final long getItemId(int position) {
        return position;
    }

	public final View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView != null) { // reuse the recycled view, else create and initialize one
			imageView = (ImageView) convertView;
		} else {
			imageView = new ImageView(context);

			// The size is set only when a view is created, so a recycled view keeps the
			// columnWidth it had at that time.
			imageView.setLayoutParams(new AbsListView.LayoutParams(owner.columnWidth, owner.columnWidth));
			imageView.setAdjustViewBounds(false);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	        imageView.setPadding(8, 8, 8, 8);
		}
		    
		//set the photo
        BitmapFactory.Options myOptions = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and allocates
        // no pixels.
        myOptions.inJustDecodeBounds = true;
        String fileName = owner.saveDir + "/" + owner.fileNames[position];
        BitmapFactory.decodeFile(fileName, myOptions);
        int imageWidth = myOptions.outWidth;
        int imageHeight = myOptions.outHeight;
        int finalWidth=owner.columnWidth, finalHeight=owner.columnWidth;
        float scale=1.0f;
        int scaleTimes = 1;
            //determine the width and height
            while((imageWidth/2) > finalWidth){
            	imageWidth = imageWidth/2;
            	imageHeight = imageHeight/2;
            	scaleTimes *=2;
            }
            // Fits the sampled height to the column, and the Matrix applies the same factor to
            // both axes: a 250 by 200 sample with 150-pixel columns gets 0.75, and CENTER_CROP
            // trims the extra width.
            scale = ((float)finalHeight)/imageHeight;
        myOptions.inJustDecodeBounds=false;
        myOptions.inDither=false;
        // The sample size matches scaleTimes, and inScaled is false so density scaling leaves the
        // size alone; the decoded bitmap therefore has roughly the dimensions used to compute
        // scale.
        myOptions.inSampleSize=scaleTimes;
        myOptions.inScaled=false;
        myOptions.inPreferredConfig=Bitmap.Config.ARGB_8888;
        Bitmap bm = BitmapFactory.decodeFile(fileName, myOptions);
        // A file that is no image gets an empty cell.
        if (bm == null) {
        	imageView.setImageDrawable(null);
        	return imageView;
        }
        //resize the bitmap now
        // createa matrix for the manipulation
        Matrix matrix = new Matrix();
        // resize the bit map
        matrix.postScale(scale, scale);
        // rotate the Bitmap
        matrix.postRotate(0);
        // recreate the new Bitmap
        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        //set image drawable to bitmap
        imageView.setImageDrawable(new BitmapDrawable(resizedBitmap));
        return imageView;
	}
}
