/*
 * Touch handling is split in two parts. onInterceptTouchEvent watches the gesture and takes it
 * over once the finger moves past the touch slop toward an edge the child cannot scroll past.
 * onTouchEvent then moves the child and decides what happens on release. The spinner is child 0,
 * so the layout's own content is child 1. While refreshing is set, no new pull starts;
 * setRefreshing(false) clears it and puts the child back in place.
 */
package com.weltatra.yizhiliao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Pull-to-refresh around one scrolling child, from the top and/or the bottom (setDirection,
 * BOTH by default). A pull starts where the child cannot scroll further; the child follows the
 * finger at half speed, and releasing after more than 64 dp shows a spinner at that edge and
 * calls the listener with the edge pulled. setRefreshing(false) hides the spinner again.
 */
public class SwipyRefreshLayout extends FrameLayout {
    public interface OnRefreshListener {
        void onRefresh(SwipyRefreshLayoutDirection direction);
    }

    /**
     * A finger must travel this far before a move counts as a pull, so taps and small jitters
     * still reach the child.
     */
    private final int touchSlop;
    /**
     * Halved pull distance needed to refresh, 64 dp: at density 2 that is 128 px, so the finger
     * must travel more than 256 px.
     */
    private final int trigger;
    private final ProgressBar spinner;
    private OnRefreshListener listener;
    private SwipyRefreshLayoutDirection direction = SwipyRefreshLayoutDirection.BOTH;
    /**
     * Y of the last ACTION_DOWN; offsets are measured from it, not from the point where the slop
     * was crossed.
     */
    private float downY;
    /** The edge being pulled, or null while no pull is in progress. */
    private SwipyRefreshLayoutDirection pulling;
    /**
     * Set from a triggered pull until setRefreshing(false).
     */
    private boolean refreshing;

    public SwipyRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        trigger = (int) (64 * getResources().getDisplayMetrics().density);
        spinner = new ProgressBar(context);
        spinner.setVisibility(GONE);
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        // Added in the constructor, before any XML children are inflated, which is why content()
        // reads index 1.
        addView(spinner, new LayoutParams(size, size));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setDirection(SwipyRefreshLayoutDirection direction) {
        this.direction = direction;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        spinner.setVisibility(refreshing ? VISIBLE : GONE);
        if (!refreshing) {
            View child = content();
            if (child != null) {
                // Moves the content back from where the pull left it.
                child.setTranslationY(0);
            }
        }
    }

    /** The scrolling child (the spinner is the first child; the content comes from the layout). */
    private View content() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private boolean allowed(SwipyRefreshLayoutDirection edge) {
        // BOTH accepts either edge; TOP or BOTTOM accepts only that edge.
        return direction == SwipyRefreshLayoutDirection.BOTH || direction == edge;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View child = content();
        // While refreshing or disabled, every touch goes straight to the child.
        if (child == null || refreshing || !isEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // A new gesture clears any pull left from an earlier one.
                pulling = null;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // A downward move past the slop while the child cannot scroll further up starts a
                // top pull; the bottom case mirrors it with an upward move.
                if (dy > touchSlop && !child.canScrollVertically(-1) && allowed(SwipyRefreshLayoutDirection.TOP)) {
                    pulling = SwipyRefreshLayoutDirection.TOP;
                } else if (dy < -touchSlop && !child.canScrollVertically(1) && allowed(SwipyRefreshLayoutDirection.BOTTOM)) {
                    pulling = SwipyRefreshLayoutDirection.BOTTOM;
                }
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture away from the child, which then receives
        // ACTION_CANCEL.
        return pulling != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View child = content();
        if (pulling == null || child == null) {
            // With no pull in progress, normal FrameLayout handling applies.
            return super.onTouchEvent(ev);
        }
        // Half the finger distance: a 300 px drag moves the child 150 px.
        float offset = (ev.getY() - downY) / 2;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Clamped so that a top pull never moves the child up and a bottom pull never
                // moves it down, even if the finger goes back past its start.
                child.setTranslationY(pulling == SwipyRefreshLayoutDirection.TOP ? Math.max(offset, 0) : Math.min(offset, 0));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                SwipyRefreshLayoutDirection edge = pulling;
                // Cleared before the listener runs, so the next gesture starts clean.
                pulling = null;
                // A cancel never refreshes. With a 128 px trigger, a 300 px drag gives 150 and
                // refreshes, while a 200 px drag gives 100 and snaps back.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(offset) > trigger) {
                    LayoutParams lp = (LayoutParams) spinner.getLayoutParams();
                    // The spinner moves to the pulled edge, centred across the width.
                    lp.gravity = (edge == SwipyRefreshLayoutDirection.TOP ? Gravity.TOP : Gravity.BOTTOM) | Gravity.CENTER_HORIZONTAL;
                    spinner.setLayoutParams(lp);
                    // The child keeps its translation while refreshing; setRefreshing(false)
                    // resets it.
                    setRefreshing(true);
                    if (listener != null) {
                        // edge is TOP or BOTTOM here, never BOTH.
                        listener.onRefresh(edge);
                    }
                } else {
                    child.setTranslationY(0);
                }
                return true;
            default:
                // Other actions, such as a second finger, are consumed while a pull is in
                // progress.
                return true;
        }
    }
}
