/*
 * Asks, in a confirm dialog with four radio buttons, how an insert or delete shifts cells, and
 * returns the code matched to the chosen button.
 */
package com.tf.calc.view.ui;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The Insert and Delete dialogs: which way the other cells shift, or whole rows or columns.
 */
public class CellShiftDialog {
    private static final String[] INSERT = { "Shift cells right", "Shift cells down", "Entire row", "Entire column" };
    private static final String[] DELETE = { "Shift cells left", "Shift cells up", "Entire row", "Entire column" };
    /**
     * The codes line up with the names by index. For example, "Shift cells down" at index 1 gives
     * 2 on insert, and "Shift cells up" gives 6 on delete.
     */
    private static final int[] INSERT_CODES = { 3, 2, 0, 1 };
    private static final int[] DELETE_CODES = { 7, 6, 4, 5 };

    /** @return the code of the choice (see SelectionAction.edit), or -1 when cancelled */
    public static int ask(Component owner, boolean delete) {
	String[] names = delete ? DELETE : INSERT;
	JPanel panel = new JPanel(new GridLayout(0, 1));
	ButtonGroup group = new ButtonGroup();
	JRadioButton[] buttons = new JRadioButton[names.length];
	for (int i = 0; i < names.length; i++) {
	    // The button at index 1, a shift down or up, starts selected.
	    buttons[i] = new JRadioButton(names[i], i == 1);
	    buttons[i].setName(names[i]);
	    group.add(buttons[i]);
	    panel.add(buttons[i]);
	}
	// Closing the dialog or pressing Cancel returns -1.
	if (JOptionPane.showConfirmDialog(owner, panel, delete ? "Delete" : "Insert", JOptionPane.OK_CANCEL_OPTION,
		JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
	    return -1;
	}
	for (int i = 0; i < buttons.length; i++) {
	    if (buttons[i].isSelected()) {
		return (delete ? DELETE_CODES : INSERT_CODES)[i];
	    }
	}
	// Reached only when no button is selected.
	return -1;
    }
}
