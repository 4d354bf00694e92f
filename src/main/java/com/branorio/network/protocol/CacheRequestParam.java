/*
 * Adds a cache timestamp field and a per-instance cache key to RequestParam; the fixed
 * serialVersionUID keeps the serialized form stable.
 */
package com.branorio.network.protocol;

/**
 * A param whose reply is kept in the file cache. sysDataTime carries the time of the cached copy
 * (yyyyMMddHHmmss) so the server can answer with no data when nothing changed.
 */
public abstract class CacheRequestParam extends RequestParam {

    private static final long serialVersionUID = 1L;

    public String sysDataTime;

    /**
     * Identifies the cached reply among params of the same class.
     */
    public abstract String getCacheId();
}
