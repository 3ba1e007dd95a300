/*
 * Puts one banner row per BannersEntity at the top of the user list and hands every later row to
 * UserListAdapter. headerCount shifts the parent's indexing. getItemViewType splits positions into
 * banners (type 1) and users (type 0), and both view creation and binding branch on that split.
 */
package com.weltatra.yizhiliao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.chat.haya.R;
import com.weltatra.yizhiliao.entity.BannersEntity;
import com.weltatra.yizhiliao.entity.User;
import com.weltatra.yizhiliao.utils.GlideUtils;

import java.util.List;

/** The online users list: user rows (see UserListAdapter) under banner rows. */
public class UserAdapter extends UserListAdapter {
    private List<BannersEntity> banners;

    public UserAdapter(Context context, List<User> users, List<BannersEntity> banners) {
        super(context, users);
        this.banners = banners;
    }

    /**
     * Replaces both lists at once and redraws every row, so the banner count and the user offset
     * change together.
     */
    public void updateData(List<User> users, List<BannersEntity> banners) {
        this.users = users;
        this.banners = banners;
        notifyDataSetChanged();
    }

    @Override
    protected int headerCount() {
        // A null banner list counts as no banners, so positions start straight at the users.
        return banners == null ? 0 : banners.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position < headerCount() ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return super.onCreateViewHolder(parent, viewType);
        }
        // The banner row's root view is used directly as the image, since onBindViewHolder casts
        // itemView to ImageView; the empty braces subclass the abstract ViewHolder.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_banner, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < headerCount()) {
            GlideUtils.loadImage(banners.get(position).getCover(), (ImageView) holder.itemView);
        } else {
            super.onBindViewHolder(holder, position);
        }
    }
}
