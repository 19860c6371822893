/*
 * Scans one file into the media database: the constructor connects to the scanner, the connected
 * callback requests the scan, and the completion callback disconnects, so creating an instance is
 * enough.
 */
package com.belsavan.apps.PicassoScratch;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

/**
 * Scans a newly saved file so it is added to the media database
 */
public final class MediaScanNotifier implements MediaScannerConnection.MediaScannerConnectionClient {
	  private MediaScannerConnection connection;
	  private File file;
	 
	  public MediaScanNotifier(Context context, File f) {
	    file = f;
	    connection = new MediaScannerConnection(context, this);
	    connection.connect();
	  }
	 
	  @Override
	  public final void onMediaScannerConnected() {
	    // Runs only once connect() succeeds; a null MIME type lets the scanner infer it from the
	    // file extension.
	    connection.scanFile(file.getAbsolutePath(), null);
	  }
	 
	  @Override
	  public final void onScanCompleted(String path, Uri uri) {
	    // Ends the connection after the single scan.
	    connection.disconnect();
	  }
}
