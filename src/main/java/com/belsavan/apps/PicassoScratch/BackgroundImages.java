package com.belsavan.apps.PicassoScratch;

/**
 * The scratch backgrounds. backgroundResIds holds the full-size pictures, and thumbnails holds
 * their gallery thumbnails at the same indexes.
 */
final class BackgroundImages {
	
	static final int[] backgroundResIds = { R.drawable.bg_11, R.drawable.bg_12, R.drawable.bg_13 };
	static final int[] thumbnails = { R.drawable.bg_11_thumb, R.drawable.bg_12_thumb, R.drawable.bg_13_thumb };
	
	/**
	 * The gallery picker answers with MediaStore content URIs, not file:// ones.
	 */
	static boolean usesFileUris() {
		
		return false;
	}
}
