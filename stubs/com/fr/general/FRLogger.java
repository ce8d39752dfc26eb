package com.fr.general;

/**
 * Stand-in for the designer's logger: writes to standard error.
 */
public class FRLogger {
    private static final FRLogger LOGGER = new FRLogger();

    public static FRLogger getLogger() {
        return LOGGER;
    }

    public void error(String message) {
        System.err.println("ERROR " + message);
    }

    public void error(String message, Throwable e) {
        error(message);
        e.printStackTrace();
    }
}
