// Stand-in, written for this project, for the unserved okhttputils library (com.zhy.http.okhttp):
// common base of the callbacks RequestCall.execute takes. parseNetworkResponse runs on okhttp's
// thread; onResponse, onError and inProgress are called on the main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback {
    /** Turns a successful response into the object given to onResponse. */
    public abstract Object parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onResponse(Object response, int id);

    public abstract void onError(Call call, Exception e, int id);

    /** progress is the fraction 0..1 of total bytes received so far. */
    public void inProgress(float progress, long total, int id) {
    }
}
