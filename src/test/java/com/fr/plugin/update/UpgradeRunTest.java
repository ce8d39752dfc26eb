/*
 * Runs the upgrade three times on one fresh home and checks what each run leaves. The first run
 * fails before any step is saved. The second backs up and migrates, then fails at the download.
 * The third skips backup and migration, downloads, and saves step 3. Helpers write files into the
 * home, read its properties files, and point the server's jar list at another URL.
 */
package com.fr.plugin.update;

import com.fr.plugin.update.ui.dialog.UpgradeProgressBarDialog;
import com.fr.plugin.update.ui.dialog.UpgradeResultDialog;
import org.junit.Test;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.SwingUtilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UpgradeRunTest {

    /**
     * Creates parent directories so that any relative path can be written.
     */
    private static void file(String path, String content) throws Exception {
        File file = new File(TestSupport.home, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    private static Properties properties(String path) throws Exception {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(new File(TestSupport.home, path))) {
            properties.load(in);
        }
        return properties;
    }

    private static String path(String path) {
        return new File(TestSupport.home, path).getPath();
    }

    private static void jarListAt(String url) throws Exception {
        File site = new File(TestSupport.serverData, "site.properties");
        String text = new String(Files.readAllBytes(site.toPath()), StandardCharsets.UTF_8);
        // (?m) makes ^ and $ match at each line, so only the jar9.update line changes. replaceAll
        // treats $ and backslash in the replacement specially, and the URLs passed here contain
        // neither.
        Files.write(site.toPath(), text.replaceAll("(?m)^jar9\\.update=.*$", "jar9.update=" + url).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Runs the upgrade as the feature dialog's Upgrade button does, and returns the result dialog's title.
     */
    private static String upgrade() throws Exception {
        // The modal progress dialog is shown with invokeLater while the test waits for the result
        // dialog, whose title tells success from failure.
        SwingUtilities.invokeLater(() -> new UpgradeProgressBarDialog().setVisible(true));
        UpgradeResultDialog result = TestSupport.waitForWindow(UpgradeResultDialog.class);
        SwingUtilities.invokeAndWait(result::dispose);
        return result.getTitle();
    }

    @Test
    public void upgradeBacksUpMigratesAndAfterAFailedDownloadResumesWithTheDownload() throws Exception {
        TestSupport.startDesigner(false);
        file("readme.txt", "project");
        file("WebReport/WEB-INF/reportlets/a.cpt", "template");
        for (String obsolete : new String[]{"backup/x", "backupversion/x", "WebReport/WEB-INF/logdbcopy/x", "WebReport/WEB-INF/frbak/x"}) {
            file(obsolete, "obsolete");
        }
        // Sets up an old-style plugin: a folder whose plugin.xml gives the id and version, and a
        // jar in lib named from both.
        file("plugins/old/plugin.xml", "<plugin><id>com.demo.old</id><version>1.2</version></plugin>");
        file("lib/plugin-com.demo.old-1.2.jar", "jar");
        file("WebReport/fr-applet-8.0.jar", "applet");

        // a link to nothing stops the backup: the run ends in the failure dialog, and no step is saved
        File link = new File(path("jre-link"));
        // The link points at a path that does not exist.
        Files.createSymbolicLink(link.toPath(), new File(path("gone")).toPath());
        assertEquals("Download Failed", upgrade());
        // The absence of upgrade.properties shows that no progress step was recorded.
        assertFalse(new File(path("WebReport/WEB-INF/upgrade.properties")).exists());
        link.delete();

        // on macOS the backup first packs the jre bundle with tar, whose long listing nobody reads
        for (int i = 0; i < 1000; i++) {
            // Each name is i zero-padded to 100 digits, so 1000 long names make the listing long.
            file(".install4j/jre.bundle/" + String.format("%0100d", i), "jre");
        }
        String osName = System.getProperty("os.name");
        // os.name is switched so that the backup takes its macOS path, and it is restored after
        // the run.
        System.setProperty("os.name", "Mac OS X");
        // a jar list that is not JSON
        jarListAt("http://cloud.vendor.example/files/designer/aspectjrt.jar");
        assertEquals("Download Failed", upgrade());
        System.setProperty("os.name", osName);
        List<String> entries = new ArrayList<String>();
        try (ZipFile zip = new ZipFile(path("designerbackup/8.0designerbackup.zip"))) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                entries.add(entry.getName());
            }
        }
        assertTrue(entries.contains("readme.txt"));
        assertTrue(entries.contains("WebReport/WEB-INF/reportlets/a.cpt"));
        assertTrue(entries.contains("plugins/old/plugin.xml"));
        // The jre bundle goes into the backup as a single tar file instead of its separate files.
        assertTrue(entries.contains(".install4j/jrebundle.tar"));
        for (String entry : entries) {
            // The backup must not contain its own folder.
            assertFalse(entry, entry.startsWith("designerbackup"));
        }
        for (String obsolete : new String[]{"backup", "backupversion", "WebReport/WEB-INF/logdbcopy", "WebReport/WEB-INF/frbak"}) {
            assertFalse(obsolete, new File(path(obsolete)).exists());
        }
        // The old plugin must now sit in plugins/plugin-id-version, with its old folder and jar
        // listed for deletion.
        assertTrue(new File(path("plugins/plugin-com.demo.old-1.2/plugin-com.demo.old-1.2.jar")).exists());
        assertTrue(properties("delete.properties").containsValue(path("plugins/old")));
        assertTrue(properties("delete.properties").containsValue(path("lib/plugin-com.demo.old-1.2.jar")));
        // Step 2 marks backup and migration as done.
        assertEquals("2", properties("WebReport/WEB-INF/upgrade.properties").getProperty("progressStep"));

        // the next try neither backs up nor migrates again, and downloads
        new File(path("designerbackup/8.0designerbackup.zip")).delete();
        jarListAt("http://cloud.vendor.example/jar9");
        assertEquals("Designer Upgrade", upgrade());
        assertFalse(new File(path("designerbackup/8.0designerbackup.zip")).exists());
        Properties moves = properties("move.properties");
        Properties deletes = properties("delete.properties");
        assertTrue(deletes.containsValue(path("plugins/old")));
        for (String jar : UpdateConstants.JARS_FOR_DESIGNER_NINE) {
            assertTrue(jar, new File(path("update/" + jar)).exists());
            // Each designer jar must be downloaded into update and mapped in move.properties to
            // lib, while the server jars below map to WebReport/WEB-INF/lib.
            assertEquals(path("lib/" + jar), moves.getProperty(path("update/" + jar)));
        }
        for (String jar : UpdateConstants.JARS_FOR_SERVER_NINE) {
            assertTrue(jar, new File(path("update/" + jar)).exists());
            assertEquals(path("WebReport/WEB-INF/lib/" + jar), moves.getProperty(path("update/" + jar)));
        }
        // The old 8.0 jars must be listed for deletion.
        assertTrue(deletes.containsValue(path("lib/fr-designer-core-8.0.jar")));
        assertTrue(deletes.containsValue(path("WebReport/WEB-INF/lib/fr-third-8.0.jar")));
        assertTrue(new File(path("WebReport/fr-applet-9.0.jar")).exists());
        assertFalse(new File(path("WebReport/fr-applet-8.0.jar")).exists());
        // Step 3 records that the download has finished.
        assertEquals("3", properties("WebReport/WEB-INF/upgrade.properties").getProperty("progressStep"));
    }
}
