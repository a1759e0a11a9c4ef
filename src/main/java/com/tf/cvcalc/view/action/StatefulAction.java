package com.tf.cvcalc.view.action;

import com.tf.cvcalc.ctrl.CommandState;
import com.tf.cvcalc.ctrl.CommandStateListener;
import com.tf.cvcalc.view.BookView;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.ViewRegistry;
import com.tf.cvcalc.view.ViewWrapper;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * A command of the program: run, it works on the view of the active window.
 * It is enabled while each of its command states is.
 */
public abstract class StatefulAction extends AbstractAction implements CommandStateListener {
    protected CommandState[] states;
    /** the command id of the action in the shortcut map, and what it runs in */
    protected String actionId;
    protected Object actionContext;

    /**
     * No command states are attached; enablement stays as AbstractAction sets it.
     */
    protected StatefulAction(String name) {
	super(name);
    }

    protected StatefulAction(CommandState[] states) {
	this.states = states;
	// A null array is allowed and registers nothing; otherwise the action listens to each state.
	for (int i = 0; states != null && i < states.length; i++) {
	    states[i].addListener(this);
	}
    }

    protected StatefulAction(String name, CommandState[] states) {
	this(states);
	// The name is set after the states register, since this(states) must come first.
	putValue(NAME, name);
    }

    public void actionPerformed(ActionEvent e) {
	BookView window = ViewRegistry.getActiveView();
	// With no active window or no book view, the action does nothing.
	if (window != null && window.getBookView() != null) {
	    executeOn(window.getBookView());
	}
    }

    /** Enables the action while each of its states is enabled. */
    public void stateChanged(CommandState state) {
	boolean enabled = true;
	for (int i = 0; i < states.length; i++) {
	    // One disabled state disables the action; an empty array leaves it enabled.
	    enabled &= states[i].isEnabled();
	}
	setEnabled(enabled);
    }

    /** @return true when the action can run in a window */
    public boolean isEnabledFor(ViewWrapper wrapper) {
	return wrapper != null && wrapper.getBookView() != null && isEnabled();
    }

    /** Runs the action in a window. */
    public void execute(ViewWrapper wrapper) {
	// Nothing is checked here: wrapper and its book view must be non-null.
	executeOn(wrapper.getBookView());
    }

    /** @return the text of the action's menu item */
    public String getMenuText() {
	return (String) getValue(NAME);
    }

    /** Runs the action while a cell is typed in: the typing goes on, so nothing is done. */
    protected void runInInputMode() {
    }

    /** Does the command on a book view. */
    protected void executeOn(SheetView view) {
    }
}
