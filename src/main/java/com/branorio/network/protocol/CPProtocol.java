/*
 * A protocol is registered by calling load with the group that should learn its actions.
 */
package com.branorio.network.protocol;

/**
 * A set of actions; load registers each of its request params with the group.
 */
public interface CPProtocol {

    void load(CPProtocolGroup group);
}
