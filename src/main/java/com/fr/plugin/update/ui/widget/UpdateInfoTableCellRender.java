/*
 * Renders cells with alternating white and grey rows and a blue highlight for rows whose third
 * column is true. In the first column, a value already shown in an earlier row is drawn blank, so
 * a group label appears once.
 */
package com.fr.plugin.update.ui.widget;

import com.fr.general.ComparatorUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class UpdateInfoTableCellRender extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus, int row, int column) {
        Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // 奇数行颜色
        comp.setBackground((row & 1) != 0 ? new Color(0xF0F0F0) : Color.WHITE);
        // 第三列标记为真的行使用高亮色
        boolean isNew = (Boolean) table.getValueAt(row, 2);
        // Column 2 must hold a non-null Boolean in every row, or the unboxing on the line above
        // throws.
        if (isNew) {
            comp.setBackground(new Color(0xdfecfd));
        }
        if (column == 0) {
            setHorizontalAlignment(CENTER);
            int i = 1;
            // Scans every earlier row up to row 0, not just the previous one: rows A, A, B, A show
            // A, blank, B, blank.
            while (row - i >= 0) {
                if (ComparatorUtils.equals(table.getValueAt(row - i, 0), value)) {
                    setText("");
                    break;
                }
                i++;
            }
        }

        return comp;
    }

    @Override
    public void setForeground(Color c) {
        super.setForeground(c);
    }

    @Override
    public void setBackground(Color c) {
        super.setBackground(c);
    }
}
