package com.fr.design;

import com.fr.general.FRLogger;
import com.fr.stable.StableUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the designer's RestartHelper: records in the install home the files to move and to
 * delete at the next start. The real designer applies the lists when it starts again; this stand-in
 * only ends on restart.
 */
public class RestartHelper {
    public static final String MOVE_FILE = "move.properties";
    public static final String DELETE_FILE = "delete.properties";

    public static void restart() {
        System.exit(0);
    }

    public static void saveFilesWhichToMove(Map<String, String> fromTo) {
        save(MOVE_FILE, fromTo);
    }

    /**
     * Keys go on from the entries already recorded.
     */
    public static void saveFilesWhichToDelete(String[] files) {
        int offset = load(DELETE_FILE).size();
        Map<String, String> entries = new HashMap<String, String>();
        for (int i = 0; i < files.length; i++) {
            entries.put(String.valueOf(offset + i), files[i]);
        }
        save(DELETE_FILE, entries);
    }

    private static Properties load(String name) {
        Properties properties = new Properties();
        File file = new File(StableUtils.pathJoin(StableUtils.getInstallHome(), name));
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (Exception e) {
                FRLogger.getLogger().error(e.getMessage(), e);
            }
        }
        return properties;
    }

    private static void save(String name, Map<String, String> entries) {
        Properties properties = load(name);
        properties.putAll(entries);
        try (OutputStream out = new FileOutputStream(StableUtils.pathJoin(StableUtils.getInstallHome(), name))) {
            properties.store(out, "files to " + name.substring(0, name.indexOf('.')) + " after restart");
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage(), e);
        }
    }
}
