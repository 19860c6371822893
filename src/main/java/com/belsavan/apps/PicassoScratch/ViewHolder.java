package com.belsavan.apps.PicassoScratch;

import android.widget.ImageView;
import android.widget.TextView;

/**
* View holder for the views we need access to
*/
final class ViewHolder {
   /**
    * IconLabelAdapter stores this as the row tag.
    */
   public TextView label;
   public ImageView icon;
}
