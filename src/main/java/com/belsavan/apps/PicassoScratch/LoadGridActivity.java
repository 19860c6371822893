/*
 * Lists the drawings in a storage folder and shows them in a grid. onCreate uses the external
 * folder when ImageStorage allows it, else the fixed app files folder, keeps the names and a
 * column width, then passes itself to the thumbnail adapter and file click listener.
 */
package com.belsavan.apps.PicassoScratch;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;

import java.io.File;

public class LoadGridActivity extends Activity {
    File saveDir;
    String[] fileNames;
    private int cellSize;
    int columnWidth;  
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
  	  super.onCreate(savedInstanceState);
  	  setContentView(R.layout.loadview);
  	  
  	  // Get the files for later reference by the grid view adapter.
	  if (ImageStorage.useExternal){
		  saveDir = new File(ImageStorage.externalPath + "/Picasso");
	  } 
	  else {
	        saveDir = new File("/data/data/com.belsavan.apps.Picasso/files");	
	  }
  	  // File.list gives null, not an empty array, if the folder is missing.
  	  fileNames = saveDir.list();
  	  
  	  // Size the grid columns from the smaller screen dimension.
  	  if (PicassoActivity.width < PicassoActivity.height) {
  		  cellSize = PicassoActivity.width;
  	  } else {
  		  cellSize = PicassoActivity.height;
  	  }
  	  // With the default 480 by 854 screen, cellSize is 480, so columnWidth is 160.
  	  columnWidth = cellSize/3;

  	  GridView gridview = (GridView) findViewById(R.id.gridview);
  	  gridview.setAdapter(new ThumbnailAdapter(this, this));
  	  gridview.setOnItemClickListener(new FileSelectListener(this));
    }
       
}
