/*
 * Checks the update entry in the designer's first menu: its position, the separator after it, its
 * absence in remote design, and that choosing it records the function use and opens an
 * UpdateMainDialog owned by the designer frame.
 */
package com.fr.plugin.update;

import com.fr.plugin.ExtraClassManager;
import com.fr.plugin.update.ui.dialog.UpdateMainDialog;
import com.fr.stable.fun.FunctionProcessor;
import com.fr.stable.fun.impl.AbstractFunctionProcessor;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class UpdateMenuTest {

    private static JMenu helpMenu(boolean remote) throws Exception {
        TestSupport.startDesigner(remote);
        return TestSupport.designer.getJMenuBar().getMenu(0);
    }

    @Test
    public void entryAtPositionTwoWithSeparatorAfterAndHiddenUnderRemoteEnv() throws Exception {
        // Each helpMenu call starts a new designer. With remote set to true, the menu is expected
        // to hold only three components.
        JMenu help = helpMenu(false);
        // Index 2 must be the entry and index 3 a separator, with no separator directly before the
        // entry at index 1.
        assertEquals("Update and Upgrade", help.getItem(2).getText());
        assertTrue(help.getMenuComponent(3) instanceof JSeparator);
        assertFalse(help.getMenuComponent(1) instanceof JSeparator);

        // 远程设计时既没有菜单项也没有分隔线
        assertEquals(3, helpMenu(true).getMenuComponentCount());
    }

    @Test
    public void actionRecordsItsUseAndOpensTheUpdateDialog() throws Exception {
        JMenuItem entry = helpMenu(false).getItem(2);
        List<FunctionProcessor> recorded = new ArrayList<FunctionProcessor>();
        // Installs a processor that only collects whatever recordFunction receives.
        ExtraClassManager.getInstance().setFunctionProcessor(new AbstractFunctionProcessor() {
            public int getId() {
                return 0;
            }

            public String getLocaleKey() {
                return null;
            }

            @Override
            public void recordFunction(FunctionProcessor processor) {
                recorded.add(processor);
            }
        });
        // invokeLater is needed because the modal dialog would otherwise block the calling thread
        // until it closes.
        SwingUtilities.invokeLater(entry::doClick);
        UpdateMainDialog dialog = TestSupport.waitForWindow(UpdateMainDialog.class);
        assertEquals(1, recorded.size());
        // Exactly one record is expected, and it must be the action's FUNCTION_RECORD instance.
        assertSame(SoftwareUpdateAction.FUNCTION_RECORD, recorded.get(0));
        assertSame(TestSupport.designer, dialog.getOwner());
        SwingUtilities.invokeAndWait(dialog::dispose);

        // With no processor set, clicking must still open the dialog.
        ExtraClassManager.getInstance().setFunctionProcessor(null);
        SwingUtilities.invokeLater(entry::doClick);
        SwingUtilities.invokeAndWait(TestSupport.waitForWindow(UpdateMainDialog.class)::dispose);
    }
}
