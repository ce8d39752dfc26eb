package com.fr.plugin.update.ui.widget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellRenderer;

public class UpdateInfoTextAreaCellRender extends JTextArea implements TableCellRenderer {

	public UpdateInfoTextAreaCellRender() {
		setMargin(new Insets(2, 2, 2, 2));
		setLineWrap(true);
		setWrapStyleWord(true);
		setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		// The row height becomes the tallest wrapped height among the row's cells, each measured at
		// its own column's width, so every column that uses this renderer sets the same height.
		int maxHeight = 0;
		for (int i = 0; i < table.getColumnCount(); i++) {
			this.setText("" + table.getValueAt(row, i));
			// A fixed width with room in height makes the preferred height follow word wrapping; a
			// zero height would leave the width of the cell painted last in force.
			this.setSize(table.getColumnModel().getColumn(i).getWidth(), Short.MAX_VALUE);
			maxHeight = Math.max(maxHeight, this.getPreferredSize().height);
		}
		// Setting the height only when it differs avoids another relayout on each paint.
		if (table.getRowHeight(row) != maxHeight) {
			table.setRowHeight(row, maxHeight);
		}
		// This text must be set after the loop, which overwrites it while measuring.
		setText(value == null ? "" : value.toString());
		setBackground((row & 1) != 0 ? new Color(0xF0F0F0) : Color.WHITE);
		// 第三列标记为真的行使用高亮色
		boolean isNew = (Boolean) table.getValueAt(row, 2);
		if (isNew) {
			setBackground(new Color(0xdfecfd));
		}
		return this;
	}
}
