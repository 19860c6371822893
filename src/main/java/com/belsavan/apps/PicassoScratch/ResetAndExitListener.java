/*
 * Dialog button handler that has the activity save its image and then finishes it, whichever
 * button was clicked.
 */
package com.belsavan.apps.PicassoScratch;

import android.content.DialogInterface;

final class ResetAndExitListener implements DialogInterface.OnClickListener {
	
	final PicassoActivity activity;
	
	ResetAndExitListener(PicassoActivity activity) {
		
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
		// Saving comes first, while the activity is still running.
		activity.saveImage();
		activity.finish();
	}
}
