package com.weltetia.jdma.analytics.codeless.click.listener;

import android.widget.ExpandableListView;

/**
 * Marks a child click listener installed by the codeless tracker, so a view is never wrapped twice.
 */
public interface ChildClickListener extends ExpandableListView.OnChildClickListener {
}
