/*
 * Adds to BaseBean an invite count and a list of users, each with a pin and an image path string.
 */
package com.taldelor.sevenfresh.bean;

import java.io.Serializable;
import java.util.List;

public class InvitationInfoBean extends BaseBean {
    /**
     * Stored apart from users, so nothing keeps it equal to users.size().
     */
    private int invitedCount;
    private List<UsersBean> users;

    public int getInvitedCount() {
        return invitedCount;
    }

    public void setInvitedCount(int invitedCount) {
        this.invitedCount = invitedCount;
    }

    public List<UsersBean> getUsers() {
        return users;
    }

    public void setUsers(List<UsersBean> users) {
        this.users = users;
    }

    /**
     * Static and Serializable, so it can be built and written without an outer instance.
     */
    public static class UsersBean implements Serializable {
        private String pin;
        private String imgPath;

        public String getPin() {
            return pin;
        }

        public void setPin(String pin) {
            this.pin = pin;
        }

        public String getImgPath() {
            return imgPath;
        }

        public void setImgPath(String imgPath) {
            this.imgPath = imgPath;
        }
    }
}
