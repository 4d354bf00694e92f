package com.weltetia.jdma.analytics.codeless.click.listener;

import android.widget.ExpandableListView;

/**
 * Marks a group click listener installed by the codeless tracker, so a view is never wrapped twice.
 */
public interface GroupClickListener extends ExpandableListView.OnGroupClickListener {
}
