// Stand-in for the unserved Tencent X5 (TBS) web view SDK, written for this project.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

import java.util.Map;

/**
 * Stand-in, written for this project, for the X5 WebResourceRequest: the request a page makes,
 * as handed to WebViewClient.shouldInterceptRequest.
 */
public interface WebResourceRequest {
    Uri getUrl();

    String getMethod();

    Map<String, String> getRequestHeaders();

    boolean isForMainFrame();
}
