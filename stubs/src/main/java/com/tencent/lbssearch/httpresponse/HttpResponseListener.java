// Stand-in for the Tencent map search SDK (com.tencent.lbssearch), written for this project.
package com.tencent.lbssearch.httpresponse;

public interface HttpResponseListener {
    void onSuccess(int statusCode, BaseObject object);

    void onFailure(int statusCode, String msg, Throwable throwable);
}
