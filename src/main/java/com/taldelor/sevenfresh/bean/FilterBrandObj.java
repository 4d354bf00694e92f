/*
 * Turns a record holding two brand arrays into lists of brand beans. sortBrandList becomes named
 * groups (FilterBrandList), each with its own ListBean entries, and showBrandList becomes a flat
 * ListBean list. Each constructor reads its own record and skips null array items. Every parse
 * step runs inside a try whose catch only prints the stack trace, so a failure leaves whatever was
 * filled so far. Getters and setters let callers read or replace the lists after construction.
 */
package com.taldelor.sevenfresh.bean;

import com.jd.http.group.DnsResponse;
import com.jd.http.group.DnsRecord;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Brand filter data: wholelist holds every brand grouped by name, and showBrandList holds the
 * brands shown directly plus a trailing "all brands" entry. With a null DnsRecord both lists stay
 * null.
 */
public class FilterBrandObj implements Serializable {

    private static final long serialVersionUID = -5497724525730431109L;
    /**
     * 全部品牌
     */
    private List<FilterBrandList> wholelist;
    /**
     * 展示的品牌
     */
    private List<ListBean> showBrandList;

    public FilterBrandObj(DnsRecord jsonObject) {
        if (jsonObject != null) {
            try {
                DnsResponse sortArrays = jsonObject.getArray("sortBrandList");

                // The list is created before the null check, so when getArray returns null for the
                // key the result is an empty list rather than null.
                wholelist = new ArrayList<>();

                if (sortArrays != null) {
                    for (int i = 0; i < sortArrays.length(); i++) {
                        DnsRecord itemObject = sortArrays.getObject(i);
                        // Null items are skipped, so wholelist can end up shorter than
                        // sortArrays.length().
                        if (itemObject != null) {
                            wholelist.add(new FilterBrandList(itemObject));
                        }
                    }
                }

                DnsResponse showArrays = jsonObject.getArray("showBrandList");

                showBrandList = new ArrayList<>();
                if (showArrays != null) {
                    for (int i = 0; i < showArrays.length(); i++) {
                        DnsRecord itemObject = showArrays.getObject(i);
                        if (itemObject != null) {
                            showBrandList.add(new ListBean(itemObject));
                        }
                    }
                }

                // 末尾追加"全部品牌"入口
                ListBean listBean = new ListBean(null);
                listBean.setBrandName("全部品牌>");
                listBean.setBrandId(-999);
                showBrandList.add(listBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public List<FilterBrandList> getWholelist() {
        return wholelist;
    }

    public void setWholelist(List<FilterBrandList> wholelist) {
        this.wholelist = wholelist;
    }

    public void setShowBrandList(List<ListBean> showBrandList) {
        this.showBrandList = showBrandList;
    }

    public List<ListBean> getShowBrandList() {
        return showBrandList;
    }

    public static class FilterBrandList implements Serializable {
        private static final long serialVersionUID = 3466414499202586517L;
        private String name;
        private List<ListBean> list;

        public FilterBrandList(DnsRecord jsonObject) {
            if (jsonObject != null) {
                try {
                    // The name is set before the list is built, so if reading it throws, list
                    // stays null.
                    setName(jsonObject.getString("name"));

                    DnsResponse jsonArray = jsonObject.getArray("list");

                    list = new ArrayList<>();
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            DnsRecord itemObject = jsonArray.getObject(i);
                            if (itemObject != null) {
                                list.add(new ListBean(itemObject));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }
    }

    public static class ListBean implements Serializable {

        private static final long serialVersionUID = 2365877001299018912L;
        /**
         * 品牌id
         */
        private Integer brandId;

        /**
         * 品牌名
         */
        private String brandName;

        /**
         * 头字母
         */
        private String initials;
        /**
         * 简拼
         */
        private String shortSpell;

        /**
         * Fields are read in the order brandId, brandName, shortSpell, and a throw from one leaves
         * the later ones unset. initials is never read here and is filled only through
         * setInitials.
         */
        public ListBean(DnsRecord jsonObject) {
            if (jsonObject != null) {
                try {
                    setBrandId(jsonObject.getInt("brandId"));
                    setBrandName(jsonObject.getString("brandName"));
                    setShortSpell(jsonObject.getString("shortSpell"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public Integer getBrandId() {
            // A missing id reads as 0. For example, a ListBean built from a null record with no
            // later setBrandId call returns 0.
            return brandId == null ? 0 : brandId;
        }

        public void setBrandId(Integer brandId) {
            this.brandId = brandId;
        }

        public String getBrandName() {
            return brandName;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
        }

        public void setShortSpell(String shortSpell) {
            this.shortSpell = shortSpell;
        }

        public String getShortSpell() {
            return shortSpell;
        }

        public void setInitials(String initials) {
            this.initials = initials;
        }

        public String getInitials() {
            return initials;
        }
    }
}
