/*
 * Checks that FstRedisSerializer turns a value into bytes and back into an equal value, and that
 * null passes through both ways as null.
 */
package com.valtevo.framework.util;

import static org.assertj.core.api.Assertions.assertThat;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class FstRedisSerializerTest {

    private final FstRedisSerializer serializer = new FstRedisSerializer();

    @Test
    void roundTripsAnObject() {
        // BigDecimal.equals compares scale too, so "1.50" must come back with scale 2 for the list
        // to match.
        List<Object> value = new ArrayList<>(List.of("a", 7, new BigDecimal("1.50")));
        assertThat(serializer.deserialize(serializer.serialize(value))).isEqualTo(value);
    }

    @Test
    void nullStaysNull() {
        assertThat(serializer.serialize(null)).isNull();
        assertThat(serializer.deserialize(null)).isNull();
    }
}
