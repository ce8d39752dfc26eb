/*
 * A JTable that also keeps its model as an UpdateInfoTableModel, so callers can reach that model's
 * type without casting getModel().
 */
package com.fr.plugin.update.ui.widget;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class UpdateInfoTable extends JTable {

    private UpdateInfoTableModel dataModel;

    public UpdateInfoTable(TableModel dm) {
        super(dm);
        // The cast throws ClassCastException unless dm is an UpdateInfoTableModel; the list and
        // column-name constructors always pass one.
        dataModel = (UpdateInfoTableModel) dm;
    }

    /**
     * This constructor and the Vector and row/column count ones leave dataModel null until
     * setDataModel is called.
     */
    public UpdateInfoTable() {
        super();
    }

    public UpdateInfoTable(String[] columnNames) {
        this(new UpdateInfoTableModel(columnNames, new ArrayList<>()));
    }

    public UpdateInfoTable(List<Object[]> data, String[] columnNames) {
        this(new UpdateInfoTableModel(columnNames, data));
    }

    public UpdateInfoTable(Vector rowData, Vector columnNames) {
        super(rowData, columnNames);
    }

    public UpdateInfoTable(int numRows, int numColumns) {
        super(numRows, numColumns);
    }

    public UpdateInfoTableModel getDataModel() {
        return dataModel;
    }

    /**
     * Only replaces the cached reference; the model the table renders stays the one held by
     * JTable.
     */
    public void setDataModel(UpdateInfoTableModel dataModel) {
        this.dataModel = dataModel;
    }
}
