/*
 * Maps each request param class to the mock method name and the MockProtocol that answer it.
 * addMockConfig fills the map from a protocol's request params, and get reads it. Both methods
 * lock on the class, so registration and lookup can happen on different threads.
 */
package com.branorio.network.mock;

import com.branorio.network.protocol.CPProtocol;
import com.branorio.network.protocol.CPProtocolGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Which mock answers which request param class.
 */
public class MockConfig {

    /**
     * This is the immutable pair stored for each param class.
     */
    static class Entry {
        final String methodName;
        final MockProtocol mockProtocol;

        Entry(String methodName, MockProtocol mockProtocol) {
            this.methodName = methodName;
            this.mockProtocol = mockProtocol;
        }
    }

    private static final Map<Class<?>, Entry> entries = new HashMap<>();

    /**
     * Registers the mock for every request param of protocol; the protocol must already be added
     * to NetClient so its actions are known.
     */
    public static synchronized void addMockConfig(String methodName, MockProtocol mockProtocol, CPProtocol protocol) {
        // A later registration for the same param class replaces the earlier entry.
        List<Class<?>> params = CPProtocolGroup.getProtocolRequestParams(protocol);
        for (Class<?> cls : params) {
            entries.put(cls, new Entry(methodName, mockProtocol));
        }
    }

    static synchronized Entry get(Class<?> cls) {
        return entries.get(cls);
    }
}
