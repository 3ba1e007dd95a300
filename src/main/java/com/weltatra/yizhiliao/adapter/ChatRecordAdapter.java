/*
 * Binds each chat record to one item_chat_record row and parses the record's extra JSON on every
 * bind to pick the message type. Notices (types 10, 16 and 18) are centred and other rows are
 * aligned by chatType. Because rows are recycled, each bind first resets the text, image
 * visibility and click listener, and then the branch for the type sets its own values. Click
 * callbacks report the holder's current adapter position. setData only swaps the list, so the
 * caller must notify afterwards.
 */
package com.weltatra.yizhiliao.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chat.haya.R;
import com.weltatra.yizhiliao.entity.ChatRecord;
import com.weltatra.yizhiliao.entity.ExtraEntity;
import com.weltatra.yizhiliao.entity.MediaEntity;
import com.weltatra.yizhiliao.utils.GlideUtils;
import com.weltatra.yizhiliao.utils.JsonUtils;

import java.util.List;

/**
 * The messages of one chat. The record's extra (ExtraEntity) gives the message type: none is text,
 * 2 image, 8 gift (extra = icon), 10 tips, 14 video (extra = MediaEntity JSON), 16 game, 18 call
 * status (extra = status). Own messages (chatType 1) sit on the right with their send state:
 * 2 sending, 1 failed (tap to resend).
 */
public class ChatRecordAdapter extends RecyclerView.Adapter<ChatRecordAdapter.Holder> {
    private final Context context;
    private List<ChatRecord> records;
    private ItemClickListener listener;

    public interface ItemClickListener {
        void onImageClick(int position);

        void onResendClick(int position);

        void onVideoClick(int position);

        void onVideoChatClick(int position);
    }

    public ChatRecordAdapter(Context context, List<ChatRecord> records) {
        this.context = context;
        this.records = records;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<ChatRecord> records) {
        this.records = records;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_chat_record, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder h, int position) {
        ChatRecord record = records.get(position);
        ExtraEntity extra = JsonUtils.fromJson(record.getExtra(), ExtraEntity.class);
        // A missing or unparsable extra gives type 1, which no branch below handles, so the row
        // shows plain text.
        int type = extra == null ? 1 : extra.getMessageType();
        boolean notice = type == 10 || type == 16 || type == 18;
        // Notices are centred whatever the sender; otherwise chatType 1 goes to the end side and
        // every other value goes to the start side.
        h.row.setGravity(notice ? Gravity.CENTER : record.getChatType() == 1 ? Gravity.END : Gravity.START);
        h.message.setText(record.getMessage());
        // These resets stop a recycled row from keeping the image or click handler of the message
        // it showed before.
        h.image.setVisibility(View.GONE);
        h.itemView.setOnClickListener(null);
        if (type == 2) {
            h.message.setText("");
            showImage(h, record.getMessage());
            // The listener is called without a null check, so setOnItemClickListener must be
            // called before image, video, call or resend rows can be tapped.
            h.itemView.setOnClickListener(v -> listener.onImageClick(h.getAdapterPosition()));
        } else if (type == 8) {
            // Gift rows keep the record's message text and show the gift icon taken from the
            // extra's own extra field.
            showImage(h, extra.getExtra());
        } else if (type == 14) {
            // If the media JSON does not parse, no cover is shown, but the row still reports video
            // clicks.
            MediaEntity media = JsonUtils.fromJson(extra.getExtra(), MediaEntity.class);
            if (media != null) {
                showImage(h, media.getCover());
            }
            h.itemView.setOnClickListener(v -> listener.onVideoClick(h.getAdapterPosition()));
        } else if (type == 18) {
            String status = extra.getExtra();
            // Status "3" shows call_out_time, "4" shows call_pick with the message as its format
            // argument, and anything else, null included, shows call_hung.
            h.message.setText("3".equals(status) ? context.getString(R.string.call_out_time) : "4".equals(status)
                    ? context.getString(R.string.call_pick, record.getMessage()) : context.getString(R.string.call_hung));
            h.itemView.setOnClickListener(v -> listener.onVideoChatClick(h.getAdapterPosition()));
        }
        // Only own, non-notice rows show a send state; e.g. an own text with sendState 2 shows
        // "sending", 1 shows failed and can be tapped, and any other value hides the label.
        boolean sending = record.getChatType() == 1 && !notice && record.getSendState() == 2;
        boolean failed = record.getChatType() == 1 && !notice && record.getSendState() == 1;
        h.state.setVisibility(sending || failed ? View.VISIBLE : View.GONE);
        h.state.setText(failed ? R.string.send_state_failed : R.string.send_state_sending);
        // Passing null when not failed clears a resend handler left on a recycled row.
        h.state.setOnClickListener(failed ? v -> listener.onResendClick(h.getAdapterPosition()) : null);
    }

    private void showImage(Holder h, String url) {
        h.image.setVisibility(View.VISIBLE);
        GlideUtils.loadImage(url, h.image);
    }

    @Override
    public int getItemCount() {
        return records == null ? 0 : records.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final LinearLayout row;
        final TextView state;
        final TextView message;
        final ImageView image;

        Holder(View v) {
            super(v);
            row = v.findViewById(R.id.layout_row);
            state = v.findViewById(R.id.tv_state);
            message = v.findViewById(R.id.tv_message);
            image = v.findViewById(R.id.iv_image);
        }
    }
}
