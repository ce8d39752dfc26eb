package com.fr.general;

import java.util.Objects;

/**
 * Stand-in for the designer's ComparatorUtils.
 */
public class ComparatorUtils {

    public static boolean equals(Object a, Object b) {
        return Objects.equals(a, b);
    }

    @SuppressWarnings("unchecked")
    public static int compare(Object a, Object b) {
        return ((Comparable<Object>) a).compareTo(b);
    }
}
