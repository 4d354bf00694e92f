// Stand-in for the unserved QQ open SDK (com.tencent.tauth), written for this project.
package com.tencent.tauth;

/**
 * Stand-in, written for this project, for the unserved QQ open SDK: the error a QQ share reports.
 */
public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }

    @Override
    public String toString() {
        return "errorCode: " + errorCode + ", errorMsg: " + errorMessage + ", errorDetail: " + errorDetail;
    }
}
