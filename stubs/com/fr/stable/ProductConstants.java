package com.fr.stable;

/**
 * Stand-in for the designer's product constants: an 8.0 designer.
 */
public class ProductConstants {
    public static final String MAIN_VERSION = "8.0";
    public static final String RELEASE_VERSION = "8.0.1";
}
