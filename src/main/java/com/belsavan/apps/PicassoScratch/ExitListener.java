/*
 * Dialog button handler that finishes the given activity, whichever button was clicked; the dialog
 * itself is not dismissed here.
 */
package com.belsavan.apps.PicassoScratch;

import android.content.DialogInterface;

final class ExitListener implements DialogInterface.OnClickListener {
	
	final PicassoActivity activity;
	
	ExitListener(PicassoActivity activity) {
		
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
		activity.finish();
	}
}
