package com.fr.design.actions;

import com.fr.design.menu.ShortCut;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * Stand-in for the designer's UpdateAction: a Swing action that the designer puts in a menu.
 */
public abstract class UpdateAction extends AbstractAction implements ShortCut {

    public void setName(String name) {
        putValue(NAME, name);
    }

    public void setSmallIcon(Icon icon) {
        putValue(SMALL_ICON, icon);
    }

    @Override
    public JMenuItem createMenuItem() {
        return new JMenuItem(this);
    }
}
