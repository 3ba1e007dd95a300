/*
 * Backs a grid of gift cells from a replaceable list, inflating item_gift only when no recycled
 * view is passed in and rebinding the icon, name and diamond price on every call. setData swaps
 * the list without notifying, so the caller must call notifyDataSetChanged afterwards.
 */
package com.weltatra.yizhiliao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.chat.haya.R;
import com.weltatra.yizhiliao.entity.Gifts;
import com.weltatra.yizhiliao.utils.GlideUtils;

import java.util.List;

/** A grid of gifts: icon, name and price in diamonds. */
public class GiftAdapter extends BaseAdapter {
    private final Context context;
    private List<Gifts> gifts;

    public GiftAdapter(Context context, List<Gifts> gifts) {
        this.context = context;
        this.gifts = gifts;
    }

    public void setData(List<Gifts> gifts) {
        this.gifts = gifts;
    }

    @Override
    public int getCount() {
        // A null list counts as zero cells, so getView and getItem are not reached while it is
        // null.
        return gifts == null ? 0 : gifts.size();
    }

    @Override
    public Gifts getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_gift, parent, false);
        }
        Gifts gift = gifts.get(position);
        GlideUtils.loadImage(gift.getIcon(), (ImageView) view.findViewById(R.id.iv_icon));
        ((TextView) view.findViewById(R.id.tv_name)).setText(gift.getName());
        ((TextView) view.findViewById(R.id.tv_price)).setText(String.valueOf(gift.getDiamonds()));
        return view;
    }
}
