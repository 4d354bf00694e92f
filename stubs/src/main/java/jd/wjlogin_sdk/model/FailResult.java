/* Stand-in, written for this project, for the unserved JD sign-in SDK: why a call failed. */
package jd.wjlogin_sdk.model;

public class FailResult {
    private final int replyCode;
    private final String message;

    public FailResult(String message) {
        this(0, message);
    }

    public FailResult(int replyCode, String message) {
        this.replyCode = replyCode;
        this.message = message;
    }

    public int getReplyCode() {
        return replyCode;
    }

    public String getMessage() {
        return message;
    }
}
