/*
 * Wraps one row View and caches the child views it looks up by id, so the setters below cost one
 * findViewById per id per row.
 */
package com.weltatra.yizhiliao.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One row of a CommonAdapter: finds the row's views by id (once each) and sets them.
 */
public class ViewHolder {
    final View itemView;
    private final SparseArray<View> views = new SparseArray<>();

    ViewHolder(View itemView) {
        this.itemView = itemView;
        // Storing the holder as the view's tag lets code that holds only the row View get this
        // holder back with getTag.
        itemView.setTag(this);
    }

    public View getView(int id) {
        View view = views.get(id);
        if (view == null) {
            // An id that is not in the row stores null, so the lookup is repeated next time and
            // the setters would throw on it.
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public void setText(int id, String text) {
        ((TextView) getView(id)).setText(text);
    }

    public void setTextColor(int id, int color) {
        ((TextView) getView(id)).setTextColor(color);
    }

    public void setImageResource(int id, int resId) {
        ((ImageView) getView(id)).setImageResource(resId);
    }

    public void setVisible(int id) {
        getView(id).setVisibility(View.VISIBLE);
    }

    public void setGone(int id) {
        getView(id).setVisibility(View.GONE);
    }
}
