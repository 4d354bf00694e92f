package com.weltetia.jdma.analytics.codeless.click.listener;

import android.widget.AdapterView;

/**
 * Marks an item-selected listener installed by the codeless tracker, so a view is never wrapped twice.
 */
public interface AutoCompleteItemSelectedListener extends AdapterView.OnItemSelectedListener {
}
