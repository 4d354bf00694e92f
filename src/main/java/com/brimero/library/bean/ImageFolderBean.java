/*
 * A value type for a picker image whose identity is its path alone; position and selectPosition
 * play no part in equals or hashCode.
 */
package com.brimero.library.bean;

import java.io.Serializable;

/**
 * One image of the picker. Pickers return the selection as a Serializable list of these, so it
 * stays Serializable. Two beans with the same path are the same image, so a selection kept from an
 * earlier scan still matches the beans of a new one.
 */
public class ImageFolderBean implements Serializable {
    /** file path of the image */
    public String path;
    /** adapter position of the row this bean was last bound to */
    public int position;
    /** 1-based order in the selection */
    public int selectPosition;

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ImageFolderBean)) return false;
        String other = ((ImageFolderBean) o).path;
        // The comparison handles null: two beans with null paths are equal, and hashCode returns 0
        // for both, so the two methods stay consistent for HashSet and List.contains.
        return path == null ? other == null : path.equals(other);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
