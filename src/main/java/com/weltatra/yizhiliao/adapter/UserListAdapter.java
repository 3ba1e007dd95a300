/*
 * Binds each User to an item_user row and forwards the row's chat and call taps to optional
 * listeners, passing the user's uid and nickname. Subclasses place extra rows above the users by
 * overriding headerCount. getItemCount adds it and onBindViewHolder subtracts it, so users.get is
 * always offset by that count.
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
import com.weltatra.yizhiliao.entity.User;
import com.weltatra.yizhiliao.utils.GlideUtils;

import java.util.List;

/** Rows of users (avatar, name, uid) with a chat and a call button. */
public class UserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnUserClickListener {
        void onClick(int uid, String nickname);
    }

    protected final Context context;
    protected List<User> users;
    private OnUserClickListener chatListener;
    private OnUserClickListener callListener;

    public UserListAdapter(Context context, List<User> users) {
        this.context = context;
        this.users = users;
    }

    /**
     * Only swaps the list reference; the rows change on screen once the adapter is notified.
     */
    public void setUsers(List<User> users) {
        this.users = users;
    }

    public void setOnChatClickListener(OnUserClickListener listener) {
        chatListener = listener;
    }

    public void setOnCallClickListener(OnUserClickListener listener) {
        callListener = listener;
    }

    /** Rows shown above the users. */
    protected int headerCount() {
        return 0;
    }

    @Override
    public int getItemCount() {
        // Example: 2 header rows and 5 users give 7 items; a null user list gives just the header
        // rows.
        return headerCount() + (users == null ? 0 : users.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_user, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions below headerCount belong to the subclass; with 2 headers, position 2 maps to
        // users.get(0).
        User user = users.get(position - headerCount());
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.txt_nickname)).setText(user.getNickname());
        ((TextView) view.findViewById(R.id.txt_uid)).setText("ID " + user.getUid());
        GlideUtils.loadCircleImage(user.getPortrait(), (ImageView) view.findViewById(R.id.view_avatar));
        // The listener fields are read at tap time, not at bind time, so a listener set after the
        // row was bound still receives the tap. A null listener makes the button do nothing.
        view.findViewById(R.id.btn_chat).setOnClickListener(v -> {
            if (chatListener != null) {
                chatListener.onClick(user.getUid(), user.getNickname());
            }
        });
        view.findViewById(R.id.btn_call).setOnClickListener(v -> {
            if (callListener != null) {
                callListener.onClick(user.getUid(), user.getNickname());
            }
        });
    }
}
