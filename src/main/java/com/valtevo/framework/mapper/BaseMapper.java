package com.valtevo.framework.mapper;

import java.io.Serializable;
import java.util.List;

import org.apache.ibatis.annotations.Param;

/** The generated statements every table mapper has; T is the record type and P its example. */
public interface BaseMapper<T, P> {
    long countByExample(P example);

    int deleteByExample(P example);

    int deleteByPrimaryKey(Serializable id);

    int insert(T record);

    int insertSelective(T record);

    List<T> selectByExample(P example);

    T selectByPrimaryKey(Serializable id);

    int updateByExampleSelective(@Param("record") T record, @Param("example") P example);

    int updateByExample(@Param("record") T record, @Param("example") P example);

    int updateByPrimaryKeySelective(T record);

    int updateByPrimaryKey(T record);
}
