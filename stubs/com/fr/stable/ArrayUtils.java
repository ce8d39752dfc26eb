package com.fr.stable;

/**
 * Stand-in for the designer's ArrayUtils.
 */
public class ArrayUtils {

    public static boolean isNotEmpty(Object[] array) {
        return getLength(array) != 0;
    }

    public static int getLength(Object[] array) {
        return array == null ? 0 : array.length;
    }
}
