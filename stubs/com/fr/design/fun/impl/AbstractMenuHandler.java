package com.fr.design.fun.impl;

import com.fr.design.menu.ShortCut;

/**
 * Stand-in for the designer's menu extension point: where and what a plug-in adds to a menu.
 */
public abstract class AbstractMenuHandler {

    public abstract int currentAPILevel();

    /**
     * @return the index in the menu, or a negative number for no entry
     */
    public abstract int insertPosition(int menuIndex);

    public abstract boolean insertSeparatorBefore();

    public abstract boolean insertSeparatorAfter();

    public abstract String category();

    public abstract ShortCut shortcut();
}
