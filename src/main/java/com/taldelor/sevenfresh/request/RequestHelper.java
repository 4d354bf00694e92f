/*
 * Builds request configurations for the HTTP layer and hands them to an activity to run.
 * createRequest returns a config holding only the request type, which the other request classes
 * then fill in with a function id, parameters and callback; uploadImages assembles a complete
 * single-file upload config itself and executes it through the given activity.
 */
package com.taldelor.sevenfresh.request;

import com.jd.http.group.HttpGroup;
import com.jd.http.group.RequestConfig;
import com.taldelor.sevenfresh.base.BaseActivity;

import java.util.ArrayList;

public class RequestHelper {

    public static RequestConfig createRequest(int post) {
        RequestConfig config = new RequestConfig();
        config.setRequestType(post);

        return config;
    }

    public static void uploadImages(HttpGroup.ResultCallback resultCallback, HttpGroup.NoOpListener noOpListener,
                                    BaseActivity ac, String path, String remarkId) {
        RequestConfig config = new RequestConfig();
        config.setRequestType(1);
        config.setFunctionId("7fresh.afs.uploadImages");

        config.setUpload(true);
        config.setUploadType(1);
        config.setCallback(resultCallback);

        // The upload takes a list of paths, so the one path is wrapped in a single-element list.
        ArrayList<String> imgList = new ArrayList<>();
        imgList.add(path);
        config.setFilePaths(imgList);
        config.setCacheEnabled(false);
        // remarkId travels as the request tag, not in a JSON body.
        config.setTag(remarkId);
        config.setNoOpListener(noOpListener);
        ac.request(config).execute2();
    }
}
