// Stand-in for the U8 host framework's com.u8.sdk.utils.Arrays helper.
package com.u8.sdk.utils;

public class Arrays {
    /** True when the array holds an element equal to the value (null matches null). */
    public static boolean contain(String[] array, String value) {
        if (array == null) return false;
        for (String s : array) {
            if (s == null ? value == null : s.equals(value)) return true;
        }
        return false;
    }
}
