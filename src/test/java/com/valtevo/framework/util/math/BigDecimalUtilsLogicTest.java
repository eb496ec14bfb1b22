/*
 * Tests BigDecimalUtilsLogic, which wraps a number and compares it with strings, BigDecimals,
 * longs and doubles by numeric value. It rejects strings that are not plain numbers, both in the
 * constructor and as comparison arguments.
 */
package com.valtevo.framework.util.math;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

class BigDecimalUtilsLogicTest {

    @Test
    void comparesByValueIgnoringScale() {
        // Comparison ignores scale: "2.0" equals "2.00", "2.000" and 2L.
        BigDecimalUtilsLogic two = new BigDecimalUtilsLogic("2.0");
        assertThat(two.eq("2.00")).isTrue();
        assertThat(two.eq(new BigDecimal("2.000"))).isTrue();
        assertThat(two.eq(2L)).isTrue();
        // The double 0.1 equals "0.10", so it is taken by its decimal form and not by its exact
        // binary value, which would be slightly more than 0.1.
        assertThat(new BigDecimalUtilsLogic(0.1).eq("0.10")).isTrue();
        assertThat(two.gt(1.5)).isTrue();
        assertThat(two.gt("2")).isFalse();
        assertThat(two.gteq("2")).isTrue();
        assertThat(two.lt(new BigDecimal("2.01"))).isTrue();
        assertThat(two.lt(2L)).isFalse();
        assertThat(new BigDecimalUtilsLogic(new BigDecimal("-3")).lteq("-3.0")).isTrue();
        assertThat(two.lteq(1.99)).isFalse();
    }

    @Test
    void onlyPlainNumberStringsAreTaken() {
        // Scientific notation is rejected as well as text, and null gives NumberFormatException
        // rather than NullPointerException.
        for (String bad : new String[] {"1e3", "abc", null}) {
            assertThatThrownBy(() -> new BigDecimalUtilsLogic(bad)).isInstanceOf(NumberFormatException.class);
            // Comparison arguments pass the same check as the constructor's input.
            assertThatThrownBy(() -> new BigDecimalUtilsLogic(1L).gt(bad)).isInstanceOf(NumberFormatException.class);
        }
    }
}
