package com.weltatra.yizhiliao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.chat.haya.R;
import com.weltatra.yizhiliao.entity.MediaEntity;
import com.weltatra.yizhiliao.utils.GlideUtils;

import java.util.List;

/**
 * Grid of another user's media on the profile's video tab: each item shows its cover (a photo its
 * picture), tagged while it is locked and not paid. A tap reports the position and the list type
 * the adapter was made for (1 presents, 2 videos, 3 photos).
 */
public class MediaGridAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClick(int position, int type);
    }

    protected final Context context;
    protected final List<MediaEntity> items;
    private final int type;
    private OnItemClickListener listener;

    public MediaGridAdapter(Context context, List<MediaEntity> items, int type) {
        this.context = context;
        this.items = items;
        this.type = type;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** An adapter being replaced passes no more taps on. */
    public void release() {
        listener = null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MediaEntity getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_media, parent, false);
        int columns = Math.max(1, ((GridView) parent).getNumColumns());
        view.getLayoutParams().height = parent.getWidth() / columns;
        MediaEntity media = items.get(position);
        show(view, media, tag(media));
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(position, type);
            }
        });
        return view;
    }

    /** The state tag of an item (a string resource), 0 for none. */
    protected int tag(MediaEntity media) {
        return media.isLocked() && !media.isPay() ? R.string.media_locked : 0;
    }

    /** Fills an item_media view: the cover (or the photo itself), the tag and an upload's progress. */
    static void show(View view, MediaEntity media, int tag) {
        String picture = "photo".equals(media.getType()) || media.getCover() == null ? media.getUrl() : media.getCover();
        GlideUtils.loadImage(picture, (ImageView) view.findViewById(R.id.media_image), R.mipmap.default_avatar);
        TextView tagView = view.findViewById(R.id.media_tag);
        tagView.setVisibility(tag == 0 ? View.GONE : View.VISIBLE);
        if (tag != 0) {
            tagView.setText(tag);
        }
        TextView progress = view.findViewById(R.id.media_progress);
        progress.setVisibility(media.isCanBt() ? View.GONE : View.VISIBLE);
        progress.setText(view.getContext().getString(R.string.progress_percent, media.getProgressBar()));
    }
}
