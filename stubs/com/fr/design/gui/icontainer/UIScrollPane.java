package com.fr.design.gui.icontainer;

import java.awt.Component;

import javax.swing.JScrollPane;

/**
 * Stand-in for the designer's scroll pane: a plain Swing scroll pane.
 */
public class UIScrollPane extends JScrollPane {

    public UIScrollPane(Component view) {
        super(view);
    }
}
