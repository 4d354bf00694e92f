/*
 * Plain data holder for an app version check answer: two int flags, isPop and upgrade, plus a
 * nested VersionBean with newversion, demo and url text. Fields are only read and written through
 * the getters and setters, and nothing is checked or derived here.
 */
package com.taldelor.sevenfresh.bean;

import java.io.Serializable;

public class UpdateVersionBean extends BaseBean {
    private int isPop;
    private int upgrade;
    private VersionBean version;

    public int getIsPop() {
        return isPop;
    }

    public void setIsPop(int isPop) {
        this.isPop = isPop;
    }

    public int getUpgrade() {
        return upgrade;
    }

    public void setUpgrade(int upgrade) {
        this.upgrade = upgrade;
    }

    public VersionBean getVersion() {
        return version;
    }

    public void setVersion(VersionBean version) {
        this.version = version;
    }

    /**
     * Implements Serializable itself, apart from the enclosing bean, so it can be serialized on
     * its own.
     */
    public static class VersionBean implements Serializable {
        private String newversion;
        private String demo;
        private String url;

        public String getNewversion() {
            return newversion;
        }

        public void setNewversion(String newversion) {
            this.newversion = newversion;
        }

        public String getDemo() {
            return demo;
        }

        public void setDemo(String demo) {
            this.demo = demo;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
