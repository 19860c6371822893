/*
 * Supplies a Gallery with one framed thumbnail view for each entry of BackgroundImages.thumbnails,
 * and uses each position as both the item object and its id.
 */
package com.belsavan.apps.PicassoScratch;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

public final class BackgroundAdapter extends BaseAdapter {
	private Context context;
	final ImageSwitcher1 owner;

	public BackgroundAdapter(ImageSwitcher1 owner, Context c) {
		this.owner = owner;
		context = c;
    }

    public final int getCount() {
        return BackgroundImages.thumbnails.length;
    }
    public final Object getItem(int position) {
        return position;
    }
    public final long getItemId(int position) {
        return position;
    }

	public final View getView(int position, View convertView, ViewGroup parent) {
		// A new ImageView is built on every call without using convertView, and
		// thumbnails[position] is read directly, so a position outside that array throws.
		ImageView imageView = new ImageView(context);
        imageView.setImageResource(BackgroundImages.thumbnails[position]);
        imageView.setAdjustViewBounds(true);
        // Gallery.LayoutParams are used because the views this adapter returns are placed in a
        // Gallery.
        imageView.setLayoutParams(new Gallery.LayoutParams(
                Gallery.LayoutParams.WRAP_CONTENT,
                Gallery.LayoutParams.WRAP_CONTENT));
        imageView.setBackgroundResource(R.drawable.picture_frame);
        return imageView;
	}
}
