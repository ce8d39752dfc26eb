/*
 * Drives UpdateMainDialog and UpgradeFeatureDialog through the running designer. It checks that
 * the changelog is read from the local server and cached between opens, that the log renderer
 * keeps row heights steady, and that the feature dialog lists, searches and cancels. Each test
 * starts a new designer with a fresh home, so the log cache starts empty.
 */
package com.fr.plugin.update;

import com.fr.plugin.update.ui.dialog.UpdateMainDialog;
import com.fr.plugin.update.ui.dialog.UpgradeFeatureDialog;
import com.fr.plugin.update.ui.widget.UpdateInfoTextAreaCellRender;
import org.junit.Before;
import org.junit.Test;

import java.awt.Container;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UpdateDialogsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startDesigner(false);
    }

    private static UpdateMainDialog openUpdateDialog() throws Exception {
        // The dialog is modal and its constructor fetches the log, so it is built and shown on the
        // event thread without waiting, while the test thread polls for it.
        SwingUtilities.invokeLater(() -> new UpdateMainDialog(TestSupport.designer).showDialog());
        return TestSupport.waitForWindow(UpdateMainDialog.class);
    }

    /**
     * The rows of the dialog's first table, each as "date|text|flag".
     */
    private static List<String> rows(Container dialog) {
        // Values are read from the model, so the collapsed flag column appears as the third field.
        JTable table = TestSupport.find(dialog, JTable.class).get(0);
        List<String> rows = new ArrayList<String>();
        for (int r = 0; r < table.getRowCount(); r++) {
            StringBuilder row = new StringBuilder();
            for (int c = 0; c < table.getColumnCount(); c++) {
                row.append(c == 0 ? "" : "|").append(table.getModel().getValueAt(r, c));
            }
            rows.add(row.toString());
        }
        return rows;
    }

    @Test
    public void updateLogShowsTheServersEntriesAndFlagsThoseNewSinceTheLastCheck() throws Exception {
        // On the first open the cache is empty, so every entry from the start date on is fetched
        // and flagged true, newest first.
        UpdateMainDialog dialog = openUpdateDialog();
        // 2017-11-10 is before CHANGELOG_NINE_START
        assertEquals(Arrays.asList(
                "2018-01-15|9.0: plug-ins install into versioned folders.|true",
                "2017-12-05|9.0: the mobile preview follows the template's theme.|true",
                "2017-11-20|9.0: parameter panels remember their layout.|true",
                "2017-11-20|9.0: new chart types in the designer.|true"), rows(dialog));
        SwingUtilities.invokeAndWait(dialog::dispose);

        File changelog = new File(TestSupport.serverData, "changelog.json");
        String log = new String(Files.readAllBytes(changelog.toPath()), StandardCharsets.UTF_8);
        // String.replace changes every "]" in the file, so this edit appends exactly one later
        // entry only while the file contains a single closing bracket.
        Files.write(changelog.toPath(), log.replace("]", ",{\"date\": \"2018-02-01\", \"text\": \"Later\"}]")
                .getBytes(StandardCharsets.UTF_8));
        // The cached date is now 2018-01-15, the newest entry fetched the first time, so this open
        // asks only for the added entry.
        dialog = openUpdateDialog();
        List<String> rows = rows(dialog);
        // 只向服务器要了缓存日期之后的条目: 旧条目不重复, 也不再标记为新
        assertEquals(5, rows.size());
        assertEquals("2018-02-01|Later|true", rows.get(0));
        assertEquals("2018-01-15|9.0: plug-ins install into versioned folders.|false", rows.get(1));
        assertEquals("2017-11-20|9.0: new chart types in the designer.|false", rows.get(4));
        // The date cache under update in the home must now hold the date of the added entry.
        assertEquals("2018-02-01", new String(Files.readAllBytes(
                new File(TestSupport.home, "update/updateCacheConfig9").toPath()), StandardCharsets.UTF_8));
        SwingUtilities.invokeAndWait(dialog::dispose);
    }

    @Test
    public void rowHeightsSettleWhenTheLogRendererServesTwoColumns() throws Exception {
        AtomicInteger heightsSet = new AtomicInteger();
        String text = "9.0: plug-ins install into versioned folders and update online from the designer.";
        // Long text fills cells in both columns that get the text-area renderer, and the override
        // counts every per-row height change.
        JTable table = new JTable(new Object[][]{{text, "new", true}, {"old", text + " " + text, false}}, new Object[]{"a", "b", "c"}) {
            @Override
            public void setRowHeight(int row, int rowHeight) {
                heightsSet.incrementAndGet();
                super.setRowHeight(row, rowHeight);
            }
        };
        SwingUtilities.invokeAndWait(() -> {
            table.getColumnModel().getColumn(0).setCellRenderer(new UpdateInfoTextAreaCellRender());
            table.getColumnModel().getColumn(1).setCellRenderer(new UpdateInfoTextAreaCellRender());
            table.getColumnModel().getColumn(1).setPreferredWidth(300);
            JFrame frame = new JFrame();
            frame.add(table);
            frame.setSize(500, 300);
            frame.setVisible(true);
        });
        // The first paint may set row heights. The counter is then reset, and a second paint must
        // set none, so heights stay fixed instead of changing on every paint when one renderer
        // serves two columns.
        SwingUtilities.invokeAndWait(() -> table.paintImmediately(table.getBounds()));
        SwingUtilities.invokeAndWait(() -> {
            heightsSet.set(0);
            table.paintImmediately(table.getBounds());
        });
        assertEquals(0, heightsSet.get());
    }

    @Test
    public void featureDialogListsSearchesAndCancels() throws Exception {
        UpdateMainDialog main = openUpdateDialog();
        // Clicks the main dialog's upgrade button by its English label.
        TestSupport.click(main, "Upgrade to 9.0");
        UpgradeFeatureDialog dialog = TestSupport.waitForWindow(UpgradeFeatureDialog.class);
        JTabbedPane tabs = TestSupport.find(dialog, JTabbedPane.class).get(0);
        // Each tab holds a table with one column, so a row reads as the plain feature text.
        List<String> features = rows((Container) tabs.getComponentAt(0));
        assertEquals(5, features.size());
        assertEquals("New chart types, with animations and map charts.", features.get(1));

        JTextField keyword = TestSupport.find(dialog, JTextField.class).get(0);
        // The upper-case keyword must still match "chart types", so the search is expected to
        // ignore case.
        SwingUtilities.invokeAndWait(() -> keyword.setText("CHARTS"));
        TestSupport.click(dialog, "Search");
        // An empty task queued after the click's invokeLater runs only after that click, so this
        // waits until the click has run.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(Arrays.asList("New chart types, with animations and map charts."),
                rows((Container) tabs.getComponentAt(0)));
        SwingUtilities.invokeAndWait(() -> keyword.setText(""));
        // Search is not clicked here: clearing the field alone is expected to bring back all five
        // features.
        assertEquals(features, rows((Container) tabs.getComponentAt(0)));

        List<String> compatibility = rows((Container) tabs.getComponentAt(1));
        assertEquals(4, compatibility.size());
        assertEquals("Custom functions compiled against 8.0 jars must be compiled again.", compatibility.get(2));

        // Cancel must close only the feature dialog and leave the main dialog showing.
        TestSupport.click(dialog, "Cancel");
        SwingUtilities.invokeAndWait(() -> { });
        assertFalse(dialog.isShowing());
        assertTrue(main.isShowing());
        SwingUtilities.invokeAndWait(main::dispose);
    }
}
