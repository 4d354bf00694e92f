/*
 * Adds to BaseBean the strings and option lists for an invoice choice: fapin, three tips sharing
 * the TipBean shape, and three lists that each pair an int code with a display name. Only plain
 * fields and accessors live here. Nothing links a chosen code to its name, so callers scan the
 * matching list. All nested types are static and Serializable.
 */
package com.taldelor.sevenfresh.bean;

import java.io.Serializable;
import java.util.List;

public class InvoiceAttrBean extends BaseBean {
    private String fapin;
    /**
     * tip, dianzi and shuihao are separate TipBean instances of the same title-and-content shape;
     * any of them may be null when not set.
     */
    private TipBean tip;
    private TipBean dianzi;
    private TipBean shuihao;
    /**
     * Each list pairs an int with a name. Nothing here forbids repeated codes, so a lookup that
     * stops at the first match returns only that one.
     */
    private List<UniqueTypesBean> uniqueTypes;
    private List<InvoiceTypesBean> invoiceTypes;
    private List<InvoiceContentTypesBean> invoiceContentTypes;

    public String getFapin() {
        return fapin;
    }

    public void setFapin(String fapin) {
        this.fapin = fapin;
    }

    public TipBean getTip() {
        return tip;
    }

    public void setTip(TipBean tip) {
        this.tip = tip;
    }

    public TipBean getDianzi() {
        return dianzi;
    }

    public void setDianzi(TipBean dianzi) {
        this.dianzi = dianzi;
    }

    public TipBean getShuihao() {
        return shuihao;
    }

    public void setShuihao(TipBean shuihao) {
        this.shuihao = shuihao;
    }

    public List<UniqueTypesBean> getUniqueTypes() {
        return uniqueTypes;
    }

    public void setUniqueTypes(List<UniqueTypesBean> uniqueTypes) {
        this.uniqueTypes = uniqueTypes;
    }

    public List<InvoiceTypesBean> getInvoiceTypes() {
        return invoiceTypes;
    }

    public void setInvoiceTypes(List<InvoiceTypesBean> invoiceTypes) {
        this.invoiceTypes = invoiceTypes;
    }

    public List<InvoiceContentTypesBean> getInvoiceContentTypes() {
        return invoiceContentTypes;
    }

    public void setInvoiceContentTypes(List<InvoiceContentTypesBean> invoiceContentTypes) {
        this.invoiceContentTypes = invoiceContentTypes;
    }

    /**
     * Title and content strings only, both null until set.
     */
    public static class TipBean implements Serializable {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    public static class UniqueTypesBean implements Serializable {
        /**
         * Primitive, so an entry built without it reads 0, which may clash with a real code of 0.
         */
        private int uniqueType;
        private String uniqueTypeName;

        public int getUniqueType() {
            return uniqueType;
        }

        public void setUniqueType(int uniqueType) {
            this.uniqueType = uniqueType;
        }

        public String getUniqueTypeName() {
            return uniqueTypeName;
        }

        public void setUniqueTypeName(String uniqueTypeName) {
            this.uniqueTypeName = uniqueTypeName;
        }
    }

    public static class InvoiceTypesBean implements Serializable {
        /**
         * The int id is the code paired with headTypeName; like the other codes, nothing here
         * limits its range.
         */
        private int id;
        private String headTypeName;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getHeadTypeName() {
            return headTypeName;
        }

        public void setHeadTypeName(String headTypeName) {
            this.headTypeName = headTypeName;
        }
    }

    public static class InvoiceContentTypesBean implements Serializable {
        private int contentType;
        private String contentName;

        public int getContentType() {
            return contentType;
        }

        public void setContentType(int contentType) {
            this.contentType = contentType;
        }

        public String getContentName() {
            return contentName;
        }

        public void setContentName(String contentName) {
            this.contentName = contentName;
        }
    }
}
