/*
 * Base class for beans that need shared infrastructure: the HTTP client config, MinIO config,
 * environment, task executor, retry template, JDBC templates, event publisher, application
 * context, and Redis templates with their per-structure operation views, all injected by the
 * container. After injection, init publishes the instance through the static operation field, so
 * code outside the container can reach these beans. The helper methods store Redis values with an
 * expiry and look up the current user through ShiroUtils. They also convert assorted numeric
 * values to BigDecimal and split comma-separated id strings.
 */
package com.valtevo.framework;

import com.valtevo.framework.config.HttpClientConfig;
import com.valtevo.framework.config.MinioConfig;
import com.valtevo.framework.model.UUser;
import com.valtevo.framework.util.ShiroUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.apache.commons.lang3.RandomUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.core.env.Environment;
import org.springframework.data.redis.core.HashOperations;
import org.springframework.data.redis.core.ListOperations;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.SetOperations;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.data.redis.core.ValueOperations;
import org.springframework.data.redis.core.ZSetOperations;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.retry.support.RetryTemplate;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

public class AbstractOperation {

    /**
     * Shared across all threads; the JDK Base64 encoder and decoder instances keep no per-call
     * state.
     */
    public static final Base64.Encoder ENCODER = Base64.getEncoder();
    public static final Base64.Decoder DECODER = Base64.getDecoder();

    @Resource
    protected HttpClientConfig httpClientConfig;

    @Resource
    protected MinioConfig minioConfig;

    @Resource
    protected Environment environment;

    @Resource
    protected ThreadPoolTaskExecutor taskExecutor;

    @Resource
    protected RetryTemplate retryTemplate;

    @Resource
    protected JdbcTemplate jdbcTemplate;

    @Resource
    protected NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    @Resource
    protected ApplicationEventPublisher publisher;

    @Resource
    protected ApplicationContext applicationContext;

    @Resource
    public StringRedisTemplate stringRedisTemplate;

    @Resource
    public RedisTemplate<String, Object> redisTemplate;

    /**
     * All five views are resolved from the bean named redisTemplate, which is the same bean the
     * redisTemplate field gets by its field name, so they share its serializers.
     */
    @Resource(name = "redisTemplate")
    public ValueOperations<String, Object> valueOperations;

    @Resource(name = "redisTemplate")
    public HashOperations<String, String, Object> hashOperations;

    @Resource(name = "redisTemplate")
    public ListOperations<String, Object> listOperations;

    @Resource(name = "redisTemplate")
    public SetOperations<String, Object> setOperations;

    @Resource(name = "redisTemplate")
    public ZSetOperations<String, Object> zSetOperations;

    /**
     * Stays null until the container has run init on a bean of this type; with several such beans,
     * it holds whichever ran init last.
     */
    public static AbstractOperation operation;

    @PostConstruct
    public void init() {
        operation = this;
    }

    /**
     * 存储值，过期时间为30到60天之间的随机分钟数
     *
     * @param key   key
     * @param value value
     */
    public void set(String key, Object value) {
        // 43200 minutes is 30 days and 86400 minutes is 60 days, with the upper bound exclusive,
        // so keys written together do not all expire at the same moment.
        this.set(key, value, RandomUtils.nextInt(43200, 86400), TimeUnit.MINUTES);
    }

    /**
     * 存储值
     *
     * @param key   key
     * @param value value
     * @param days  天
     */
    public void set(String key, Object value, int days) {
        this.set(key, value, days, TimeUnit.DAYS);
    }

    /**
     * 存储值
     *
     * @param key     　key
     * @param value   　value
     * @param timeout 　过期
     * @param unit    　单位
     */
    public void set(String key, Object value, long timeout, TimeUnit unit) {
        valueOperations.set(key, value, timeout, unit);
    }

    /**
     * 存储值
     *
     * @param key   　key
     * @param value 　value
     * @param date  　过期日期
     */
    public void set(String key, Object value, Date date) {
        // Two separate Redis commands: the key exists without an expiry until expireAt runs, and a
        // date already in the past makes Redis delete the key at once.
        valueOperations.set(key, value);
        redisTemplate.expireAt(key, date);
    }

    public UUser getUser() {
        return ShiroUtils.getUserEntity(UUser.class);
    }

    /**
     * 获取BigDecimal结果
     *
     * @param value 值
     * @return 返回结果
     */
    public BigDecimal getBigDecimal(Object value) {
        // A null input gives null rather than an exception.
        BigDecimal ret = null;
        if (value != null) {
            if (value instanceof BigDecimal) {
                ret = (BigDecimal) value;
            } else if (value instanceof String) {
                // Parses the exact text, so "12.50" keeps scale 2; non-numeric text such as "12a",
                // or text with surrounding spaces, throws NumberFormatException.
                ret = new BigDecimal((String) value);
            } else if (value instanceof BigInteger) {
                // Checked before the generic Number branch because BigInteger is also a Number,
                // and going through double would drop digits beyond double precision.
                ret = new BigDecimal((BigInteger) value);
            } else if (value instanceof Number) {
                // Goes through the double's decimal string, so Integer 5 becomes 5.0 and Float
                // 0.1f becomes 0.10000000149011612.
                ret = BigDecimal.valueOf(((Number) value).doubleValue());
            } else {
                // Any other type, for example Boolean, fails here instead of returning null.
                throw new ClassCastException("Not possible to coerce [" + value
                        + "] from class " + value.getClass() + " into a BigDecimal.");
            }
        }
        return ret;
    }

    /**
     * 逗号分隔的字符串转列表
     *
     * @param ids 输入id
     */
    public List<String> strToList(String ids) {
        // 为空直接返回
        if (StringUtils.isBlank(ids)) {
            // Null, empty and whitespace-only input all give an immutable empty list.
            return Collections.emptyList();
        }
        // 分割
        String[] split = ids.split(",");
        // The result is fixed-size and untrimmed: "a, b" gives ["a", " b"], "a,,b" keeps an empty
        // middle element, and trailing empty parts are dropped by split, so "a,b," gives ["a",
        // "b"].
        return Arrays.asList(split);
    }

}
