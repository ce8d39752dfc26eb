package com.fr.design.layout;

import java.awt.BorderLayout;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Stand-in for the designer's pane factory.
 */
public class FRGUIPaneFactory {

    public static LayoutManager createBorderLayout() {
        return new BorderLayout();
    }

    public static JPanel createBorderLayout_L_Pane() {
        return new JPanel(createBorderLayout());
    }
}
