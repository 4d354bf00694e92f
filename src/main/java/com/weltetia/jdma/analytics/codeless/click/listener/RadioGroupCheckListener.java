package com.weltetia.jdma.analytics.codeless.click.listener;

import android.widget.RadioGroup;

/**
 * Marks a radio group check listener installed by the codeless tracker, so a view is never wrapped twice.
 */
public interface RadioGroupCheckListener extends RadioGroup.OnCheckedChangeListener {
}
