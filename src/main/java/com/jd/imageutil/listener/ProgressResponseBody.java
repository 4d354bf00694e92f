/*
 * Wraps an OkHttp response body so every read through its source reports the running byte count
 * and the wrapped body's length to a listener. Content type and length pass straight through.
 */
package com.jd.imageutil.listener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

class ProgressResponseBody extends ResponseBody {

    private final ResponseBody body;
    private final ProgressListener listener;
    private BufferedSource source;

    public ProgressResponseBody(ResponseBody body, ProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Built lazily and cached so repeated source() calls share one counting buffer and one
        // running total.
        if (source == null) {
            source = Okio.buffer(wrapSource(body.source()));
        }
        return source;
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            long totalRead = 0l;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long read = super.read(sink, byteCount);
                // -1 marks end of stream and adds nothing: reads of 8192 then -1 report 8192
                // twice, the second time with done true.
                totalRead += read != -1 ? read : 0;

                // The total is the wrapped body's contentLength, which OkHttp gives as -1 when the
                // length is unknown.
                listener.onProgress(totalRead, body.contentLength(), read == -1);
                return read;
            }
        };
    }
}
