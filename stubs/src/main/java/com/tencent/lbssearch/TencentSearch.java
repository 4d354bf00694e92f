// Stand-in for the Tencent map search SDK (com.tencent.lbssearch), written for this project.
// There is no search service behind it: every request is answered on the main thread through
// the listener's onFailure with ERROR_NO_SERVICE.
package com.tencent.lbssearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.param.SearchParam;

public class TencentSearch {
    public static final int ERROR_NO_SERVICE = 404;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public TencentSearch(Context context) {
    }

    public void geo2address(Geo2AddressParam param, HttpResponseListener listener) {
        fail(listener);
    }

    public void search(SearchParam param, HttpResponseListener listener) {
        fail(listener);
    }

    private void fail(final HttpResponseListener listener) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(ERROR_NO_SERVICE, "search service not available", null);
            }
        });
    }
}
