/*
 * Click handler for a view inside a dialog that closes the dialog it was built with, saving
 * nothing.
 */
package com.belsavan.apps.PicassoScratch;

import android.app.Dialog;
import android.view.View;

final class DismissListener implements View.OnClickListener {
    
    private final Dialog dialog;
    
    DismissListener(Dialog dialog) {
        
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {       
        
        dialog.dismiss();
    }
}
