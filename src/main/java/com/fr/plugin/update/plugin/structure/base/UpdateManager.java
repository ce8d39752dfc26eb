/*
 * Collects the plugins found by PluginLoader into two maps keyed by plugin id, one for the
 * environment and one for the install home, and moves them into versioned folders on request. The
 * first getInstance call runs the scan, environment first; later calls return the same filled
 * instance. translateAll runs each entity's translate and drops every entry that reports success.
 * The entries left are plugins with no jars or whose copy failed. The public methods all lock on
 * the instance.
 */
package com.fr.plugin.update.plugin.structure.base;

import com.fr.general.FRLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 提供插件迁移的相关工作。
 */
public class UpdateManager {

    private static final UpdateManager INSTANCE = new UpdateManager();
    private Map<String, PluginUpdateEntity> envMap = new HashMap<String, PluginUpdateEntity>();
    private Map<String, PluginUpdateEntity> installHomeMap = new HashMap<String, PluginUpdateEntity>();

    /**
     * init is synchronized, so concurrent first callers wait and the scan runs once. A failing
     * scan is only logged and inited is still set, so it is not retried.
     */
    private boolean inited = false;

    private UpdateManager() {
    }

    public static UpdateManager getInstance() {
        INSTANCE.init();

        return INSTANCE;
    }

    private synchronized void init() {
        if (inited) {
            return;
        }

        initEnv();
        initInstallHome();

        inited = true;
    }

    private synchronized void initInstallHome() {
        try {
            PluginLoader.getLoader().readFromInstallHome();
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage(), e);
        }

        List<Plugin> plugins = PluginLoader.getLoader().getInstallHomePlugins();

        for (Plugin p : plugins) {
            PluginUpdateEntity updateEntity = PluginUpdateEntity.create(p, false);
            // Keyed by id, so a later plugin with the same id replaces an earlier one, and all
            // blank ids share the key "".
            installHomeMap.put(updateEntity.getPluginID(), updateEntity);
        }

    }

    private synchronized void initEnv() {
        try {
            PluginLoader.getLoader().readFromEnv();
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage(), e);
        }

        List<Plugin> plugins = PluginLoader.getLoader().getEnvPlugins();

        for (Plugin p : plugins) {
            PluginUpdateEntity updateEntity = PluginUpdateEntity.create(p, true);
            envMap.put(updateEntity.getPluginID(), updateEntity);
        }
    }

    public synchronized List<PluginUpdateEntity> getEnvList() {
        // Each call builds a new list, but the entities in it are the ones held in the map.
        List<PluginUpdateEntity> list = new ArrayList<PluginUpdateEntity>();
        for (Map.Entry<String, PluginUpdateEntity> entry : envMap.entrySet()) {
            list.add(entry.getValue());
        }
        return list;
    }

    public synchronized List<PluginUpdateEntity> getInstallHomeList() {
        List<PluginUpdateEntity> list = new ArrayList<PluginUpdateEntity>();
        for (Map.Entry<String, PluginUpdateEntity> entry : installHomeMap.entrySet()) {
            list.add(entry.getValue());
        }
        return list;
    }

    public synchronized void setLibPaths(String id, boolean isEnv, Set<String> jarList) {
        // Nothing happens when no entity has this id in the chosen map.
        PluginUpdateEntity p = getEntity(id, isEnv);
        if (p != null) {
            p.setJarList(jarList);
        }
    }

    private PluginUpdateEntity getEntity(String id, boolean isEnv) {
        return isEnv ? envMap.get(id) : installHomeMap.get(id);
    }

    public synchronized void translateAll() {
        translateAll(envMap);
        translateAll(installHomeMap);
    }

    private void translateAll(Map<String, PluginUpdateEntity> map) {
        // Keys are collected first and removed afterwards, because removing from the map while
        // iterating its entry set would throw ConcurrentModificationException.
        Set<String> tobeRemoved = new HashSet<String>();
        for (Map.Entry<String, PluginUpdateEntity> entry : map.entrySet()) {
            boolean success = entry.getValue().translate();
            if (success) {
                tobeRemoved.add(entry.getKey());
            }
        }
        for (String removed : tobeRemoved) {
            map.remove(removed);
        }
    }
}
