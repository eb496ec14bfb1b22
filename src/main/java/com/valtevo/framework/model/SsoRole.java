package com.valtevo.framework.model;

import java.io.Serializable;

import lombok.Data;

/** The id and name of a role, as the SSO server needs them. */
@Data
public class SsoRole implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer id;
    private String name;
}
