package com.fr.stable.fun;

/**
 * Stand-in for the designer's FunctionHelper.
 */
public class FunctionHelper {

    public static int generateFunctionID(String id) {
        return id.hashCode();
    }
}
