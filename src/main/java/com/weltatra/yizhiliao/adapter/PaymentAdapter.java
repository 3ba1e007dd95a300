/*
 * Lists the pay channels as item_payment rows, binding the name, a price formatted by
 * CommodityAdapter.price with the current country, and a selected state. selectedPosition and
 * country are adapter state, and each of their setters, like setData, redraws all rows. A tap goes
 * through setSelectedPosition, so the old highlight is cleared before the listener learns of the
 * choice.
 */
package com.weltatra.yizhiliao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chat.haya.R;
import com.weltatra.yizhiliao.model.PayMentModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The pay channels of the chosen country: each row shows the channel's name and the price of its
 * (single) commodity; the selected row is highlighted. A tap selects the row and tells the listener.
 */
public class PaymentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnPaymentClickListener {
        void onPaymentClick(PayMentModel payment);
    }

    private final Context context;
    /**
     * Starts as an empty list so getItemCount works before setData is called.
     */
    private List<PayMentModel> payments = new ArrayList<>();
    /**
     * Defaults to 0, so the first row is highlighted until a selection is set.
     */
    private int selectedPosition;
    private int country;
    private OnPaymentClickListener listener;

    public PaymentAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<PayMentModel> payments) {
        this.payments = payments;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void setCountry(int country) {
        this.country = country;
        notifyDataSetChanged();
    }

    public void setOnPaymentClickListener(OnPaymentClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_payment, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PayMentModel payment = payments.get(position);
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.tv_name)).setText(payment.getName());
        ((TextView) view.findViewById(R.id.tv_price)).setText(
                CommodityAdapter.price(country, payment.getCommodities().get(0).getPrice()));
        // Sets the row's selected state, which drives the highlight; recycled rows are set again
        // on each bind.
        view.setSelected(position == selectedPosition);
        view.setOnClickListener(v -> {
            // Uses the holder's current position rather than the position captured at bind, so the
            // right row is selected even after items move.
            setSelectedPosition(holder.getAdapterPosition());
            if (listener != null) {
                listener.onPaymentClick(payment);
            }
        });
    }

    @Override
    public int getItemCount() {
        return payments.size();
    }
}
