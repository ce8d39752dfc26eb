package com.fr.general;

/**
 * Stand-in for the designer's DesUtils. The vendor's encrypted plugin.xml stays encrypted: this
 * stand-in decodes nothing.
 */
public class DesUtils {

    public static String decodeWithHex(String text) {
        throw new UnsupportedOperationException("The stand-in designer decodes no encrypted plugin.xml");
    }
}
