/*
 * Click handler that stores a true "done" flag through the given preferences editor and then
 * closes the dialog. A null editor skips the save, but the dialog is still dismissed.
 */
package com.belsavan.apps.PicassoScratch;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

final class DoneListener implements View.OnClickListener {
    
    final PicassoActivity activity;
    private final SharedPreferences.Editor editor;
    private final Dialog dialog;
    
    DoneListener(PicassoActivity activity, SharedPreferences.Editor editor, Dialog dialog) {
        
        this.activity = activity;
        this.editor = editor;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
    
        if (editor != null) {
            
            editor.putBoolean("done", true);
            // commit writes before returning, so the flag is stored by the time the dialog closes.
            editor.commit(); // save the preference
        }
        
        dialog.dismiss();
    }
}
