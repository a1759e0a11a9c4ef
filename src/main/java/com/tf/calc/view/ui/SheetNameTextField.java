package com.tf.calc.view.ui;

import java.awt.Dimension;

import javax.swing.JTextField;

/**
 * The text field of the sheet name editor. It has a keymap of its own, so that the key the editor binds
 * (Escape) reaches no other text field.
 */
public class SheetNameTextField extends JTextField {
    public SheetNameTextField() {
	// A new keymap whose parent is the shared one: bindings added here stay in this field, and
	// lookups that miss fall back to the shared keymap.
	setKeymap(addKeymap(null, getKeymap()));
    }

    /** @return the size of the text, at least some characters wide */
    public Dimension getPreferredSize() {
	Dimension size = super.getPreferredSize();
	// The width is 4 more than the text needs but never under 50: text 30 wide gives 50, text 60
	// wide gives 64.
	size.width = Math.max(size.width + 4, 50);
	return size;
    }
}
