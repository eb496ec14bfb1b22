/*
 * Trims a region code by its trailing zeros: "540000" gives "54", "540100" gives "5401", and other
 * codes come back unchanged.
 */
package com.valtevo.framework.util;

public class XzqhUtils {

    public static String returnXzqhInfo(String xzqh) {
        if (xzqh.endsWith("0000")) {
            //xzqh取前两位
            return xzqh.substring(0, 2);
        } else if (xzqh.endsWith("00")) {
            //xzqh取前四位
            return xzqh.substring(0, 4);
        }
        return xzqh;
    }

}
