package com.fr.stable.fun.impl;

import com.fr.stable.fun.FunctionProcessor;

/**
 * Stand-in for the designer's AbstractFunctionProcessor: a record records nothing itself.
 */
public abstract class AbstractFunctionProcessor implements FunctionProcessor {

    @Override
    public void recordFunction(FunctionProcessor processor) {
    }
}
