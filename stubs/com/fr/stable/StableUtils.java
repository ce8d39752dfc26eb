package com.fr.stable;

import java.io.File;
import java.util.List;

/**
 * Stand-in for the designer's StableUtils. The install home is set by the stand-in designer.
 */
public class StableUtils {
    private static String installHome = ".";

    public static String getInstallHome() {
        return installHome;
    }

    public static void setInstallHome(String home) {
        installHome = home;
    }

    public static String pathJoin(String... parts) {
        File path = new File(parts[0]);
        for (int i = 1; i < parts.length; i++) {
            path = new File(path, parts[i]);
        }
        return path.getPath();
    }

    public static String join(String[] parts, String separator) {
        return String.join(separator, parts);
    }

    public static String join(List<String> parts, String separator) {
        return String.join(separator, parts);
    }

    public static void mkdirs(File file) {
        file.mkdirs();
    }
}
