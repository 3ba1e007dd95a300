/*
 * Routes taps and long presses on a RecyclerView's rows to two callbacks that receive the row's
 * adapter position. The support object registers itself as a child-attach listener, so each item
 * view gets the shared click and long-click listeners when it enters the window. It also stores
 * itself as a view tag, so addTo returns the same instance for the same list. removeFrom drops the
 * attach listener and the tag.
 */
package com.weltatra.yizhiliao.model;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chat.haya.R;

/**
 * Item clicks and long clicks for a RecyclerView: every attached item view gets listeners that
 * report (list, adapter position, view). The support object is kept as the list's tag until removeFrom.
 */
public class RecycleViewItemClickSupport {
    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClicked(RecyclerView recyclerView, int position, View v);
    }

    private final RecyclerView recyclerView;
    private OnItemClickListener listener;
    private OnItemLongClickListener longListener;

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The position is looked up at click time rather than when the listener was set, so it
            // stays correct after rows are inserted, removed or moved. NO_POSITION, returned while
            // the row's place is not known, is dropped.
            int position = recyclerView.getChildAdapterPosition(v);
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.onItemClicked(recyclerView, position, v);
            }
        }
    };

    private final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            int position = recyclerView.getChildAdapterPosition(v);
            // Returning false when no listener is set or the position is unknown tells the view
            // the press was not handled.
            return longListener != null && position != RecyclerView.NO_POSITION && longListener.onItemLongClicked(recyclerView, position, v);
        }
    };

    private final RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // Set again on each attach, so views the adapter creates or recycles after addTo also
            // get the listeners.
            view.setOnClickListener(clickListener);
            view.setOnLongClickListener(longClickListener);
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
        }
    };

    private RecycleViewItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The tag under R.id.item_click_support is how addTo and removeFrom find this instance
        // later.
        recyclerView.setTag(R.id.item_click_support, this);
        recyclerView.addOnChildAttachStateChangeListener(attachListener);
    }

    public static RecycleViewItemClickSupport addTo(RecyclerView view) {
        RecycleViewItemClickSupport support = (RecycleViewItemClickSupport) view.getTag(R.id.item_click_support);
        // Reusing the tagged instance keeps one attach listener per list, so repeated addTo calls
        // do not stack listeners.
        return support != null ? support : new RecycleViewItemClickSupport(view);
    }

    public static void removeFrom(RecyclerView view) {
        RecycleViewItemClickSupport support = (RecycleViewItemClickSupport) view.getTag(R.id.item_click_support);
        if (support != null) {
            view.removeOnChildAttachStateChangeListener(support.attachListener);
            view.setTag(R.id.item_click_support, null);
        }
    }

    /**
     * Returns this so both setters can be chained after addTo; passing null turns clicks off
     * without detaching.
     */
    public RecycleViewItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public RecycleViewItemClickSupport setOnItemLongClickListener(OnItemLongClickListener listener) {
        longListener = listener;
        return this;
    }
}
