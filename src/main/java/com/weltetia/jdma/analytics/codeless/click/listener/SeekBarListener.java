package com.weltetia.jdma.analytics.codeless.click.listener;

import android.widget.SeekBar;

/**
 * Marks a seek bar listener installed by the codeless tracker, so a view is never wrapped twice.
 */
public interface SeekBarListener extends SeekBar.OnSeekBarChangeListener {
}
