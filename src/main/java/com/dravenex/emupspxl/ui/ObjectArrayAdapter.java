/*
 * Adapts a list of arbitrary objects to rows that show each object's toString text in one
 * TextView.
 */
package com.dravenex.emupspxl.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dravenex.emupspxl.R;
import com.dravenex.emupspxl.util.LogManager;
import com.dravenex.emupspxl.util.Logger;

public class ObjectArrayAdapter extends ArrayAdapter<Object> {
    private final static Logger logger = LogManager.getLogger(ObjectArrayAdapter.class.getName());    
    /**
     * Layout inflated for each new row; it must contain a TextView with id image_text.
     */
    private int layoutResourceId;

    public ObjectArrayAdapter(Context context, int layoutResourceId) {
        super(context, layoutResourceId);
        this.layoutResourceId = layoutResourceId;
 
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = null;
        try {
            final Object object = this.getItem(position);
            // Reuses a recycled row when the list hands one in, and inflates a new one only when
            // convertView is null.
            row = convertView;
            if (row == null) {
                final LayoutInflater inflater =
                        (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(layoutResourceId, null);
            }
            TextView txt = row.findViewById(R.id.image_text);
            txt.setText(object.toString());

        } catch (Exception ex) {
            // Any failure, such as a null item or a layout without image_text, is logged and
            // yields a null row.
            logger.info("error: " + ex);
            return null;
        }

        return row;
    }
}
