/*
 * Holds one search filter as a tree: a group carries its own key and label, and filterValues holds
 * child entries of the same type, each of which can be marked selected. Everything but id and
 * selected is a String, including the two price bounds, so callers must parse any numbers
 * themselves.
 */
package com.taldelor.sevenfresh.bean;

import java.io.Serializable;
import java.util.List;

public class SearchFilterQuery implements Serializable {
    private long id;
    private String name;
    private String filterKey;
    private String filterLable;
    /**
     * This string form, and idsValues, are kept apart from the structured filterValues list;
     * nothing here derives one from the other.
     */
    private String strFilterValues;
    private String idsValues;
    private String minPrice;
    private String maxPrice;
    private boolean selected;
    /**
     * Each child is a full SearchFilterQuery, so nesting has no fixed depth. The list is null
     * until set.
     */
    private List<SearchFilterQuery> filterValues;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFilterKey() {
        return filterKey;
    }

    public void setFilterKey(String filterKey) {
        this.filterKey = filterKey;
    }

    public String getFilterLable() {
        return filterLable;
    }

    public void setFilterLable(String filterLable) {
        this.filterLable = filterLable;
    }

    public String getStrFilterValues() {
        return strFilterValues;
    }

    public void setStrFilterValues(String strFilterValues) {
        this.strFilterValues = strFilterValues;
    }

    public String getIdsValues() {
        return idsValues;
    }

    public void setIdsValues(String idsValues) {
        this.idsValues = idsValues;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public String getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(String maxPrice) {
        this.maxPrice = maxPrice;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public List<SearchFilterQuery> getFilterValues() {
        return filterValues;
    }

    public void setFilterValues(List<SearchFilterQuery> filterValues) {
        this.filterValues = filterValues;
    }
}
