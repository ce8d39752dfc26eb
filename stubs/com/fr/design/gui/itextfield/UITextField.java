package com.fr.design.gui.itextfield;

import javax.swing.JTextField;

/**
 * Stand-in for the designer's text field: a plain Swing text field.
 */
public class UITextField extends JTextField {
}
