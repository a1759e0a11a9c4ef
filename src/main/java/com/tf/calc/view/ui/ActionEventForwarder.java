package com.tf.calc.view.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;

/**
* Forwards action events to the default action of the formula editor.
*/
class ActionEventForwarder implements ActionListener {
	final FormulaEditor owner;

	ActionEventForwarder(FormulaEditor owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		Action action = owner.getDefaultAction();
		// The default action receives this event with the editor component as its source, not the
		// component that fired it.
		e.setSource(owner.getEditorComponent());
		action.actionPerformed(e);
	}
}
