package com.fr.stable;

/**
 * Stand-in for the designer's StringUtils.
 */
public class StringUtils {
    public static final String EMPTY = "";

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static boolean isNotBlank(String text) {
        return !isBlank(text);
    }
}
