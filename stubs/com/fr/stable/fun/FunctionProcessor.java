package com.fr.stable.fun;

/**
 * Stand-in for the designer's FunctionProcessor: records the use of a function.
 */
public interface FunctionProcessor {

    int getId();

    String getLocaleKey();

    void recordFunction(FunctionProcessor processor);
}
