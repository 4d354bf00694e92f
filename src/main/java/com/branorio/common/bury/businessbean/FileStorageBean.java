/*
 * Gives the bury file's shape for Gson: a single list named burys. If the JSON lacks that field,
 * the list reads as null.
 */
package com.branorio.common.bury.businessbean;

import com.branorio.common.bury.request.BuryRequestParam;

import java.util.List;

/**
 * What the bury file holds: the reports not sent yet.
 */
public class FileStorageBean {

    private List<BuryRequestParam> burys;

    public List<BuryRequestParam> getBurys() {
        return burys;
    }

    public void setBurys(List<BuryRequestParam> burys) {
        this.burys = burys;
    }
}
