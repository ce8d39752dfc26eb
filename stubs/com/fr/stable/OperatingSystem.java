package com.fr.stable;

/**
 * Stand-in for the designer's OperatingSystem.
 */
public class OperatingSystem {

    public static boolean isMacOS() {
        return System.getProperty("os.name").toLowerCase().startsWith("mac");
    }
}
