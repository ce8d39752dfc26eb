package com.fr.general;

/**
 * Stand-in for the designer's GeneralUtils; only its class is used, to find resources.
 */
public class GeneralUtils {
}
