package com.belsavan.apps.PicassoScratch;

/**
 * The plain stamp drawables that StampDialog returns and PaintView decodes at every brush size.
 */
final class Stamps {
	
	static final int[] resourceIds = { R.drawable.stamp_flower, R.drawable.stamp_android, R.drawable.stamp_heart,
			R.drawable.stamp_star, R.drawable.stamp_paw, R.drawable.stamp_lip };
}
