/*
 * App login tokens. createToken gets a token for the user name from JwtConfig, deletes the user's
 * app token rows, inserts one holding the token and the expiry read from it, caches the token
 * under the user name, and returns token and expiry. logout removes the rows and that cache entry.
 * Lookups by user id or token return the first matching row or null.
 */
package com.valtevo.framework.service.impl;

import com.valtevo.framework.mapper.UUserMapper;
import com.valtevo.framework.mapper.UUserTokenAppMapper;
import com.valtevo.framework.model.UUser;
import com.valtevo.framework.model.UUserTokenApp;
import com.valtevo.framework.model.UUserTokenAppExample;
import com.valtevo.framework.service.UUserTokenAppService;
import com.valtevo.framework.shiro.jwt.JwtConfig;
import com.valtevo.framework.shiro.service.CacheService;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class UUserTokenAppServiceImpl extends BaseServiceImpl<UUserTokenAppMapper, UUserTokenApp, UUserTokenAppExample> implements UUserTokenAppService {

    @Resource
    private JwtConfig jwtConfig;

    @Resource
    private CacheService cacheService;

    @Resource
    private UUserMapper userMapper;

    @Override
    public UUserTokenApp findByUserId(String id) {
        UUserTokenAppExample example = new UUserTokenAppExample();
        example.createCriteria().andUserIdEqualTo(id);
        return first(baseMapper.selectByExample(example));
    }

    @Override
    public UUserTokenApp findByToken(String token) {
        UUserTokenAppExample example = new UUserTokenAppExample();
        example.createCriteria().andTokenEqualTo(token);
        return first(baseMapper.selectByExample(example));
    }

    /**
     * 为用户生成app登录token，保存为该用户唯一的app token记录，并缓存以便登录认证
     */
    @Override
    @Transactional
    public Map<String, Object> createToken(String userId, String userName) {
        String token = jwtConfig.generateToken(userName);
        UUserTokenAppExample example = new UUserTokenAppExample();
        example.createCriteria().andUserIdEqualTo(userId);
        // Delete before insert keeps one row per user through this path; inside the transaction a
        // failed insert restores the old row.
        baseMapper.deleteByExample(example);
        UUserTokenApp userToken = new UUserTokenApp();
        userToken.setUserId(userId);
        userToken.setToken(token);
        // The expiry is read back from the token itself, so the stored row and the token agree.
        userToken.setExpireTime(jwtConfig.getDateFromToken(token));
        userToken.setUpdateTime(new Date());
        baseMapper.insertSelective(userToken);
        // Keyed by the bare user name, the same key logout clears.
        cacheService.saveUserToken(userName, token);
        Map<String, Object> result = new HashMap<>(4);
        result.put("token", token);
        result.put("expire", userToken.getExpireTime());
        return result;
    }

    /**
     * 删除用户的app token记录与登录缓存
     */
    @Override
    public void logout(String userId) {
        UUserTokenAppExample example = new UUserTokenAppExample();
        example.createCriteria().andUserIdEqualTo(userId);
        baseMapper.deleteByExample(example);
        UUser user = userMapper.selectByPrimaryKey(userId);
        // If the user row is gone, only the token rows are deleted and the cache entry remains.
        if (user != null) {
            cacheService.delUserToken(user.getUsername());
        }
    }
}
