package com.weltetia.jdma.analytics.codeless.click.listener;

import android.widget.RatingBar;

/**
 * Marks a rating listener installed by the codeless tracker, so a view is never wrapped twice.
 */
public interface RatingBarListener extends RatingBar.OnRatingBarChangeListener {
}
