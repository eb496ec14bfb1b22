/*
 * Integration test of the Redis and conversion helpers that a controller bean inherits: set with
 * its expiry variants, getBigDecimal coercion and strToList splitting. Every key uses the t8:
 * prefix and is removed after each test.
 */
package com.valtevo.framework;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.valtevo.framework.controller.LogActiveController;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class AbstractOperationTest extends WebTestBase {

    /** A controller bean: BaseController extends AbstractOperation. */
    @Autowired
    LogActiveController op;

    @AfterEach
    void clean() {
        op.redisTemplate.delete(op.redisTemplate.keys("t8:*"));
    }

    private long ttl(String key) {
        return op.redisTemplate.getExpire(key, TimeUnit.SECONDS);
    }

    @Test
    void setStoresTheValueWithItsExpiry() {
        op.set("t8:a", new BigDecimal("1.5"));
        op.set("t8:b", "b", 3);
        op.set("t8:c", 7, 90, TimeUnit.SECONDS);
        op.set("t8:d", "d", new Date(System.currentTimeMillis() + 3_600_000));
        assertThat(op.redisTemplate.opsForValue().get("t8:a")).isEqualTo(new BigDecimal("1.5"));
        assertThat(op.redisTemplate.opsForValue().multiGet(List.of("t8:b", "t8:c", "t8:d"))).containsExactly("b", 7, "d");
        // Pinned expiries: a set without an expiry lands between 30 and 60 days, a bare int counts
        // days (3 gives 3 days), an explicit unit is honoured, and a Date sets the time left until
        // it.
        assertThat(ttl("t8:a")).isBetween(30L * 86400 - 5, 60L * 86400);
        assertThat(ttl("t8:b")).isBetween(3L * 86400 - 5, 3L * 86400);
        assertThat(ttl("t8:c")).isBetween(85L, 90L);
        assertThat(ttl("t8:d")).isBetween(3595L, 3600L);
        // A Date already in the past leaves no key behind.
        op.set("t8:d", "d", new Date(System.currentTimeMillis() - 1000));
        assertThat(op.redisTemplate.hasKey("t8:d")).isFalse();
    }

    @Test
    void getBigDecimalCoercesNumbersAndStrings() {
        BigDecimal same = new BigDecimal("2.50");
        // Expected coercions: a BigDecimal comes back as the same instance, strings keep their
        // scale, a BigInteger keeps all 20 digits, Integer 5 yields 5.0 and 0.25f yields 0.25. A
        // Date throws ClassCastException, and an unparsable string throws NumberFormatException.
        assertThat(op.getBigDecimal(same)).isSameAs(same);
        assertThat(op.getBigDecimal(null)).isNull();
        assertThat(op.getBigDecimal("1.50")).hasToString("1.50");
        assertThat(op.getBigDecimal(new BigInteger("12345678901234567890"))).hasToString("12345678901234567890");
        assertThat(op.getBigDecimal(5)).hasToString("5.0");
        assertThat(op.getBigDecimal(0.25f)).hasToString("0.25");
        assertThatThrownBy(() -> op.getBigDecimal(new Date())).isInstanceOf(ClassCastException.class);
        assertThatThrownBy(() -> op.getBigDecimal("x")).isInstanceOf(NumberFormatException.class);
    }

    @Test
    void strToListSplitsOnCommas() {
        // Empty pieces are dropped but spaces inside a piece are kept, so "a, b,," gives "a" and "
        // b", while a blank or null input gives an empty list.
        assertThat(op.strToList("a, b,,")).containsExactly("a", " b");
        assertThat(op.strToList("a")).containsExactly("a");
        assertThat(op.strToList(" ")).isEmpty();
        assertThat(op.strToList(null)).isEmpty();
    }
}
