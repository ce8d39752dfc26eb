/*
 * Menu action that shows the designer's update dialog and counts its use. The icon is chosen once,
 * when the class loads, by comparing the release version with UpdateConstants.OLD_VERSION. Each
 * click records the function through the registered processor, if one exists, before it opens the
 * dialog.
 */
package com.fr.plugin.update;

import com.fr.base.BaseUtils;
import com.fr.design.actions.UpdateAction;
import com.fr.design.mainframe.DesignerContext;
import com.fr.general.ComparatorUtils;
import com.fr.general.Inter;
import com.fr.plugin.ExtraClassManager;
import com.fr.plugin.update.ui.dialog.UpdateMainDialog;
import com.fr.stable.ProductConstants;
import com.fr.stable.fun.FunctionHelper;
import com.fr.stable.fun.FunctionProcessor;
import com.fr.stable.fun.impl.AbstractFunctionProcessor;

import java.awt.event.ActionEvent;

public class SoftwareUpdateAction extends UpdateAction {
    public static final String PLUGIN_ID = "com.fr.online.update";

    /**
     * The record's id is generated from PLUGIN_ID, so every use of this action is counted under
     * one id.
     */
    public static final FunctionProcessor FUNCTION_RECORD = new AbstractFunctionProcessor() {

        @Override
        public int getId() {
            return FunctionHelper.generateFunctionID(PLUGIN_ID);
        }

        @Override
        public String getLocaleKey() {
            return "FR-Desinger-Updater_UpdateAndUpgrade";
        }
    };

    /**
     * Evaluated once when the class loads, so every instance shows the same icon.
     */
    private static final boolean IS_NEW_VERSION = ComparatorUtils.compare(ProductConstants.RELEASE_VERSION, UpdateConstants.OLD_VERSION) > 0;

    public SoftwareUpdateAction() {
        this.setName(Inter.getLocText("FR-Desinger-Updater_UpdateAndUpgrade"));
        this.setSmallIcon(IS_NEW_VERSION ? BaseUtils.readIcon("/com/fr/plugin/update/images/update_new.png") : BaseUtils.readIcon("/com/fr/plugin/update/images/update.png"));
    }

    public void actionPerformed(ActionEvent evt) {
        FunctionProcessor processor = ExtraClassManager.getInstance().getFunctionProcessor();
        // With no function processor registered, recording is skipped and the dialog still opens.
        if (processor != null) {
            processor.recordFunction(FUNCTION_RECORD);
        }

        new UpdateMainDialog(DesignerContext.getDesignerFrame()).showDialog();
    }
}
