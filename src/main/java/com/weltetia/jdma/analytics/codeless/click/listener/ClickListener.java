package com.weltetia.jdma.analytics.codeless.click.listener;

import android.view.View;

/**
 * Marks a click listener installed by the codeless tracker, so a view is never wrapped twice.
 */
public interface ClickListener extends View.OnClickListener {
}
