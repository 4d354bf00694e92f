/*
 * A single callback; the implementer tells a preview request from a selection toggle by the
 * position value.
 */
package com.brimero.library.listener;

import android.view.View;

/**
 * Told when a row of a picker list is clicked; position -1 means the click toggled a selection
 * rather than asking for a preview.
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
