/*
 * Takes a list of photo names and sends requests for them through RequestHelper.uploadImages.
 * setPhotoNames clears the loaded and cached maps and starts a request for the first name only,
 * using that name as both the name and the URL. loadPhotos sends one request per map entry.
 */
package com.taldelor.sevenfresh.util;

import com.jd.http.group.HttpGroup;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.request.RequestHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CameraPhotoLoader {
    private ArrayList<String> photoNames;
    private HashMap<String, String> loadedPhotos;
    public long lastRefreshTime = 0;
    private HashMap<String, String> cache;
    private BaseActivity requestHost;
    private HttpGroup.ResultCallback requestManager;

    public CameraPhotoLoader(BaseActivity requestHost, HttpGroup.ResultCallback requestManager) {
        cache = new HashMap<String, String>();
        this.requestHost = requestHost;
        this.requestManager = requestManager;
    }

    public void setPhotoNames(ArrayList<String> photoNames) {
        if (photoNames == null || photoNames.size() == 0) {
            return;
        }

        if (loadedPhotos != null) {
            loadedPhotos.clear();
        }


        // Removes the placeholder entry from the caller's own list, which is then kept by
        // reference rather than copied.
        photoNames.remove("camera_default");

        this.photoNames = photoNames;


        if (cache != null) {
            cache.clear();
        }

        HashMap<String, String> maps = new HashMap<String, String>();
        // Checked again because removing the placeholder can leave the list empty.
        if (this.photoNames.size() > 0) {
            maps.put(photoNames.get(0), photoNames.get(0));
            loadPhotos(maps);
        }
    }

    public void loadPhotos(HashMap<String, String> loadnames) { 
        Set<Map.Entry<String, String>> sets = loadnames.entrySet();

        for (Map.Entry<String, String> entry : sets) {
            String name = entry.getKey().toString();
            // The key is sent as the name and the value as the URL, and each request gets a fresh
            // LoadCallback.
            String url = entry.getValue().toString();


            RequestHelper.uploadImages(requestManager, new LoadCallback(), requestHost, url, name);
        }
    }

    public class LoadCallback implements HttpGroup.NoOpListener {


    }
}
