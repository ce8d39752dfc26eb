/*
 * Builds, once for the whole class, an install home and an env that hold old-style plug-in
 * folders, runs one migration over them with UpdateManager.translateAll, then loads the
 * delete.properties it leaves behind. Each case is a folder shape picked to test one rule: no jar,
 * a jar, a blank id, a versioned target that already exists, a folder already in versioned form,
 * and a copy that breaks partway. The tests only read the static fields filled in migrate(), so
 * they can run in any order. A versioned copy is named plugin-<id>-<version>, apart from the
 * folder name given to plugin().
 */
package com.fr.plugin.update.plugin.structure.base;

import com.fr.plugin.update.TestSupport;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PluginMigrationTest {

    /**
     * Two plug-ins share this id and differ only in version and env-version interval, so one id is
     * both dropped and copied.
     */
    private static final String CHART = "com.fr.plugin.chart.vancharts";
    private static File home;
    private static File env;
    /**
     * Holds the list of files to delete after the migration has run; its values are absolute
     * paths, which is how toDelete looks them up.
     */
    private static Properties deleteList = new Properties();

    /**
     * An old-style plug-in folder, with its jar in lib when lib is given.
     */
    private static File plugin(File root, String folder, String id, String version, String envVersion, File lib) throws Exception {
        // The folder name is chosen apart from the id, so a test can tell the original folder from
        // the plugin-<id>-<version> copy.
        File dir = new File(root, "plugins/" + folder);
        dir.mkdirs();
        // An empty env-version is an interval that contains every version, as VersionOrderTest
        // checks.
        Files.write(new File(dir, "plugin.xml").toPath(), ("<plugin><id>" + id + "</id><version>" + version
                + "</version><env-version>" + envVersion + "</env-version></plugin>").getBytes("UTF-8"));
        if (lib != null) {
            lib.mkdirs();
            // Named plugin-<id>-<version>.jar, so a blank id gives plugin--1.0.jar, the name
            // pluginWithABlankIdIsDeletedNotCopied looks for.
            Files.write(new File(lib, "plugin-" + id + "-" + version + ".jar").toPath(), id.getBytes("UTF-8"));
        }
        return dir;
    }

    @BeforeClass
    public static void migrate() throws Exception {
        TestSupport.startDesigner(false);
        home = TestSupport.home;
        env = TestSupport.envFile("");
        // Seeds keys 0 and 1 so that the test can check the migration keeps them and numbers its
        // own entries from 2.
        Files.write(new File(home, "delete.properties").toPath(), "0=/earlier/a\n1=/earlier/b\n".getBytes("UTF-8"));
        File homeLib = new File(home, "lib");
        File envLib = new File(env, "lib");
        plugin(home, "nojar", "com.demo.nojar", "1.0", "", null);
        // The bare 8.0 is an interval from 8.0 upward, and the jar goes to the env's lib, not the
        // home's.
        plugin(env, "envplug", "com.demo.env", "2.0", "8.0", envLib);
        plugin(home, "keep", "com.demo.keep", "1.0", "", homeLib);
        // The versioned target already exists and holds earlier.txt, so the test can see whether
        // the migration leaves it alone.
        new File(home, "plugins/plugin-com.demo.keep-1.0").mkdirs();
        Files.write(new File(home, "plugins/plugin-com.demo.keep-1.0/earlier.txt").toPath(), new byte[1]);
        // This folder already has its versioned name, so the migration must not list it for
        // deletion.
        plugin(home, "plugin-com.demo.done-1.0", "com.demo.done", "1.0", "", homeLib);
        // The env copy's interval [8.0,9.0) and the home copy's [9.0,) do not overlap, so at most
        // one of them can contain the running version.
        plugin(env, "chartin", CHART, "1.0", "[8.0,9.0)", envLib);
        plugin(home, "chartout", CHART, "2.0", "[9.0,)", homeLib);
        plugin(home, "blank", "", "1.0", "", homeLib);
        // a link to nothing makes the copy fail after some files
        File broken = plugin(home, "broken", "com.demo.broken", "1.0", "", homeLib);
        new File(broken, "web").mkdirs();
        Files.createSymbolicLink(new File(broken, "web/gone.js").toPath(), new File(home, "gone.js").toPath());

        // One run over both roots; every test reads its result.
        UpdateManager.getInstance().translateAll();
        // Read back after the run, so that the entries added by the migration are included.
        try (InputStream in = new FileInputStream(new File(home, "delete.properties"))) {
            deleteList.load(in);
        }
    }

    /**
     * Matches by exact absolute path string, so an entry recorded in another form, such as a
     * relative path, would not count.
     */
    private static boolean toDelete(File root, String path) {
        return deleteList.containsValue(new File(root, path).getAbsolutePath());
    }

    @Test
    public void chartPluginIsCopiedOnlyWhenItsEnvVersionLeavesOutTheCurrentVersion() {
        // The plug-in whose interval is [8.0,9.0) is copied to neither root, and both its folder
        // and its jar are listed for deletion.
        assertFalse(new File(env, "plugins/plugin-" + CHART + "-1.0").exists());
        assertFalse(new File(home, "plugins/plugin-" + CHART + "-1.0").exists());
        assertTrue(toDelete(env, "plugins/chartin"));
        assertTrue(toDelete(env, "lib/plugin-" + CHART + "-1.0.jar"));

        // The copy holds plugin.xml and the jar that was taken from lib, side by side.
        assertTrue(new File(home, "plugins/plugin-" + CHART + "-2.0/plugin.xml").exists());
        assertTrue(new File(home, "plugins/plugin-" + CHART + "-2.0/plugin-" + CHART + "-2.0.jar").exists());
        assertTrue(toDelete(home, "plugins/chartout"));
    }

    @Test
    public void pluginWithABlankIdIsDeletedNotCopied() {
        assertTrue(toDelete(home, "plugins/blank"));
        assertTrue(toDelete(home, "lib/plugin--1.0.jar"));
    }

    @Test
    public void failedCopyLeavesNoHalfFolderAndKeepsTheOriginal() {
        assertFalse(new File(home, "plugins/plugin-com.demo.broken-1.0").exists());
        assertFalse(toDelete(home, "plugins/broken"));
    }

    @Test
    public void jsonListsEveryLibraryJar() {
        PluginUpdateEntity entity = PluginUpdateEntity.create(new Plugin("two"), false);
        // A set gives no fixed order in the JSON, so the test checks with contains and not against
        // a whole string.
        entity.setJarList(new HashSet<String>(Arrays.asList("a.jar", "b.jar")));
        String json = entity.toJSONObject().toString();
        assertTrue(json, json.contains("a.jar") && json.contains("b.jar"));
    }

    @Test
    public void pluginsAreCopiedOnceIntoTheirVersionedFolders() {
        // The env plug-in is expected in both roots, each copy holding exactly these two files.
        for (File root : new File[]{env, home}) {
            File target = new File(root, "plugins/plugin-com.demo.env-2.0");
            // Compared as sets because File.list gives no order.
            assertEquals(new HashSet<String>(Arrays.asList("plugin.xml", "plugin-com.demo.env-2.0.jar")),
                    new HashSet<String>(Arrays.asList(target.list())));
        }
        assertTrue(toDelete(env, "plugins/envplug"));

        // The folder that already existed still holds only earlier.txt: nothing was copied over
        // it.
        assertEquals(Arrays.asList("earlier.txt"), Arrays.asList(new File(home, "plugins/plugin-com.demo.keep-1.0").list()));

        // Neither the already-versioned folder nor its jar is listed for deletion.
        assertFalse(toDelete(home, "plugins/plugin-com.demo.done-1.0"));
        assertFalse(toDelete(home, "lib/plugin-com.demo.done-1.0.jar"));
    }

    @Test
    public void deleteListRecordsPluginsWithoutJarsAndKeepsEarlierEntries() {
        assertTrue(toDelete(home, "plugins/nojar"));
        // A plug-in without a jar is listed for deletion and is not copied.
        assertFalse(new File(home, "plugins/plugin-com.demo.nojar-1.0").exists());

        assertEquals("/earlier/a", deleteList.getProperty("0"));
        assertEquals("/earlier/b", deleteList.getProperty("1"));
        // Properties keys are unique, so if every key from 0 to size-1 is present, the new entries
        // went on from 2 and did not overwrite 0 and 1.
        for (int i = 0; i < deleteList.size(); i++) {
            assertTrue(deleteList.containsKey(String.valueOf(i)));
        }
    }
}
