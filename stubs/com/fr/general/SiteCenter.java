package com.fr.general;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Stand-in for the designer's SiteCenter: the vendor's values by kind, read from the properties file
 * that the system property "sitecenter.file" names.
 */
public class SiteCenter {
    private static final SiteCenter INSTANCE = new SiteCenter();

    public static SiteCenter getInstance() {
        return INSTANCE;
    }

    public String acquireUrlByKind(String kind) {
        Properties values = new Properties();
        try (Reader reader = new InputStreamReader(new FileInputStream(System.getProperty("sitecenter.file")), StandardCharsets.UTF_8)) {
            values.load(reader);
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage(), e);
        }
        return values.getProperty(kind);
    }
}
