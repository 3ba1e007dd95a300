package com.weltatra.yizhiliao.adapter;

import android.content.Context;

import com.chat.haya.R;
import com.weltatra.yizhiliao.entity.MediaEntity;

import java.util.List;

/** Grid of the own videos to pick one from (SelectVideoActivity): the picked one is tagged. */
public class VideoGridAdapter extends MediaGridAdapter {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public VideoGridAdapter(Context context, List<MediaEntity> items) {
        super(context, items, 2);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        super.setOnItemClickListener((position, type) -> listener.onItemClick(position));
    }

    @Override
    protected int tag(MediaEntity media) {
        return media.isSelected() ? R.string.media_chosen : 0;
    }
}
