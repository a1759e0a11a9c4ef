/*
 * Builds the Paste Special dialog from a radio group for what to paste, a radio group for the
 * operation and two check boxes. It turns the choices into a PasteMode, or returns null on cancel.
 * Each radio group starts with its first button selected, and the index of the selected button is
 * mapped to the type and operation codes that PasteMode uses.
 */
package com.tf.calc.view.ui;

import com.tf.calc.view.edit.PasteMode;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The Paste Special dialog: what to paste, the operation with the cells pasted onto, skip blanks and
 * transpose.
 */
public class PasteSpecialDialog {
    private static final String[] WHAT = { "All", "Formulas", "Values", "Formats", "Comments", "Validation",
	    "All except borders", "Row heights", "Formulas and number formats", "Values and number formats" };
    /**
     * The types line up with WHAT by index and skip 1. For example, "Values" at index 2 gives type
     * 3.
     */
    private static final int[] WHAT_TYPES = { 0, 2, 3, 4, 5, 6, 7, 8, 9, 10 };
    private static final String[] OPERATIONS = { "None", "Add", "Subtract", "Multiply", "Divide" };

    /** @return the choice, or null when cancelled */
    public static PasteMode ask(Component owner) {
	// Two columns, with as many rows as the ten choices need.
	JPanel what = new JPanel(new GridLayout(0, 2));
	what.setBorder(BorderFactory.createTitledBorder("Paste"));
	JRadioButton[] whatButtons = buttons(WHAT, what);
	JPanel operation = new JPanel(new GridLayout(0, 3));
	operation.setBorder(BorderFactory.createTitledBorder("Operation"));
	JRadioButton[] operationButtons = buttons(OPERATIONS, operation);
	JCheckBox skipBlanks = new JCheckBox("Skip blanks");
	JCheckBox transpose = new JCheckBox("Transpose");
	JPanel checks = new JPanel();
	checks.add(skipBlanks);
	checks.add(transpose);
	JPanel panel = new JPanel();
	panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
	panel.add(what);
	panel.add(operation);
	panel.add(checks);
	if (JOptionPane.showConfirmDialog(owner, panel, "Paste Special", JOptionPane.OK_CANCEL_OPTION,
		JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
	    return null;
	}
	// The operation code is the index plus 11. For example, "Multiply" at index 3 gives 14, which
	// PasteMode turns into the "*" operator.
	return new PasteMode(WHAT_TYPES[selected(whatButtons)], 11 + selected(operationButtons),
		skipBlanks.isSelected(), transpose.isSelected());
    }

    private static JRadioButton[] buttons(String[] names, JPanel panel) {
	ButtonGroup group = new ButtonGroup();
	JRadioButton[] buttons = new JRadioButton[names.length];
	for (int i = 0; i < names.length; i++) {
	    // The first button of each group starts selected, so both groups always begin with a
	    // choice.
	    buttons[i] = new JRadioButton(names[i], i == 0);
	    buttons[i].setName(names[i]);
	    group.add(buttons[i]);
	    panel.add(buttons[i]);
	}
	return buttons;
    }

    private static int selected(JRadioButton[] buttons) {
	for (int i = 0; i < buttons.length; i++) {
	    if (buttons[i].isSelected()) {
		return i;
	    }
	}
	// Falls back to the first choice when no button is selected.
	return 0;
    }
}
