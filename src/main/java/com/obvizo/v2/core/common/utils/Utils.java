/*
 * Treats null, empty and whitespace-only strings as invalid.
 */
package com.obvizo.v2.core.common.utils;

public class Utils {

    public static boolean isStringValid(String string) {
        return string != null && !string.trim().isEmpty();
    }
}
