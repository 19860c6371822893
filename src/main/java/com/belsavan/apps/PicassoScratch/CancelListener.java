/*
 * Dialog button handler that cancels the dialog whose button was clicked, whichever button it was.
 */
package com.belsavan.apps.PicassoScratch;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnClickListener {
	
	final PicassoActivity activity;
	
	CancelListener(PicassoActivity activity) {
		
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
		// Cancel rather than dismiss, so any cancel listener set on the dialog runs too.
		dialog.cancel();
	}
}
