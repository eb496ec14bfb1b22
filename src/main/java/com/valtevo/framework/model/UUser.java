/*
 * User account row that links a login to a role through rId, with a deleted flag and SSO fields.
 */
package com.valtevo.framework.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/** A user account (table u_user). */
@Data
public class UUser implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String username;
    private String password;
    private String nickname;
    private String xzqh;
    private String xzqhmc;
    private String tel;
    private Integer rId;
    private Integer deleted;
    private Date cjsj;
    private String ip;
    private Integer ssoSource;
    private String ssoUsername;
    private Date dlsj;
    private Integer enid;

    /**
     * Written by hand so the bean property is rId. Lombok does not add getRId, which JavaBeans
     * would name RId.
     */
    public Integer getrId() {
        return rId;
    }

    public void setrId(Integer rId) {
        this.rId = rId;
    }
}
