/*
 * Click handler that stores a true "dontshowagain" flag through the given preferences editor and
 * then closes the dialog. With a null editor only the dismiss happens.
 */
package com.belsavan.apps.PicassoScratch;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

final class DontShowAgainListener implements View.OnClickListener {
    
    private final SharedPreferences.Editor editor;
    private final Dialog dialog;
    
    DontShowAgainListener(SharedPreferences.Editor editor, Dialog dialog) {
        
        this.editor = editor;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
    
        if (editor != null) {
            
            editor.putBoolean("dontshowagain", true); // don't show again
            editor.commit(); // save the preference
        }
        
        dialog.dismiss();
    }
}
