package com.fr.plugin;

import com.fr.stable.fun.FunctionProcessor;

/**
 * Stand-in for the designer's registry of plug-in classes: holds the function processor that the
 * designer registered, if any.
 */
public class ExtraClassManager {
    private static final ExtraClassManager INSTANCE = new ExtraClassManager();

    private FunctionProcessor functionProcessor;

    public static ExtraClassManager getInstance() {
        return INSTANCE;
    }

    public FunctionProcessor getFunctionProcessor() {
        return functionProcessor;
    }

    public void setFunctionProcessor(FunctionProcessor processor) {
        this.functionProcessor = processor;
    }
}
