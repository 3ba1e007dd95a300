/*
 * Binds each Page as a line of text coloured by its own select flag. The selection lives in the
 * Page objects of the caller's list, not in the adapter. A tap rewrites every flag so that only
 * the tapped reply is selected, then reports its position; the adapter does not notify itself, so
 * the new colours appear only once the rows are rebound.
 */
package com.weltatra.yizhiliao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chat.haya.R;
import com.weltatra.yizhiliao.entity.Page;

import java.util.List;

/**
 * The quick replies of the chat screen. A tap marks that reply as the selected one (shown in the
 * accent colour) and hands its position to the listener.
 */
public class QuickReplyAdapter extends RecyclerView.Adapter<QuickReplyAdapter.Holder> {
    private final List<Page> pages;
    private final Context context;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public QuickReplyAdapter(List<Page> pages, Context context) {
        this.pages = pages;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_text, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder h, int position) {
        Page page = pages.get(position);
        h.text.setText(page.getText());
        // Selected replies use main_pink and the rest use black3; the colour is set on every bind
        // so recycled rows do not keep an old one.
        h.text.setTextColor(context.getResources().getColor(page.isSelect() ? R.color.main_pink : R.color.black3));
        h.itemView.setOnClickListener(v -> {
            // Read at click time, so the position is right even if items have moved since binding.
            int pos = h.getAdapterPosition();
            // Example: with four replies and a tap on position 2, only index 2 ends up with select
            // set to true.
            for (int i = 0; i < pages.size(); i++) {
                pages.get(i).setSelect(i == pos);
            }
            if (listener != null) {
                listener.onItemClick(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(View v) {
            super(v);
            text = v.findViewById(R.id.text);
        }
    }
}
