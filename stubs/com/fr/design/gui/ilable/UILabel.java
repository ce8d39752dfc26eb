package com.fr.design.gui.ilable;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * Stand-in for the designer's label: a plain Swing label.
 */
public class UILabel extends JLabel {

    public UILabel() {
        super();
    }

    public UILabel(String text) {
        super(text);
    }

    /**
     * The flag is the designer's label option; the plain label shows the text the same either way.
     */
    public UILabel(String text, boolean flag) {
        super(text);
    }

    public UILabel(String text, int horizontalAlignment) {
        super(text, horizontalAlignment);
    }

    public UILabel(Icon icon) {
        super(icon);
    }
}
