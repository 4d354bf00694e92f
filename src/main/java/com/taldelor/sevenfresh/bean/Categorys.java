/*
 * Wraps a list of Category objects, built either empty or from a server answer.
 */
package com.taldelor.sevenfresh.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.http.group.DnsRecord;
import com.jd.http.group.DnsResponse;

import java.io.Serializable;
import java.util.List;

public class Categorys implements Serializable {
    private List<Category> list;

    public List<Category> getList() {
        return list;
    }

    public void setList(List<Category> list) {
        this.list = list;
    }

    /**
     * Kept because Java drops the implicit no-argument constructor once another constructor is
     * declared.
     */
    public Categorys() {
    }

    /**
     * Reads the categories from data.list of a server answer. A missing data object or list
     * leaves the list null.
     */
    public Categorys(DnsRecord json) {
        DnsRecord data = json == null ? null : json.getObject("data");
        DnsResponse array = data == null ? null : data.getArray("list");
        if (array != null) {
            // The anonymous TypeToken subclass keeps the generic List<Category> type, so Gson
            // builds Category objects rather than generic maps. Malformed text makes fromJson
            // throw out of this constructor.
            list = new Gson().fromJson(array.toString(), new TypeToken<List<Category>>() {
            }.getType());
        }
    }
}
