/*
 * Keeps a lazily created shared registry that maps an integer type to a DomainInterface holding a
 * strategy domain and a report domain, preloaded with one entry under type 0.
 */
package com.weltetia.jdma.domain;

import com.weltetia.jdma.minterface.DomainInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * 域名管理器，管理策略 上报域名
 */
public class DomainManager {
    private Map<Integer, DomainInterface> domains = new HashMap<>();

    public static DomainManager instance = null;

    public DomainManager() {
        DomainInterface master = new DomainInterface("policy.example", "saturn.example");
        domains.put(0, master);
    }

    public static synchronized DomainManager getInstance() {
        if (instance == null) {
            instance = new DomainManager();
        }
        return instance;
    }

    //通过type获取domain
    public DomainInterface getDomain(int type) {
        // Returns null for a type that has no entry.
        if (domains.containsKey(type))
            return domains.get(type);
        else
            return null;
    }

    //存放domain
    public synchronized void putDomain(int type, DomainInterface domain) {
        // An entry with an empty report or strategy domain is ignored, and any existing entry for
        // that type is kept.
        if ("".equals(domain.mReportDomain) || "".equals(domain
                .mStrategyDomain)) {
            return;
        }
        domains.put(type, domain);
    }

    /**
     * Clears the shared instance's map, type 0 included, so getDomain(0) returns null until a
     * domain is put again; getInstance must have run first.
     */
    public static synchronized void resetAll() {
        instance.clearDomains();
    }

    //清空domain
    public void clearDomains() {
        domains.clear();
    }

}
