/*
 * Builds a popup with two hour lists, one for the online hour and one for the offline hour, both
 * over one list of 24 labels from "00:00" to "23:00". A tap in either list writes the tapped
 * position into that list's slot of selects and moves that adapter's highlight, and initEvent sets
 * both slots and highlights from outside. The confirm button hands the two indices to the
 * listener, and getIntentSelects turns the same indices back into labels, so both report whatever
 * was set or tapped last.
 */
package com.weltatra.yizhiliao.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.chat.haya.R;
import com.weltatra.yizhiliao.adapter.TimeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker of an anchor's online hours: the hour (00:00-23:00) from which one is online and the
 * hour from which one is offline. OK reports both hours to the listener.
 */
public class TimeSelectorPopup extends PopupWindow {

    public interface OnSelectListener {
        void onSelect(int onlineOption, int offlineOption);
    }

    private final List<String> hours = new ArrayList<>();
    private final TimeAdapter onlineAdapter;
    private final TimeAdapter offlineAdapter;
    /**
     * Index 0 holds the online hour and index 1 the offline hour, each a position into hours
     * (0..23); both start at 0 until initEvent or a tap changes them.
     */
    private final int[] selects = new int[2];
    private OnSelectListener listener;

    public TimeSelectorPopup(Activity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.pop_time_selector, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // ColorDrawable(0) is fully transparent, so only the inflated layout is seen.
        setBackgroundDrawable(new ColorDrawable(0));
        for (int hour = 0; hour < 24; hour++) {
            // Single digits get a leading zero: hour 7 gives "07:00", hour 12 gives "12:00".
            hours.add((hour <= 9 ? "0" : "") + hour + ":00");
        }
        View view = getContentView();
        // Both adapters share the same hours list, so a position means the same hour in either
        // list.
        onlineAdapter = list(view.findViewById(R.id.onlineList), 0);
        offlineAdapter = list(view.findViewById(R.id.offlineList), 1);
        view.findViewById(R.id.timeConfirm).setOnClickListener(v -> {
            if (listener != null) {
                // The listener gets positions, not labels; getIntentSelects gives the label form.
                listener.onSelect(selects[0], selects[1]);
            }
        });
    }

    /** Marks the current hours: {online, offline}. */
    public void initEvent(int[] options) {
        // options needs at least two entries, each 0..23, since getIntentSelects later indexes
        // hours with them.
        selects[0] = options[0];
        selects[1] = options[1];
        onlineAdapter.setSelectedIndex(selects[0]);
        offlineAdapter.setSelectedIndex(selects[1]);
    }

    public void setiOfflineOnItemClickListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /** The chosen hours as text: {online, offline}, e.g. {"09:00", "18:00"}. */
    public String[] getIntentSelects() {
        // E.g. selects {9, 18} gives {"09:00", "18:00"}.
        return new String[]{hours.get(selects[0]), hours.get(selects[1])};
    }

    private TimeAdapter list(ListView listView, int which) {
        TimeAdapter adapter = new TimeAdapter(listView.getContext(), hours);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Since hours lists 0..23 in order, the tapped position is the hour itself.
            selects[which] = position;
            adapter.setSelectedIndex(position);
        });
        return adapter;
    }
}
