/*
 * Holds one process-wide list of all images and one of selected images, handing out the live lists
 * so every adapter works on the same objects. It is also an Observable: callers change the lists,
 * then call notifyChanged to alert observers.
 */
package com.brimero.library.data;

import com.brimero.library.bean.ImageFolderBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Observable;

public class ImageDataManager extends Observable {

    /**
     * Passed as the notify argument so observers can tell this change apart by identity.
     */
    public static Object changeToken = new Object();
    private List<ImageFolderBean> images = new ArrayList<>();
    private List<ImageFolderBean> selectedImages = new ArrayList<>();

    private static ImageDataManager instance;

    private ImageDataManager() {

    }

    public static ImageDataManager getInstance() {
        if(instance == null) {
            synchronized (ImageDataManager.class) {
                if(instance == null) {
                    instance = new ImageDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * Copies into the existing list instead of replacing it, so lists handed out earlier stay
     * current; null just empties it.
     */
    public void setImages(Collection<? extends ImageFolderBean> list) {
        images.clear();
        if(list != null) images.addAll(list);
    }

    public List<ImageFolderBean> getImages() {
        return images;
    }

    public List<ImageFolderBean> getSelectedImages() {
        return selectedImages;
    }

    public void notifyChanged() {
        setChanged();
        notifyObservers(changeToken);
    }

    /**
     * Clears without notifying observers.
     */
    public void clearSelected() {
        selectedImages.clear();
    }
}
