/*
 * True for null and for "", false for anything else, whitespace included.
 */
package com.gallano.ljxzh5.mcfx.nearme.gamecenter.utils;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
