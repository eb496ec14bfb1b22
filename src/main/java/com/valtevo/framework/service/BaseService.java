/*
 * Generic service contract over an entity T and a query-example type P: count, delete, insert,
 * select and update by primary key or by example, plus two optional default queries.
 */
package com.valtevo.framework.service;

import com.valtevo.framework.vo.page.IGenericPage;

import java.io.Serializable;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public interface BaseService<T, P> {

    static Logger logger = LoggerFactory.getLogger(BaseService.class);


    /**
     * The default returns null, so implementations that need filtering or paging override this
     * method and findPage.
     */
    default public List<T> selectByObject(T t) {

        return null;
    }

    default public IGenericPage<T> findPage(Integer pageNo, Integer pageSize, T t) {

        return null;
    }

    long countByExample(P example);


    int deleteByExample(P example);


    int deleteByPrimaryKey(Serializable id);

    int insert(T record);


    int insertSelective(T record);


    List<T> selectByExample(P example);


    T selectByPrimaryKey(Serializable id);


    int updateByExampleSelective(T record, P example);


    int updateByExample(T record, P example);


    int updateByPrimaryKeySelective(T record);


    int updateByPrimaryKey(T record);

}
