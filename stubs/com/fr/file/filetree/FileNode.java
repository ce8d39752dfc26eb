package com.fr.file.filetree;

import java.io.File;

/**
 * Stand-in for the designer's file node: an entry of the env, named by its path relative to the env.
 */
public class FileNode {
    private final String envPath;
    private final boolean directory;

    public FileNode(String envPath, boolean directory) {
        this.envPath = envPath;
        this.directory = directory;
    }

    public boolean isDirectory() {
        return directory;
    }

    public String getName() {
        return new File(envPath).getName();
    }

    public String getEnvPath() {
        return envPath;
    }
}
