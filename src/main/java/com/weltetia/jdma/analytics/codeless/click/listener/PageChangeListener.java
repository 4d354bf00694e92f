package com.weltetia.jdma.analytics.codeless.click.listener;

import android.support.v4.view.ViewPager;

/**
 * Marks a page-change listener installed by the codeless tracker, so a view is never wrapped twice.
 */
public interface PageChangeListener extends ViewPager.OnPageChangeListener {
}
