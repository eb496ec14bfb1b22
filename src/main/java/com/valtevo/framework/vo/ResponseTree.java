/*
 * Resource tree node sent to the client; children starts empty, so a leaf serializes an empty
 * list.
 */
package com.valtevo.framework.vo;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * 资源树节点
 */
@Data
public class ResponseTree {
    private Integer id;
    private Integer pid;
    private String label;
    private String pIcon;
    private String uri;
    private Integer treetype;
    private Integer sortnum;
    private String permission;
    private List<ResponseTree> children = new ArrayList<>();

    public String getpIcon() {
        return pIcon;
    }

    public void setpIcon(String pIcon) {
        this.pIcon = pIcon;
    }
}
