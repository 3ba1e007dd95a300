/*
 * Backs a BaseAdapter list of commodities with one item_commodity view each, reusing convertView
 * when it is given. The price text comes from the static price helper, which PaymentAdapter also
 * calls, so both screens format amounts the same way from a numeric country code. The list and the
 * country are fixed at construction, and getView rebinds every field, including the gift label's
 * visibility, on each call.
 */
package com.weltatra.yizhiliao.adapter;

import android.content.Context;
import android.icu.util.Region;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.chat.haya.R;
import com.weltatra.yizhiliao.entity.Commodities;
import com.weltatra.yizhiliao.utils.GlideUtils;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

/**
 * The top-up grid: each commodity's icon, name, price in the currency of the pay country (an ISO
 * 3166 numeric code, e.g. 360) and its gift: the first-top-up offer (as many diamonds again) or
 * else the bonus.
 */
public class CommodityAdapter extends BaseAdapter {
    private final Context context;
    private final List<Commodities> commodities;
    private final int country;

    public CommodityAdapter(Context context, List<Commodities> commodities, int country) {
        this.context = context;
        this.commodities = commodities;
        this.country = country;
    }

    @Override
    public int getCount() {
        return commodities.size();
    }

    @Override
    public Commodities getItem(int position) {
        return commodities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_commodity, parent, false);
        Commodities c = commodities.get(position);
        GlideUtils.loadImage(c.getIcon(), (ImageView) view.findViewById(R.id.iv_icon));
        ((TextView) view.findViewById(R.id.tv_diamond)).setText(c.getName());
        ((TextView) view.findViewById(R.id.tv_price)).setText(price(country, c.getPrice()));
        TextView gift = view.findViewById(R.id.tv_free);
        // First-top-up items show their value; otherwise a bonus above 0 is shown (e.g. 50 gives
        // "50"); a bonus of 0 or less gives null and hides the label.
        String amount = c.isVipForFirstTopUp() ? c.getValue() : c.getBonus() > 0 ? String.valueOf(c.getBonus()) : null;
        // Visibility is set on every call so a reused view does not keep the previous item's gift
        // label.
        gift.setVisibility(amount != null ? View.VISIBLE : View.GONE);
        if (amount != null) {
            gift.setText(context.getString(R.string.give_diamond, amount));
        }
        return view;
    }

    /** The amount in the country's currency; a plain number for an unknown country. */
    static String price(int country, double amount) {
        try {
            // Region.getInstance turns the numeric code into a region whose code becomes the
            // locale's country, with no language, so the currency formatter picks that country's
            // currency and symbol.
            return NumberFormat.getCurrencyInstance(new Locale("", Region.getInstance(country).toString())).format(amount);
        } catch (IllegalArgumentException e) {
            // Region.getInstance throws IllegalArgumentException for a code with no region; the
            // amount is then formatted as a plain number in the default locale, e.g. 4.99 gives
            // "4.99".
            return NumberFormat.getInstance().format(amount);
        }
    }
}
