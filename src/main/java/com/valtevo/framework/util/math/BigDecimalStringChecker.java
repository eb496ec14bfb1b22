/*
 * Throws NumberFormatException unless the whole string is an optionally signed run of digits with
 * an optional fraction, so "1.", ".5", "1e3" and padded strings fail.
 */
package com.valtevo.framework.util.math;

import java.util.regex.Pattern;

/**
 * Accepts only plain decimal numbers, such as "-12" or "3.50".
 */
public class BigDecimalStringChecker {

    private static final Pattern PLAIN_DECIMAL = Pattern.compile("[-+]?\\d+(\\.\\d+)?");

    public static void check(String value) {
        if (value == null || !PLAIN_DECIMAL.matcher(value).matches()) {
            throw new NumberFormatException("Not a plain decimal number: " + value);
        }
    }
}
