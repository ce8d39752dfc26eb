package com.fr.base;

/**
 * Stand-in for the designer's context: holds the current env, which the stand-in designer sets.
 */
public class FRContext {
    private static Env currentEnv;

    public static Env getCurrentEnv() {
        return currentEnv;
    }

    public static void setCurrentEnv(Env env) {
        currentEnv = env;
    }
}
