/*
 * Result with two extra typed fields, msg and ctrl, which TypedResultHandler reads; the
 * constructors only pass their arguments through to Result.
 */
package com.talrinor.maframe;

/**
 * Result whose reply also carries a typed message (resultMsg) and control block (resultCtrl).
 * message keeps the text form of msg when MessageType is String.
 */
public class TypedResult<DataType, MessageType, ControlType> extends Result<DataType> {

    /** server resultCode asking the user to confirm with an SMS code before the request completes */
    public static final int CODE_SMS = 9;

    /**
     * Left null when the reply has none; TypedResultHandler then falls back to message.
     */
    public MessageType msg = null;

    public ControlType ctrl = null;

    public TypedResult() {
        super();
    }

    public TypedResult(int code) {
        super(code);
    }

    public TypedResult(int code, int errorType, Object error) {
        super(code, errorType, error);
    }
}
