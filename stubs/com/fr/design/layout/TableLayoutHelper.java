package com.fr.design.layout;

import java.awt.Component;

import javax.swing.JPanel;

/**
 * Stand-in for the designer's TableLayoutHelper: components[r][c] goes to row r, column c.
 */
public class TableLayoutHelper {

    public static JPanel createGapTableLayoutPane(Component[][] components, double[] rowSize, double[] columnSize, int hGap, int vGap) {
        TableLayout layout = new TableLayout(columnSize, rowSize);
        layout.setHGap(hGap);
        layout.setVGap(vGap);
        JPanel panel = new JPanel(layout);
        for (int r = 0; r < components.length; r++) {
            for (int c = 0; c < components[r].length; c++) {
                if (components[r][c] != null) {
                    panel.add(components[r][c], c + "," + r);
                }
            }
        }
        return panel;
    }

    public static JPanel createCommonTableLayoutPane(Component[][] components, double[] rowSize, double[] columnSize, double gap) {
        return createGapTableLayoutPane(components, rowSize, columnSize, (int) gap, (int) gap);
    }
}
