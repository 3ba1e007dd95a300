package com.weltatra.yizhiliao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chat.haya.R;
import com.weltatra.yizhiliao.entity.MediaEntity;
import com.weltatra.yizhiliao.utils.AppInfo;

import java.util.List;

/**
 * Square grid of a user's photos or videos (span columns across the screen). Each item shows its
 * picture; the owner also sees which is locked and which is the cover; an item still uploading shows
 * its progress. Taps and long presses report the position.
 */
public class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }

    private final Context context;
    private final List<MediaEntity> items;
    private final boolean owner;
    private final int span;
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;

    public MediaAdapter(Context context, List<MediaEntity> items, boolean owner, int span) {
        this.context = context;
        this.items = items;
        this.owner = owner;
        this.span = span;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        longClickListener = listener;
    }

    /** Shows the progress of the upload at the front of the list. */
    public void setProgress(int progress) {
        if (!items.isEmpty() && !items.get(0).isCanBt()) {
            items.get(0).setProgressBar(progress);
            notifyItemChanged(0);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_media, parent, false);
        view.getLayoutParams().height = AppInfo.getInstance().screenWidth / span;
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MediaEntity media = items.get(position);
        int tag = !owner ? 0 : media.isLocked() ? R.string.media_locked : media.isSelected() ? R.string.media_cover : 0;
        MediaGridAdapter.show(holder.itemView, media, tag);
        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onItemClick(holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (longClickListener != null) {
                longClickListener.onItemLongClick(holder.getAdapterPosition());
            }
            return true;
        });
    }
}
