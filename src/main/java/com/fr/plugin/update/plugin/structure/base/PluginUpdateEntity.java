/*
 * Moves one old-style plugin into a folder named plugin-<id>-<version> and records its old files
 * in delete.properties. create gathers the plugin's jar paths from the lib folder of the
 * environment or the install home, plus its marker, original folder and supported environment
 * versions. translate copies the original folder's entries and those jars into the versioned
 * folder, then appends the original folder and jar paths to the properties file. A plugin with no
 * jars, or one that matches the direct-delete rules, is only recorded and not copied.
 */
package com.fr.plugin.update.plugin.structure.base;

import com.fr.base.FRContext;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRLogger;
import com.fr.general.IOUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.plugin.basic.version.Version;
import com.fr.plugin.basic.version.VersionInterval;
import com.fr.plugin.basic.version.VersionIntervalFactory;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

public class PluginUpdateEntity {

    /**
     * Resolved once, when the class loads, from the install home known at that time.
     */
    public static final String DELETE_FILE = StableUtils.pathJoin(new String[] {
        StableUtils.getInstallHome(),
            "delete.properties"});

    // 有该id开头即直接删掉
    private final static String PERFORMANCE_OR_ALARM_ID_PREFIX = "com.fr.plugin.performance";
    // 图表插件直接删除
    private static final String VAN_CHART_ID = "com.fr.plugin.chart.vancharts";

    private Plugin plugin;
    /**
     * 重新拷贝的插件库
     */
    private Set<String> libPaths = new HashSet<String>();

    /**
     * Null when the plugin id is blank, because PluginMarker.create rejects blank ids.
     */
    private PluginMarker marker;
    private boolean isEnv;
    /**
     * 插件原来存在的地址
     */
    private String originalFolderPath;
    /**
     * 环境版本。
     */
    private VersionInterval envVersion;

    private PluginUpdateEntity() {

    }

    static PluginUpdateEntity create(final Plugin plugin, final boolean isEnv) {
        PluginUpdateEntity pluginUpdateEntity = new PluginUpdateEntity();

        pluginUpdateEntity.plugin = plugin;
        final PluginLoader pluginLoader = PluginLoader.getLoader();
        // Jars are looked up by the "plugin-<id>" prefix in the lib folder that matches where the
        // plugin was found.
        pluginUpdateEntity.libPaths = isEnv ? pluginLoader.getJarsFromEnvLib(plugin.getNodeName())
                : pluginLoader.getJarsFromInstallHomeLib(plugin.getNodeName());
        pluginUpdateEntity.marker = plugin.getMarker();
        pluginUpdateEntity.isEnv = isEnv;
        pluginUpdateEntity.originalFolderPath = plugin.getFolderPath();
        pluginUpdateEntity.envVersion = VersionIntervalFactory.create(plugin.getEnvVersion());
        return pluginUpdateEntity;
    }

    /**
     * 迁移插件到带版本号的目录, 并标记原文件在重启后删除
     *
     * @return 有jar库且迁移成功则返回true
     */
    boolean translate() {

        if (libPaths == null || libPaths.size() == 0) {
            // 没有jar库的插件直接删除源目录,然后退出即可
            markDelete();
            // Returning false keeps this entity in UpdateManager's map.
            return false;
        }

        try {
            // 不需要直接删除才进行复制操作
            if (!needDirectDelete()) {
                copyToNewFolder();
            }
        } catch (IOException e) {
            // On a copy failure nothing is scheduled for deletion, so the original files stay in
            // place, and the half-copied folder is already removed.
            FRLogger.getLogger().error(e.getMessage(), e);
            return false;
        }


        // 标记删除原目录和旧jar
        markDelete();

        // Also reached when copying was skipped for direct deletion, so those plugins count as
        // moved too.
        return true;
    }

    /**
     * 是否直接删除
     *
     * @return 是则返回true
     */
    private boolean needDirectDelete() {
        //不符合版本，则认为肯定需要进行启动期安装
        if (!envVersion.contain(Version.currentEnvVersion())) {
            return false;
        }
        // id为空的插件没有marker, id取自插件本身
        String pluginId = getPluginID();
        // 性能/报警插件和图表插件直接删除源目录,不复制

        return StringUtils.isBlank(pluginId)
                || pluginId.startsWith(PERFORMANCE_OR_ALARM_ID_PREFIX)
                || ComparatorUtils.equals(pluginId, VAN_CHART_ID);
    }

    private void copyToNewFolder() throws IOException {
        // An environment plugin is copied into both the environment and the install home, env
        // first. If the env copy throws, the install-home copy is not tried.
        if (isEnv) {
            copyToEnv();
        }

        copyToInstallHome();
    }

    private void copyToInstallHome() throws IOException {
        // With an install home of "." there is nowhere to copy, and this is not an error.
        if (".".equals(StableUtils.getInstallHome())) {
            return;
        }

        File targetFolder = new File(StableUtils.pathJoin(new String[] {
            StableUtils.getInstallHome(), "plugins", this.marker.getHomeName()}));


        // An existing but empty folder is still filled; a non-empty one is taken as already
        // copied.
        if (targetFolder.exists()) {
            final File[] files = targetFolder.listFiles();
            if (files != null && files.length != 0) {
                // 目标目录已有内容,不再复制
                return;
            }
        }

        copyAllFiles(targetFolder);


    }


    private void copyToEnv() throws IOException {
        File targetFolder = new File(StableUtils.pathJoin(new String[] {
            FRContext.getCurrentEnv().getPath(), "plugins", this.marker.getHomeName()}));

        if (targetFolder.exists()) {
            final File[] files = targetFolder.listFiles();
            if (files != null && files.length != 0) {
                // 目标目录已有内容,不再复制
                return;
            }
        }
        copyAllFiles(targetFolder);


    }

    private void copyAllFiles(File targetFolder) throws IOException {
        try {
            // Each top-level entry of the old folder and each jar path goes into the target. The
            // set gives no fixed order.
            for (File f : allFiles()) {
                IOUtils.copy(f, targetFolder);
            }
        } catch (IOException e) {
            // 复制了一半的目录非空, 会被当作已复制完成, 所以删掉
            deleteFolder(targetFolder);
            throw e;
        }
    }

    /**
     * Deletes depth-first, because File.delete refuses a non-empty directory. Failed deletes are
     * ignored.
     */
    private static void deleteFolder(File folder) {
        final File[] files = folder.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteFolder(f);
            }
        }
        folder.delete();
    }

    /**
     * Records three groups: the jar set, the original folder, and the install-home lib jars for
     * the node name. For an install-home entity the first and last groups are usually the same
     * paths, so they are appended twice under different keys. Each group rereads and rewrites the
     * file.
     */
    private void markDelete() {
        //删除插件的lib jar
        deleteAfterRestart(libPaths);
        Set<String> originalHomeAndLibFiles = new HashSet<String>();
        originalHomeAndLibFiles.add(this.originalFolderPath);
        deleteAfterRestart(originalHomeAndLibFiles);



        //删除installHome lib下对应的jar
        deleteAfterRestart(PluginLoader.getLoader().getJarsFromInstallHomeLib(plugin.getNodeName()));

    }

    private void deleteAfterRestart(Set<String> toDelete) {

        saveFilesWhichToDelete(toDelete.toArray(new String[toDelete.size()]));

    }

    String getPluginID() {
        return plugin.getId();
    }

    /**
     * Replaces the jars found by create. An empty set makes translate only record deletions.
     */
    void setJarList(Set<String> jarList) {
        this.libPaths = jarList;
    }

    /**
     * 插件所有相关文件
     *
     * @return set
     */
    private Set<File> allFiles() {
        Set<File> files = new HashSet<File>();

        // getOriginalHomeFiles returns a new set, so adding the jar paths changes nothing shared.
        // Paths that no longer exist are dropped.
        final Set<String> homeFiles = getOriginalHomeFiles();
        homeFiles.addAll(libPaths);
        for (String filePath : homeFiles) {
            File f = new File(filePath);
            if (f.exists()) {
                files.add(f);
            }
        }

        return files;
    }

    /**
     * 原目录内所有原文件.
     *
     * @return 源文件枚举
     */
    private Set<String> getOriginalHomeFiles() {
        // Lists only the folder's top-level entries. A missing folder, or a path that is not a
        // directory, gives an empty set.
        final File originalFile = new File(this.originalFolderPath);
        Set<String> filesPath = new HashSet<String>();
        if (!originalFile.exists() || !originalFile.isDirectory()) {
            return filesPath;
        }

        final File[] files = originalFile.listFiles();
        if (files != null) {
            for (File f : files) {
                filesPath.add(f.getAbsolutePath());
            }
        }


        return filesPath;
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject jo = JSONObject.create();

        jo.put("id", getPluginID());
        jo.put("name", plugin.getName());
        jo.put("description", plugin.getDescription());
        JSONObject libPaths = JSONObject.create();
        for (String libPath : this.libPaths) {
            // Every jar path is appended under the single key lib_path.
            libPaths.append("lib_path", libPath);
        }
        jo.put("lib_paths", libPaths);

        return jo;
    }

    /**
     * 保存需要删除的文件到路径install path
     *
     * @param values 要删除的路径数组
     */
    public static void saveFilesWhichToDelete(String[] values) {
        // Loads the existing entries and appends the new ones with numeric keys that continue the
        // count. With keys "0" and "1" already present, two new paths get "2" and "3". If loading
        // fails the count starts at zero, and the rewrite holds only the new entries.
        Properties properties = new Properties();

        File file = new File(DELETE_FILE);
        try {
            loadFromInputStream(file, properties);
        }catch (Exception e){
            FRLogger.getLogger().error(e.getMessage(), e);
        }

        if (ArrayUtils.getLength(values) != 0) {
            int offset = properties.values().size();
            for (int i = 0, varLength = values.length; i < varLength; i++) {
                properties.setProperty(i + offset + "", values[i]);
            }
        }

        try {
            // The whole file is rewritten each call, with "save" as the header comment.
            FileOutputStream fos = new FileOutputStream(file);
            properties.store(fos, "save");
            fos.close();
        } catch (IOException e) {
            FRLogger.getLogger().error(e.getMessage(), e);
        }

    }

    private static void loadFromInputStream(File file, Properties properties) throws IOException {
        // A missing file leaves the properties empty, so the first paths saved get keys from "0".
        if (file.exists()) {
            FileInputStream fis = new FileInputStream(file);
            properties.load(fis);
            fis.close();
        }
    }
}
