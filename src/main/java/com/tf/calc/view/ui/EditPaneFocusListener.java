package com.tf.calc.view.ui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Keeps the edit pane's focus state: it is pending from when the text area gets the focus until it loses it.
 */
class EditPaneFocusListener implements FocusListener {
    final FormulaEditPane owner;

    EditPaneFocusListener(FormulaEditPane owner) {
	this.owner = owner;
    }

    public void focusGained(FocusEvent e) {
	// The state is kept on the owner through FormulaEditPane's static setter and is pending while
	// the area has focus.
	FormulaEditPane.setFocusPending(owner, true);
    }

    public void focusLost(FocusEvent e) {
	FormulaEditPane.setFocusPending(owner, false);
    }
}
