/*
 * Fills each rowlayout row with the label and icon at the same position in two parallel arrays.
 * The row's TextView and ImageView are cached in a ViewHolder tag, so recycled rows skip the
 * findViewById lookups.
 */
package com.belsavan.apps.PicassoScratch;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public final class IconLabelAdapter extends ArrayAdapter<String> {
    private final Activity activity;
    private final String[] labels;
    private final int[] iconResIds;

    public IconLabelAdapter(Activity activity, String[] labels, int[] iconResIds) {
        // The superclass takes its count from labels, so iconResIds needs at least as many entries
        // as labels or getView throws.
        super(activity, R.layout.rowlayout, labels);
        this.activity = activity;
        this.labels = labels;
        this.iconResIds = iconResIds;
    }

    @Override
	public final View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        
        if (rowView == null) {
            final LayoutInflater inflater = activity.getLayoutInflater();
            
            rowView = inflater.inflate(R.layout.rowlayout, null, true);
 
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.label = (TextView) rowView.findViewById(R.id.label_tv);
            viewHolder.icon = (ImageView) rowView.findViewById(R.id.icon_iv);
            rowView.setTag(viewHolder);
        }

        // Both new and recycled rows reach this point, and the cast holds because every row this
        // adapter inflates gets a ViewHolder tag above.
        final ViewHolder holder = (ViewHolder) rowView.getTag();
        holder.label.setText(labels[position]);
        holder.icon.setImageResource(iconResIds[position]);

        return rowView;
    }
}
