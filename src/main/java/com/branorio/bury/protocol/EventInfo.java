/*
 * Holds one event's fields; times and durations are also strings, so they are sent as text exactly
 * as set.
 */
package com.branorio.bury.protocol;

/**
 * One reported event: either an action (eventId, label, createTime) or a page visit (pageName and
 * pageTime, the time spent in milliseconds).
 */
public class EventInfo {

    public String eventId;
    public String label;
    public String createTime;
    public String pageName;
    public String pageTime;
}
