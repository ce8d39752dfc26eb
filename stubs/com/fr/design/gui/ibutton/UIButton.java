package com.fr.design.gui.ibutton;

import javax.swing.JButton;

/**
 * Stand-in for the designer's button: a plain Swing button.
 */
public class UIButton extends JButton {

    public UIButton(String text) {
        super(text);
    }
}
