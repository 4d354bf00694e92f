/*
 * Subclass of the platform RatingBar whose only addition is setStar, which forwards to setRating.
 * How many stars show, and in what steps, follows the platform numStars and stepSize settings.
 */
package com.taldelor.sevenfresh.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Star rating bar used for comment scores.
 */
public class RatingBar extends android.widget.RatingBar {

    public RatingBar(Context context) {
        super(context);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the given number of stars.
     */
    public void setStar(float star) {
        setRating(star);
    }
}
