/*
 * Lists arbitrary objects by installing an ObjectArrayAdapter over the list_small layout at
 * construction and forwarding clear, addAll and add to it.
 */
package com.dravenex.emupspxl.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dravenex.emupspxl.R;
import com.dravenex.emupspxl.util.LogManager;
import com.dravenex.emupspxl.util.Logger;

import java.util.Collection;

public class ObjectListView extends ListView {
    private final static Logger logger = LogManager.getLogger(ObjectListView.class.getName());
    public ObjectListView (Context context, AttributeSet attrs) {
        super(context,attrs);
        ListAdapter adapter = new ObjectArrayAdapter(context, R.layout.list_small);

        setAdapter(adapter);


    }

    public void clear() {
        // The cast assumes the adapter set in the constructor; a different adapter type would
        // throw ClassCastException.
        ObjectArrayAdapter adapter = (ObjectArrayAdapter)getAdapter();
        // With no adapter the call does nothing.
        if (adapter==null) return;
        adapter.clear();
    }

    public void addAll(Collection<Object> collection) {
        ObjectArrayAdapter adapter = (ObjectArrayAdapter)getAdapter();
        if (adapter==null) return;
        // Adds every element of the collection to the adapter's items.
        adapter.addAll(collection);
    }

    public void add(Object object) {
        ObjectArrayAdapter adapter = (ObjectArrayAdapter)getAdapter();
        if (adapter==null) return;
        adapter.add(object);
    }

}
