/*
 * Carries one request's outcome in public fields. code, errorType and message decide which
 * callback a handler runs, and the constructors and setInternalError fill them through setError.
 */
package com.talrinor.maframe;

/**
 * Outcome of one request. code 0 is success. A failure raised inside the client (no network,
 * cancelled, unreadable reply) has errorType ERROR_INTERNAL; any other non-zero code is the
 * server's own answer.
 */
public class Result<DataType> {

    public static final int OK = 0;

    /** errorType of a failure that never got an answer from the server */
    public static final int ERROR_INTERNAL = 1;

    public int code = OK;

    /**
     * 0 means that a non-OK code came from the server; only ERROR_INTERNAL marks a failure on the
     * client side.
     */
    public int errorType = 0;

    public DataType obj = null;

    public String message = null;

    public Throwable error = null;

    public Result() {
    }

    public Result(int code) {
        this.code = code;
    }

    /**
     * error is a Throwable or a message; for example new Result(11, ERROR_INTERNAL, e).
     */
    public Result(int code, int errorType, Object error) {
        this.code = code;
        this.errorType = errorType;
        setError(error);
    }

    public void setInternalError(int code, Object error) {
        this.code = code;
        this.errorType = ERROR_INTERNAL;
        setError(error);
    }

    public boolean isSuccess() {
        return code == OK;
    }

    public boolean isInternalError() {
        // Needs a non-OK code as well, so a result with code OK and errorType ERROR_INTERNAL still
        // counts as a success.
        return code != OK && errorType == ERROR_INTERNAL;
    }

    /**
     * A Throwable fills both error and message, and any other object fills only message through
     * toString. new Result(11, ERROR_INTERNAL, "timeout") has message "timeout" and error null;
     * null changes nothing.
     */
    private void setError(Object error) {
        if (error instanceof Throwable) {
            this.error = (Throwable) error;
            this.message = this.error.getMessage();
        } else if (error != null) {
            this.message = error.toString();
        }
    }
}
