package com.fr.design.gui.frpane;

import javax.swing.JTabbedPane;

/**
 * Stand-in for the designer's tabbed pane: a plain Swing tabbed pane.
 */
public class UITabbedPane extends JTabbedPane {
}
