/*
 * Holds request parameters as a String-to-String map that stores a missing key or value as an
 * empty string. The raw Map methods cast their arguments to String and delegate to putValue,
 * lookup and removeValue. putAll and containsValue throw a RuntimeException instead of working.
 */
package com.jd.http.group;

import android.text.TextUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ParamMap implements Map {

    /**
     * Encoding name kept per instance; it is "UTF-8" when the no-argument constructor is used.
     */
    private final String charset;
    private Map<String, String> values = new HashMap<>();

    public ParamMap() {
        this.charset = "UTF-8";
    }

    public ParamMap(String encode) {
        this.charset = encode;
    }

    @Override
    public void clear() {
        values.clear();
    }

    @Override
    public boolean containsKey(Object key) {
        return values.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        throw new RuntimeException("Can't use putAll method");
    }

    @Override
    public Set<Entry<String, String>> entrySet() {
        return values.entrySet();
    }

    @Override
    public boolean equals(Object other) {
        return values.equals(other);
    }

    @Override
    public Object get(Object key) {
        return lookup(key);
    }

    public String lookup(Object key) {
        return values.get(key);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public boolean isEmpty() {
        return values.isEmpty();
    }

    @Override
    public Set<String> keySet() {
        return values.keySet();
    }

    @Override
    public Object put(Object paramName, Object paramValue) {
        // Non-String arguments fail here with ClassCastException before they reach putValue.
        return putValue((String) paramName, (String) paramValue);
    }

    /**
     * Normalizes null or empty to "". For example, putValue(null, "1") stores "" -> "1", and a
     * later null or empty key overwrites that entry. Returns the previous value for the key, or
     * null.
     */
    public String putValue(String key, String value) {
        if (TextUtils.isEmpty(key)) key = "";
        if (TextUtils.isEmpty(value)) value = "";
        return values.put(key, value);
    }

    @Override
    public void putAll(@SuppressWarnings("rawtypes") Map map) {
        throw new RuntimeException("Can't use putAll method");
    }

    @Override
    public Object remove(Object key) {
        return removeValue(key);
    }

    public String removeValue(Object key) {
        return values.remove(key);
    }

    @Override
    public int size() {
        return values.size();
    }

    @Override
    public Collection<String> values() {
        return values.values();
    }
}
