/*
 * Adds the software-update entry to the designer's help menu, followed by a separator. Each call
 * to shortcut creates a new SoftwareUpdateAction.
 */
package com.fr.plugin.update;

import com.fr.base.FRContext;
import com.fr.design.fun.impl.AbstractMenuHandler;
import com.fr.design.menu.ShortCut;
import com.fr.env.RemoteEnv;

public class UpdateMenuHandler extends AbstractMenuHandler {


    /**
     * 游移按钮的值
     */
    private static final int POSITION_OFFSET = 2;

    /**
     * Returned instead of POSITION_OFFSET when the entry is to be hidden.
     */
    private static final int HIDE_OFFSET = -2;

    public int currentAPILevel() {

        return 1;
    }

    public int insertPosition(int menuIndex) {
        //在远程设计的环境下隐藏软件更新菜单
        int position = POSITION_OFFSET;

        // When the current environment is remote, the negative offset is returned so that the
        // update entry is hidden.
        if (FRContext.getCurrentEnv() instanceof RemoteEnv) {
            position = HIDE_OFFSET;
        }

        return position;
    }

    /**
     * 插入分隔线
     */
    public boolean insertSeparatorBefore() {

        return false;
    }

    /**
     * 插入分隔线
     */
    public boolean insertSeparatorAfter() {

        return true;
    }

    public String category() {

        return "help";
    }

    public ShortCut shortcut() {

        // A new action is built on each call, so its icon is read again each time.
        return new SoftwareUpdateAction();
    }
}
