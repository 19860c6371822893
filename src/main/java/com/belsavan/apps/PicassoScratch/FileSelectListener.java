/*
 * When a grid item is clicked, sends the owner's fileNames entry at that position back as the
 * "fileName" extra with RESULT_OK, then finishes LoadGridActivity.
 */
package com.belsavan.apps.PicassoScratch;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class FileSelectListener implements AdapterView.OnItemClickListener {
	final LoadGridActivity owner;
	
	FileSelectListener(LoadGridActivity owner){
		this.owner = owner;
	}
	
	public final void onItemClick(AdapterView parent, View v, int position, long id){
        Intent inText = new Intent();  
        inText.putExtra("fileName", owner.fileNames[position]);
        owner.setResult(Activity.RESULT_OK,inText);
        owner.finish();
	}
}
