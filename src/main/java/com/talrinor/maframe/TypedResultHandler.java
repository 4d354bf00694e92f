/*
 * Replaces ResultHandler's dispatch with one that passes the typed message and control block to
 * three-argument hooks. The two-argument hooks of ResultHandler are never called from here, so
 * subclasses override these overloads.
 */
package com.talrinor.maframe;

/**
 * ResultHandler for replies that carry a typed message and control block next to the data. A
 * reply with TypedResult.CODE_SMS goes to onSMS.
 */
public class TypedResultHandler<DataType, MessageType, ControlType> extends ResultHandler<DataType> {

    @SuppressWarnings("unchecked")
    @Override
    protected void dispatch(Result<DataType> result) {
        if (result == null) {
            onFailure(11, null, null);
            return;
        }
        // A plain Result still works: msg and ctrl start null, and only a TypedResult fills them.
        MessageType msg = null;
        ControlType ctrl = null;
        if (result instanceof TypedResult) {
            msg = ((TypedResult<DataType, MessageType, ControlType>) result).msg;
            ctrl = ((TypedResult<DataType, MessageType, ControlType>) result).ctrl;
        }
        if (msg == null && result.message != null) {
            // Failures raised inside the client only have the text form.
            msg = (MessageType) result.message;
        }
        // Order matters: a client-side failure is checked before CODE_SMS. Code 9 with
        // ERROR_INTERNAL goes to onFailure, while code 9 from the server goes to onSMS with the
        // reply data.
        if (result.isSuccess()) {
            onSuccess(result.obj, msg, ctrl);
        } else if (result.isInternalError()) {
            onFailure(result.code, msg, ctrl);
        } else if (result.code == TypedResult.CODE_SMS) {
            onSMS(result.obj, msg, ctrl);
        } else {
            onVerifyFailure(msg, ctrl);
        }
    }

    protected void onSuccess(DataType data, MessageType message, ControlType control) {
    }

    protected void onSMS(DataType data, MessageType message, ControlType control) {
    }

    protected void onFailure(int code, MessageType message, ControlType control) {
    }

    protected void onVerifyFailure(MessageType message, ControlType control) {
    }
}
