/*
 * A full-screen popup that lists gifts in a grid with the user's balance, and passes the position
 * of a tapped grid item to a listener the caller sets. The constructor inflates the layout, finds
 * the views, then attaches the adapter and the item listener. This order matters because both need
 * the grid view found first. setData later swaps a new list into the adapter and writes the
 * balance.
 */
package com.weltatra.yizhiliao.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chat.haya.R;
import com.weltatra.yizhiliao.adapter.GiftAdapter;
import com.weltatra.yizhiliao.entity.Gifts;

import java.util.ArrayList;
import java.util.List;

public class GiftPupopView extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private GridView gridView;
    private View viewBg;
    private GiftAdapter adapter;
    /**
     * Starts empty so the adapter can be built before any data arrives. setData replaces this
     * reference.
     */
    private List<Gifts> mList = new ArrayList<>();
    private TextView banlanceTv, chargeTv;

    public GiftPupopView(Context context) {
        this.mContext = context;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.gift_popup, null);
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A fully transparent background, so only the inflated layout is visible.
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setOutsideTouchable(true);
        // Not focusable, so the window underneath keeps key input.
        this.setFocusable(false);
        this.setAnimationStyle(R.style.popwindow_anim_style);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initView(view);
        initGridViewData();
        initGridViewListener();
    }

    private void initGridViewData() {
        // 给GridView设置适配器；
        adapter = new GiftAdapter(mContext, mList);
        gridView.setAdapter(adapter);
    }

    private void initGridViewListener() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is optional. Taps made before setMyOnItemClickListener is called do
                // nothing.
                if (myListener != null) {
                    myListener.onItemClick(position);
                }
            }
        });
    }

    private void initView(View view) {
        gridView = view.findViewById(R.id.shareGridView);
        banlanceTv = view.findViewById(R.id.banlanceTv);
        chargeTv = view.findViewById(R.id.chargeTv);
        viewBg = view.findViewById(R.id.viewBg);
        viewBg.setOnClickListener(this);
        chargeTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the background view closes the popup here.
        if (id == R.id.viewBg) {
            dismiss();
        }
    }

    public interface iMyItemOnClickListener {
        void onItemClick(int position);
    }

    private iMyItemOnClickListener myListener;


    /**
     * The adapter is refreshed with the new list. The balance is shown as decimal text, e.g. 250
     * becomes "250".
     */
    public void setData(List<Gifts> list, int banlance) {
        this.mList = list;
        if (adapter != null) {
            adapter.setData(list);
            adapter.notifyDataSetChanged();
        }
        banlanceTv.setText(banlance + "");
    }

    public void setMyOnItemClickListener(iMyItemOnClickListener l) {
        myListener = l;
    }

}
