package com.fr.design.menu;

import javax.swing.JMenuItem;

/**
 * Stand-in for the designer's ShortCut: what a menu handler gives the designer to put in a menu.
 */
public interface ShortCut {

    JMenuItem createMenuItem();
}
