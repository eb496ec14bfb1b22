/*
 * Dictionary service contract over SysDictEntiy: base CRUD, a lookup by abbreviation, a map of
 * entry lists keyed by String, and add, update and delete methods that return Integer.
 */
package com.valtevo.framework.service;

import com.valtevo.framework.model.SysDictEntiy;
import com.valtevo.framework.model.SysDictEntiyExample;

import java.util.List;
import java.util.Map;

public interface SysDictService extends BaseService<SysDictEntiy, SysDictEntiyExample> {

    public List<SysDictEntiy> selectByExample(SysDictEntiyExample sysDictEntiyExample);


    public List<SysDictEntiy> selectBydictAbbr(SysDictEntiy sysDict);


    Map<String, List<SysDictEntiy>> selectByType();

    Integer delete(String id);


    Integer add(SysDictEntiy sysDict);


    Integer update(SysDictEntiy sysDict);


}
