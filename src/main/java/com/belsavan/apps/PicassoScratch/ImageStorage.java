package com.belsavan.apps.PicassoScratch;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

public final class ImageStorage {
	static File externalDir;
	static File saveDir;
	static boolean storageAvailable = false;
	static boolean useExternal = false;
	/**
	 * Read once when the class loads; initStorage tests this stored value and does not query the
	 * state again.
	 */
	static String storageState = Environment.getExternalStorageState();
	static boolean initialized = false;
	static String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	
	/**
	 * Call initStorage first, since saveDir and useExternal are set there. Returns the saved
	 * file's absolute path, or "" if saving throws before that path is set.
	 */
	static String saveBitmap(Context context, Bitmap bitmap) {  
  	  	File file;
  	  	FileOutputStream fos;
  	  	String path = "";
  	  	
  	  	// Create a timestamp for the new filename
		String timestamp = String.valueOf(new Date().getTime());
		// Milliseconds since the epoch, e.g. 1300000000000.jpg.
		String filename = timestamp + ".jpg";
		
		try { 
			
			file = new File(saveDir, filename);
			
			// Create FileOutputStream according to the storage situation currently available
			if (useExternal) {
				fos = new FileOutputStream(file);
			} else {
				// Without external storage, the file goes to the app's private files directory,
				// named by filename alone, and file is that private file.
				file = context.getFileStreamPath(filename);
				fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
			}

			// Save via FileOutputStream to the new File
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			
			path = file.getAbsolutePath();
	
			// Clean up
			fos.flush();
			fos.close();
			
			// Scan the new file to add to media database
			new MediaScanNotifier(context, file);
		
			if (useExternal) {
				Toast.makeText(context, context.getResources().getString(R.string.saved), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, context.getResources().getString(R.string.saved_picasso), Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
			Toast.makeText(context, context.getResources().getString(R.string.save_error), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		
		// Return the path to image on the file system.		
		return path;
	}
	
  /**
   * Example with external storage: externalPath + file_path + "/" + "123.jpg".
   */
  static String buildFilePath(Context context, String filename) {
	  // Return the correct path according to the storage availability
	  return useExternal?  externalPath + context.getResources().getString(R.string.file_path) + "/" + filename : "/data/data/com.belsavan.apps.Picasso/files/" + filename;
  }
  
  static String toFileUrl(String path) {
	  return "file://" + path;
  }
	
  static void initStorage(Context context) {    
	  
	  		// We can read and write the media
		    if(Environment.MEDIA_MOUNTED.equals(storageState)) {
		    	useExternal = true;
		        storageAvailable = true;
		        
		        externalDir = Environment.getExternalStorageDirectory();
		        saveDir = new File (externalDir.getAbsolutePath() +  context.getResources().getString(R.string.file_path));
		        saveDir.mkdirs();
		        initialized = true;
		    // We can only read the media
		    } else if(Environment.MEDIA_MOUNTED_READ_ONLY.equals(storageState)) {
		    	// Read-only media cannot be written, so saves use private storage; saveDir is the
		    	// bare resource path.
		    	saveDir = new File (context.getResources().getString(R.string.file_path));
		        // We can only read the external media.
		        storageAvailable = true;
		        useExternal = false;
		        externalPath = "";
		        saveDir.mkdirs();
		        initialized = true;
		    // Something else is wrong. It may be one of many other states, but all we need to know is we don't have external storage.
		    } else {
		    	useExternal = false;
		    	storageAvailable = false;
		        saveDir = new File (context.getResources().getString(R.string.file_path));       
		        externalPath = "";
		        initialized = true;
		    }
  }
	
  public static boolean isIceCreamSandwichOrLater()
  {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        return true;
      }

      return false;
  }
  
}
