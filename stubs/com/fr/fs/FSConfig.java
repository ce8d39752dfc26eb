package com.fr.fs;

import com.fr.base.FRContext;
import com.fr.stable.StableUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Stand-in for the platform's configuration: only the upgrade step, kept in a file in the env folder
 * so that a new run resumes after the last finished step.
 */
public class FSConfig {
    private static final String STEP = "progressStep";
    private static FSConfig instance;

    private final File file = new File(StableUtils.pathJoin(FRContext.getCurrentEnv().getPath(), "upgrade.properties"));
    private final UpgradeProgress upgradeProgress = new UpgradeProgress();

    public static synchronized FSConfig getProviderInstance() {
        if (instance == null) {
            instance = new FSConfig();
        }
        return instance;
    }

    private FSConfig() {
        Properties properties = new Properties();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        upgradeProgress.setProgressStep(Integer.parseInt(properties.getProperty(STEP, "0")));
    }

    public UpgradeProgress getUpgradeProgress() {
        return upgradeProgress;
    }

    public void writeResource() throws Exception {
        Properties properties = new Properties();
        properties.setProperty(STEP, String.valueOf(upgradeProgress.getProgressStep()));
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, "upgrade progress");
        }
    }

    public static class UpgradeProgress {
        private int progressStep;

        public int getProgressStep() {
            return progressStep;
        }

        public void setProgressStep(int progressStep) {
            this.progressStep = progressStep;
        }
    }
}
