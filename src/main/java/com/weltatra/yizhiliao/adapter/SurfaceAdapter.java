/*
 * Shows one cell per map in a row, each holding the SurfaceView stored in that map under localUid.
 * Cells are FrameLayouts built in code rather than inflated. Binding moves the surface out of any
 * parent it already has before adding it, since a view can have only one parent.
 */
package com.weltatra.yizhiliao.adapter;

import android.content.Context;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;

/** Shows the local video surface (held in each map under the local uid) in a row. */
public class SurfaceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<HashMap<Integer, SurfaceView>> surfaces;
    private final int localUid;

    public SurfaceAdapter(Context context, List<HashMap<Integer, SurfaceView>> surfaces, int localUid) {
        this.context = context;
        this.surfaces = surfaces;
        this.localUid = localUid;
    }

    @Override
    public int getItemCount() {
        return surfaces.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cell's width equals the parent's height, making square cells; before layout the
        // height is 0, so the width falls back to MATCH_PARENT.
        int size = parent.getHeight() > 0 ? parent.getHeight() : ViewGroup.LayoutParams.MATCH_PARENT;
        FrameLayout frame = new FrameLayout(context);
        frame.setLayoutParams(new RecyclerView.LayoutParams(size, ViewGroup.LayoutParams.MATCH_PARENT));
        return new RecyclerView.ViewHolder(frame) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every map must hold a surface under localUid; a missing entry gives null here and the
        // next lines fail.
        SurfaceView surface = surfaces.get(position).get(localUid);
        FrameLayout frame = (FrameLayout) holder.itemView;
        // Clears a recycled frame so it never holds two surfaces.
        frame.removeAllViews();
        // addView throws if the surface still has a parent, e.g. the frame of another cell, so it
        // is detached first.
        if (surface.getParent() != null) {
            ((ViewGroup) surface.getParent()).removeView(surface);
        }
        frame.addView(surface, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
