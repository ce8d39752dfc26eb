/*
 * Serves a JTable from a list of row arrays, with one array element per column and a fixed set of
 * column names.
 */
package com.fr.plugin.update.ui.widget;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * 更新信息表格的数据模型
 */
public class UpdateInfoTableModel extends AbstractTableModel {

    private String[] columnNames;

    private List<Object[]> data;

    /**
     * Stores the given list itself, so the table sees later changes to that list but gets no event
     * for them.
     */
    public UpdateInfoTableModel(String[] columnNames, List<Object[]> data) {
        this.columnNames = columnNames;
        this.data = data;
    }

    /**
     * 用新的数据替换表格的所有行
     */
    public void populateBean(List<? extends Object[]> list) {
        // Copies the list so that later changes by the caller do not reach the table, then tells
        // listeners that every row may have changed.
        this.data = new ArrayList<Object[]>(list);
        fireTableDataChanged();
    }

    @Override
    public int getRowCount() {
        return data.size();
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public String getColumnName(int column) {
        return columnNames[column];
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Each row array needs at least getColumnCount elements; otherwise this index goes out of
        // bounds.
        return data.get(rowIndex)[columnIndex];
    }
}
