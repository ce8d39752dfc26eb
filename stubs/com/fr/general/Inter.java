package com.fr.general;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Stand-in for the designer's Inter: the plug-in's English texts; an unknown key comes back as itself.
 */
public class Inter {
    private static final Properties TEXTS = new Properties();

    static {
        try (InputStreamReader reader = new InputStreamReader(
                Inter.class.getResourceAsStream("/com/fr/plugin/update/locale/update.properties"), StandardCharsets.UTF_8)) {
            TEXTS.load(reader);
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage(), e);
        }
    }

    public static String getLocText(String key) {
        return TEXTS.getProperty(key, key);
    }
}
