package com.tf.cvcalc.view.action;

import com.tf.cvcalc.ctrl.CommandState;
import com.tf.cvcalc.view.BookView;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.ViewRegistry;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * A command of the program: run, it works on the view of the active window.
 */
public abstract class StatefulAction extends AbstractAction {
    protected CommandState[] states;

    protected StatefulAction(String name) {
	super(name);
    }

    protected StatefulAction(CommandState[] states) {
	this.states = states;
    }

    public void actionPerformed(ActionEvent e) {
	BookView window = ViewRegistry.getActiveView();
	if (window != null && window.getBookView() != null) {
	    executeOn(window.getBookView());
	}
    }

    /** Does the command on a book view. */
    protected void executeOn(SheetView view) {
    }
}
