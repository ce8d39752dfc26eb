/*
 * Scans two plugin roots, the plugins folder under the install home and the plugins folder of the
 * current environment, and builds a Plugin for each old-style plugin directory that has a
 * plugin.xml. Directories already named plugin-<id>-<version> are skipped. Results pile up in two
 * lists on one shared instance, and the read methods only append, so running a read twice lists
 * each plugin twice. The lib lookups return the jars whose names start with a plugin's node name.
 */
package com.fr.plugin.update.plugin.structure.base;

import com.fr.base.Env;
import com.fr.base.FRContext;
import com.fr.file.filetree.FileNode;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StableUtils;
import com.fr.stable.xml.XMLTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class PluginLoader {

    /**
     * The single instance, created eagerly. getLoader is synchronized, but the two lists
     * themselves have no locking.
     */
    private static PluginLoader loader = new PluginLoader();

    private List<Plugin> envPlugins = new ArrayList<Plugin>();
    private List<Plugin> installHomePlugins = new ArrayList<Plugin>();

    static synchronized PluginLoader getLoader() {
        return loader;
    }

    private void addEnvPlugin(Plugin plugin) {
        this.envPlugins.add(plugin);
    }

    private void addInstallHomePlugin(Plugin plugin) {
        this.installHomePlugins.add(plugin);
    }

    void readFromInstallHome() throws Exception {
        String installHome = StableUtils.getInstallHome();
        // An install home of "." is treated as having nothing to read.
        if (".".equals(installHome)) {
            return;
        }

        String pluginPath = StableUtils.pathJoin(new String[]{installHome, "plugins"});
        File[] files = new File(pluginPath).listFiles();
        // listFiles gives null when the plugins folder is missing or is not a directory.
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (!f.isDirectory()) {
                continue;
            }

            // 已是 plugin-id-version 形式的目录不再处理
            if (PluginMarker.parse(f.getName()) != null) {
                continue;
            }

            File pluginXml = new File(StableUtils.pathJoin(new String[]{f.getAbsolutePath(), "plugin.xml"}));
            if (!pluginXml.exists()) {
                continue;
            }

            // The stream is opened before parsing, and the finally closes it even when parsing
            // throws. That exception still ends the whole scan.
            FileInputStream inputStream = new FileInputStream(pluginXml);

            Plugin plugin = new Plugin(f.getName());
            plugin.setFolderPath(f.getAbsolutePath());
            try {
                // Install-home descriptors are parsed directly, without the decryption step used
                // for environment descriptors.
                XMLTools.readInputStreamXML(plugin, inputStream);
            } finally {
                inputStream.close();
            }

            addInstallHomePlugin(plugin);
        }


    }

    void readFromEnv() throws Exception {
        Env currentEnv = FRContext.getCurrentEnv();

        FileNode[] fileNodes = currentEnv.listFile("plugins");
        for (FileNode node : fileNodes) {
            if (!node.isDirectory()) {
                continue;
            }

            // 已是 plugin-id-version 形式的目录不再处理
            if (PluginMarker.parse(node.getName()) != null) {
                continue;
            }

            InputStream inputStream = currentEnv.readBean("plugin.xml",
                    StableUtils.pathJoin(new String[]{"plugins", node.getName()}));

            // Null means the folder has no plugin.xml, so it is not a plugin home.
            if (inputStream == null) {
                continue;
            }

            Plugin plugin = new Plugin(node.getName());
            XMLTools.readInputStreamXML(plugin, plugin.readEncryptXml(inputStream));
            // The folder path is the environment root joined with the node's path inside the
            // environment.
            plugin.setFolderPath(StableUtils.pathJoin(new String[]{currentEnv.getPath(), node.getEnvPath()}));

            addEnvPlugin(plugin);
        }
    }

    List<Plugin> getEnvPlugins() {
        return this.envPlugins;
    }

    List<Plugin> getInstallHomePlugins() {
        return this.installHomePlugins;
    }

    Set<String> getJarsFromEnvLib(String jarBasedName) {
        String libPath = StableUtils.pathJoin(
                new String[]{FRContext.getCurrentEnv().getPath(), "lib"});
        File libF = new File(libPath);

        return this.getJarsFromLib(libF, jarBasedName);
    }

    Set<String> getJarsFromInstallHomeLib(String jarBasedName) {
        String libPath = StableUtils.pathJoin(
                new String[]{StableUtils.getInstallHome(), "lib"});
        File libF = new File(libPath);
        return this.getJarsFromLib(libF, jarBasedName);
    }

    /**
     * Returns the absolute paths of the .jar files whose names start with the base name plus "-".
     * For base "plugin-abc", "plugin-abc-1.0.jar" matches but "plugin-abc.jar" does not. The
     * result is an empty set when the folder is missing or empty.
     */
    private Set<String> getJarsFromLib(File libF, String jarBasedName) {
        Set<String> libPaths = new HashSet<String>();

        File[] libJars = libF.listFiles();

        if (ArrayUtils.isNotEmpty(libJars)) {
            for (File jar : libJars) {
                // The suffix test is case-sensitive, so ".JAR" files are skipped.
                if (!jar.getAbsolutePath().endsWith(".jar")) {
                    continue;
                }

                // 这里对没有版本号的jar不再处理,不要添加对应的jar名,让其保留
                if (jar.getName().startsWith(jarBasedName + "-")) {
                    libPaths.add(jar.getAbsolutePath());
                }

            }
        }
        return libPaths;
    }

    private String getBuildName(String name) {
        // Returns the text from the last '.' on, e.g. "a.b.jar" gives ".jar". For a name with no
        // '.', lastIndexOf returns -1 and substring throws.
        return name.substring(name.lastIndexOf("."), name.length());
    }
}
