/*
 * Role with a name, a role type and xzqh; URoleExample filters on all three.
 */
package com.valtevo.framework.model;

import java.io.Serializable;

import lombok.Data;

/** A role (table u_role). */
@Data
public class URole implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer id;
    private String name;
    private String roletype;
    private String xzqh;
}
