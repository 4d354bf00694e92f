/*
 * Common base of the response beans: success tells whether the call worked, and msg carries the
 * server's message, which may be null.
 */
package com.taldelor.sevenfresh.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {
    private boolean success;
    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
