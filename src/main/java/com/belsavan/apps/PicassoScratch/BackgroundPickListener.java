/*
 * On a click, sends the background resource id at the owner's currentIndex back to the caller as
 * the "bg_selected" extra with RESULT_OK, then finishes the owner.
 */
package com.belsavan.apps.PicassoScratch;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class BackgroundPickListener implements View.OnClickListener {
	
	final ImageSwitcher1 owner;
	
	BackgroundPickListener(ImageSwitcher1 owner){
		this.owner = owner;
	}
	
	public final void onClick(View v){
        Intent inText = new Intent();  
        inText.putExtra("bg_selected", BackgroundImages.backgroundResIds[owner.currentIndex]);
        owner.setResult(Activity.RESULT_OK,inText);
        owner.finish();
	}

}
