/*
 * Builds a dialog that presents an upgrade with two tabs of text lines fetched through SiteCenter,
 * plus a button row that either starts the upgrade or closes the dialog. The feature tab refetches
 * its lines on every search and keeps only the lines containing the keyword, ignoring case. The
 * compatibility tab fetches its lines once, when it is built. Both tables share one wrapping
 * renderer that sets each row's height while painting. Choosing upgrade disposes the parent dialog
 * and this one before opening UpgradeProgressBarDialog.
 */
package com.fr.plugin.update.ui.dialog;

import com.fr.design.gui.frpane.UITabbedPane;
import com.fr.design.gui.ibutton.UIButton;
import com.fr.design.gui.icontainer.UIScrollPane;
import com.fr.design.gui.ilable.UILabel;
import com.fr.design.gui.itextfield.UITextField;
import com.fr.design.layout.FRGUIPaneFactory;
import com.fr.design.layout.TableLayout;
import com.fr.design.layout.TableLayoutHelper;
import com.fr.design.utils.gui.GUICoreUtils;
import com.fr.general.ComparatorUtils;
import com.fr.general.Inter;
import com.fr.general.SiteCenter;
import com.fr.plugin.update.ui.widget.UpdateInfoTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

public class UpgradeFeatureDialog extends JDialog {
    // 窗口大小
    private static final Dimension DIMENSION = new Dimension(660, 450);

    /**
     * The parent dialog is kept only by the upgrade button's listener, which disposes it, so it
     * must not be null if that button can be pressed.
     */
    public UpgradeFeatureDialog(Dialog dialog, boolean modal) {
        super(dialog, modal);
        initComponents(dialog);
    }

    /**
     * Size and centring are applied last because centerWindow positions the window from its
     * current size.
     */
    private void initComponents(Dialog dialog){
        this.setTitle(Inter.getLocText("FR-Designer-Updater_Update_to_V9.0"));
        this.setResizable(false);

        JPanel panel = FRGUIPaneFactory.createBorderLayout_L_Pane();
        this.setContentPane(panel);

        UITabbedPane tabbedPane = new UITabbedPane();

        //tabbedPane添加页面
        tabbedPane.addTab(Inter.getLocText("FR-Designer-Updater_v9.0_Feature"), new NewVersionCharacterPane());
        tabbedPane.addTab(Inter.getLocText("FR-Designer-Updater_Compatible_Specification"), new CompatibilitySpecificationPane());

        // main实现
        panel.add(tabbedPane, BorderLayout.CENTER);

        // 主界面下部按钮嵌套JPanel布局
        panel.add(initButtonPane(dialog), BorderLayout.SOUTH);

        // 设置窗口大小
        this.setSize(DIMENSION);
        // 设置窗口居中
        GUICoreUtils.centerWindow(this);
    }

    private JPanel initButtonPane(Dialog dialog){
        double p = TableLayout.PREFERRED;
        double f = TableLayout.FILL;
        // Four rows: a 3px top gap, the tip row, the backup-note-and-buttons row, and a 10px
        // bottom gap. The FILL second column takes the spare width, pushing both buttons to the
        // right edge.
        double[] rowSize = {3, p, p, 10};
        double[] columnSize = {p, f, p, p, 10};

        UIButton updateButton = new UIButton(
                Inter.getLocText("FR-Designer-Updater_Compatible_Upgrade"));
        updateButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The parent is disposed before this dialog so that neither remains open once the
                // progress dialog appears.
                dialog.dispose();
                UpgradeFeatureDialog.this.dispose();
                UpgradeProgressBarDialog upgradeProgressBarDialog = new UpgradeProgressBarDialog();
                upgradeProgressBarDialog.setVisible(true);
            }
        });

        // 不更新按钮，点击退出动态展示的tip框停止更新
        UIButton noUpdateButton = new UIButton(Inter.getLocText("FR-Designer-Updater_Cancel"));
        noUpdateButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                UpgradeFeatureDialog.this.dispose();
            }
        });

        // Each row must have five cells to match columnSize. Empty UILabels fill the unused cells.
        Component[][] buttonPaneComponent = new Component[][]{
                {new UILabel(), new UILabel(), new UILabel(), new UILabel(), new UILabel()},
                {new UILabel(Inter.getLocText("FR-Designer-Updater_Upgrade_Tip"), false), new UILabel(Inter.getLocText("FR-Designer-Updater_Check_Instructions_Before_Upgrade"), false), new UILabel(), new UILabel(), new UILabel()},
                {new UILabel(), new UILabel(Inter.getLocText("FR-Designer-Updater_Auto_Backup_During_Upgrading"), false), updateButton, noUpdateButton, new UILabel()},
                {new UILabel(), new UILabel(), new UILabel(), new UILabel(), new UILabel()}
        };
        return TableLayoutHelper.createGapTableLayoutPane(buttonPaneComponent, rowSize, columnSize, 10, 4);
    }

    public void showDialog(){
        this.setVisible(true);
    }

    /**
     * Tab showing one read-only line of compatibility notes per table row.
     */
    private class CompatibilitySpecificationPane extends JPanel{
        private JTable table;

        public CompatibilitySpecificationPane() {
            super(FRGUIPaneFactory.createBorderLayout());

            initCompatibilityComponents();
        }

        private void initCompatibilityComponents() {
            double f = TableLayout.FILL;
            double[] rowSize = {10, f, 10};
            double[] columnSize = {3, f, 3};

            // The text is split on newline characters. An empty string still gives one element, so
            // the table then shows a single blank row.
            String compatibleString = SiteCenter.getInstance().acquireUrlByKind("comp9.desp");
            String[] compatibleContent = compatibleString.split("\\n");

            String[] columnNames = new String[]{Inter.getLocText("FR-Designer-Updater_Upgrade_Details")};
            // The text is copied into an n×1 grid because DefaultTableModel takes row arrays, one
            // per line.
            String[][] contentString = new String[compatibleContent.length][1];
            for (int i = 0; i < compatibleContent.length; i++) {
                contentString[i][0] = compatibleContent[i];
            }

            // Returning false for every cell makes the whole table read-only.
            DefaultTableModel defaultTableModel = new DefaultTableModel(contentString, columnNames) {
                @Override
                public boolean isCellEditable(int row, int column) {
                    return false;
                }
            };

            table = new JTable(defaultTableModel);
            table.setShowGrid(false);
            // With cell selection off, clicks add no highlight. The renderer sets backgrounds
            // without checking isSelected anyway.
            table.setCellSelectionEnabled(false);
            table.getColumn(Inter.getLocText("FR-Designer-Updater_Upgrade_Details")).setCellRenderer(new UpgradeFeatureTextAreaCellRender());

            UIScrollPane scrollPane = new UIScrollPane(table);

            Component[][] component = new Component[][]{
                    {new UILabel(), new UILabel(), new UILabel()},
                    {new UILabel(), scrollPane, new UILabel()},
                    {new UILabel(), new UILabel(), new UILabel()}
            };
            JPanel panel = TableLayoutHelper.createCommonTableLayoutPane(component, rowSize, columnSize, 10);
            this.add(panel, BorderLayout.CENTER);
        }
    }

    /**
     * Tab showing upgrade feature lines, filtered by a search field. The table is filled once at
     * build time with an empty keyword, then again on each search.
     */
    private class NewVersionCharacterPane extends JPanel{
        private UpdateInfoTable table;

        public NewVersionCharacterPane() {
            super(FRGUIPaneFactory.createBorderLayout());

            initCharacterComponents();
        }

        private void initCharacterComponents() {
            double p = TableLayout.PREFERRED;
            double f = TableLayout.FILL;
            // 10 * 4.5 gives the search row a height of 45.
            double[] rowSize = {10 * 4.5, f, 10};
            double[] columnSize = {3, f, 3};
            double[] searchPaneRowSize = {10, p, 10};
            // The search row has a stretching spacer, a 130px-wide text field, and the button at
            // its preferred width.
            double[] searchPaneColumnSize = {f, 130, p};

            UITextField searchUpdateInfoKeyword = new UITextField();
            searchUpdateInfoKeyword.getDocument().addDocumentListener(new DocumentListener() {
                @Override
                public void insertUpdate(DocumentEvent e) {
                }

                @Override
                public void removeUpdate(DocumentEvent e) {
                    // Deleting text refilters only once the field becomes empty, which restores
                    // the full list. Typing and partial deletions wait for the search button.
                    String keyword = searchUpdateInfoKeyword.getText();
                    if (ComparatorUtils.equals(keyword, "")){
                        populateTable(keyword);
                    }
                }

                @Override
                public void changedUpdate(DocumentEvent e) {
                }
            });

            UIButton searchUpgradeFeatureKeywordButton = new UIButton(Inter.getLocText("FR-Designer-Updater_Search"));
            // Searching uses the field's current text as typed. Because the comparison ignores
            // case, "chart" also matches "Chart".
            searchUpgradeFeatureKeywordButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    String keyword = searchUpdateInfoKeyword.getText();
                    populateTable(keyword);
                }
            });

            Component[][] searchPane = new Component[][]{
                    {new UILabel(), new UILabel(), new UILabel()},
                    {new UILabel(), searchUpdateInfoKeyword, searchUpgradeFeatureKeywordButton},
                    {new UILabel(), new UILabel(), new UILabel()},
            };
            JPanel searchFeaturePane = TableLayoutHelper.createCommonTableLayoutPane(searchPane, searchPaneRowSize, searchPaneColumnSize, 10);

            String[] columnNames = new String[]{Inter.getLocText("FR-Designer-Updater_Upgrade_Details")};
            table = new UpdateInfoTable(columnNames);
            table.setShowGrid(false);
            table.setCellSelectionEnabled(false);
            table.getColumn(Inter.getLocText("FR-Designer-Updater_Upgrade_Details")).setCellRenderer(new UpgradeFeatureTextAreaCellRender());

            // Filling happens after the renderer is set, so the first rows are already drawn with
            // wrapping heights.
            populateTable("");
            UIScrollPane scrollPane = new UIScrollPane(table);

            Component[][] component = new Component[][]{
                    {new UILabel(), searchFeaturePane, new UILabel()},
                    {new UILabel(), scrollPane, new UILabel()},
                    {new UILabel(), new UILabel(), new UILabel()}
            };
            JPanel panel = TableLayoutHelper.createCommonTableLayoutPane(component, rowSize, columnSize, 10);
            this.add(panel, BorderLayout.CENTER);
        }

        /**
         * Both strings are upper-cased before contains, so the match ignores case. An empty
         * keyword is contained in every string, so every line passes.
         */
        private boolean containsKeyword(String string, String keyword){
            return string.toUpperCase().contains(keyword.toUpperCase());
        }

        // 按搜索关键字筛选表格内容
        private void populateTable(String keyword) {
            // Each call refetches the text, so a search reflects the source's current content. The
            // filter works on lines, one table row per kept line.
            String updateInfoString = SiteCenter.getInstance().acquireUrlByKind("update9.desp");
            String[] updateInfoContent = updateInfoString.split("\\n");
            String[] updateFeaturesRecord;
            List<String[]> list = new ArrayList<String[]>();
            for (String content : updateInfoContent) {
                if(containsKeyword(content, keyword)){
                    updateFeaturesRecord = new String[] {content};
                    list.add(updateFeaturesRecord);
                }
            }
            // The filtered rows go to the table's own model through populateBean. An empty list
            // when nothing matches leaves the table with no rows.
            table.getDataModel().populateBean(list);
        }
    }

    //自动换行并按内容调整行高的单元格渲染器
    private class UpgradeFeatureTextAreaCellRender extends JTextArea implements TableCellRenderer {
        /**
         * JTextArea is used so long lines wrap at word boundaries. The 2px margin on every side
         * adds to the measured preferred height.
         */
        public UpgradeFeatureTextAreaCellRender() {
            this.setMargin(new Insets(2, 2, 2, 2));
            setLineWrap(true);
            setWrapStyleWord(true);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // The row height is taken as the tallest of the row's cells. Each cell's text is
            // measured at the width of the column being rendered, with height 0, so the preferred
            // height reflects only the wrapped lines.
            int height = 0;
            for (int i = 0; i < table.getColumnCount(); i++) {
                setText("" + table.getValueAt(row, i));
                setSize(table.getColumnModel().getColumn(column).getWidth(),
                        0);
                height = Math.max(height, getPreferredSize().height);
            }
            // The height is set only when it differs. setRowHeight triggers a relayout and
            // repaint, which calls the renderer again, and the check stops that from looping.
            if (table.getRowHeight(row) != height) {
                table.setRowHeight(row, height);
            }
            // After measuring, the text is reset to this cell's value, since the loop left the
            // last column's text in place. A null value shows as empty.
            setText(value == null ? "" : value.toString());
            // Rows with odd indices get a light grey background and even rows white, giving
            // alternate striping; for example, row 1 is grey and row 2 is white.
            setBackground((row & 1) != 0 ? new Color(0xF0F0F0) : Color.WHITE);
            return this;
        }
    }

}
