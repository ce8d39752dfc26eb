package com.fr.design.layout;

/**
 * Stand-in for the designer's TableLayout, handing on to Clearthought's.
 */
public class TableLayout extends info.clearthought.layout.TableLayout {

    public TableLayout(double[] columnSize, double[] rowSize) {
        super(new double[][]{columnSize, rowSize});
    }
}
