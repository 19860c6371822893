package com.belsavan.apps.PicassoScratch;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

public class MyListActivity extends ListActivity {

  static boolean loadMode = false;
  static boolean saveMode = false;
  
  int[] urls;

  int[] defaultIcons = {R.drawable.picasso_kaleidoscope_icon, R.drawable.picasso_mirror_icon,
		  R.drawable.picasso_kids_icon, R.drawable.picasso_icon};
  int[] loadIcons = {R.drawable.picasso_icon, R.drawable.photo};
  int[] saveIcons = {R.drawable.save2, R.drawable.share};
  int[] activeIcons;
    
  /**
   * This is called to ensure that the list of options presented to the user depends entirely on the 
   * source from which the activity was called.
   */
  public static void clearLoadMode() {
    loadMode = false;
  }
  
  /**
   * This is called to switch the options list to one that would make sense for the save action.
   */
  public static void setSaveMode() {
    saveMode = true;
  }
  
  /**
   * The method that processes incoming options into an actual list of items.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    String[] names = new String[4];
    names[0] = getResources().getString(R.string.picasso_kaleidoscope_name);
    names[1] = getResources().getString(R.string.picasso_mirror_name);
    names[2] = getResources().getString(R.string.picasso_kids_name);
    names[3] = getResources().getString(R.string.picasso_name);
    urls = new int[4];
    urls[0] = R.string.picasso_kaleidoscope_url;
    urls[1] = R.string.picasso_mirror_url;
    urls[2] = R.string.picasso_kids_url;
    urls[3] = R.string.picasso_url;
    
    if (loadMode) {
      names = new String[2];
      names[0] = getResources().getString(R.string.load_from_picasso);
      names[1] = getResources().getString(R.string.load_from_gallery);
    } else if (saveMode) {
      names = new String[2];
      names[0] = getResources().getString(R.string.save);
      names[1] = getResources().getString(R.string.share);
    }
    
    activeIcons = defaultIcons;
    if (loadMode) {
      activeIcons = loadIcons;
    } else if (saveMode) {
      activeIcons = saveIcons;
    }
    
    setListAdapter(new IconLabelAdapter(this, names, activeIcons));
  }

  
  /**
   * This clears the modes incase some other option is ever invoked.
   */
  @Override
  public void onDestroy() {
    loadMode = false;
    saveMode = false;
    
    super.onDestroy();
  }
  
  /**
   * This interprets the return value based on what action the user ended up selecting.
   */
  @Override
  protected void onListItemClick(ListView l, View v, int position, long id) {
    if (loadMode) {
      Intent intent = new Intent();          
      intent.putExtra("loadFrom", position == 0 ? 11 : 22);  
      setResult(RESULT_OK, intent); 
      finish();
    } else if (saveMode) {
      Intent intent = new Intent();          
      intent.putExtra("saveOrShare", position);  
      setResult(RESULT_OK, intent); 
      finish();
    } else {
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(urls[position]))));
    }
  }
}
