/*
 * Web login tokens. createToken replaces the user's token rows with one holding a fresh JwtConfig
 * token and the expiry read from it, then returns both; unlike the app service, it writes nothing
 * to the cache. logout deletes the rows and clears three cache keys derived from the user name.
 */
package com.valtevo.framework.service.impl;

import com.valtevo.framework.mapper.UUserMapper;
import com.valtevo.framework.mapper.UUserTokenMapper;
import com.valtevo.framework.model.UUser;
import com.valtevo.framework.model.UUserToken;
import com.valtevo.framework.model.UUserTokenExample;
import com.valtevo.framework.service.UUserTokenService;
import com.valtevo.framework.shiro.jwt.JwtConfig;
import com.valtevo.framework.shiro.service.CacheService;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class UUserTokenServiceImpl extends BaseServiceImpl<UUserTokenMapper, UUserToken, UUserTokenExample> implements UUserTokenService {

    @Resource
    private JwtConfig jwtConfig;

    @Resource
    private CacheService cacheService;

    @Resource
    private UUserMapper userMapper;

    @Override
    public UUserToken findByUserId(String id) {
        UUserTokenExample example = new UUserTokenExample();
        example.createCriteria().andUserIdEqualTo(id);
        return first(baseMapper.selectByExample(example));
    }

    @Override
    public UUserToken findByToken(String token) {
        UUserTokenExample example = new UUserTokenExample();
        example.createCriteria().andTokenEqualTo(token);
        return first(baseMapper.selectByExample(example));
    }

    /**
     * 为用户生成登录token，保存为该用户唯一的token记录
     */
    @Override
    @Transactional
    public Map<String, Object> createToken(String userId, String userName) {
        String token = jwtConfig.generateToken(userName);
        UUserTokenExample example = new UUserTokenExample();
        example.createCriteria().andUserIdEqualTo(userId);
        // The delete and the insert share one transaction, so a failure leaves the previous token
        // row in place.
        baseMapper.deleteByExample(example);
        UUserToken userToken = new UUserToken();
        userToken.setUserId(userId);
        userToken.setToken(token);
        userToken.setExpireTime(jwtConfig.getDateFromToken(token));
        userToken.setUpdateTime(new Date());
        baseMapper.insertSelective(userToken);
        // The caller reads the keys "token" and "expire".
        Map<String, Object> result = new HashMap<>(4);
        result.put("token", token);
        result.put("expire", userToken.getExpireTime());
        return result;
    }

    /**
     * 删除用户的token记录与登录缓存
     */
    @Override
    public void logout(String userId) {
        UUserTokenExample example = new UUserTokenExample();
        example.createCriteria().andUserIdEqualTo(userId);
        baseMapper.deleteByExample(example);
        UUser user = userMapper.selectByPrimaryKey(userId);
        if (user != null) {
            // For user "amy" the keys are amy_local, amy_sso and amy. The bare name is also the
            // key the app token service caches under, so a web logout drops the app cache entry
            // too.
            cacheService.delUserToken(user.getUsername() + "_local");
            cacheService.delUserToken(user.getUsername() + "_sso");
            cacheService.delUserToken(user.getUsername());
        }
    }

    /**
     * Inserts the given row's non-null fields inside a transaction and does nothing else.
     */
    @Override
    @Transactional
    public void saveTransactionTest(UUserToken token) {
        baseMapper.insertSelective(token);
    }
}
