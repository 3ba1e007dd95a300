/*
 * Gives the view an unfilled rounded background with a 16 dp corner radius and a 1 dp outline in
 * the text colour.
 */
package com.weltatra.yizhiliao.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.chat.haya.R;

/** A TextView drawn as a rounded, outlined button (the chat's quick-reply toggle). */
public class ShapeTextView extends TextView {
    public ShapeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(getResources().getDisplayMetrics().density * 16);
        // The outline keeps the colour read here; a later setTextColor does not change it.
        shape.setStroke(Math.round(getResources().getDisplayMetrics().density), getCurrentTextColor());
        setBackground(shape);
    }
}
