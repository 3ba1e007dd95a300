/*
 * Binds each ChatRecordModel of the conversation list to an item_record row. The peer's name and
 * portrait are looked up in BroadcasterCache by uid at bind time, so entries added to the cache
 * later show only once the row is bound again. Uids 9999 and 10000 use fixed names and icons
 * instead of cache data. The list belongs to the caller and is read directly.
 */
package com.weltatra.yizhiliao.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chat.haya.R;
import com.weltatra.yizhiliao.db.BroadcasterCache;
import com.weltatra.yizhiliao.entity.SimpleBroadcaster;
import com.weltatra.yizhiliao.model.ChatRecordModel;
import com.weltatra.yizhiliao.utils.GlideUtils;

import java.util.List;

/**
 * The conversations of the message list: the peer's avatar and name (from BroadcasterCache; the
 * official thread 9999 and the assistant 10000 have their own), the latest message, its time and
 * the unread count. A tap on the avatar goes to the user-click listener with the peer's uid.
 */
public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.Holder> {
    private final Context context;
    private final List<ChatRecordModel> records;
    private OnUserClickListener userClickListener;

    public interface OnUserClickListener {
        void onUserClick(String uid);
    }

    public RecordAdapter(Context context, List<ChatRecordModel> records) {
        this.context = context;
        this.records = records;
    }

    public void setOnUserClickListener(OnUserClickListener listener) {
        this.userClickListener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_record, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder h, int position) {
        ChatRecordModel record = records.get(position);
        String uid = record.getUid();
        // The lookup runs for every uid, the two reserved ones included, and may return null for
        // an unknown peer.
        SimpleBroadcaster user = BroadcasterCache.getInstance().get(uid);
        if ("9999".equals(uid)) {
            h.name.setText(R.string.official_message);
            h.avatar.setImageResource(R.mipmap.systemmsg_icon);
        } else if ("10000".equals(uid)) {
            h.name.setText(R.string.assistant);
            h.avatar.setImageResource(R.mipmap.cs_msg_icon);
        } else {
            // A peer not in the cache is shown by its raw uid.
            h.name.setText(user != null ? user.getNickname() : uid);
            // The default avatar is set first so a recycled row never shows the previous peer's
            // picture while the new one loads or when the peer is unknown.
            h.avatar.setImageResource(R.mipmap.default_avatar);
            if (user != null) {
                GlideUtils.loadCircleImage(user.getPortrait(), h.avatar);
            }
        }
        h.message.setText(record.getMessage());
        // The pattern gives a two-digit month and day and a 24-hour time, with no year.
        h.time.setText(DateFormat.format("MM-dd HH:mm", record.getLtime()));
        // The badge is hidden at zero or below, but its text is still set, so a reused row always
        // carries the current count.
        h.unread.setVisibility(record.getUnreadNum() > 0 ? View.VISIBLE : View.GONE);
        h.unread.setText(String.valueOf(record.getUnreadNum()));
        // Only the avatar is clickable here; it reports the uid captured at bind, the reserved
        // uids included.
        h.avatar.setOnClickListener(v -> {
            if (userClickListener != null) {
                userClickListener.onUserClick(uid);
            }
        });
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView message;
        final TextView time;
        final TextView unread;

        Holder(View v) {
            super(v);
            avatar = v.findViewById(R.id.iv_avatar);
            name = v.findViewById(R.id.tv_name);
            message = v.findViewById(R.id.tv_message);
            time = v.findViewById(R.id.tv_time);
            unread = v.findViewById(R.id.tv_unread);
        }
    }
}
