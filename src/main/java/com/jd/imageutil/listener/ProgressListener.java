/*
 * Callback for body-read progress: bytes so far, expected total, and end-of-stream flag.
 */
package com.jd.imageutil.listener;

interface ProgressListener {
    void onProgress(long progress, long total, boolean done);
}
