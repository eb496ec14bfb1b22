/*
 * Three outcomes of a token check: VALID, EXPIRED and INVALID.
 */
package com.valtevo.framework.shiro.jwt;

/**
 * token状态
 */
public enum TokenStatus {
    VALID, EXPIRED, INVALID
}
