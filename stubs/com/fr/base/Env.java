package com.fr.base;

import com.fr.file.filetree.FileNode;
import com.fr.stable.StableUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the designer's env: a local web application whose WEB-INF folder is {@link #getPath()}.
 */
public class Env {
    private final File path;

    public Env(String path) {
        this.path = new File(path);
    }

    public String getPath() {
        return path.getPath();
    }

    public String getAppName() {
        return path.getAbsoluteFile().getParentFile().getName();
    }

    public String getWebReportPath() {
        return path.getAbsoluteFile().getParent();
    }

    public FileNode[] listFile(String dir) {
        File[] files = new File(path, dir).listFiles();
        if (files == null) {
            return new FileNode[0];
        }
        FileNode[] nodes = new FileNode[files.length];
        for (int i = 0; i < files.length; i++) {
            nodes[i] = new FileNode(StableUtils.pathJoin(dir, files[i].getName()), files[i].isDirectory());
        }
        return nodes;
    }

    public InputStream readBean(String name, String folder) throws IOException {
        File file = new File(StableUtils.pathJoin(getPath(), folder, name));
        return file.isFile() ? new FileInputStream(file) : null;
    }
}
