/*
 * Permission tree node with a parent link, display name, icon, URI, tree type, sort order and
 * permission string.
 */
package com.valtevo.framework.model;

import java.io.Serializable;

import lombok.Data;

/** A permission tree node (table u_permission). */
@Data
public class UPermission implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer id;
    private Integer parentId;
    private String pName;
    private String pIcon;
    private String uri;
    private Integer treetype;
    private Integer sortnum;
    private String permission;

    /**
     * Written by hand so the bean property is named pName. Lombok then skips its own getPName,
     * whose JavaBeans property name would be PName.
     */
    public String getpName() {
        return pName;
    }

    public void setpName(String pName) {
        this.pName = pName;
    }

    public String getpIcon() {
        return pIcon;
    }

    public void setpIcon(String pIcon) {
        this.pIcon = pIcon;
    }
}
