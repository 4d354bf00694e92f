// Stand-in for the Tencent map search SDK (com.tencent.lbssearch), written for this project.
// The common base of every search answer.
package com.tencent.lbssearch.httpresponse;

public class BaseObject {
    public int status;
    public String message;
}
