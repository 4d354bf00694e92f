/*
 * Receives callbacks when an image bean is selected or deselected.
 */
package com.brimero.library.listener;

import com.brimero.library.bean.ImageFolderBean;

public interface SelectionListener {
    void onSelect(ImageFolderBean bean);
    void onDeselect(ImageFolderBean bean);
}
