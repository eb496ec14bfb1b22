/*
 * Wraps one BigDecimal amount and compares it against BigDecimal, String, double or long operands
 * through eq, gt, gteq, lt and lteq. Every method turns the operand into a BigDecimal and tests
 * the sign of compareTo, so scale never affects the result. String input, in the constructor and
 * in the methods, goes through BigDecimalStringChecker.check before it is parsed.
 */
package com.valtevo.framework.util.math;

import java.math.BigDecimal;

@SuppressWarnings("SameParameterValue")
public class BigDecimalUtilsLogic {

    /**
     * Set once by a constructor and never changed afterwards, so each comparison reads the same
     * value.
     */
    private final BigDecimal amount;

    /**
     * Stores the given instance as is; if it is null, every later comparison throws
     * NullPointerException from compareTo.
     */
    BigDecimalUtilsLogic(BigDecimal i) {
        this.amount = i;
    }

    BigDecimalUtilsLogic(String i) {
        // The check runs before the BigDecimal constructor parses the string.
        BigDecimalStringChecker.check(i);
        this.amount = new BigDecimal(i);
    }

    BigDecimalUtilsLogic(double i) {
        // valueOf goes through Double.toString, so 0.1 is stored as 0.1 rather than the long
        // binary expansion that new BigDecimal(0.1) would produce.
        this.amount = BigDecimal.valueOf(i);
    }

    BigDecimalUtilsLogic(long i) {
        this.amount = BigDecimal.valueOf(i);
    }

    /**
     * =
     */
    public boolean eq(BigDecimal i) {
        // compareTo ignores scale: an amount of 2.0 tested against 2.00 returns true here, where
        // BigDecimal.equals would return false.
        return amount.compareTo(i) == 0;
    }

    /**
     * =
     */
    public boolean eq(String i) {
        BigDecimalStringChecker.check(i);
        return amount.compareTo(new BigDecimal(i)) == 0;
    }

    /**
     * =
     */
    public boolean eq(double i) {
        // Because the double passes through valueOf, eq(0.1) matches an amount built from the
        // string "0.1".
        return amount.compareTo(BigDecimal.valueOf(i)) == 0;
    }

    /**
     * =
     */
    public boolean eq(long i) {
        return amount.compareTo(BigDecimal.valueOf(i)) == 0;
    }

    /**
     * >
     */
    public boolean gt(BigDecimal i) {
        // Only the sign of compareTo matters: an amount of 3 against 2.5 gives true, while 2.50
        // against 2.5 gives false.
        return amount.compareTo(i) > 0;
    }

    /**
     * >
     */
    public boolean gt(String i) {
        BigDecimalStringChecker.check(i);
        return amount.compareTo(new BigDecimal(i)) > 0;
    }

    /**
     * >
     */
    public boolean gt(double i) {
        return amount.compareTo(BigDecimal.valueOf(i)) > 0;
    }

    /**
     * >
     */
    public boolean gt(long i) {
        return amount.compareTo(BigDecimal.valueOf(i)) > 0;
    }

    /**
     * >=
     */
    public boolean gteq(BigDecimal i) {
        return amount.compareTo(i) >= 0;
    }

    /**
     * >=
     */
    public boolean gteq(String i) {
        BigDecimalStringChecker.check(i);
        return amount.compareTo(new BigDecimal(i)) >= 0;
    }

    /**
     * >=
     */
    public boolean gteq(double i) {
        return amount.compareTo(BigDecimal.valueOf(i)) >= 0;
    }

    /**
     * >=
     */
    public boolean gteq(long i) {
        return amount.compareTo(BigDecimal.valueOf(i)) >= 0;
    }

    /**
     * <
     */
    public boolean lt(BigDecimal i) {
        return amount.compareTo(i) < 0;
    }

    /**
     * <
     */
    public boolean lt(String i) {
        BigDecimalStringChecker.check(i);
        return amount.compareTo(new BigDecimal(i)) < 0;
    }

    /**
     * <
     */
    public boolean lt(double i) {
        return amount.compareTo(BigDecimal.valueOf(i)) < 0;
    }

    /**
     * <
     */
    public boolean lt(long i) {
        return amount.compareTo(BigDecimal.valueOf(i)) < 0;
    }

    /**
     * <=
     */
    public boolean lteq(BigDecimal i) {
        return amount.compareTo(i) <= 0;
    }

    /**
     * <=
     */
    public boolean lteq(String i) {
        BigDecimalStringChecker.check(i);
        return amount.compareTo(new BigDecimal(i)) <= 0;
    }

    /**
     * <=
     */
    public boolean lteq(double i) {
        return amount.compareTo(BigDecimal.valueOf(i)) <= 0;
    }

    /**
     * <=
     */
    public boolean lteq(long i) {
        return amount.compareTo(BigDecimal.valueOf(i)) <= 0;
    }
}
