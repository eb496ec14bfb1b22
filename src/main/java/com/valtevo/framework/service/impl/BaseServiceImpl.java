/*
 * Generic service base that forwards each BaseService CRUD call unchanged to an injected mapper of
 * type M, where T is the row type and P the example (criteria) type. Subclasses add their own
 * queries on top of it. Two helpers support them: page runs an example query under PageHelper and
 * wraps the rows with their total, and first takes the head of a result list.
 */
package com.valtevo.framework.service.impl;

import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.valtevo.framework.mapper.BaseMapper;
import com.valtevo.framework.service.BaseService;
import com.valtevo.framework.vo.page.GenericDefaultPage;
import com.valtevo.framework.vo.page.IGenericPage;

import java.io.Serializable;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Delegates every BaseService method to the table's mapper.
 */
public abstract class BaseServiceImpl<M extends BaseMapper<T, P>, T, P> implements BaseService<T, P> {

    /**
     * Injected by type, so each subclass's M decides which mapper bean is wired in; subclasses
     * query it directly.
     */
    @Autowired
    protected M baseMapper;

    @Override
    public long countByExample(P example) {
        return baseMapper.countByExample(example);
    }

    @Override
    public int deleteByExample(P example) {
        return baseMapper.deleteByExample(example);
    }

    @Override
    public int deleteByPrimaryKey(Serializable id) {
        return baseMapper.deleteByPrimaryKey(id);
    }

    @Override
    public int insert(T record) {
        return baseMapper.insert(record);
    }

    @Override
    public int insertSelective(T record) {
        return baseMapper.insertSelective(record);
    }

    @Override
    public List<T> selectByExample(P example) {
        return baseMapper.selectByExample(example);
    }

    @Override
    public T selectByPrimaryKey(Serializable id) {
        return baseMapper.selectByPrimaryKey(id);
    }

    @Override
    public int updateByExampleSelective(T record, P example) {
        return baseMapper.updateByExampleSelective(record, example);
    }

    @Override
    public int updateByExample(T record, P example) {
        return baseMapper.updateByExample(record, example);
    }

    @Override
    public int updateByPrimaryKeySelective(T record) {
        return baseMapper.updateByPrimaryKeySelective(record);
    }

    @Override
    public int updateByPrimaryKey(T record) {
        return baseMapper.updateByPrimaryKey(record);
    }

    /**
     * One page of the rows that match the example, with the total of all matches.
     */
    protected IGenericPage<T> page(Integer pageNo, Integer pageSize, P example) {
        // startPage must come right before the select, because PageHelper limits the next query
        // run on this thread; any other select placed in between would be the one paged.
        PageHelper.startPage(pageNo, pageSize);
        List<T> list = baseMapper.selectByExample(example);
        // PageInfo reads the total that PageHelper attached to the returned list, so the count
        // covers all matches. For example, pageNo 2 and pageSize 10 over 23 matches gives 10 rows
        // and a total of 23.
        return new GenericDefaultPage<>(pageNo, pageSize, list, new PageInfo<>(list).getTotal());
    }

    /**
     * The first element, or null for an empty list.
     */
    protected static <E> E first(List<E> list) {
        return list.isEmpty() ? null : list.get(0);
    }
}
