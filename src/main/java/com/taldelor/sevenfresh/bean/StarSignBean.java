/*
 * Wraps one nested record under sign, which mixes display texts and a link with two int values.
 */
package com.taldelor.sevenfresh.bean;

import java.io.Serializable;

public class StarSignBean extends BaseBean {
    /**
     * Null until set, so check it before reading any child field.
     */
    private StarSignBeanChild sign;

    public StarSignBeanChild getSign() {
        return sign;
    }

    public void setSign(StarSignBeanChild sign) {
        this.sign = sign;
    }

    public static class StarSignBeanChild implements Serializable {
        private String message;
        private String title;
        private String remindTitle;
        private String url;
        /**
         * signStatus and score default to 0, so an absent value cannot be told from a real 0. This
         * class does not define what each status code means.
         */
        private int signStatus;
        private int score;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getRemindTitle() {
            return remindTitle;
        }

        public void setRemindTitle(String remindTitle) {
            this.remindTitle = remindTitle;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getSignStatus() {
            return signStatus;
        }

        public void setSignStatus(int signStatus) {
            this.signStatus = signStatus;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }
    }
}
