// Stand-in, written for this project, for the unserved okhttputils library (com.zhy.http.okhttp):
// builds a POST whose body is the given string, sent as the given media type.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PostStringBuilder {
    private static final MediaType PLAIN_TEXT = MediaType.parse("text/plain; charset=utf-8");

    private String url;
    private MediaType mediaType;
    private String content;

    public PostStringBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    /** Without a media type the body goes as plain UTF-8 text. */
    public RequestCall build() {
        MediaType type = mediaType != null ? mediaType : PLAIN_TEXT;
        return new RequestCall(url, null, RequestBody.create(type, content));
    }
}
