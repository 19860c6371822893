/*
 * Click handler that reads a URL from the app's string resources, asks the system to open it with
 * an ACTION_VIEW intent and then dismisses the dialog.
 */
package com.belsavan.apps.PicassoScratch;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class MarketLinkListener implements View.OnClickListener {
    
    private final Context context;
    private final Dialog dialog;
    
    MarketLinkListener(Context context, Dialog dialog) {
        
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
    
        // open market link
        final String marketUrl = context.getResources().getString(R.string.market_url);
        
        // If no installed app handles the URI, startActivity throws ActivityNotFoundException and
        // the dismiss below is not reached.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)));
                
        dialog.dismiss();
    }
}
