package com.tf.cvcalc.ctrl;

import java.util.ArrayList;
import java.util.List;

/**
 * A state of the program that enables commands: its listeners (the actions it governs) are told when
 * update() finds it changed. Every state is known, so that a window can update all of them.
 */
public abstract class CommandState {
    private static List states = new ArrayList();

    /**
     * Starts true, so the first update tells listeners only if evaluate gives false.
     */
    protected boolean enabled = true;
    protected List listeners = new ArrayList();

    protected CommandState() {
	// Kept for good, since nothing removes a state from this list.
	states.add(this);
    }

    /** Updates every state. */
    public static void updateAll() {
	for (int i = 0; i < states.size(); i++) {
	    ((CommandState) states.get(i)).update();
	}
    }

    /** @return true when the commands are enabled */
    public abstract boolean evaluate();

    public boolean isEnabled() {
	return enabled;
    }

    public void addListener(CommandStateListener listener) {
	listeners.add(listener);
    }

    /** Evaluates the state again and tells the listeners when it changed. */
    public void update() {
	boolean old = isEnabled();
	// The value before evaluate is compared with the new one, so listeners hear only of a real
	// change.
	enabled = evaluate();
	if (old != isEnabled()) {
	    for (int i = 0; i < listeners.size(); i++) {
		((CommandStateListener) listeners.get(i)).stateChanged(this);
	    }
	}
    }
}
