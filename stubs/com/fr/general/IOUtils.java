package com.fr.general;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Stand-in for the designer's IOUtils.
 */
public class IOUtils {

    public static String inputStream2String(InputStream in, String charset) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString(charset);
    }

    /**
     * Copies a file, or a whole folder, into destDir, making it.
     */
    public static void copy(File src, File destDir) throws IOException {
        Path from = src.toPath();
        Path to = destDir.toPath().resolve(src.getName());
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.createDirectories(target.getParent());
                    Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    public static Icon readIcon(String resourcePath) {
        return new ImageIcon(IOUtils.class.getResource(resourcePath));
    }
}
