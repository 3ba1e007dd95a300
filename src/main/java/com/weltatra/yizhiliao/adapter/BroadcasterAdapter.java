/*
 * Feeds a RecyclerView grid from two caller-owned lists: positions 0 to bannerCount()-1 are banner
 * images and every later position is an anchor, offset by that count. getItemViewType uses the
 * same isFullSpan test, so onCreateViewHolder and onBindViewHolder always agree on which layout a
 * position gets. isFullSpan is public so the grid can use it when sizing spans. setData only swaps
 * the lists and does not notify, so the caller must refresh the adapter after calling it.
 */
package com.weltatra.yizhiliao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chat.haya.R;
import com.weltatra.yizhiliao.entity.BannersEntity;
import com.weltatra.yizhiliao.entity.Broadcaster;
import com.weltatra.yizhiliao.utils.GlideUtils;
import com.weltatra.yizhiliao.utils.TimeUtils;

import java.util.List;

/**
 * Grid of anchors (portrait, name, online dot) under the banners, which come first and take the
 * full width. Item clicks report the anchor's index in the broadcaster list.
 */
public class BroadcasterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private List<Broadcaster> broadcasters;
    private List<BannersEntity> banners;
    private OnItemClickListener listener;

    public BroadcasterAdapter(Context context, List<Broadcaster> broadcasters, List<BannersEntity> banners) {
        this.context = context;
        // Goes through setData so both lists are stored the same way; either may be null and then
        // counts as empty.
        setData(broadcasters, banners);
    }

    public void setData(List<Broadcaster> broadcasters, List<BannersEntity> banners) {
        this.broadcasters = broadcasters;
        this.banners = banners;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** Banner rows span the whole grid. */
    public boolean isFullSpan(int position) {
        return position < bannerCount();
    }

    private int bannerCount() {
        return banners == null ? 0 : banners.size();
    }

    @Override
    public int getItemCount() {
        // Example: 2 banners and 10 anchors give 12 positions, 0 and 1 being banners.
        return bannerCount() + (broadcasters == null ? 0 : broadcasters.size());
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 inflates item_banner and type 0 inflates item_broadcaster; onCreateViewHolder
        // depends on exactly these two values.
        return isFullSpan(position) ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(viewType == 1 ? R.layout.item_banner : R.layout.item_broadcaster, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        if (isFullSpan(position)) {
            // The banner row's root view is cast straight to ImageView, so item_banner must have
            // an ImageView as its root.
            GlideUtils.loadImage(banners.get(position).getCover(), (ImageView) view);
            return;
        }
        // Converts the adapter position to an index into broadcasters, e.g. with 2 banners
        // position 5 becomes index 3.
        int index = position - bannerCount();
        Broadcaster broadcaster = broadcasters.get(index);
        ((TextView) view.findViewById(R.id.txt_nickname)).setText(broadcaster.getNickname());
        GlideUtils.loadImage(broadcaster.getPortrait(), (ImageView) view.findViewById(R.id.img_cover));
        // The dot shows online only when TimeUtils.getActiveText returns exactly "-1" for the last
        // active time and the anchor is not in DND; any other text shows offline.
        boolean online = "-1".equals(TimeUtils.getActiveText(context, broadcaster.getLastActiveAt())) && !broadcaster.isDND();
        ((ImageView) view.findViewById(R.id.img_state)).setImageResource(online ? R.drawable.dot_online : R.drawable.dot_offline);
        // The lambda reads the listener field at click time, so a listener set after binding still
        // gets clicks; it reports the broadcaster index fixed at bind, not the adapter position.
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(index);
            }
        });
    }
}
