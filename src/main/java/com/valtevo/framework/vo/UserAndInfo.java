/*
 * Serializable holder that pairs a UUser with its UUserInfo. It also carries an allowed flag that
 * starts true, a list of button strings and a list of integer pid values.
 */
package com.valtevo.framework.vo;

import com.valtevo.framework.model.UUser;
import com.valtevo.framework.model.UUserInfo;

import java.io.Serializable;
import java.util.List;

public class UserAndInfo implements Serializable {
    private UUser uUser;
    private UUserInfo uUserInfo;
    /**
     * Starts true, so an object built by either constructor counts as allowed until setAllowed
     * changes it; being a Boolean, it can also be set to null.
     */
    private Boolean allowed =true;

    /**
     * btnList and pidList stay null until set, since neither constructor fills them, so readers
     * must handle null.
     */
    private List<String> btnList;

    /**
     * Public as well as having accessors, so it can be read or replaced without going through
     * setPidList.
     */
    public List<Integer> pidList;

    public UserAndInfo() {

    }

    public UserAndInfo(UUser uUser, UUserInfo uUserInfo) {
        this.uUser = uUser;
        this.uUserInfo = uUserInfo;
    }

    public List<String> getBtnList() {
        return btnList;
    }

    public List<Integer> getPidList() {
        return pidList;
    }

    public void setPidList(List<Integer> pidList) {
        this.pidList = pidList;
    }

    public void setBtnList(List<String> btnList) {
        this.btnList = btnList;
    }

    public UUser getuUser() {
        return uUser;
    }

    public void setuUser(UUser uUser) {
        this.uUser = uUser;
    }

    public UUserInfo getuUserInfo() {
        return uUserInfo;
    }

    public void setuUserInfo(UUserInfo uUserInfo) {
        this.uUserInfo = uUserInfo;
    }

    public Boolean getAllowed() {
        return allowed;
    }

    public void setAllowed(Boolean allowed) {
        this.allowed = allowed;
    }

    @Override
    public String toString() {
        return "UserAndInfo(uUser=" + getuUser() + ", uUserInfo=" + getuUserInfo() + ", allowed=" + getAllowed() + ", btnList=" + getBtnList() + ", pidList=" + getPidList() + ")";
    }
}
