/*
 * Draws expanding rings as a self-driving animation: while running, each onDraw may record a new
 * circle's birth time, draws every live circle from its age, drops circles older than duration,
 * and asks for the next frame about 16 ms later. The circles list is the only state kept between
 * frames; start() begins the loop and detaching from the window stops it and forgets all circles.
 * Radius goes from 0 to half the smaller side and alpha from 255 to 0, both driven by age divided
 * by duration.
 */
package com.weltatra.yizhiliao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Ripple of circles: after start(), a new circle leaves the centre every speed ms and grows to
 * the view's edge over duration ms, fading out as it grows (growth eased by the interpolator).
 */
public class WaveView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Birth times in ms, oldest first because new ones are appended.
     */
    private final List<Long> circles = new ArrayList<>();
    private long duration = 2000;
    /**
     * Gap in ms between two new circles; with the defaults (2000 and 500) about four circles are
     * live at once.
     */
    private long speed = 500;
    private Interpolator interpolator = new LinearInterpolator();
    /**
     * Starts at 0, so the first running frame always adds a circle.
     */
    private long lastCreated;
    private boolean running;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(3);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setStyle(Paint.Style style) {
        paint.setStyle(style);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void start() {
        if (!running) {
            running = true;
            // Only the first frame is asked for here; onDraw keeps the loop going by reposting
            // itself.
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // With running false, onDraw returns before reposting, so the frame loop ends here;
        // start() can begin it again.
        running = false;
        circles.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!running) {
            return;
        }
        long now = System.currentTimeMillis();
        // At most one circle is added per frame, so if frames come slower than speed the gap
        // between circles grows instead of circles bunching up.
        if (now - lastCreated >= speed) {
            circles.add(now);
            lastCreated = now;
        }
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        // Saved and restored below so the paint leaves each frame with the alpha it came in with.
        int alpha = paint.getAlpha();
        // Walks backwards so removing index i does not shift the circles still to be visited.
        for (int i = circles.size() - 1; i >= 0; i--) {
            // E.g. a circle 500 ms old with duration 2000 has progress 0.25: alpha 191 and, with
            // the linear interpolator, a quarter of maxRadius.
            float progress = (now - circles.get(i)) / (float) duration;
            if (progress >= 1) {
                circles.remove(i);
                continue;
            }
            paint.setAlpha((int) (255 * (1 - progress)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * interpolator.getInterpolation(progress), paint);
        }
        paint.setAlpha(alpha);
        // Roughly 60 frames a second for as long as running stays true.
        postInvalidateDelayed(16);
    }
}
