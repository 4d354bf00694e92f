// Stand-in for the unserved Tencent X5 (TBS) web view SDK, written for this project.
package com.tencent.smtt.export.external.interfaces;

import java.io.InputStream;

/**
 * Stand-in, written for this project, for the X5 WebResourceResponse: a response that
 * WebViewClient.shouldInterceptRequest can return instead of loading the resource.
 */
public class WebResourceResponse {
    /**
     * Keeps only type, encoding and data; the real class adds status and headers.
     */
    private String mimeType;
    private String encoding;
    private InputStream data;

    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.data = data;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getEncoding() {
        return encoding;
    }

    public InputStream getData() {
        return data;
    }
}
