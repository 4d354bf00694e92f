package com.weltetia.jdma.analytics.codeless.click.listener;

import android.widget.CompoundButton;

/**
 * Marks a check-change listener installed by the codeless tracker, so a view is never wrapped twice.
 */
public interface CheckedChangeListener extends CompoundButton.OnCheckedChangeListener {
}
