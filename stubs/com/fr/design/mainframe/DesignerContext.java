package com.fr.design.mainframe;

import javax.swing.JFrame;

/**
 * Stand-in for the designer's context: holds the designer frame, which the stand-in designer sets.
 */
public class DesignerContext {
    private static JFrame designerFrame;

    public static JFrame getDesignerFrame() {
        return designerFrame;
    }

    public static void setDesignerFrame(JFrame frame) {
        designerFrame = frame;
    }
}
