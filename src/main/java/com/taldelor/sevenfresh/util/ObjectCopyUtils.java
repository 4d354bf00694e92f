/*
 * Deep-copies an object by serializing it into an in-memory byte array and deserializing a new
 * instance from those bytes.
 */
package com.taldelor.sevenfresh.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectCopyUtils {

    /**
     * 对象的克隆
     */
    @SuppressWarnings("unchecked")
    public static <T> T deepCopy(T t) throws RuntimeException {
        ObjectOutputStream oo = null;
        ObjectInputStream oi = null;
        try {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            oo = new ObjectOutputStream(byteOut);
            // t and every object it reaches must be Serializable; otherwise writeObject throws and
            // the error is rethrown wrapped in RuntimeException. A null t writes null and yields
            // null.
            oo.writeObject(t);
            oo.flush();

            ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
            oi = new ObjectInputStream(byteIn);
            return (T) oi.readObject();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            // Both streams are closed in finally. An IOException while closing is thrown as
            // RuntimeException, and it replaces any result or exception from the try block.
            if (oo != null) {
                try {
                    oo.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
            if (oi != null) {
                try {
                    oi.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
