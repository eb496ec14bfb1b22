/*
 * Query on bs_city that returns rows shaped as XzqhdmEto.XzqhdmRespones.
 */
package com.valtevo.framework.mapper;

import com.valtevo.framework.model.XzqhdmEto;

import java.util.List;

/** Statements of table bs_city. */
public interface BsCityMapper {
    List<XzqhdmEto.XzqhdmRespones> selectXzqhdmTreeList(String likePattern);
}
