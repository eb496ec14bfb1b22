package com.valtevo.framework.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/** An administrative region (table organization); xzqh and children are not columns. */
@Data
public class Organization implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer id;
    private String code;
    private String name;
    private String pid;
    private String label;
    private String xzqh;
    private List<Organization> children = new ArrayList<>();
}
