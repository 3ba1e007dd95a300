/*
 * Supplies rows of plain strings to a list or grid, colouring the row at selectedIndex main_pink
 * and every other row grey. Rows reuse recycled views through a ViewHolder stored as the view's
 * tag, and setSelectedIndex triggers a redraw so the new highlight shows at once.
 */
package com.weltatra.yizhiliao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chat.haya.R;

import java.util.ArrayList;
import java.util.List;

public class TimeAdapter extends BaseAdapter {
    private Context context;
    /**
     * Replaced by the list given to the constructor; that list is held by reference, so later
     * edits to it appear on the next redraw.
     */
    private List<String> items = new ArrayList<>();
    /**
     * -1 matches no position, so nothing is highlighted until setSelectedIndex is called.
     */
    private int selectedIndex = -1;

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public TimeAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }
    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating with a null parent ignores the layout params of the item's root view.
            convertView = LayoutInflater.from(context).inflate(R.layout.select_time_item, null);
            viewHolder.timeTv = convertView.findViewById(R.id.timeTv);
            viewHolder.timeLayout = convertView.findViewById(R.id.timeLayout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.timeTv.setText(items.get(position));
        // The colour is set in both branches because a recycled view may still carry the other
        // colour.
        if(selectedIndex==position){
            viewHolder.timeTv.setTextColor(context.getResources().getColor(R.color.main_pink));
        }else{
            viewHolder.timeTv.setTextColor(context.getResources().getColor(R.color.grey));
        }
        return convertView;
    }

    private static class ViewHolder {
        private TextView timeTv;
        private LinearLayout timeLayout;
    }
}
