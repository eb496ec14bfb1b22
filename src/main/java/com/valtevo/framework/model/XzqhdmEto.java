/*
 * Serializable response node of a region tree: a code, a parent code, a name, BigDecimal
 * coordinates and nested children of the same type, with accessors generated by Lombok.
 */
package com.valtevo.framework.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import lombok.Data;

/** Holder of the region tree node with coordinates (table bs_city). */
public class XzqhdmEto {

    @Data
    public static class XzqhdmRespones implements Serializable {
        private static final long serialVersionUID = 1L;
        private String xzqhdm;
        private String pcode;
        private String name;
        private BigDecimal longitude;
        private BigDecimal latitude;
        private List<XzqhdmRespones> children;
    }
}
